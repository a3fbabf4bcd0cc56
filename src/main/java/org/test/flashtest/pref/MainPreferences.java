/*
 * Shows the settings screen inflated from main_setting and looks up three entries by key. The
 * casts require those keys to be declared as PickerPreference in the XML; findPreference returns
 * null for an absent key.
 */
package org.test.flashtest.pref;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.test.flashtest.R;

public class MainPreferences extends PreferenceActivity {
	private PickerPreference textPref;
	private PickerPreference imgPref;
	private PickerPreference zipPref;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		addPreferencesFromResource(R.xml.main_setting);

		textPref = (PickerPreference) findPreference("PREF_OPEN_WITH_TEXT_KEY");
		imgPref = (PickerPreference) findPreference("PREF_OPEN_WITH_IMG_KEY");
		zipPref = (PickerPreference) findPreference("PREF_OPEN_WITH_ZIP_KEY");
	}

}
