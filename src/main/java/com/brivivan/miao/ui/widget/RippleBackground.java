/*
 * One infinite ValueAnimator moves progress from 0 to 1 every DURATION ms, storing each value and
 * invalidating the view. onDraw then draws RIPPLE_COUNT filled circles, each a fixed share of a
 * cycle apart, that grow and fade. The animator field doubles as the on/off flag: onDraw draws
 * nothing while it is null. stopRippleAnimation cancels and drops it, and detaching from the
 * window calls stop as well.
 */
package com.brivivan.miao.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Loading background of the card page: rings spread from the centre (behind the user's head)
 * and fade out while startRippleAnimation runs.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this call the rings would never be drawn.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFF5A5F);
    }

    public void startRippleAnimation() {
        // Guard against starting a second animator on top of a running one.
        if (isRippleAnimationRunning())
            return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Redraws once with the animator gone so the rings vanish at once.
        progress = 0;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the infinite animator so it stops invalidating a view that is no longer shown.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null)
            return;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Each ring is shifted by i/3 of a cycle and wrapped with % 1; at progress 0.5 the
            // rings sit at 0.5, 0.833 and 0.167 of maxRadius.
            float p = (progress + (float) i / RIPPLE_COUNT) % 1f;
            // Alpha falls linearly from 102 (40% of 255) at the centre to 0 at full radius; at p
            // 0.5 it is 51.
            paint.setAlpha((int) (255 * (1 - p) * 0.4f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, paint);
        }
    }
}
