/*
 * Runs the game-side data helper through init, a platform login, four role events and a push id
 * under a Chinese-locale device configuration, then compares the exact ordered list of calls
 * collected in Recorder.calls.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.Recorder;

public class JediDataHelperTest extends AppTest {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void gameReportsInitLoginRoleEventsWithTheDeviceLanguageAndPushId() {
        // Recorder.calls is a static list, so it is emptied first; only this test's calls then
        // take part in the comparison.
        Recorder.calls.clear();
        JediDataHelper.init(phone.launch(), "m01", "g25", false);
        JediDataHelper.loginPlat("10001");
        JediDataHelper.setEvents(0, "r7", "s2", "萝卜", 1, "男", "法师");
        JediDataHelper.setEvents(1, "r7", "s2", "萝卜", 1, "男", "法师");
        JediDataHelper.setEvents(2, "r7", "s2", "萝卜", 2, "男", "法师");
        // Event type 3 has no entry in the expected list, so the assertion requires that it
        // records nothing; types 0 and 2 drop the sex and job, and each entry except enterGame
        // ends with the zh language.
        JediDataHelper.setEvents(3, "r7", "s2", "萝卜", 3, "男", "法师");
        JediDataHelper.setPushId("push-1");
        assertEquals(List.of("JediData.init m01 g25 false", "JediData.platformLogin 10001",
                "JediData.createRole r7 s2 萝卜 1 zh", "JediData.enterGame r7 s2 萝卜 1 男 法师 zh",
                "JediData.updateLevel r7 s2 萝卜 2 zh", "JediData.setPushId push-1"), Recorder.calls);
    }
}
