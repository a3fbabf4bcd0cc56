/*
 * Watches touch-down and touch-up on the WebView but takes no action, and returns false so every
 * touch still reaches the WebView for its own handling.
 */
package org.test.flashtest.viewer;

import android.view.MotionEvent;
import android.view.View;

final class WebViewTouchListener implements View.OnTouchListener {
    private WebViewActivity activity;

    WebViewTouchListener(WebViewActivity act) {
        activity = act;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!view.hasFocus()) {
                }
                break;

        }
        return false;
    }
}
