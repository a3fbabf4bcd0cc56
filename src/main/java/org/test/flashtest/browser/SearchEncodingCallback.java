package org.test.flashtest.browser;

import org.test.charset.e;

/**
 * implementation of {@link e} interface
 *
 */
final class SearchEncodingCallback implements e {
	private CharsetDetectTask holder=null;
	SearchEncodingCallback(CharsetDetectTask task) {
		this.holder=task;
	}
	/**
	 * Stores the detected charset name on the search's detect task.
	 */
	@Override
	public void a(String enc) {
		holder.charset=enc;
	}
}
