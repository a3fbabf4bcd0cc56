package org.test.flashtest.viewer;

/**
 * Runs on the UI thread once the open file's index is found: redraws the strip, moves it there and
 * preloads the neighbours of that index.
 */
final class SelectCurrentRunnable implements Runnable {
	private final AniThumbnailLoadTask task;

	SelectCurrentRunnable(AniThumbnailLoadTask task) {
		this.task = task;
	}

	public final void run() {
		AniImageViewerActivity activity = task.adapter.activity;
		task.adapter.notifyDataSetChanged();
		activity.gallery.setSelection(activity.currentIndex);
		if (task.adapter.getCount() > 2 && !AniImageViewerActivity.animationDisabled) {
			activity.preloadPrevious();
			activity.preloadNext();
		}
	}
}
