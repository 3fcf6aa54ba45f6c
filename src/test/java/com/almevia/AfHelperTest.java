/*
 * Checks which tracking calls the AfHelper singleton makes, reading them from the shared Recorder
 * call log. One test covers the start-up calls and each event's name and values. The other shows
 * that registration and tutorial events go out only once. It also shows that a level is sent only
 * when it is higher than any level seen before, even across a restart.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import standin.Recorder;

public class AfHelperTest extends AppTest {

    /**
     * Returns the calls logged so far and empties the log, so each assert sees only the calls made
     * since the previous one.
     */
    private List<String> taken() {
        List<String> calls = new ArrayList<>(Recorder.calls);
        Recorder.calls.clear();
        return calls;
    }

    @Test
    public void appStartTracksAndTheGameSendsEachEvent() {
        assertTrue(taken().containsAll(List.of("AppsFlyer.init YOUR_AF_DEV_KEY",
                "AppsFlyer.startTracking YOUR_AF_DEV_KEY com.almevia.p25.luobo")));
        AfHelper af = AfHelper.getInstance();
        af.init(phone.launch());
        af.trackRegister();
        af.trackLogin();
        af.trackTutorialCompletion();
        af.trackLevel(7);
        af.trackUnlockedAchieveMent();
        af.trackPurchase(6, "CNY", "100001");
        af.trackEvents("share", "wx");
        af.trackEvents("open_shop", null);
        // Levels are zero-padded to three digits, so 7 becomes 007, and a null value sends the
        // event with no map.
        assertEquals(List.of("AppsFlyer.trackEvent af_complete_registration", "AppsFlyer.trackEvent af_login",
                "AppsFlyer.trackEvent af_tutorial_completion", "AppsFlyer.trackEvent af_level_achieved {af_level=007}",
                "AppsFlyer.trackEvent af_achievement_unlocked", "AppsFlyer.trackEvent af_purchase "
                        + "{af_content_id=100001, af_content_type=1, af_currency=CNY, af_revenue=6}",
                "AppsFlyer.trackEvent share {value=wx}", "AppsFlyer.trackEvent open_shop"), taken());
    }

    @Test
    public void registerAndTutorialGoOnceAndLevelsOnlyUpwardsAcrossRestarts() throws Exception {
        AfHelper.getInstance().init(phone.launch());
        AfHelper.getInstance().trackRegister();
        AfHelper.getInstance().trackTutorialCompletion();
        AfHelper.getInstance().trackLevel(5);
        // Discards the first run's events, so the final assert sees only what is sent after this
        // point.
        taken();
        AfHelper.getInstance().trackLevel(5);
        AfHelper.getInstance().trackLevel(3);
        restartApp();
        AfHelper af = AfHelper.getInstance();
        af.init(phone.top());
        af.trackRegister();
        af.trackTutorialCompletion();
        af.trackLevel(4);
        af.trackLevel(6);
        // The repeated 5, the 3 and the 4 are not above 5, and the restarted app skips register
        // and tutorial because only saved preferences survive restartApp, so only 6 is sent.
        assertEquals(List.of("AppsFlyer.trackEvent af_level_achieved {af_level=006}"), taken());
    }
}
