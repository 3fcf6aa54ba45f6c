/*
 * Checks the service screens the game opens by intent after a quick login: customer service
 * topics, feedback, the paged question lists, the paged pay log with an order's details, news, the
 * forum and placeholder screens. Lists are read through their adapters, so rows scrolled out of
 * view count too. A page load is triggered by reporting a scroll stop to the top activity, which
 * acts as the list's scroll listener. Orders reach the pay server by a direct HTTP form post.
 */
package com.almevia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The screens the game opens by intent, for the logged-in user. */
public class ServiceScreensTest extends Steps {

    /**
     * Counts adapter items, including rows out of view and the trailing "more" row.
     */
    private int rows(String list) {
        return ((AdapterView<?>) phone.find(list).get(0)).getCount();
    }

    /** The text of a view in row n of the list "jd_list_pay", shown or scrolled away. */
    private String row(int n, String name) {
        AdapterView<?> list = (AdapterView<?>) phone.find("jd_list_pay").get(0);
        // A null convertView makes the adapter build a fresh row, so any position can be read
        // whether shown or not.
        View row = list.getAdapter().getView(n, null, list);
        // The view id is looked up by name in the app's package.
        return ((TextView) row.findViewById(row.getResources().getIdentifier(name, "id", phone.app.getPackageName())))
                .getText().toString();
    }

    /** The user stops scrolling with the "more" row in view, and then scrolls again before that page comes. */
    private void stopTwiceAtTheMoreRow() {
        ((AbsListView.OnScrollListener) phone.top()).onScrollStateChanged((AbsListView) phone.find("jd_list_pay").get(0),
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The scroll comes right after the idle stop, before that page has arrived.
        phone.scroll("jd_list_pay");
    }

    private void feedback(String content) {
        open(ActivityGmFeedback.class);
        phone.type("jd_text_content", content);
        phone.tap("jd_btn_submit");
    }

    /** An order of this user, posted to the pay server as the bank pay screen posts it. */
    private void order(int fee) throws Exception {
        // Posts a form the way the bank pay screen does, to the epay path under the pay server's
        // prefix.
        HttpURLConnection post = (HttpURLConnection) new URL(phone.server.payPrefix() + "/epay/epay_1.php")
                .openConnection();
        post.setDoOutput(true);
        // cp_uid is the logged-in platform uid, so the order belongs to this user; the product
        // name is URL-encoded as UTF-8.
        post.getOutputStream().write(("cp_uid=" + JediPlatform.getInstance().getPlatformUid()
                + "&cp_order_id=g1&cp_pay_fee=" + fee + "&cp_product_name=" + URLEncoder.encode("钻石", "UTF-8"))
                .getBytes("UTF-8"));
        // Reading and closing the response completes the request.
        post.getInputStream().close();
    }

    @Test
    public void customerServiceOpensTopicsAndNoticesWhatIsNotOpen() {
        quickLogin();
        open(ActivityGmCenter.class);
        assertEquals("账号：" + JediPlatform.getInstance().mUserInfo.getUserAccount(), text("jd_text_account"));
        // A quick-login account has no phone, so its safety level is low.
        assertEquals("安全等级：低", text("jd_text_safelevel"));
        assertEquals(9, rows("jd_gm_grid_view"));
        phone.tap("jd_gm_grid_view", 3);
        assertEquals("支付问题", text("jd_gm_text_title"));
        phone.tap("jd_btnClose");
        for (String closed : new String[] {"jd_gm_grid_view", "jd_btn_question_hot", "jd_btn_question_past"}) {
            // The toast count is taken first, so each pass proves a new toast rather than one left
            // from the previous tap.
            int toasts = ShadowToast.shownToastCount();
            if (closed.equals("jd_gm_grid_view"))
                phone.tap(closed, 4);
            else
                phone.tap(closed);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("暂未开放，敬请期待!", phone.toast());
            assertTrue(phone.top() instanceof ActivityGmCenter);
        }
    }

    @Test
    public void feedbackIsSentAndItsAnswerShown() {
        quickLogin();
        // Nine characters are refused locally and no feedback is sent.
        feedback("123456789");
        assertEquals("请输入至少10个字符。", phone.toast());
        assertEquals(0, phone.server.count("addFeedback"));
        // Ten spaces meet the length of ten but get a different refusal, and the screen stays
        // open.
        phone.type("jd_text_content", "          ");
        phone.tap("jd_btn_submit");
        assertEquals("反馈内容至少10个字", phone.toast());
        assertTrue(phone.top() instanceof ActivityGmFeedback);
        fill("jd_text_phoneNumber", "13800001111", "jd_text_content", "充值未到账，请帮忙查询订单");
        phone.tap("jd_btn_submit");
        assertEquals("提交成功，我们会尽快处理", phone.toast());
        assertTrue(phone.top() instanceof StartActivity);
        assertEquals("充值未到账，请帮忙查询订单", phone.server.lastParam("addFeedback", "content"));
        assertEquals("13800001111", phone.server.lastParam("addFeedback", "phone"));
    }

    @Test
    public void myQuestionsListTheUsersFeedbackPageByPage() {
        quickLogin();
        open(ActivityGmMyQuestion.class);
        assertTrue(shown("jd_text_nolog"));
        assertFalse(shown("jd_list_pay"));
        phone.tap("jd_btnClose");
        for (int i = 1; i <= 12; i++)
            feedback("第" + i + "个问题：充值未到账");
        for (Class<?> screen : new Class<?>[] {ActivityGmMyQuestion.class, ActivityGmMyQuestionDetail.class}) {
            open(screen);
            // Twelve questions give a first page of ten plus the "more" row.
            assertEquals(10 + 1, rows("jd_list_pay")); // and the "more" row
            // Rows run newest first, so question 12 is row 0.
            assertEquals("第12个问题：充值未到账", row(0, "jd_text_title"));
            // Tapping the "more" row keeps the same screen.
            phone.tap("jd_list_pay", 10); // the "more" row
            assertTrue(screen.isInstance(phone.top()));
            stopTwiceAtTheMoreRow();
            // After the second page all twelve rows are shown and the "more" row is gone.
            assertEquals(12, rows("jd_list_pay"));
            // The second page is asked for with min_nid 3, and the first page ran from question 12
            // down to question 3.
            assertEquals("3", phone.server.lastParam("getFeedback", "min_nid"));
            assertEquals("第1个问题：充值未到账", row(11, "jd_text_title"));
            // Scrolling again once everything is loaded asks for nothing more.
            phone.scroll("jd_list_pay");
            phone.tap("jd_btnClose");
        }
        // One request for the empty list, then per screen one for the first page and one for the
        // second: the tap, the idle stop and both scrolls together send only one.
        assertEquals(5, phone.server.count("getFeedback"));
    }

    @Test
    public void payLogListsTheUsersOrdersPageByPageAndDetailsOne() throws Exception {
        quickLogin();
        open(ActivityUserPayLog.class);
        assertTrue(shown("jd_text_nolog"));
        phone.tap("jd_btnClose");
        // The oldest order is 50 and the eleven after it are 600, so the 50 order lands last, on
        // the second page.
        order(50);
        for (int i = 2; i <= 12; i++)
            order(600);
        open(ActivityUserPayLog.class);
        assertEquals(10 + 1, rows("jd_list_pay"));
        // Fees are shown divided by 100: 600 becomes 6元.
        assertEquals("6元", row(0, "jd_text_item_money"));
        stopTwiceAtTheMoreRow();
        assertEquals(12, rows("jd_list_pay"));
        assertEquals("100003", phone.server.lastParam("getPayLog", "count"));
        phone.scroll("jd_list_pay");
        assertEquals(3, phone.server.count("getPayLog"));
        // Row 11 is the oldest order, the 50 one, with order number 100001.
        phone.tap("jd_list_pay", 11);
        assertEquals("商品：钻石", text("jd_product_name"));
        assertEquals("订单号：100001", text("jd_product_order"));
        assertEquals("账号：" + JediPlatform.getInstance().mUserInfo.getUserAccount(), text("jd_product_account"));
        assertEquals("支付方式：易宝", text("jd_product_paySource"));
        // The same rule gives 50 as 0.50元.
        assertEquals("金额：0.50元", text("jd_product_payMoney"));
        assertEquals("状态：正在处理", text("jd_product_payResult"));
        phone.tap("jd_btnClose");
        assertFalse(shown("jd_product_name"));
        assertTrue(phone.top() instanceof ActivityUserPayLog);
    }

    @Test
    public void newsForumAndPlaceholderScreensOpen() {
        quickLogin();
        open(ActivityNews.class);
        // The news page loads its URL with the app_id query appended.
        assertEquals(PlatformConst.URL_WEB_NEWS + "?app_id=YOUR_APP_ID",
                Shadows.shadowOf((android.webkit.WebView) phone.find("jd_web_view").get(0)).getLastLoadedUrl());
        // This screen's jd_btnChangePwd button leaves it and returns to the game.
        phone.tap("jd_btnChangePwd");
        assertTrue(phone.top() instanceof StartActivity);
        open(ActivityUserForum.class);
        assertTrue(shown("jd_epay_webview"));
        // Each of these four screens opens and shows the bank pay button.
        for (Class<?> screen : new Class<?>[] {ActivityUserGameForum.class, ActivityUserGetGift.class,
                ActivityUserGmCenter.class, ActivityUserOtherGame.class}) {
            open(screen);
            assertTrue(screen.isInstance(phone.top()));
            assertTrue(shown("btn_pay_bank"));
        }
    }
}
