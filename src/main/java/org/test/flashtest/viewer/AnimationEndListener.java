/*
 * When a view animation ends, posts DelayedAnimationRunnable on the activity's flipper to run 10
 * ms later, instead of acting inside the callback. Start and repeat events are ignored.
 */
package org.test.flashtest.viewer;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

	final AniImageViewerActivity activity;

	AnimationEndListener(AniImageViewerActivity activity) {
		this.activity = activity;
	}
	public final void onAnimationEnd(Animation animation) {
		activity.flipper.postDelayed(new DelayedAnimationRunnable(this), 10);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
