/*
 * Runnable that waits three seconds and then sends message 0 to the given Handler; an interrupt
 * during the wait ends it without sending any message.
 */
package com.almevia.platform;

import android.os.Handler;

/**
 * 浮标的计时线程，休眠之后通知浮标的 Handler。
 */
public class MyThread implements Runnable {
    private static final long SLEEP_TIME = 3000;
    private Handler mHandler;

    public MyThread(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(SLEEP_TIME);
        } catch (InterruptedException e) {
            return;
        }
        mHandler.sendEmptyMessage(0);
    }
}
