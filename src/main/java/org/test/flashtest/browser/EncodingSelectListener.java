/*
 * Handles a tap in the encoding choice dialog. A valid list index stores that encoding on the
 * activity reached through the chooser's holder and opens the file with it. Any other value
 * cancels loading the file.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

import org.test.flashtest.fileopen.FileOpener;

final class EncodingSelectListener implements DialogInterface.OnClickListener {
	private EncodingChooser holder;

	EncodingSelectListener(final EncodingChooser holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dialog button clicks report negative which values, so those, like any index past the
		// list, fall through to cancelFileLoad.
		if(which >= 0 && which < holder.holder.activity.encodings.length){
			holder.holder.activity.selectedEncoding = holder.holder.activity.encodings[which];
			FileOpener.openTextFileWithEncoding(holder.holder.activity, holder.holder.file, holder.holder.activity.selectedEncoding);
		}else{
			holder.holder.activity.cancelFileLoad();
		}
	}
}
