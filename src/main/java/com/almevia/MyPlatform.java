/*
 * Game-side static hook that delegates straight to the real-name helper's entry screen.
 */
package com.almevia;

/**
 * 游戏一侧的平台入口
 */
public class MyPlatform {

    /**
     * 游客时间已用完，玩家选择重新认证：为当前账号再次打开实名认证。
     */
    public static void goToRealNameVerify() {
        JediRealNameVerifyHelper.getInstance().goToEntry();
    }
}
