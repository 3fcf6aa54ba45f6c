/*
 * Checks that launching the app opens the game's start screen with its buttons and initialises the
 * platform with that activity. It also checks that an app whose package info has no meta-data
 * still starts and sends the default channel.
 */
package com.almevia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.almevia.AppTest;

import org.junit.Test;

public class StartActivityTest extends AppTest {

    @Test
    public void launcherOpensStartActivityWithItsButtonsAndInitialisesThePlatform() {
        Activity start = phone.launch();
        assertTrue(start instanceof StartActivity);
        assertTrue(JediPlatform.isInited);
        // The platform keeps the launched start activity as its static activity.
        assertSame(start, JediPlatform.sActivity);
        for (String name : new String[] {"btnStart", "btnLogout", "btnPay", "btnEnterGame", "btnPaySuccess",
                "btnAddLink"})
            assertTrue(name, phone.find(name).get(0) instanceof Button);
    }

    @Test
    public void anAppWithoutMetaDataStartsOnTheDefaultChannel() {
        // Clearing the meta-data leaves no channel value, so deviceActivate falls back to
        // "default".
        shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName())
                .applicationInfo.metaData = null;
        assertTrue(phone.launch() instanceof StartActivity);
        assertEquals("default", phone.server.lastParam("deviceActivate", "channel"));
    }
}
