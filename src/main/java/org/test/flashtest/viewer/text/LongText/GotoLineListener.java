/*
 * Handles the confirm button of a go-to-line dialog. It turns the typed 1-based line into a list
 * position and, when that position is in range, checks and scrolls to the row and records the line
 * on the activity.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.EditText;

final class GotoLineListener implements OnClickListener {
	private ActText activity;
	private final EditText editText;

	GotoLineListener(ActText activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String input = editText.getText().toString().trim();
		if (input.length() != 0) {
			try {
				// Input 1 becomes position 0. Input 0 or a negative number gives a negative
				// position, which is ignored.
				int lineNumber = Integer.parseInt(input) - 1;
				if (lineNumber >= 0 && activity.lineAdapter != null) {
					if (lineNumber < activity.lineAdapter.getCount()) {
						activity.listView.setItemChecked(lineNumber, true);
						activity.listView.setSelectionFromTop(lineNumber, 50);
						activity.selectedLine = (lineNumber + 1);
						activity.updateLineInfo();
					}
				}
			} catch (NumberFormatException e) {
				// Non-numeric input is only logged, since the dialog is already dismissed.
				e.printStackTrace();
			}
		}
	}
}
