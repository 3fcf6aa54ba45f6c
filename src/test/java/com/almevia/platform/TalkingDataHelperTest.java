/*
 * Checks that the platform's TalkingData reporting forwards role info, a charge, a reward, item
 * use and missions to the analytics SDK, by reading Recorder.calls after a scripted session. One
 * test inits a game with TalkingData turned on and expects every call in order, bracketed by the
 * SDK's resume and pause; the other runs the launcher and expects no call at all.
 */
package com.almevia.platform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.almevia.AppTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Recorder;

public class TalkingDataHelperTest extends AppTest {

    /**
     * Reports one role, then one of each event; the role's server id and uid appear as the account
     * id "2_r7", and the charge's 6 and 60 come back as 6.0 and 60.0 with USD added.
     */
    private static void playAndPay() {
        RoleInfo role = new RoleInfo();
        role.cpServerId = "2";
        role.cpUid = "r7";
        role.cpUserName = "萝卜";
        role.cpServerName = "2服";
        role.cpUserLevel = 12;
        JediPlatform.getInstance().submitRoleInfo(role);
        TalkingDataHelper.doChargeRequest("o1", "gold60", 6, 60, "alipay");
        TalkingDataHelper.onChargeSuccess("o1");
        TalkingDataHelper.onReward(10, "签到");
        TalkingDataHelper.onPurchase("剑", 1, 30);
        TalkingDataHelper.onUse("剑", 1);
        TalkingDataHelper.onMissionBegin("m1");
        TalkingDataHelper.onMissionComplete("m1");
        TalkingDataHelper.onMissionFailed("m2", "超时");
    }

    @Test
    public void gameThatInitsWithTalkingDataOnReportsEachCall() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared after the activity is built and before init, so the list holds only what init
        // and the session record.
        Recorder.calls.clear();
        JediPlatform.getInstance().init(game, "YOUR_APP_ID", "YOUR_APP_KEY", null, true);
        JediPlatform.getInstance().onResume();
        playAndPay();
        JediPlatform.getInstance().onPause();
        phone.settle();
        assertEquals(List.of("TalkingDataGA.init TD_APP_ID luobo_default", "TalkingDataGA.onResume Activity",
                "TDGAAccount.setAccount 2_r7", "TDGAAccount.setAccountName 2_r7 萝卜",
                "TDGAAccount.setGameServer 2_r7 2服", "TDGAAccount.setLevel 2_r7 12",
                "TDGAVirtualCurrency.onChargeRequest o1 gold60 6.0 USD 60.0 alipay",
                "TDGAVirtualCurrency.onChargeSuccess o1", "TDGAVirtualCurrency.onReward 10.0 签到",
                "TDGAItem.onPurchase 剑 1 30.0", "TDGAItem.onUse 剑 1", "TDGAMission.onBegin m1",
                "TDGAMission.onCompleted m1", "TDGAMission.onFailed m2 超时", "TalkingDataGA.onPause Activity"),
                Recorder.calls);
    }

    @Test
    public void launcherTurnsTalkingDataOffForEveryCall() {
        Recorder.calls.clear();
        phone.launch();
        playAndPay();
        phone.quit();
        assertEquals(List.of(), Recorder.calls);
    }
}
