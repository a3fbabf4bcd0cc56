/*
 * When run, scrolls the list so the given position sits 200 pixels below its top edge.
 */
package org.test.flashtest.viewer.text.LongText;

final class ScrollToPosition implements Runnable {
	private ActText activity;
	private final int position;

	ScrollToPosition(ActText activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public final void run() {
		activity.listView.setSelectionFromTop(position, 200);
	}
}
