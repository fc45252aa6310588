/*
 * Turns finger gestures on the GameView into game moves, and taps into undo. ACTION_DOWN records
 * the start point. Each ACTION_MOVE tries a swipe until one fires. ACTION_UP tries a last swipe
 * before treating the gesture as a tap.
 */
package com.fennevio.game2048classic;

import android.view.MotionEvent;
import android.view.View;

/**
 * One move per gesture, once the finger has travelled threshold px, along the longer axis. A
 * gesture that ends shorter is a tap, which undoes when MainActivity.tapUndoEnabled is set.
 */
public class SwipeListener implements View.OnTouchListener {

    /**
     * Set by MainActivity from "pref_sensitivity".
     */
    static int threshold;

    private final GameView view;

    private float startX;
    private float startY;
    /**
     * True once this gesture has made its move; it blocks further moves until the next ACTION_DOWN
     * resets it.
     */
    private boolean moved;

    public SwipeListener(GameView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The short-circuit skips swipe once moved is set, which is what limits a gesture
                // to a single move.
                moved = moved || swipe(event);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && !swipe(event) && ((MainActivity) view.getContext()).tapUndoEnabled) {
                    view.game.undo();
                }
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }

    /**
     * Moves and returns true when the finger is at least threshold px from where it went down.
     */
    private boolean swipe(MotionEvent event) {
        float dx = event.getX() - startX;
        float dy = event.getY() - startY;
        if (Math.max(Math.abs(dx), Math.abs(dy)) < threshold) {
            return false;
        }
        // A tie goes horizontal: dx 50 and dy -50 move right.
        if (Math.abs(dx) >= Math.abs(dy)) {
            view.game.move(dx > 0 ? 1 : 3);
        } else {
            view.game.move(dy > 0 ? 2 : 0);
        }
        return true;
    }
}
