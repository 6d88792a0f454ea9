/*
 * Forwards each touch on the view to the owning OrtcVideoLayout's gesture detector; the detector's
 * result decides whether the touch is consumed.
 */
package com.oppo.video.videolayout;

import android.view.MotionEvent;
import android.view.View;

class OrtcVideoLayout$2 implements View.OnTouchListener {
    OrtcVideoLayout layout;

    OrtcVideoLayout$2(OrtcVideoLayout layout) {
        this.layout = layout;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        return this.layout.gestureDetector.onTouchEvent(event);
    }
}
