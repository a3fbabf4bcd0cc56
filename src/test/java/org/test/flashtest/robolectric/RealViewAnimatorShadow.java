package org.test.flashtest.robolectric;

import android.widget.ViewAnimator;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's ShadowViewAnimator, whose setDisplayedChild only swaps visibilities and
 * never starts the in/out animations (so their listeners never run).
 */
@Implements(ViewAnimator.class)
public class RealViewAnimatorShadow extends ShadowViewGroup {}
