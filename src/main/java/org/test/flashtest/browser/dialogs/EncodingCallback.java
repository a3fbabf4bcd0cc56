package org.test.flashtest.browser.dialogs;

final class EncodingCallback implements org.test.charset.e {

	private ExtractTask holder;

	EncodingCallback(final ExtractTask holder) {
		this.holder = holder;
	}
	
	@Override
	public final void a(String ecd) {
		holder.encoding = ecd;
	}
	
}
