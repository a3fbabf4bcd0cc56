/*
 * A settings screen whose items all come from the ani_imageview_setting XML resource; it adds no
 * behaviour of its own.
 */
package org.test.flashtest.pref;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.test.flashtest.R;

public class AniImageviewPreferences extends PreferenceActivity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		addPreferencesFromResource(R.xml.ani_imageview_setting);

	}

}
