package org.test.flashtest.viewer;

/**
 * Runs finishAnimation after the flip animation's end callback has returned.
 */
final class DelayedAnimationRunnable implements Runnable {
	private final AnimationEndListener owner;

	DelayedAnimationRunnable(AnimationEndListener owner) {
		this.owner = owner;
	}

	public final void run() {
		AniImageViewerActivity.finishAnimation(owner.activity);
	}
}
