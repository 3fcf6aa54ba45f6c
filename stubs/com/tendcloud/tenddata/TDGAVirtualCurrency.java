/*
 * Stand-in for the TalkingData game analytics SDK's charge reports (analytics is not rebuilt
 * here): it records each call in standin.Recorder.
 */
package com.tendcloud.tenddata;

import standin.Recorder;

public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
            String currencyType, double virtualCurrencyAmount, String paymentType) {
        Recorder.record("TDGAVirtualCurrency.onChargeRequest " + orderId + " " + iapId + " "
                + currencyAmount + " " + currencyType + " " + virtualCurrencyAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Recorder.record("TDGAVirtualCurrency.onChargeSuccess " + orderId);
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        Recorder.record("TDGAVirtualCurrency.onReward " + virtualCurrencyAmount + " " + reason);
    }
}
