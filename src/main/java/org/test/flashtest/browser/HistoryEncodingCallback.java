package org.test.flashtest.browser;

import org.test.charset.e;

/**
 * implementation of {@link e} interface
 *
 */
final class HistoryEncodingCallback implements e {
	private EncodingDetectTask holder=null;
	HistoryEncodingCallback(EncodingDetectTask task) {
		this.holder=task;
	}
	/**
	 * Stores the detected charset name on the detect task.
	 */
	@Override
	public void a(String enc) {
		holder.charset=enc;
	}
}
