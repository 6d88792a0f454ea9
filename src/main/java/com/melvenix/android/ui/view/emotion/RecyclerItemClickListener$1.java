/*
 * Gesture callbacks for the RecyclerItemClickListener held in owner: a long press reports
 * onLongItemClick, and a single tap reports onItemClick with an empty string, each with the
 * pressed child and its adapter position. They read the owner's state through its static accessors
 * and report nothing when no child is under the finger or no listener is set.
 */
package com.melvenix.android.ui.view.emotion;

import android.view.GestureDetector;
import android.view.MotionEvent;

class RecyclerItemClickListener$1 extends GestureDetector.SimpleOnGestureListener {
    RecyclerItemClickListener owner;

    @Override
    public void onLongPress(MotionEvent e) {
        if (RecyclerItemClickListener.getPressedView(owner) != null && RecyclerItemClickListener.getItemClickListener(owner) != null) {
            RecyclerItemClickListener.getItemClickListener(owner).onLongItemClick(RecyclerItemClickListener.getPressedView(owner),
                    RecyclerItemClickListener.getRecyclerView(owner).getChildAdapterPosition(RecyclerItemClickListener.getPressedView(owner)));
        }
        super.onLongPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (RecyclerItemClickListener.getPressedView(owner) != null && RecyclerItemClickListener.getItemClickListener(owner) != null) {
            RecyclerItemClickListener.getItemClickListener(owner).onItemClick(RecyclerItemClickListener.getPressedView(owner),
                    RecyclerItemClickListener.getRecyclerView(owner).getChildAdapterPosition(RecyclerItemClickListener.getPressedView(owner)),"");
        }
        // Returning true marks the tap as handled by the detector.
        return true;
    }
}
