// Stand-in for the swipe-card view com.lorentzos.flingswipe (the app calls members upstream
// lacks). A stack showing the adapter's first views, item 0 on top. The top card follows a drag
// and, let go past a quarter of the width (or, upwards, of the height), flies off left, right or
// up; otherwise it settles back, and a tap without a drag is an item click. The app can fling it
// too (getTopCardListener()) and bring a card back in from a side (on*ComeBack()). After a card
// has left, the listener is asked to remove the first item, then told of the exit.
package com.lorentzos.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeFlingAdapterView extends FrameLayout {

    /**
     * Upstream's listener has separate onLeftCardExit and onRightCardExit callbacks and an
     * onScroll with one value, and cards leave only left or right. Here a single onCardExit takes
     * the direction bits, onScroll reports both axes, and upward exits are added.
     */
    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onCardExit(int direction, Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercentHorizontal, float scrollProgressPercentVertical);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    /**
     * These limits are fixed here and the constructor reads no attributes of its own. Upstream
     * reads max_visible, min_adapter_stack and rotation_degrees from the view's XML attributes,
     * with these same values as defaults.
     */
    private static final int MAX_VISIBLE = 4;
    private static final int MIN_ADAPTER_STACK = 6;
    private static final float MAX_ROTATION = 15f;
    private static final long FLING_MILLIS = 250;

    private final FlingCardListener topCardListener = new FlingCardListener(this);
    private final int touchSlop;
    private Adapter adapter;
    private onFlingListener flingListener;
    private OnItemClickListener itemClickListener;
    private View topCard;
    private boolean flinging;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        refresh();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setFlingListener(onFlingListener listener) {
        flingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** The top card's view, or null when the stack is empty. */
    public View getSelectedView() {
        return topCard;
    }

    public FlingCardListener getTopCardListener() {
        return topCardListener;
    }

    /** Builds the stack again from the adapter. */
    public void refresh() {
        removeAllViews();
        topCard = null;
        flinging = false;
        tracking = false;
        if (adapter == null) {
            return;
        }
        int count = Math.min(adapter.getCount(), MAX_VISIBLE);
        for (int i = count - 1; i >= 0; i--) {
            View card = adapter.getView(i, null, this);
            LayoutParams lp = card.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) card.getLayoutParams()
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (lp.gravity == -1) {
                lp.gravity = Gravity.CENTER;
            }
            addView(card, lp);
            topCard = card;
        }
    }

    public void onLeftComeBack() {
        comeBack(-1, 0);
    }

    public void onRightComeBack() {
        comeBack(1, 0);
    }

    public void onTopComeBack() {
        comeBack(0, -1);
    }

    /** Whether an upward swipe flings the card; a subclass may turn it off. */
    protected boolean flingsTop() {
        return true;
    }

    private void comeBack(int sideX, int sideY) {
        if (topCard == null) {
            return;
        }
        topCard.setTranslationX(sideX * getWidth());
        topCard.setTranslationY(sideY * getHeight());
        topCard.setRotation(sideX * MAX_ROTATION);
        topCard.animate().translationX(0).translationY(0).rotation(0).setDuration(FLING_MILLIS)
                .setListener(null).setUpdateListener(null).start();
    }

    /**
     * Upstream's FlingCardListener flings only left or right, through selectLeft and selectRight.
     * In this stub the top direction, selectTop and flingsTop are extra, as are the on*ComeBack
     * methods.
     */
    void fling(final int direction) {
        final View card = topCard;
        if (card == null || flinging || adapter == null || adapter.getCount() == 0) {
            return;
        }
        flinging = true;
        final Object data = adapter.getItem(0);
        float tx = card.getTranslationX();
        float ty = card.getTranslationY();
        float rotation = card.getRotation();
        if (Direction.hasLeft(direction)) {
            tx = -(getWidth() + card.getWidth());
            rotation = -MAX_ROTATION;
        } else if (Direction.hasRight(direction)) {
            tx = getWidth() + card.getWidth();
            rotation = MAX_ROTATION;
        } else {
            ty = -(getHeight() + card.getHeight());
        }
        card.animate().translationX(tx).translationY(ty).rotation(rotation).setDuration(FLING_MILLIS)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        reportScroll(card);
                    }
                })
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        card.animate().setListener(null).setUpdateListener(null);
                        cardExited(direction, data);
                    }
                }).start();
    }

    private void cardExited(int direction, Object data) {
        flinging = false;
        if (flingListener == null) {
            return;
        }
        flingListener.removeFirstObjectInAdapter();
        flingListener.onCardExit(direction, data);
        if (adapter != null && adapter.getCount() <= MIN_ADAPTER_STACK) {
            flingListener.onAdapterAboutToEmpty(adapter.getCount());
        }
    }

    private void settleBack() {
        if (topCard == null) {
            return;
        }
        topCard.animate().translationX(0).translationY(0).rotation(0).setDuration(FLING_MILLIS)
                .setListener(null).setUpdateListener(null).start();
        if (flingListener != null) {
            flingListener.onScroll(0f, 0f);
        }
    }

    private void reportScroll(View card) {
        if (flingListener == null) {
            return;
        }
        float w = Math.max(1f, getWidth() / 4f);
        float h = Math.max(1f, getHeight() / 4f);
        flingListener.onScroll(Math.max(-1f, Math.min(1f, card.getTranslationX() / w)),
                Math.max(-1f, Math.min(1f, card.getTranslationY() / h)));
    }

    private boolean onTopCard(MotionEvent ev) {
        return topCard != null && ev.getX() >= topCard.getLeft() && ev.getX() <= topCard.getRight()
                && ev.getY() >= topCard.getTop() && ev.getY() <= topCard.getBottom();
    }

    private boolean beyondSlop(MotionEvent ev) {
        return Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (flinging) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = onTopCard(ev);
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking && beyondSlop(ev)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (flinging || topCard == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = onTopCard(ev);
                dragging = false;
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                if (!dragging && beyondSlop(ev)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    float dx = ev.getX() - downX;
                    topCard.setTranslationX(dx);
                    topCard.setTranslationY(ev.getY() - downY);
                    topCard.setRotation(MAX_ROTATION * dx / Math.max(1, getWidth()));
                    reportScroll(topCard);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!tracking) {
                    return false;
                }
                tracking = false;
                if (!dragging) {
                    if (itemClickListener != null && adapter != null && adapter.getCount() > 0) {
                        itemClickListener.onItemClicked(0, adapter.getItem(0));
                    }
                } else {
                    release(ev.getX() - downX, ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (tracking && dragging) {
                    settleBack();
                }
                tracking = false;
                return true;
            default:
                return true;
        }
    }

    private void release(float dx, float dy) {
        if (dx < -getWidth() / 4f) {
            fling(Direction.LEFT);
        } else if (dx > getWidth() / 4f) {
            fling(Direction.RIGHT);
        } else if (flingsTop() && dy < -getHeight() / 4f) {
            fling(Direction.TOP);
        } else {
            settleBack();
        }
    }
}
