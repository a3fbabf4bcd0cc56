/*
 * Shows the text viewer's settings screen from an XML resource. Each change to a mirrored setting
 * is copied into the shared AppConfig singleton at once, so the viewer sees the new value without
 * rereading preferences.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.test.flashtest.R;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.pref.PreferenceStore;

public class Pref_ActText extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is registered before the preference screen is inflated.
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		addPreferencesFromResource(R.xml.textview_setting);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
        // Only these three keys are mirrored, and changes to any other key are ignored. Each value
        // is read again through PreferenceStore rather than from the passed preferences.
        if ("pref_show_linenumber".equals(key)) {
            AppConfig.getInstance().showLineNumber = PreferenceStore.getShowLineNumber(this);
        } else if ("pref_enable_pageupdn".equals(key)) {
            AppConfig.getInstance().enablePageUpDown = PreferenceStore.getEnablePageUpDown(this);
        } else if ("pref_effect_highlight".equals(key)) {
            AppConfig.getInstance().effectHighlight = PreferenceStore.getEffectHighlight(this);
        }
	}

	
}
