package com.almevia.launcher;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A WebView here loads no page, so its progress stays 0; this one answers the progress that Phone
 * reported for the page it played (robolectric.properties names it).
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    int progress;

    @Implementation
    protected int getProgress() {
        return progress;
    }
}
