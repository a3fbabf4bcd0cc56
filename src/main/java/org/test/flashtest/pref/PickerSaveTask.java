/*
 * Runs on the worker: commits the captured boolean to the default shared preferences under the
 * preference's key, then copies it into the matching AppConfig field for the three PREF_OPEN_WITH
 * keys, while any other key is only persisted. The value is fixed at construction, so each toggle
 * queues its own task.
 */
package org.test.flashtest.pref;

import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import org.test.flashtest.model.AppConfig;

final class PickerSaveTask implements Runnable {
    private PickerPreference preference;
    private final boolean value;

    PickerSaveTask(PickerPreference pref, boolean state) {
        this.preference = pref;
        this.value = state;
    }

    @Override
    public final void run() {
        Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(preference.activity).edit();
        prefsEditor.putBoolean(preference.key, value);
        prefsEditor.commit();
        if (preference.key.equals("PREF_OPEN_WITH_TEXT_KEY")) {
            AppConfig.getInstance().openWithText = value;
        }
        if (preference.key.equals("PREF_OPEN_WITH_IMG_KEY")) {
            AppConfig.getInstance().openWithImg = value;
        }
        if (preference.key.equals("PREF_OPEN_WITH_ZIP_KEY")) {
            AppConfig.getInstance().openWithZip = value;
        }
    }
}
