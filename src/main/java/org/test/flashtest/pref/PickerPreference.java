/*
 * A preference row whose widget is a PickIconView toggle holding a boolean. Binding gives the icon
 * the current checked value and a PickerListener, which later updates checked and queues
 * PickerSaveTask to persist it under this key. The constructing context must be an Activity, since
 * it is cast and kept for that save.
 */
package org.test.flashtest.pref;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import org.test.flashtest.R;
import org.test.flashtest.pref.widget.PickIconView;

public class PickerPreference extends Preference {
    boolean checked;

    String key;
    Activity activity;
    private boolean lastValue;

    public PickerPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setWidgetLayoutResource(R.layout.pref_picker);

        activity = (Activity) context;
        key = getKey();
    }

    @Override
    protected void onBindView(View view) {
        PickIconView v = null;
        v = (PickIconView) view.findViewById(R.id.pickIconView);
        if (v != null) {
            v.checked = checked;
            v.init(v.getContext());
            v.setListener(new PickerListener(this));
        }
        super.onBindView(view);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A missing default attribute yields true.
        return a.getBoolean(index, true);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue,
            Object defaultValue) {
        // Restoring falls back to the current checked value, false on a fresh object, when nothing
        // is persisted yet.
        if (restorePersistedValue) {
            checked = getPersistedBoolean(checked);
        } else {
            checked = (Boolean) defaultValue;
            persistBoolean(checked);
        }
        lastValue = checked;
    }

}
