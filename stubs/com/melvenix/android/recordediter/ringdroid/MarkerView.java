package com.melvenix.android.recordediter.ringdroid;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the outside waveform editor's MarkerView, as RecordEditerDialog uses it: a
 * focusable marker image over the waveform. A touch goes to the MarkerListener as down (screen x),
 * drag (screen x) and, on lifting, scroll end and touch up; the left and right keys nudge it one
 * pixel left or right, and releasing them ends the seek.
 */
public class MarkerView extends ImageView {

    public interface MarkerListener {
        void onMarkerTouchDown(MarkerView marker, float pixel);

        void onMarkerDragged(MarkerView marker, float pixel);

        void onMarkerTouchUp(MarkerView marker);

        void onMarkerScrollEnd(MarkerView marker);

        /** Moves the marker deltaPixels to the left. */
        void onMarkerNudged(MarkerView marker, int deltaPixels);

        /** Moves the marker deltaPixels to the right. */
        void onMarkerMoved(MarkerView marker, int deltaPixels);

        void onSeekDone();

        void onMarkerFocusChanged(MarkerView marker);
    }

    private MarkerListener listener;

    public MarkerView(Context context) {
        super(context);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            requestFocus();
            listener.onMarkerTouchDown(this, event.getRawX());
            break;
        case MotionEvent.ACTION_MOVE:
            listener.onMarkerDragged(this, event.getRawX());
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            listener.onMarkerScrollEnd(this);
            listener.onMarkerTouchUp(this);
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && listener != null) {
            listener.onMarkerFocusChanged(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onMarkerNudged(this, 1);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onMarkerMoved(this, 1);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (listener != null && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            listener.onSeekDone();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
