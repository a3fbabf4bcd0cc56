/*
 * Charset detector observer that records the detected encoding name in the EncodingDetectTask's
 * charset field. Each Notify overwrites the previous value, so the last name reported wins.
 */
package org.test.flashtest.browser;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

/**
 * implementation of {@link nsICharsetDetectionObserver} interface
 *
 */
final class HistoryEncodingCallback implements nsICharsetDetectionObserver {
	private EncodingDetectTask holder=null;
	HistoryEncodingCallback(EncodingDetectTask task) {
		this.holder=task;
	}
	@Override
	public void Notify(String enc) {
		holder.charset=enc;
	}
}
