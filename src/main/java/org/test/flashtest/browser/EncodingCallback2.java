package org.test.flashtest.browser;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

/**
 * implementation of {@link nsICharsetDetectionObserver} interface
 *
 */
final class EncodingCallback2 implements nsICharsetDetectionObserver {
	private EncodingDetectTask holder=null;
	EncodingCallback2(EncodingDetectTask task) {
		this.holder=task;
	}
	/**
	 * Stores the detected charset name on the detect task.
	 */
	@Override
	public void Notify(String enc) {
		holder.charset=enc;
	}
}
