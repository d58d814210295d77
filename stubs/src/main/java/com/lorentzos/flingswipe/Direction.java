// Stand-in for the swipe-card view com.lorentzos.flingswipe (the app calls members upstream
// lacks): the directions a card leaves in, as bit flags.
package com.lorentzos.flingswipe;

public final class Direction {

    public static final int LEFT = 1;
    public static final int RIGHT = 1 << 1;
    public static final int TOP = 1 << 2;
    public static final int BOTTOM = 1 << 3;

    private Direction() {
    }

    public static boolean hasLeft(int direction) {
        return (direction & LEFT) != 0;
    }

    public static boolean hasRight(int direction) {
        return (direction & RIGHT) != 0;
    }

    public static boolean hasTop(int direction) {
        return (direction & TOP) != 0;
    }

    public static boolean hasBottom(int direction) {
        return (direction & BOTTOM) != 0;
    }
}
