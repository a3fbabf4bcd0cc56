/*
 * Receives the detector's charset notice and stores the reported name in the holder ExtractTask's
 * encoding field.
 */
package org.test.flashtest.browser.dialogs;

final class EncodingCallback implements org.mozilla.intl.chardet.nsICharsetDetectionObserver {

	private ExtractTask holder;

	EncodingCallback(final ExtractTask holder) {
		this.holder = holder;
	}
	
	@Override
	public final void Notify(String ecd) {
		holder.encoding = ecd;
	}
	
}
