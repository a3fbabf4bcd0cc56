/*
 * Reacts to a PickIconView toggle by setting the preference's checked flag on the calling thread,
 * then queuing a PickerSaveTask with that value on the app's shared worker, so the commit to
 * storage happens off this thread.
 */
package org.test.flashtest.pref;

import android.util.Log;

import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.pref.widget.OnToggleListener;

final class PickerListener implements OnToggleListener {
    private PickerPreference preference;

    PickerListener(PickerPreference pref) {
        this.preference = pref;
    }

    @Override
    public final void onStateChanged(boolean state) {
        if (state) {
            Log.d("SwfViewer", "On");
            preference.checked = true;
        } else {
            Log.d("SwfViewer", "Off");
            preference.checked = false;
        }
        Runnable save = new PickerSaveTask(preference, preference.checked);
        ImageViewerApp.getWorker().enqueue(save);
    }
}
