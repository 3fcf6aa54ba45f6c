package com.almevia;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;
import android.widget.TextView;

import com.almevia.launcher.Phone;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Recorder;

/**
 * Runs each test on a freshly installed app: Robolectric gives each test new preferences, and
 * the app's static state, which outlives a test in Robolectric's class loader, is set back to
 * how a new process starts. restartApp() ends the process and starts the app again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The classes whose static fields hold the app's state, and their non-zero starting values. */
    private static final String[] STATEFUL = {"com.almevia.platform.JediPlatform", "com.almevia.platform.LocalUser",
            "com.almevia.platform.ActivityLogin", "com.almevia.platform.ActivityFindPwd",
            "com.almevia.platform.HttpRequest", "com.almevia.platform.TalkingDataHelper",
            "com.almevia.platform.FloatView", "com.almevia.JediRealNameVerifyHelper",
            "com.belvino.realNameVerify.JediPlatformVerify", "com.belvino.realNameVerify.activity.EntryActivity",
            "com.belvino.realNameVerify.activity.VerifiedLogin", "com.belvino.realNameVerify.activity.VerifyActivity",
            "com.almevia.AfHelper", "com.almevia.PlatformHelper", "com.almevia.platform.pay.JediThirdPay",
            "com.almevia.platform.pay.JediActivityPayHome", "com.almevia.platform.pay.JediHttpRequest",
            "com.almevia.platform.PlatformLogger"};
    private static final Map<String, Object> STARTING = Map.of("isFirstLogin", true, "sAutoLogin", true,
            "isNeedVerify", true, "isNeedLimit", true, "isTdOpen", true, "sIsDebugMode", true);

    protected Phone phone;

    @Before
    public void freshInstall() throws Exception {
        resetStatics();
        phone = new Phone();
        phone.server.reset();
    }

    @After
    public void forgetRecords() {
        UnityPlayer.messages.clear();
        Recorder.calls.clear();
    }

    /** The text of the first shown view of that name. */
    protected String text(String name) {
        return ((TextView) phone.find(name).get(0)).getText().toString();
    }

    protected boolean shown(String name) {
        try {
            return !phone.find(name).isEmpty();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    protected void assertTop(Class<?> screen) {
        assertEquals(screen, phone.top().getClass());
    }

    /** Ends the app's process and opens it again from the launcher; saved preferences stay. */
    protected void restartApp() throws Exception {
        phone.quit();
        resetStatics();
        phone = new Phone();
        phone.launch();
    }

    private static void resetStatics() throws Exception {
        for (String name : STATEFUL) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers))
                    continue;
                field.setAccessible(true);
                Class<?> type = field.getType();
                Object value = STARTING.get(field.getName());
                if (type == WindowManager.LayoutParams.class)
                    value = new WindowManager.LayoutParams();
                else if (value == null && type == boolean.class)
                    value = false;
                else if (value == null && type == int.class)
                    value = 0;
                field.set(null, value);
            }
        }
    }
}
