/*
 * Drives AppUpdate's update dialog against the harness server's update file. The game asks with a
 * url, a type and an md5. For an apk, AppUpdate fetches the size, asks with the size and the
 * network, and on confirm downloads the file, checks its md5 and opens the installer. For other
 * types it opens the url instead. Whatever reaches the game's callback is collected in results.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AppUpdateTest extends AppTest {
    private final List<String> results = new ArrayList<>();

    /** The game asks for an update; returns the question shown. */
    private String ask(Activity game, String url, String type, String md5) {
        // settle lets the size request finish, so the question dialog exists before its message is
        // read.
        new AppUpdate(game).callUpdate(url, type, md5, 0, results::add);
        phone.settle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        phone.settle();
    }

    @Test
    public void apkUpdateAsksWithSizeAndNetworkDownloadsAndOpensTheInstallerThroughFileProvider() throws Exception {
        Activity game = phone.launch();
        String md5 = phone.server.updateMd5();
        // 300 × 1024 = 307200 bytes is shown as 300.00KB; the default network, which is not set
        // here, is named 2G/3G.
        assertEquals("新版本大小:300.00KB，当前为2G/3G环境，是否更新?", ask(game, phone.server.updateUrl(), "apk", md5));
        // In the apk dialog, confirm sits on the negative button and cancel on the positive one.
        answer(DialogInterface.BUTTON_NEGATIVE); // 确定
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The bar reached the full file size and was dismissed once the download ended.
        assertEquals(300 * 1024, progress.getMax());
        assertEquals(300 * 1024, progress.getProgress());
        assertFalse(progress.isShowing());
        // The installer is opened through a FileProvider content Uri, not a file path.
        Uri installer = Uri.parse(phone.outside.get(0));
        assertEquals("content://com.almevia.p25.luobo.fileprovider/files/game.apk", installer.toString());
        try (Cursor file = game.getContentResolver().query(installer, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("game.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(300 * 1024, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The downloaded apk in the files dir must not be writable by others.
        assertFalse(Files.getPosixFilePermissions(new File(game.getFilesDir(), "game.apk").toPath())
                .contains(PosixFilePermission.OTHERS_WRITE));
        // Two requests are expected: one for the size before asking, and one for the download.
        assertEquals(2, phone.server.count("update"));
        assertTrue(game.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void aFailedDownloadOrOneThatDoesNotMatchItsMd5IsNotInstalledAndTheFailureShows() {
        Activity game = phone.launch();
        String md5 = phone.server.updateMd5();
        String otherMd5 = "d41d8cd98f00b204e9800998ecf8427e"; // another file's
        // Two failing cases: a path the server answers with an error, and the real file checked
        // against an md5 that does not match it.
        for (String[] c : new String[][] {{phone.server.base() + "/none", md5}, {phone.server.updateUrl(), otherMd5}}) {
            ask(game, c[0], "apk", c[1]);
            answer(DialogInterface.BUTTON_NEGATIVE); // 确定
            assertTrue(c[0], ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
            assertEquals(c[0], "请检查你的网络~", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        // Neither case opened anything outside the app or finished the game.
        assertEquals(List.of(), phone.outside);
        assertFalse(game.isFinishing());
    }

    @Test
    public void cancelCallsBackAndOtherTypesOpenTheUrl() {
        Activity game = phone.launch();
        ask(game, phone.server.updateUrl(), "apk", "");
        answer(DialogInterface.BUTTON_POSITIVE); // 取消
        // Cancel reports "cancel" and stops after the size request, so no file is written.
        assertEquals(List.of("cancel"), results);
        assertEquals(1, phone.server.count("update"));
        assertFalse(new File(game.getFilesDir(), "game.apk").exists());
        assertFalse(game.isFinishing());

        // A non-apk type gets a fixed question with no size or network.
        assertEquals("点击确定前往下载更新", ask(game, "http://example.com/game", "web", ""));
        assertEquals(List.of(), phone.outside);
        // Here the positive button confirms, and the url is opened outside the app.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("http://example.com/game"), phone.outside);
        assertTrue(game.isFinishing());
    }

    @Test
    public void sizeTextIsInBytesKilobytesOrMegabytesAndNetworkIsNamed() throws Exception {
        // A throwaway server on a free port whose path gives the body length, so any size can be
        // served.
        HttpServer sizes = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sizes.createContext("/", ex -> {
            int length = Integer.parseInt(ex.getRequestURI().getPath().substring(1));
            ex.sendResponseHeaders(200, length);
            try {
                ex.getResponseBody().write(new byte[length]);
            } catch (java.io.IOException e) {
                // AppUpdate reads only the size
            }
            ex.close();
        });
        sizes.start();
        String at = "http://127.0.0.1:" + sizes.getAddress().getPort() + "/";
        Activity game = phone.launch();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try {
            // Edges of the size text: 1023 stays in bytes, 1024 becomes 1.00KB, and 1572864 = 1.5
            // × 1024 × 1024 becomes 1.50MB.
            for (String[] c : new String[][] {{"1023", "1023B"}, {"1024", "1.00KB"}, {"1572864", "1.50MB"}}) {
                assertEquals("新版本大小:" + c[1] + "，当前为wifi环境，是否更新?", ask(game, at + c[0], "apk", ""));
                answer(DialogInterface.BUTTON_POSITIVE);
            }
            // With no active network, the name shown is "no".
            shadowOf(cm).setActiveNetworkInfo(null);
            assertEquals("新版本大小:1B，当前为no环境，是否更新?", ask(game, at + "1", "apk", ""));
        } finally {
            sizes.stop(0);
        }
    }
}
