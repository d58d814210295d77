/*
 * Shows a drawable through an image matrix built from two parts: base fits the picture into the
 * view, and supp holds the user's zoom and pan on top of it. Gesture listeners and size or
 * drawable changes only edit supp or base and then call apply. apply joins the two, pushes the
 * picture back so no empty edge shows, and sets the result. The zoom level is read from supp
 * alone, so 1 means the fitted picture whatever its pixel size.
 */
package com.brivivan.miao.ui.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable picture: fitted to the view at first, pinch to zoom between 1x and MAX_SCALE, drag
 * while zoomed, double tap to toggle zoom. While the picture is at 1x, touches are left to the
 * parent pager.
 */
public class PhotoView extends ImageView {

    /**
     * Upper zoom limit relative to the fitted picture; pinching stays between 1x and this value.
     */
    private static final float MAX_SCALE = 3f;

    private final Matrix base = new Matrix();
    private final Matrix supp = new Matrix();
    private final Matrix draw = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the product, then scales by the ratio. At 2.5x a factor of 1.5 gives
                // 3.75, clamped to 3, so supp is scaled by 1.2 around the pinch focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                supp.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x a drag changes nothing here, and the parent is allowed to take it (see
                // onTouchEvent).
                if (getScale() > 1f) {
                    supp.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1f) {
                    supp.reset();
                } else {
                    // Only reached at 1x, so this gives 2x centred on the tapped point; a double
                    // tap while zoomed resets to the fitted picture.
                    supp.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    private float getScale() {
        // Reads the x scale of supp, which is only ever scaled equally on both axes; translations
        // do not touch this entry.
        float[] v = new float[9];
        supp.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    private void updateBase() {
        Drawable d = getDrawable();
        base.reset();
        // Leaves base as the identity when there is nothing to fit yet; onSizeChanged and
        // setImageDrawable call this again later.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        // CENTER keeps the aspect ratio and centres the picture; for example, a 1000×500 picture
        // in a 500×500 view becomes 500×250 at y 125.
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    private void apply() {
        draw.set(base);
        draw.postConcat(supp);
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            draw.mapRect(r);
            float dx = 0, dy = 0;
            // On each axis, a picture no larger than the view is centred, and a larger one is
            // moved just enough to close a gap at one side. For example, a width of 1200 in a 1000
            // px view with its left at 50 moves by -50.
            if (r.width() <= getWidth()) dx = (getWidth() - r.width()) / 2 - r.left;
            else if (r.left > 0) dx = -r.left;
            else if (r.right < getWidth()) dx = getWidth() - r.right;
            if (r.height() <= getHeight()) dy = (getHeight() - r.height()) / 2 - r.top;
            else if (r.top > 0) dy = -r.top;
            else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
            // The correction also goes into supp, so the next gesture starts from the corrected
            // position.
            supp.postTranslate(dx, dy);
            draw.postTranslate(dx, dy);
        }
        setImageMatrix(draw);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (supp == null)
            return; // called by ImageView's constructor for android:src
        supp.reset();
        updateBase();
        apply();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBase();
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        // Always consumes the event so the detectors keep receiving the rest of the gesture.
        return true;
    }
}
