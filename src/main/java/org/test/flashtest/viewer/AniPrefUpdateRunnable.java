package org.test.flashtest.viewer;

import org.test.flashtest.pref.PreferenceStore;

/**
 * Rereads the animation type, keeping the current value as default, then applies it through
 * loadAnimations.
 */
final class AniPrefUpdateRunnable implements Runnable {

	private AniImageViewerActivity activity;

	AniPrefUpdateRunnable(AniImageViewerActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.animationType = PreferenceStore.getAnimationType(activity, activity.animationType);
		AniImageViewerActivity.loadAnimations(activity);
	}
}
