package org.test.flashtest.viewer;

import org.test.flashtest.pref.PreferenceStore;

/**
 * Rereads the animation type, keeping the current value as default, then applies it through
 * loadAnimations.
 */
final class AniPrefUpdateRunnable2 implements Runnable {

	private AniImageViewerActivity activity;

	AniPrefUpdateRunnable2(AniImageViewerActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.animationType = PreferenceStore.getAnimationType(activity, activity.animationType);
		AniImageViewerActivity.loadAnimations(activity);
	}
}
