/*
 * Turns the game's JSON order into a JediOrder and passes it, together with the game's result
 * callback, to the JediThirdPay singleton, which opens the pay screen.
 */
package com.almevia;

import com.almevia.platform.JediPlatform;
import com.almevia.platform.pay.JediOrder;
import com.almevia.platform.pay.JediThirdPay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道支付：把游戏的订单交给平台的支付界面。
 */
public class PlatformHelper {
    private static PlatformHelper sInstance;

    /**
     * Lazily creates the single instance on first use, without locking.
     */
    public static PlatformHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PlatformHelper();
        }
        return sInstance;
    }

    /**
     * @param payParam 订单 json，order_money 以元为单位
     * @param cb       支付结果回调
     */
    public void doSDKChannelPay(String payParam, PayCallback cb) throws JSONException {
        // A malformed payParam throws JSONException here; the opt reads below fall back to an
        // empty string or 0 when a key is missing.
        JSONObject payJson = new JSONObject(payParam);
        JediOrder order = new JediOrder();
        order.cpOrderId = payJson.optString("order_id");
        order.cpProductId = payJson.optString("product_id");
        order.cpProductName = payJson.optString("product_name");
        order.cpProductDesc = payJson.optString("product_desc");
        // When the game sends no uid, the platform's logged-in uid is used instead.
        order.cpUid = payJson.optString("uid", JediPlatform.getInstance().getPlatformUid());
        order.cpRoleName = payJson.optString("role_name");
        order.cpServerId = payJson.optString("server_id");
        order.cpServerName = payJson.optString("server_name");
        // Unlike the other reads, getInt throws when order_money is missing; yuan are scaled to
        // fen, so 6 becomes 600.
        order.cpPayFee = payJson.getInt("order_money") * 100;
        order.cpLevel = payJson.optInt("level");
        order.cpVip = payJson.optInt("vip");
        order.cpGoldNum = payJson.optInt("gold_num");
        JediThirdPay.getInstance().doPay(order, cb);
    }
}
