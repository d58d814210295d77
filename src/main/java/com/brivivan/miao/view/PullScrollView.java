/*
 * A ScrollView that, when pulled down from its top, drags its content and a header and footer pair
 * along with the finger, then springs them back on release. onInterceptTouchEvent records the
 * starting point and the header's position. The move branch of onTouchEvent locks a direction and
 * moves the views with layout calls. The release branch animates them back and clears the saved
 * content bounds. setViews must be called before the first touch, because the header is read on
 * every touch-down.
 */
package com.brivivan.miao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.brivivan.miao.EmojiconStyleable;

/**
 * 加入下拉功能
 */
public class PullScrollView extends ScrollView {
    private View bottomView;
    /**
     * These come from styled attributes 1 and 2, or -1 when absent. Only footerHeight is used, to
     * limit how far the content can travel.
     */
    private int headerHeight, footerHeight;
    /**
     * Content bounds saved at the start of a pull. Empty means there is no pull to undo.
     */
    private Rect originalBounds = new Rect();
    private View firstChild, topView;
    private float lastTouchY;
    private boolean touchConsumed = false, pulling = false;
    private int originTop, currentTop, originBottom, currentBottom;
    private boolean scrolledToTop = false;
    /**
     * Reset to NORMAL on any move or release at scroll position 0. After that, the sign of the
     * next move sets it to UP or DOWN.
     */
    private PullDirection scrollState = PullDirection.NORMAL;
    private OnPullDownListener listener;

    /**
     * set views of headView and footerView
     *
     * @param header the header view
     * @param footer the footer view
     */
    public final void setViews(View header, View footer) {
        topView = header;
        bottomView = footer;

    }

    public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PullScrollView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setOverScrollMode(OVER_SCROLL_NEVER);

        if(attrs != null){
            TypedArray arr = context.obtainStyledAttributes(attrs, EmojiconStyleable.PullScrollView);
            if(arr != null){
                headerHeight = (int) arr.getDimension(1, -1);
                footerHeight = (int) arr.getDimension(2, -1);
                arr.recycle();
            }

        }
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            // Only this first child is moved during a pull. If there is none, onTouchEvent skips
            // all pull handling.
            firstChild = getChildAt(0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // When the scroll view first shows up in the window, the scrollY is
        // 0. After it slides down, we make it false
        if (getScrollY() == 0) {
            scrolledToTop = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // touchConsumed starts as true on every touch-down, so the ScrollView's own handling
            // is skipped until a move clears it.
            touchConsumed = true;
            lastTouchY = ev.getY();
            currentTop = originTop = topView.getTop();
            currentBottom = originBottom = topView.getBottom();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (firstChild != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (!originalBounds.isEmpty() && pulling ) {

                        // The header and footer are laid back in place at once, then animated from
                        // their pulled offset to zero over 200ms.
                        TranslateAnimation topAnim = new TranslateAnimation(0, 0, Math.abs(originTop-currentTop), 0);
                        topAnim.setDuration(200);
                        topView.startAnimation(topAnim);
                        topView.layout(topView.getLeft(), originTop, topView.getRight(), originBottom);
                        bottomView.startAnimation(topAnim);
                        bottomView.layout(bottomView.getLeft(), originTop, bottomView.getRight(),originBottom);
                        TranslateAnimation anim = new TranslateAnimation(0, 0, firstChild.getTop(), originalBounds.top);
                        anim.setDuration(200);
                        firstChild.startAnimation(anim);
                        firstChild.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
                        // Clearing the bounds lets the next pull capture fresh ones.
                        originalBounds.setEmpty();
                        if (currentTop > originTop+100) {
                            if (listener != null) {
                                OnPullDownListener pullListener = listener;
                            }
                        }
                    }
                    if (getScrollY() == 0) {
                        scrollState = PullDirection.NORMAL;
                    }

                    pulling = false;
                    touchConsumed = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // At the top, the direction unlocks on each move, so a drag can switch between
                    // scrolling and pulling.
                    if (getScrollY() == 0) {
                        scrollState = PullDirection.NORMAL;
                        // The deltaY of can only be measured from some point
                        // instead of ACTION_DOWN, otherwise it will still
                        // remain false
                        if (scrolledToTop) {
                            scrolledToTop = false;
                            lastTouchY = ev.getY();
                        }
                    }

                    // the deltaY here equals only to the deltaY of finger
                    // touch
                    // movement
                    float deltaY = ev.getY() - lastTouchY;
                    // For example, a finger moving from y 300 to 280 gives a deltaY of -20 and
                    // locks UP, so the move is left to the ScrollView.
                    if (deltaY < 0 && scrollState == PullDirection.NORMAL) {
                        scrollState = PullDirection.UP;
                    } else if (deltaY > 0 && scrollState == PullDirection.NORMAL) {
                        scrollState = PullDirection.DOWN;
                    }

                    if (scrollState == PullDirection.UP) {
                        if (deltaY < 0) {
                        }
                        else {
                            deltaY = 0;
                        }
                        pulling = false;
                        touchConsumed = false;
                    } else if (scrollState == PullDirection.DOWN) {
                        // A pull starts only when the finger has moved further than the current
                        // scroll offset. At scroll position 0, any downward move qualifies.
                        if (getScrollY() <= deltaY) {
                            touchConsumed = true;
                            pulling = true;
                        } else {
                            touchConsumed = pulling;
                        }
                        if (deltaY < 0) {
                            deltaY = 0;
                        }
                    }
                    if (pulling) {
                        if (originalBounds.isEmpty()) {
                            originalBounds.set(firstChild.getLeft(), firstChild.getTop(), firstChild.getRight(),
                                    firstChild.getBottom());
                        }
                        // The header pair moves a quarter of the finger's travel and the content
                        // moves half. A 200px drag moves the header 50px and the content 100px.
                        float f = deltaY * 0.5f * 0.5f;
                        currentTop = (int) (originTop + f);
                        currentBottom = (int) (originBottom + f) ;
                        deltaY *= 0.5f;
                        // For example, with originBottom 300, footerHeight 100 and a content top
                        // of 0, a 200px drag gives a limit of 250 and a content top of 100, so the
                        // views move. Past the limit, they stay where they last were.
                        int headerBottom =  currentBottom - footerHeight;
                        int contentTop = (int) (originalBounds.top + deltaY);
                        int contentBottom = (int) (originalBounds.bottom + deltaY);
                        if(contentTop <= headerBottom){//内容的top不超过headerView的bottom时才移动
                            firstChild.layout(originalBounds.left, contentTop, originalBounds.right, contentBottom);
                            topView.layout(topView.getLeft(), currentTop, topView.getRight(), currentBottom);
                            bottomView.layout(bottomView.getLeft(), currentTop, bottomView.getRight(),currentBottom);
                        }
                    }
                    break;
            }
        }
        // While touchConsumed is true, the ScrollView never sees the event, so it does not scroll
        // during a pull.
        return touchConsumed || super.onTouchEvent(ev);
    }
}
