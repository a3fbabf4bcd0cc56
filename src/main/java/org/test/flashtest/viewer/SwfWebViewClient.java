/*
 * Returns false for every URL, so the WebView loads each link itself instead of handing it to
 * another app.
 */
package org.test.flashtest.viewer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SwfWebViewClient extends WebViewClient {
    private WebViewActivity activity;

    SwfWebViewClient(WebViewActivity act) {
        activity = act;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
