// Stand-in for the swipe-card view com.example.swipecards.flingswipe (obfuscated, not served):
// flings the top card by the app's own call. Member name as the app calls it.
package com.example.swipecards.flingswipe;

public class FlingCardListener {

    private final com.lorentzos.flingswipe.FlingCardListener cards;

    FlingCardListener(com.lorentzos.flingswipe.FlingCardListener cards) {
        this.cards = cards;
    }

    /** Flings the top card to the right (a like). */
    public void b() {
        cards.selectRight();
    }
}
