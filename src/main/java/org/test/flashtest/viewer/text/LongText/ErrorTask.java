/*
 * Posted to the UI handler when loading throws an IOException; it hides the activity's loading
 * view and shows the error message as a short toast.
 */
package org.test.flashtest.viewer.text.LongText;

import android.view.View;
import android.widget.Toast;

final class ErrorTask implements Runnable {
    private LoadState state;
    private final String message;

    ErrorTask(LoadState state, String message) {
        this.state = state;
        this.message = message;
    }

    @Override
    public final void run() {
        state.text.loadingView.setVisibility(View.GONE);
        Toast.makeText(state.text, message, Toast.LENGTH_SHORT).show();
    }
}
