// Stand-in for the swipe-card view com.example.swipecards.flingswipe (obfuscated, not served;
// member names as the app calls them). The same card stack as the com.lorentzos.flingswipe
// stand-in, which it hands on to, with left and right swipes only.
package com.example.swipecards.flingswipe;

import android.content.Context;
import android.util.AttributeSet;

import com.lorentzos.flingswipe.Direction;

public class SwipeFlingAdapterView extends com.lorentzos.flingswipe.SwipeFlingAdapterView {

    public SwipeFlingAdapterView(Context context) {
        super(context);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean flingsTop() {
        return false;
    }

    /** Sets who is told of taps on the top card. */
    public void a(final k listener) {
        setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                listener.onItemClicked(itemPosition, dataObject);
            }
        });
    }

    /** Sets who is told as cards leave. */
    public void a(final j listener) {
        setFlingListener(listener == null ? null : new onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                listener.removeFirstObjectInAdapter();
            }

            @Override
            public void onCardExit(int direction, Object dataObject) {
                if (Direction.hasLeft(direction)) {
                    listener.onLeftCardExit(dataObject);
                } else if (Direction.hasRight(direction)) {
                    listener.onRightCardExit(dataObject);
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                listener.onAdapterAboutToEmpty(itemsInAdapter);
            }

            @Override
            public void onScroll(float horizontal, float vertical) {
                listener.onScroll(horizontal);
            }
        });
    }

    /** The top card's fling control. */
    public FlingCardListener c() {
        return new FlingCardListener(getTopCardListener());
    }
}
