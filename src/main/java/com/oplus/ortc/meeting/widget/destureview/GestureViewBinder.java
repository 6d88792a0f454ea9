/*
 * Lets the user pinch-zoom and drag a view inside its group by listening to touches on the group,
 * not on the view. Pinches go to setScale, which clamps the scale to 1..4 and applies it to both
 * axes. A drag moves the view only while no pinch is in progress. Every move goes through moveBy,
 * which stops the view's scaled edges from coming inside the group's edges.
 */
package com.oplus.ortc.meeting.widget.destureview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pinch-zoom and drag of a view inside its group (for a shared screen). The view is scaled from
 * 1 to 4 times and moved only as far as its scaled size overhangs the group.
 */
public class GestureViewBinder {
    private static final float MAX_SCALE = 4f;

    public interface OnScaleListener {
        void onScale(View view, float scale);
    }

    private final ViewGroup group;
    private final View target;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector scrollDetector;
    /**
     * Starts false, so no gesture is handled until setEnabled(true); both flags must be true.
     */
    private boolean enabled;
    private boolean gestureEnabled = true;
    private float scale = 1f;
    private OnScaleListener onScaleListener;

    public GestureViewBinder(Context context, ViewGroup group, View target) {
        this.group = group;
        this.target = target;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous event, so it multiplies the
                // current scale instead of replacing it.
                setScale(scale * detector.getScaleFactor());
                if (onScaleListener != null) {
                    onScaleListener.onScale(GestureViewBinder.this.target, scale);
                }
                return true;
            }
        });
        scrollDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the old finger position minus the new one, so they are
                // negated to move the view with the finger.
                moveBy(-dx, -dy);
                return true;
            }
        });
        group.setOnTouchListener((v, event) -> {
            if (!enabled || !gestureEnabled) {
                return false;
            }
            scaleDetector.onTouchEvent(event);
            // Drags are skipped during a pinch, so a two-finger movement does not also pan the
            // view.
            if (!scaleDetector.isInProgress()) {
                scrollDetector.onTouchEvent(event);
            }
            return true;
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    public void setOnScaleListener(OnScaleListener listener) {
        onScaleListener = listener;
    }

    public void setScale(float newScale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        target.setScaleX(scale);
        target.setScaleY(scale);
        // Zooming out shrinks the allowed range, so the current translation is clamped again
        // without adding any movement.
        moveBy(0, 0);
    }

    private void moveBy(float dx, float dy) {
        // The view scales about its centre, so half the overhang is the limit each way. A
        // 1000-wide view at scale 2 in a 1000-wide group can shift up to 500 either way; at scale
        // 1 it cannot move.
        float maxX = Math.max(0, (target.getWidth() * scale - group.getWidth()) / 2f);
        float maxY = Math.max(0, (target.getHeight() * scale - group.getHeight()) / 2f);
        target.setTranslationX(Math.max(-maxX, Math.min(maxX, target.getTranslationX() + dx)));
        target.setTranslationY(Math.max(-maxY, Math.min(maxY, target.getTranslationY() + dy)));
    }
}
