package com.almevia.platform;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
        assertSame(start, JediPlatform.sActivity);
        for (String name : new String[] {"btnStart", "btnLogout", "btnPay", "btnEnterGame", "btnPaySuccess",
                "btnAddLink"})
            assertTrue(name, phone.find(name).get(0) instanceof Button);
    }
}
