/*
 * Shows a picture under a centred crop rectangle and keeps it covering that rectangle. reset
 * computes the rectangle and the smallest covering scale; it runs from setDrawable and from
 * onSizeChanged, since it needs the view's size. Drags and pinches change the matrix, and after
 * each change fit moves the picture back over the rectangle. getCropImageUri draws through the
 * same matrix into a bitmap the size of the crop.
 */
package com.brivivan.miao.ui.widget.imagecrop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture under a crop square of cropWidth x cropHeight in the middle of the view. The picture
 * always covers the square; it is moved with one finger and zoomed (up to MAX_SCALE times its
 * covering size) with two. getCropImageUri saves what the square shows.
 */
public class CropImageView extends View {

    private static final float MAX_SCALE = 4f;

    /**
     * Maps picture pixels to view pixels. Only uniform scales and translations are ever applied.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The crop rectangle in view coordinates.
     */
    private final RectF crop = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Drawable drawable;
    private int cropWidth, cropHeight;
    /**
     * The smallest scale at which the picture covers the crop rectangle.
     */
    private float minScale = 1f;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float current = getScale();
                // Clamps the new scale. With minScale 0.5, current 1.8 and factor 1.25: 2.25 is
                // capped at 2.0, so the matrix is scaled by 2.0 / 1.8 around the focus point.
                float target = Math.max(minScale, Math.min(minScale * MAX_SCALE, current * d.getScaleFactor()));
                matrix.postScale(target / current, target / current, d.getFocusX(), d.getFocusY());
                // Zooming around the focus point can expose an edge of the crop rectangle.
                fit();
                return true;
            }
        });
    }

    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        // Bounds in the picture's own pixels, so the matrix alone places it.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Before layout, reset returns early and onSizeChanged repeats it.
        reset();
        invalidate();
    }

    private void reset() {
        if (drawable == null || getWidth() == 0)
            return;
        // A 1080x1920 view with an 800x800 crop gives the rectangle (140, 560, 940, 1360).
        crop.set((getWidth() - cropWidth) / 2f, (getHeight() - cropHeight) / 2f,
                (getWidth() + cropWidth) / 2f, (getHeight() + cropHeight) / 2f);
        float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // The larger ratio covers both sides. A 1600x1200 picture with an 800x800 crop: max(0.5,
        // 0.667) = 0.667, so 1067x800 centred on the crop.
        minScale = Math.max(cropWidth / dw, cropHeight / dh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(crop.centerX() - dw * minScale / 2, crop.centerY() - dh * minScale / 2);
    }

    private float getScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        // Because scales stay uniform, the X scale is the overall scale.
        return v[Matrix.MSCALE_X];
    }

    /** Moves the picture back so that it covers the crop square. */
    private void fit() {
        RectF r = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(r);
        float dx = 0, dy = 0;
        // Scale never falls below minScale, so the picture is at least as large as the crop; at
        // most one edge per axis can be exposed.
        if (r.left > crop.left) dx = crop.left - r.left;
        else if (r.right < crop.right) dx = crop.right - r.right;
        if (r.top > crop.top) dy = crop.top - r.top;
        else if (r.bottom < crop.bottom) dy = crop.bottom - r.bottom;
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null)
            return;
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable == null)
            return false;
        // The detector sees every event first, so isInProgress is current below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is one-finger only and paused during a pinch.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fit();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking continues from the remaining finger to avoid a
                // jump; index 1 is used when the lifted one is 0.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
        }
        return true;
    }

    /** Saves the crop square as a JPEG into file; null when there is no picture or it fails. */
    public Uri getCropImageUri(File file) {
        if (drawable == null || file == null || cropWidth <= 0 || cropHeight <= 0)
            return null;
        Bitmap out = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Shifts the crop's top-left to the bitmap origin, so the matrix draws exactly the crop's
        // contents.
        canvas.translate(-crop.left, -crop.top);
        canvas.concat(matrix);
        drawable.draw(canvas);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        } finally {
            // Recycled in finally, after compress or after a failure.
            out.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Releases the picture. */
    public void clear() {
        // Recycles the bitmap, which must not be drawn again; the drawable reference is dropped
        // for that reason.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            ((BitmapDrawable) drawable).getBitmap().recycle();
        drawable = null;
        invalidate();
    }
}
