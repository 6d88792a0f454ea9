/*
 * Adds tap and long-press detection to a RecyclerView without taking over its touch handling.
 * onInterceptTouchEvent stores the child under each event along with the recycler, then forwards
 * the event to gestureDetector, whose listener reads that state through the static accessors. It
 * returns false, so the recycler handles every touch as usual and onTouchEvent here receives none.
 */
package com.melvenix.android.ui.view.emotion;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener itemClickListener;

    private View pressedView;
    GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    /**
     * These static accessors let the gesture listener class in this package read the private
     * fields.
     */
    static View getPressedView(RecyclerItemClickListener listener) {
        return listener.pressedView;
    }

    static OnItemClickListener getItemClickListener(RecyclerItemClickListener listener) {
        return listener.itemClickListener;
    }

    static RecyclerView getRecyclerView(RecyclerItemClickListener listener) {
        return listener.recyclerView;
    }

    public interface OnItemClickListener {
        void onLongItemClick(View v, int position);
        void onItemClick(View v, int position,String str);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean arg0) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        pressedView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        this.recyclerView = recyclerView;
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView arg0, MotionEvent arg1) {
    }
}
