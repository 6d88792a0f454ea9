/*
 * Moves the tile when it is dragged and passes single taps on to the layout's click listener. It
 * serves as the gesture callback for OrtcVideoLayout and reads that layout's moveable flag and
 * userClickListener field on each event.
 */
package com.oppo.video.videolayout;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class OrtcVideoLayout$1 extends GestureDetector.SimpleOnGestureListener {
    OrtcVideoLayout layout;

    OrtcVideoLayout$1(OrtcVideoLayout layout) {
        this.layout = layout;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // When moving is turned off, the scroll is not consumed and the margins stay as they are.
        if (!this.layout.moveable) {
            return false;
        }
        if (this.layout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.layout.getLayoutParams();
            // The margins shift by the distance from the gesture's down point to the current
            // point: a leftMargin of 100 with down x 20 and current x 50 gives 130.
            int leftMargin = (int) (layoutParams.leftMargin + (e2.getX() - e1.getX()));
            int topMargin = (int) (layoutParams.topMargin + (e2.getY() - e1.getY()));
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            this.layout.setLayoutParams(layoutParams);
        }
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onSingleTapUp(MotionEvent e) {
        if (this.layout.userClickListener != null) {
            this.layout.userClickListener.onClick(this.layout);
        }
        return true;
    }

    /**
     * Claiming the down event lets the detector keep reporting scrolls and taps for the rest of
     * the gesture.
     */
    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
