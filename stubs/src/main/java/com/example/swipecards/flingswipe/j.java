// Stand-in for the swipe-card view com.example.swipecards.flingswipe (obfuscated, not served): told
// as the top card leaves. Type name as the app uses it.
package com.example.swipecards.flingswipe;

public interface j {
    /** The top card has left: drop the adapter's first item. */
    void removeFirstObjectInAdapter();

    void onLeftCardExit(Object dataObject);

    void onRightCardExit(Object dataObject);

    void onAdapterAboutToEmpty(int itemsInAdapter);

    /** How far the top card is dragged sideways, -1 (left) to 1 (right). */
    void onScroll(float scrollProgressPercent);
}
