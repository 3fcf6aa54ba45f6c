package com.almevia.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The phone's part for the app under Robolectric: it opens each Activity the app starts, closes
 * the finished ones, waits for the app's requests to the server stand-in, and shows and drives
 * what is on the screen. The launcher, the game example and the tests run the app through it.
 */
public class Phone {
    public final StandInServer server = StandInServer.get();
    public final Application app = RuntimeEnvironment.getApplication();
    /** Open Activities, the top one last, with whether each is stopped. */
    private final Map<Activity, ActivityController<? extends Activity>> stack = new LinkedHashMap<>();
    private final List<Activity> stopped = new ArrayList<>();
    /** URLs that the app handed to other apps (browser, Weixin). */
    public final List<String> outside = new ArrayList<>();
    private boolean away;
    /** The request codes of the intents started for a result, and the Activity that asked for each result. */
    private final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
    private final Map<Activity, Request> requests = new IdentityHashMap<>();
    private record Request(Activity caller, int code) {}
    /** The URL each WebView last showed, for the web pages' part (loadPages, tapPage). */
    private final Map<WebView, String> pages = new WeakHashMap<>();
    private Toast shownToast;

    public Phone() {
        server.pointApp();
    }

    /** Opens the app as the home screen's launcher does. */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        return top();
    }

    /** Opens an Activity of the app by intent, as the game does. */
    public Activity open(Intent intent) {
        start(intent);
        settle();
        return top();
    }

    public Activity top() {
        Activity top = null;
        for (Activity activity : stack.keySet())
            top = activity;
        return top;
    }

    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            outside.add(String.valueOf(intent.getData()));
            leave();
            return;
        }
        Activity below = top();
        IntentForResult forResult;
        while (below != null && (forResult = shadowOf(below).getNextStartedActivityForResult()) != null)
            if (forResult.requestCode >= 0)
                requestCodes.put(forResult.intent, forResult.requestCode);
        Integer requestCode = requestCodes.remove(intent);
        if (below != null && !stopped.contains(below))
            stack.get(below).pause();
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(
                    Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.put(controller.get(), controller);
        if (requestCode != null) {
            requests.put(controller.get(), new Request(below, requestCode));
            shadowOf(controller.get()).setCallingActivity(below.getComponentName());
        }
        controller.setup();
        if (below != null && !stopped.contains(below)) {
            stack.get(below).stop();
            stopped.add(below);
        }
    }

    /** The user switches to another app (the browser, Weixin). */
    private void leave() {
        Activity top = top();
        if (top != null && !stopped.contains(top)) {
            stack.get(top).pause().stop();
            stopped.add(top);
        }
        away = true;
    }

    /** Brings the top Activity back to the front. */
    private void resumeTop() {
        Activity top = top();
        if (top != null && stopped.remove(top))
            stack.get(top).restart().resume();
    }

    private boolean closeFinished() {
        boolean closed = false;
        for (Activity activity : new ArrayList<>(stack.keySet())) {
            if (!activity.isFinishing())
                continue;
            ActivityController<? extends Activity> controller = stack.remove(activity);
            if (!stopped.remove(activity))
                controller.pause().stop();
            IBinder windowToken = activity.getWindow().getDecorView().getWindowToken();
            controller.destroy();
            // as Android does: the dialogs and pop-ups that the screen left open close with it
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog.isShowing() && dialog.getWindow().getAttributes().token
                        == activity.getWindow().getAttributes().token)
                    dialog.dismiss();
            if (windowToken != null)
                WindowManagerGlobal.getInstance().closeAll(windowToken, null, null);
            Request request = requests.remove(activity);
            if (request != null && stack.containsKey(request.caller()))
                shadowOf(request.caller()).callOnActivityResult(request.code(),
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            closed = true;
            if (!away)
                resumeTop();
        }
        return closed;
    }

    /** True while a request thread of the app is still running. */
    private static boolean requestsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.isAlive() && thread.getName().matches("Thread-\\d+"))
                return true;
        return false;
    }

    /**
     * Runs the app until it is quiet: its requests answered, its messages handled, its screens opened,
     * and what it scheduled for the next second run (a screen that closes itself after a moment).
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long until = SystemClock.uptimeMillis() + 1000;
        for (int pass = 0; pass < 20; pass++) {
            untilQuiet(looper);
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > until)
                break;
            looper.idleFor(Duration.ofMillis(Math.max(next - SystemClock.uptimeMillis(), 0)));
        }
        // lets the views lay out and draw, then opens the screens that this started
        looper.idleFor(Duration.ofMillis(100));
        if (shadowOf(app).peekNextStartedActivity() != null || !looper.isIdle())
            untilQuiet(looper);
    }

    private void untilQuiet(ShadowLooper looper) {
        long deadline = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            // the requests first: one that ends after the looper was looked at has left its answer there
            boolean busy = requestsRunning();
            if (!looper.isIdle()) {
                looper.idle();
                busy = true;
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                start(intent);
                busy = true;
            }
            busy |= closeFinished();
            busy |= loadPages();
            long now = System.currentTimeMillis();
            if (busy)
                quietSince = now;
            else if (now - quietSince > 150)
                break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The shown windows, the top one first: dialogs, pop-ups and the float icon above the top Activity. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity top = top();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            boolean activityWindow = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type
                            == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            if (activityWindow ? top != null && root == top.getWindow().getDecorView() : root.isShown())
                windows.add(0, root);
        }
        return windows;
    }

    private String name(View view) {
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // an id that no resource names
            }
        }
        return view.getClass().getSimpleName();
    }

    /** Every shown view of that id name (or, without an id, of that class name), the top window first. */
    public List<View> find(String name) {
        List<View> found = new ArrayList<>();
        for (View root : windows())
            collect(root, view -> name.equals(name(view)), found);
        if (found.isEmpty())
            throw new IllegalArgumentException("no view " + name + " on the screen");
        return found;
    }

    /** The shown views of that tree that pass the test. */
    private static void collect(View view, Predicate<View> test, List<View> found) {
        if (!view.isShown())
            return;
        if (test.test(view))
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), test, found);
    }

    /**
     * The web pages' part, which no renderer plays here: a shown WebView that was given a new URL tells
     * its clients that the page started, loaded fully and finished. No page is fetched or drawn.
     */
    private boolean loadPages() {
        List<View> webViews = new ArrayList<>();
        for (View root : windows())
            collect(root, view -> view instanceof WebView, webViews);
        boolean loaded = false;
        for (View view : webViews) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url == null || url.equals(pages.put(web, url)))
                continue;
            WebViewClient client = shadowOf(web).getWebViewClient();
            WebChromeClient chrome = shadowOf(web).getWebChromeClient();
            if (client != null)
                client.onPageStarted(web, url, null);
            ((ShadowPageWebView) Shadow.extract(web)).progress = 100;
            if (chrome != null)
                chrome.onProgressChanged(web, 100);
            if (client != null)
                client.onPageFinished(web, url);
            loaded = true;
        }
        return loaded;
    }

    /**
     * A tap on a web page is a tap on its button: the page is fetched from its server, as its button
     * would send it, and each call its script makes to an object that the app gave the page
     * (addJavascriptInterface), written name.method(), is made.
     */
    private static void tapPage(WebView web) {
        String page;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Matcher script = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL).matcher(page);
        while (script.find()) {
            Matcher call = Pattern.compile("(\\w+)\\.(\\w+)\\(\\)").matcher(script.group(1));
            while (call.find()) {
                Object target = shadowOf(web).getJavascriptInterface(call.group(1));
                try {
                    if (target != null)
                        target.getClass().getMethod(call.group(2)).invoke(target);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** A touch on the view: its click, or for a view that handles touches itself, a press and release. */
    public void tap(String name) {
        click(find(name).get(0));
        settle();
    }

    /** Row n of that list or grid, or else the n-th view of that name (counting from 0). */
    public void tap(String name, int n) {
        List<View> views = find(name);
        if (views.get(0) instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) views.get(0);
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(row, n, list.getItemIdAtPosition(n));
        } else {
            click(views.get(n));
        }
        settle();
    }

    private static void click(View view) {
        if (!view.isEnabled())
            return;
        if (view instanceof WebView) {
            tapPage((WebView) view);
            return;
        }
        if (view.hasOnClickListeners() || view.isClickable()) {
            view.performClick();
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            event.setLocation(x - at[0], y - at[1]);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Drags that list up, a finger's stroke at a time, until its last row shows, then lets go without a fling. */
    public void scroll(String name) {
        AdapterView<?> list = (AdapterView<?>) find(name).get(0);
        long time = SystemClock.uptimeMillis();
        for (int stroke = 0; stroke == 0 || stroke < 50 && list.getLastVisiblePosition() < list.getCount() - 1;
                stroke++) {
            float x = list.getWidth() / 2f, y = list.getHeight() - 1;
            touch(list, MotionEvent.ACTION_DOWN, x, y, time);
            do
                touch(list, MotionEvent.ACTION_MOVE, x, y -= 20, time += 10);
            while (y > 20 && list.getLastVisiblePosition() < list.getCount() - 1);
            touch(list, MotionEvent.ACTION_UP, x, y, time += 500);
        }
        settle();
    }

    private static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public void type(String name, String text) {
        ((EditText) find(name).get(0)).setText(text);
        settle();
    }

    /** The back key: back to the app from another one, else to the open dialog, else to the top Activity. */
    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (away) {
            away = false;
            resumeTop();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /** Closes every screen and window of the app, as when its process ends. */
    public void quit() {
        for (Activity activity : new ArrayList<>(stack.keySet())) {
            activity.finish();
        }
        closeFinished();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews())
            if (root.isAttachedToWindow())
                ((WindowManager) app.getSystemService(Application.WINDOW_SERVICE)).removeViewImmediate(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest toast's text, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the screen shows, then the newest toast, the URLs opened outside and the server's log. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("== ").append(top == null ? "(no screen open)" : top.getClass().getSimpleName())
                .append(away ? " (in the background)" : "").append(" ==\n");
        for (View root : windows()) {
            out.append("-- window: ").append(top != null && root == top.getWindow().getDecorView()
                    ? top.getClass().getSimpleName() : root.getClass().getSimpleName()).append(" --\n");
            print(root, out);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            out.append("toast: ").append(toast()).append('\n');
        }
        if (away)
            out.append("opened outside: ").append(outside.get(outside.size() - 1)).append('\n');
        String log = server.drainLog();
        if (!log.isEmpty())
            out.append("server: ").append(log.trim().replace("\n", "\nserver: ")).append('\n');
        return out.toString();
    }

    private void print(View view, StringBuilder out) {
        if (!view.isShown())
            return;
        String text = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = '"' + textView.getText().toString() + '"';
            if (view instanceof CompoundButton)
                text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
            if (textView.getText().length() == 0 && textView.getHint() != null)
                text = "(" + textView.getHint() + ")";
        } else if (view instanceof WebView) {
            text = "url " + shadowOf((WebView) view).getLastLoadedUrl();
        } else if (view instanceof AdapterView) {
            text = ((AdapterView<?>) view).getCount() + " rows";
        }
        boolean frame = view instanceof ViewGroup && text == null
                && (view.getId() == View.NO_ID || view.getId() >>> 24 == 0x01);
        if (!frame && (view.getId() != View.NO_ID || text != null))
            out.append(view.getId() != View.NO_ID ? name(view) + "  " : "").append(view.getClass().getSimpleName())
                    .append(text == null ? "" : "  " + text).append('\n');
        if (view instanceof ViewGroup && !(view instanceof WebView))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), out);
    }
}
