package com.almevia.launcher;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here as a phone would: the server stand-in, then StartActivity as the launcher
 * opens it. It prints the screen, then reads typed commands, one a line, until input ends:
 * tap <id name> [n], type <id name> <text>, back. Robolectric hosts the app, so the session
 * runs inside its runner.
 */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Reads and carries out the typed commands, printing the screen after each. */
    static void commands(Phone phone) throws Exception {
        commands(phone, line -> false);
    }

    /** More typed commands, of a program that runs the app through this loop (the game example). */
    interface More {
        /** Carries out the line and answers true, or answers false when it is none of these commands. */
        boolean run(String line) throws Exception;
    }

    static void commands(Phone phone, More more) throws Exception {
        System.out.print(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                if (words[0].equals("tap") && words.length == 2)
                    phone.tap(words[1]);
                else if (words[0].equals("tap") && words.length == 3)
                    phone.tap(words[1], Integer.parseInt(words[2]));
                else if (words[0].equals("type") && words.length == 3)
                    phone.type(words[1], words[2]);
                else if (words[0].equals("scroll") && words.length == 2)
                    phone.scroll(words[1]);
                else if (words[0].equals("open") && words.length == 2)
                    phone.open(new Intent().setClassName(phone.app, activityName(phone, words[1])));
                else if (words[0].equals("back"))
                    phone.back();
                else if (more.run(line.trim()))
                    phone.settle();
                else if (!words[0].isEmpty())
                    System.out.println("commands: tap <id name> [n] | type <id name> <text> | scroll <list id>"
                            + " | open <Activity> | back");
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            System.out.print("> " + line + "\n" + phone.screen());
        }
    }

    /** The app's Activity of that class name, given with or without its package. */
    private static String activityName(Phone phone, String name) throws Exception {
        for (ActivityInfo activity : phone.app.getPackageManager().getPackageInfo(phone.app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities)
            if (activity.name.endsWith("." + name))
                return activity.name;
        return name;
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @org.junit.Test
        public void run() throws Exception {
            Phone phone = new Phone();
            phone.launch();
            commands(phone);
        }
    }
}
