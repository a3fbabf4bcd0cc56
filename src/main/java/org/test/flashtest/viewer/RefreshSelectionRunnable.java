/*
 * Runs on the UI thread after the loader has found the current file's index. It refreshes the
 * gallery, then moves its selection to that index.
 */
package org.test.flashtest.viewer;

final class RefreshSelectionRunnable implements Runnable {

	private ImageThumbnailLoadTask task;

	RefreshSelectionRunnable(ImageThumbnailLoadTask task) {
		this.task = task;
	}

	public final void run() {
		task.adapter.notifyDataSetChanged();
		// Set the gallery to the current image
		task.adapter.activity.gallery.setSelection(task.adapter.activity.selectedIndex);
	}
}
