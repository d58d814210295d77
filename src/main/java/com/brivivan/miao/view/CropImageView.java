/*
 * Shows an image that the user pans with one finger and pinch-zooms with two, under a fixed,
 * centered crop window, and cuts the window's contents out as a bitmap. setDrawable stores the
 * image and raises needsLayout. The next onDraw then sizes viewRect (the window) and imageRect
 * (the fitted image) and copies imageRect into cropRect. onTouchEvent moves and resizes cropRect,
 * and onDraw sets it as the drawable's bounds on every frame. crop() draws the drawable at
 * whatever bounds the last draw gave it, and uses the ratio of the imageRect and cropRect widths
 * to undo the zoom.
 */
package com.brivivan.miao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivivan.miao.utils.CropOverlay;
import com.brivivan.miao.utils.ViewUtils;

public class CropImageView extends View {
	public CropImageView(Context context) {
		super(context);
		init(context);
	}
	
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	protected Context context;
	protected Drawable drawable;	// the image to crop
	protected CropOverlay overlay;	// cropping overlay
	
	/**
	 * Intrinsic width divided by intrinsic height, computed in onDraw's layout pass. Pinch zoom
	 * derives every new height from it, so it stays 0 until the first layout.
	 */
	protected float aspectRatio;		// aspect ratio of the image
	/**
	 * Both limits are measured against imageRect's width, not the window's: cropRect may range
	 * from one third to five times the width of the fitted image.
	 */
	protected final float maxScale = 5.0f;
	protected final float minScale = 0.33333f;
	protected Rect imageRect;		// image bounds as initially fitted into the view
	protected Rect cropRect;      // current bounds of the image drawable
	protected Rect viewRect;		// crop window
	protected boolean needsLayout = true;	// if a new image was set
	
	
	// touch state
	private final int stateIdle = 1;
	private final int statePinchStart = 2;
	private final int statePinching = 3;
	/**
	 * Goes from idle to pinch-start on the first event with several pointers, and to pinching on
	 * the next one. Only the pinching state lets ACTION_MOVE zoom.
	 */
	private int touchState = stateIdle;
	// fields for double finger zoom
	private float downX = 0;			// for single finger drag
	private float downY = 0;
	private float firstX = 0;			// for double finger scale
	private float firstY = 0;
	private float secondX = 0;
	private float secondY = 0;
	
	// initial and target crop dimensions
	private final int initialWidth = 300;
	private final int initialHeight = 300;
	/**
	 * Crop window size in dp, converted to pixels in onDraw and reset to 300 by setDrawable.
	 */
	private int targetWidth = 300;
	private int targetHeight = 300;
	
	// initialization
	private void init(Context context) {
		imageRect = new Rect();
		cropRect = new Rect();
		viewRect = new Rect();
		this.context = context;
		aspectRatio = 0;
 
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				// Renders this view in a software layer where setLayerType exists (API 11 and
				// above). Any exception is only logged, and construction goes on.
				this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}catch (Exception e) {
			e.printStackTrace();
		} 
		overlay = new CropOverlay(context);
	}

	/**
	 * Set the image to crop.
	 * @param drawable
	 */
	public final void setDrawable(Drawable drawable) {
		// On null, the previous image and layout stay as they were and only a toast is shown.
		if (drawable == null) {
			ViewUtils.showToast("读取图片失败,请重新选取");
			return;
		}
		this.drawable = drawable;
		targetWidth = initialWidth;
		targetHeight = initialHeight;
		// Makes the next onDraw recompute the window and refit the image, which drops any pan or
		// zoom.
		needsLayout = true;
		this.invalidate();
	}

	// called to crop an image
	public final Bitmap crop() {
		float cropScale;
		Matrix m;
		Bitmap bmp = null;
		Canvas canvas;

		if (drawable == null)
			return null;

		try {
			// Redraws the image at its current bounds onto a bitmap the size of the view, so only
			// the visible part survives. RGB_565 carries no alpha.
			bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
			canvas = new Canvas(bmp);
			drawable.draw(canvas);
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		}

		m = new Matrix();
		// Maps the zoomed image back to its fitted size. With an imageRect width of 600 and a
		// cropRect width of 1200, cropScale is 0.5, so a 600×600 window yields a 300×300 bitmap.
		cropScale = (float) imageRect.width() / (float) cropRect.width();
		m.postScale(cropScale, cropScale);

		try {
			// create a bitmap from non-resized bitmap using the current crop values and scale
			if (viewRect.width() > 0 && viewRect.height() > 0) {
				Bitmap croppedBmp = Bitmap.createBitmap(bmp, viewRect.left, viewRect.top, viewRect.width(),
						viewRect.height(), m, true);
				bmp.recycle();
				bmp = croppedBmp;
			} else
				bmp = null;
		} catch (OutOfMemoryError e) {
			bmp.recycle();
			System.gc();
			return null;
		}

		if (bmp == null)
			return null;

		// resize to exactly 480x480
		try {
			// Whatever the window's shape, the result is scaled to 480×480, so the contents of a
			// non-square window are scaled unevenly.
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, 480, 480, true);
			bmp.recycle();
			bmp = scaled;
		} catch (OutOfMemoryError e) {
			bmp.recycle();
			System.gc();
			return null;
		}
		return bmp;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This pointer-count bookkeeping runs before the action switch, so the state it sets is
		// what ACTION_MOVE sees on this same event.
		if (event.getPointerCount() > 1) {
			// double touch

			if (touchState == stateIdle) {
				// first touch
				touchState = statePinchStart;
				// Reference positions of both fingers; each pinch step measures the new finger
				// spread against them.
				firstX = event.getX(0);
				firstY = event.getY(0);
				secondX = event.getX(1);
				secondY = event.getY(1);
			} else if (touchState == statePinchStart) {
				// second touch, start zooming
				touchState = statePinching;
			}

		} else {
			// only single touch
			switch (touchState) {
			// When only one finger remains, the pinch points are cleared and the drag restarts
			// from the current position, so the image does not jump. Control then falls into the
			// idle case.
			case statePinching://fellthrough
			case statePinchStart:
				firstX = 0;
				firstY = 0;
				secondX = 0;
				secondY = 0;		
				downX = event.getX();	// also set down position 
				downY = event.getY();	// for continuous dragging

			case stateIdle:
				touchState=stateIdle;
			}
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// remember current touch position for drag
			downX = event.getX();
			downY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			boolean change = false; // do we need to correct offsets?
			// Two clamp passes follow. The first keeps cropRect at most one full size off-screen;
			// the second makes it cover the window and overrides the first. For example, a left
			// edge of 50 with a window left of 30 moves to 30.
			int x = cropRect.left;
			int y = cropRect.top;

			if (cropRect.left < -cropRect.width()) {
				x = -cropRect.width();
				change = true;
			}

			if (cropRect.top < -cropRect.height()) {
				y = -cropRect.height();
				change = true;
			}

			if (cropRect.left > getWidth()) {
				x = getWidth();
				change = true;
			}

			if (cropRect.top > getHeight()) {
				y = getHeight();
				change = true;
			}

			cropRect.offsetTo(x, y);

			// correct offsets and over-zoom
			if (cropRect.left > viewRect.left) {
				x = viewRect.left;
				change = true;
			}

			if (cropRect.right < viewRect.right) {
				x = viewRect.right - cropRect.width();
				change = true;
			}

			if (cropRect.top > viewRect.top) {
				y = viewRect.top;
				change = true;
			}

			if (cropRect.bottom < viewRect.bottom) {
				y = viewRect.bottom - cropRect.height();
				change = true;
			}

			cropRect.offsetTo(x, y);

			// redraw if anything needs to be changed
			if (change)
				this.invalidate();

			// not zooming anymore
			touchState = stateIdle;
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchState == statePinching) {
				// double finger zoom

				float endX0 = event.getX(0);
				float endY0 = event.getY(0);

				float endX1 = event.getX(1);
				float endY1 = event.getY(1);
				// Finger spread along each axis, before and after this move; the axis whose spread
				// changed more sets the scale. For example, a spread growing from 100 px to 150 px
				// gives 1.5, turning a cropRect 600 px wide into one 900 px wide.
				float displaceX0 = Math.abs(secondX - firstX);
				float displaceY0 = Math.abs(secondY - firstY);
				float displaceX1 = Math.abs(endX1 - endX0);
				float displaceY1 = Math.abs(endY1 - endY0);

				float scale = 1.0f;

				if (Math.abs(displaceY1 - displaceY0) > Math.abs(displaceX1 - displaceX0))
					scale = displaceY1 / displaceY0;
				else
					scale = displaceX1 / displaceX0;

				// Zooming keeps cropRect's center fixed, not the point between the fingers.
				int baseX = cropRect.centerX();
				int baseY = cropRect.centerY();
				int newWidth = (int) (scale * cropRect.width());
				int newHeight = (int) (newWidth / aspectRatio);

				// Keeps the image at least as large as the window on both axes while preserving
				// aspectRatio.
				if (newWidth < viewRect.width()) {
					newWidth = viewRect.width();
					newHeight = (int) (newWidth / aspectRatio);
				}

				if (newHeight < viewRect.height()) {
					newHeight = viewRect.height();
					newWidth = (int) (newHeight * aspectRatio);
				}

				// don't exceed max allowed scale
				float actualScale = (float) newWidth / imageRect.width();

				// The scale limits are applied last, so they take precedence over the window floor
				// above.
				if (actualScale >= maxScale) {
					newWidth = (int) (maxScale * imageRect.width());
					newHeight = (int) (newWidth / aspectRatio);
				} else if (actualScale <= minScale) {
					newWidth = (int) (minScale * imageRect.width());
					newHeight = (int) (newWidth / aspectRatio);
				}

				cropRect.set(baseX - newWidth / 2, baseY - newHeight / 2, baseX + newWidth / 2, baseY + newHeight
						/ 2);
				this.invalidate();

				// The next step measures its spread against this move, so scale factors compound
				// step by step.
				firstX = endX0;
				firstY = endY0;
				secondX = endX1;
				secondY = endY1;
			} else if (touchState == stateIdle) {
				// single finger drag
				int dx = (int) (event.getX() - downX);
				int dy = (int) (event.getY() - downY);
				downX = event.getX();
				downY = event.getY();

				if (dx != 0 || dy != 0) {
					cropRect.offset(dx, dy);
					this.invalidate();
				}
			}

			break;
		}

		// Always consumes the event, so the following move and up events keep arriving.
		return true;
	}

	// update view
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn, and layout is postponed, until an image with a non-zero intrinsic size
		// is set.
		if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
			return;

		if (needsLayout) {
			// For example, at density 2 the 300 dp window is 600 px. On a view 480 px wide it
			// shrinks to 480×480, keeping the targetWidth:targetHeight ratio.
			int initW = dpToPx(context, targetWidth);
			int initH = dpToPx(context, targetHeight);

			// maximum shown cropping window
			if (initW > getWidth()) {
				initW = getWidth();
				initH = (initW * targetHeight) / targetWidth;
			}

			if (initH > getHeight()) {
				initH = getHeight();
				initW = (initH * targetWidth) / targetHeight;
			}

			viewRect.set((getWidth() - initW) / 2, (getHeight() - initH) / 2, (getWidth() - initW) / 2 + initW,
					(getHeight() - initH) / 2 + initH);

			aspectRatio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
			int realWidth = 0;
			int realHeight = 0;
			Rect fitRect = viewRect;
			Drawable fitDrawable = drawable;
			float density = context.getResources().getDisplayMetrics().density;
			float heightRatio = (fitRect.width()*1.0f) / (fitRect.height() * 1.0f);
            // Density cancels out of this ratio. If the image is relatively wider than the window,
            // its height is matched to the window and its width overflows; otherwise its width is
            // matched. Either way the image covers the window.
            float drawableRatio = (fitDrawable.getIntrinsicWidth() * density) / (fitDrawable.getIntrinsicHeight() * density);
            if (heightRatio < drawableRatio) {
            	realHeight = fitRect.height();
				realWidth = (int) (realHeight * aspectRatio);
            } else {
                realWidth = fitRect.width();
				realHeight = (int) (realWidth / aspectRatio);
            }
			// When that covering size is smaller than the view on both axes, the image is instead
			// fitted inside the whole view, filling it along one axis.
			if (realHeight < getHeight() && realWidth < getWidth()) {
				Rect realRect = new Rect(0, 0, realWidth, realHeight);
				if (getWidth() * 1.0f / (getHeight() * 1.0f) > realRect.width() * 1.0f / (realRect.height() * 1.0f)) {
					realHeight = getHeight();
					realWidth = (int) (realHeight * aspectRatio);
				} else {
					realWidth = getWidth();
					realHeight = (int) (realWidth / aspectRatio);
				}
			}

			// Centers the fitted image. cropRect starts equal to it, which is the zoom-1 reference
			// used by crop() and by the scale limits.
			int offsetX = (getWidth() - realWidth) / 2;
			int offsetY = (getHeight() - realHeight) / 2;

			imageRect.set(offsetX, offsetY, offsetX + realWidth, offsetY + realHeight);
			cropRect.set(imageRect);
			needsLayout = false;
		}

		drawable.setBounds(cropRect);
		overlay.setBounds(viewRect);
		drawable.draw(canvas);

		// darken outside part
		canvas.save();
		// Clips out the window so only the area around it is shaded. The restore removes the clip
		// before the overlay draws.
		canvas.clipRect(viewRect, Region.Op.DIFFERENCE);
		canvas.drawColor(Color.parseColor("#a0000000"));
		canvas.restore();

		overlay.draw(canvas);
	}
	
	/**
	* 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	*/
	private static int dpToPx(Context context,float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 300 dp at density 1.5 gives 450.5, stored as
		// 450.
		return (int) (dpValue*scale+0.5f);
	}
}
