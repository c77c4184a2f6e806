/*
 * Turns single taps on RecyclerView children into onItemClick calls with the tapped view and its
 * adapter position. Events reach the GestureDetector through onInterceptTouchEvent.
 * SingleTapListener makes the detector return true only on a completed tap, so scrolls pass
 * through to the RecyclerView.
 */
package app.touch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    GestureDetector detector;

    public RecyclerTouchListener(Context context, OnItemClickListener listener) {

        this.listener = listener;
        this.detector = new GestureDetector(context, new SingleTapListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View child = rv.findChildViewUnder(e.getX(), e.getY());

        // The && short-circuits, so the detector sees an event only when a child is under it and a
        // listener is set. Returning true intercepts the tap.
        if (child != null && listener != null && this.detector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));

            return true;
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
