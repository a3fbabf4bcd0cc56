/*
 * Charset detector observer that records the detected encoding name in the CharsetDetectTask's
 * charset field. Each Notify overwrites the previous value, so the last name reported wins.
 */
package org.test.flashtest.browser;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

/**
 * implementation of {@link nsICharsetDetectionObserver} interface
 *
 */
final class SearchEncodingCallback implements nsICharsetDetectionObserver {
	private CharsetDetectTask holder=null;
	SearchEncodingCallback(CharsetDetectTask task) {
		this.holder=task;
	}
	@Override
	public void Notify(String enc) {
		holder.charset=enc;
	}
}
