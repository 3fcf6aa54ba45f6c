/*
 * Runs a game order from the game's channel pay call through the pay home screen to bank, WeChat
 * and Alipay payment, checking the screens, what the pay server received and what the game's pay
 * callback got. Each test starts the example game first; order() builds the order JSON, passes a
 * callback that adds "code msg" to paid, and settles the pending work. As the asserted urls show,
 * each test's first order gets the id 100001.
 */
package com.almevia.platform.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageView;

import com.almevia.AppTest;
import com.almevia.PlatformHelper;
import com.almevia.launcher.GameExample;
import com.almevia.platform.StartActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import standin.Recorder;

/** The game's order through the pay home to each way of paying, against the pay server stand-in. */
public class PayTest extends AppTest {
    /** What the game's pay callback got. */
    private final List<String> paid = new ArrayList<>();

    @Before
    public void startGame() {
        GameExample.start(phone);
    }

    /** The game's order goes to the channel pay and opens the pay home. */
    private void order(String orderId, String productName, String uid, int yuan) throws Exception {
        // order_money is the price in yuan; the bank test shows 6 yuan reaching the server as
        // cp_pay_fee 600.
        PlatformHelper.getInstance().doSDKChannelPay(new JSONObject().put("order_id", orderId).put("order_money", yuan)
                .put("product_id", "gem60").put("product_name", productName).put("product_desc", "游戏内货币")
                .put("uid", uid).put("role_name", "萝卜勇士").put("server_id", "1").put("server_name", "1服").toString(),
                (code, msg) -> paid.add(code + " " + msg));
        phone.settle();
    }

    @Test
    public void payHomeShowsTheOrderAndCloses() throws Exception {
        order("cp1", "60钻石", "u1", 6);
        assertTop(JediActivityPayHome.class);
        assertEquals("金额：6.0元 角色：萝卜勇士 商品：60钻石 描述：游戏内货币", text("jd_text_money") + " "
                + text("jd_text_account") + " " + text("jd_text_product_name") + " " + text("jd_text_product_desc"));
        assertNotNull(((ImageView) phone.find("jd_app_icon").get(0)).getBackground());
        phone.tap("jd_btnClose");
        assertTop(StartActivity.class);
        assertEquals(List.of(), paid);
    }

    @Test
    public void payHomeRefusesAnIncompleteOrder() throws Exception {
        // Each row blanks one required field or sets the price to 0, with the toast the bank
        // button must show; the WeChat button is refused as well, the pay home stays on top, and
        // no order reaches the server.
        String[][] orders = {{"", "60钻石", "u1", "6", "CP订单号不能为空"}, {"cp1", "", "u1", "6", "商品名称不能为空"},
                {"cp1", "60钻石", "", "6", "用户UID不能为空"}, {"cp1", "60钻石", "u1", "0", "商品价格不能小于等于0"}};
        for (String[] o : orders) {
            order(o[0], o[1], o[2], Integer.parseInt(o[3]));
            phone.tap("btn_pay_bank");
            assertEquals(o[4], phone.toast());
            phone.tap("btn_pay_weixin");
            assertTop(JediActivityPayHome.class);
            phone.tap("jd_btnClose");
        }
        assertEquals(0, phone.server.count("epay") + phone.server.count("weixin"));
    }

    @Test
    public void bankPayPaysWhenThePagesSuccessCallComes() throws Exception {
        order("cp1", "60钻石", "u1", 6);
        phone.tap("btn_pay_bank");
        assertTop(JediActivityEpay.class);
        assertEquals("cp1 u1 600", phone.server.lastParam("epay", "cp_order_id") + " "
                + phone.server.lastParam("epay", "cp_uid") + " " + phone.server.lastParam("epay", "cp_pay_fee"));
        // The loaded page carries the order id 100001 that the server returned for this first
        // order.
        assertEquals(phone.server.payPrefix() + "/page/epay?order_id=100001",
                shadowOf((WebView) phone.find("jd_epay_webview").get(0)).getLastLoadedUrl());
        phone.tap("jd_epay_webview");
        // After the tap the game's callback has got "1 success" and the pay screens have closed
        // back to StartActivity.
        assertEquals(List.of("1 success"), paid);
        assertTop(StartActivity.class);

        // a game app that declares no meta-data: the order goes with the default channel
        shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName())
                .applicationInfo.metaData = null;
        order("cp2", "60钻石", "u1", 6);
        phone.tap("btn_pay_bank");
        assertEquals("cp2 default", phone.server.lastParam("epay", "cp_order_id") + " "
                + phone.server.lastParam("epay", "channel"));
    }

    @Test
    public void successCallFromAnotherHostDoesNothing() throws Exception {
        order("cp1", "60钻石", "u1", 6);
        phone.tap("btn_pay_bank");
        WebView web = (WebView) phone.find("jd_epay_webview").get(0);
        web.loadUrl(phone.server.payPrefix().replace("127.0.0.1", "localhost") + "/page/epay?order_id=100001");
        phone.settle();
        phone.server.drainLog();
        phone.tap("jd_epay_webview");
        assertTrue(phone.server.drainLog().contains("支付完成 100001"));
        assertEquals(List.of(), paid);
        assertTop(JediActivityEpay.class);
    }

    @Test
    public void weixinPayOpensOutsideAndFinishesOnReturn() throws Exception {
        order("cp1", "60钻石", "u1", 6);
        phone.tap("btn_pay_weixin");
        // WeChat pay opens its page outside the app; coming back shows a dialog whose 已完成 button
        // ends the payment with "2 finish".
        assertEquals(List.of(phone.server.payPrefix() + "/page/weixin?order_id=100001"), phone.outside);
        assertEquals("cp1", phone.server.lastParam("weixin", "cp_order_id"));
        phone.back();
        assertEquals("已完成", text("button1"));
        phone.tap("button1");
        assertEquals(List.of("2 finish"), paid);
        assertTop(StartActivity.class);
    }

    @Test
    public void alipayHandsTheOrderToBillingWhichLeavesItUnpaid() throws Exception {
        order("cp1", "60钻石", "u1", 6);
        // The order text the server returns goes to the Alipay SDK, whose answer is unpaid, so the
        // callback gets nothing and the pay home stays; the recorded text carries order 100001 and
        // the amount 6.00.
        phone.tap("btn_pay_alipay");
        assertEquals("cp1", phone.server.lastParam("alipay", "cp_order_id"));
        assertTrue(Recorder.calls.contains("Alipay.payV2 out_trade_no=100001&subject=%E8%90%9D%E5%8D%9C-60%E9%92%BB%E7%9F%B3"
                + "&total_amount=6.00&cp_order_id=cp1"));
        assertEquals(List.of(), paid);
        assertTop(JediActivityPayHome.class);
    }
}
