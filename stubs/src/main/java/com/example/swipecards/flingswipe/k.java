// Stand-in for the swipe-card view com.example.swipecards.flingswipe (obfuscated, not served): told
// of a tap on the top card. Type name as the app uses it.
package com.example.swipecards.flingswipe;

public interface k {
    void onItemClicked(int itemPosition, Object dataObject);
}
