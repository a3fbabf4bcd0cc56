package org.test.flashtest.browser;

import android.content.DialogInterface;

/**
 * A callback which cancels the loading
 */
final class CancelListener2 implements DialogInterface.OnCancelListener {
	// Enclosing instance
	private EncodingChooser holder;
	
	CancelListener2(final EncodingChooser holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		holder.holder.activity.cancelFileLoad();
	}
}
