package org.test.flashtest.viewer.image;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view about the Y axis through (centerX, centerY). reverse (the outgoing view) moves it
 * away while it turns; otherwise it comes back from the depth.
 */
public class RotateFlipAnimation extends Animation {
	private static final float DEPTH = 300.0F;
	private final float fromDegrees, toDegrees, centerX, centerY;
	private final boolean reverse;
	private Camera camera;

	public RotateFlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float t, Transformation trans) {
		Matrix matrix = trans.getMatrix();
		camera.save();
		camera.translate(0.0F, 0.0F, reverse ? DEPTH * t : DEPTH * (1.0F - t));
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * t);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
