/*
 * Keeps the extract dialog's create-folder button enabled exactly while the folder checkbox is
 * checked; onCreate starts both off.
 */
package org.test.flashtest.browser.dialogs;

import android.widget.CompoundButton;

final class FolderCheckListener implements CompoundButton.OnCheckedChangeListener {
	private ExtractFolderDialog dialog;

	FolderCheckListener(ExtractFolderDialog d) {
		this.dialog = d;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dialog.createFolderButton.setEnabled(isChecked);
	}
}
