// Stand-in for the swipe-card view com.lorentzos.flingswipe (the app calls members upstream
// lacks): flings the stack's top card by the app's own call, as a swipe would.
package com.lorentzos.flingswipe;

public class FlingCardListener {

    private final SwipeFlingAdapterView view;

    FlingCardListener(SwipeFlingAdapterView view) {
        this.view = view;
    }

    public void selectLeft() {
        view.fling(Direction.LEFT);
    }

    public void selectRight() {
        view.fling(Direction.RIGHT);
    }

    public void selectTop() {
        view.fling(Direction.TOP);
    }
}
