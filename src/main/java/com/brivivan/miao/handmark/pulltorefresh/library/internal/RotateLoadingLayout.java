/*
 * Shows a header image that turns with the pull and spins while refreshing. Each pull step
 * rebuilds the image matrix as a rotation about a pivot taken from the last drawable passed in. A
 * refresh starts an endless spin, and a reset stops it and restores the identity matrix.
 */
package com.brivivan.miao.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;

/**
 * 自定义的Layout。使用旋转的图片作为下拉刷新的动画。
 */
public class RotateLoadingLayout extends LoadingLayout {

	/**
	 * Length in milliseconds of one 0 to 720 degree cycle of the refresh spin.
	 */
	static final int ROTATION_ANIMATION_DURATION = 1200;
	
	private final boolean rotateEnabled;
	private final Matrix matrix;
	private final Animation rotateAnimation;

	/**
	 * Rotation pivot in drawable pixels; it stays at 0,0 until a non-null drawable is given.
	 */
	private float pivotX;
	private float pivotY;

	public RotateLoadingLayout(Context context, Mode mode, Orientation scrollDirection,
			TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		// styleable index of the rotate flag
		rotateEnabled = attrs.getBoolean(15, true);
		
		headerImage.setScaleType(ImageView.ScaleType.MATRIX);
		matrix = new Matrix();
		headerImage.setImageMatrix(matrix);
		
		// Two full turns about the view centre per cycle, restarting forever until onReset clears
		// it.
		rotateAnimation = new RotateAnimation(0f, 720f,Animation.RELATIVE_TO_SELF, 
				0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(animationInterpolator);
		rotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	public final void setImageDrawable(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// The pivot is the drawable's centre, so a 48x49 image gives 24 and 25 (24.5 rounds
			// up); a null drawable keeps the old pivot.
			pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected final void onPull(float scaleOfLayout) {
		final float angle;
		if (rotateEnabled) {
			// A full layout scale gives a quarter turn, so 0.5 gives 45 degrees.
			angle = scaleOfLayout * 90f;
		} else {
			// Nothing turns until half scale, then 0 to 180 degrees: 0.5 gives 0, 0.75 gives 90,
			// and 1.0 or more stays at 180.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		matrix.setRotate(angle, pivotX, pivotY);
		headerImage.setImageMatrix(matrix);
	}

	@Override
	protected final void onRefreshing() {
		headerImage.startAnimation(rotateAnimation);
	}

	@Override
	protected final void onReset() {
		headerImage.clearAnimation();
		resetImageRotation();
	}

	@Override
	protected final void onRelease() {}
	
	@Override
	protected final void onPullEnd() {}

	/**
	 * Resets the rotation of the Image View to be
	 * on it's default
	 */
	private void resetImageRotation() {
		if (null != matrix) {
			matrix.reset();
			headerImage.setImageMatrix(matrix);
		}
	}
}
