/*
 * Posted when loading completes; it hands the final line count to the activity and then hides the
 * loading view.
 */
package org.test.flashtest.viewer.text.LongText;

import android.view.View;

final class LoadDoneTask implements Runnable {
    private TextLoaderTask owner;

    LoadDoneTask(TextLoaderTask owner) { this.owner = owner; }
    @Override public final void run() {
        owner.state.text.onLoaded(owner.state.lineCount);
        owner.state.text.loadingView.setVisibility(View.GONE);
    }
}
