/*
 * Stand-in for the TalkingData game analytics SDK's item reports (analytics is not rebuilt
 * here): it records each call in standin.Recorder.
 */
package com.tendcloud.tenddata;

import standin.Recorder;

public class TDGAItem {
    public static void onPurchase(String item, int number, double priceInVirtualCurrency) {
        Recorder.record("TDGAItem.onPurchase " + item + " " + number + " " + priceInVirtualCurrency);
    }

    public static void onUse(String item, int number) {
        Recorder.record("TDGAItem.onUse " + item + " " + number);
    }
}
