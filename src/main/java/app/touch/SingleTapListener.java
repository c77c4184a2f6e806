/*
 * Detector callback for RecyclerTouchListener in which only tap-up returns true, marking the event
 * that completes a single tap.
 */
package app.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

    final RecyclerTouchListener owner;

    SingleTapListener(RecyclerTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
