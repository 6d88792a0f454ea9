package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager that can be closed by dragging its shown page away. It keeps the page being shown, the
 * screen height, the finger's velocity and whether two fingers are down; subclasses move the page
 * and report to the IAnimClose listener.
 */
public class BaseAnimCloseViewPager extends ViewPager {

    /** Told how the drag-to-close goes. */
    public interface IAnimClose {
        /** The background's alpha changed while dragging, 1 opaque to 0 gone. */
        void onAlphaChanged(float alpha);

        /** The page was let go and went back to its place. */
        void onPictureRelease();

        /** The page was dragged far or fast enough: close. */
        void onPictureClose(View view);
    }

    /** The view of the page being shown, which a drag moves. */
    protected View currentShowView;
    protected IAnimClose animCloseListener;
    protected final int screenHeight;
    /** 1 while a second finger is down (the page is being zoomed), else 0. */
    protected int currentMode;
    private VelocityTracker velocityTracker;

    public BaseAnimCloseViewPager(Context context) {
        this(context, null);
    }

    public BaseAnimCloseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public void setCurrentShowView(View currentShowView) {
        this.currentShowView = currentShowView;
    }

    public void setiAnimClose(IAnimClose iAnimClose) {
        this.animCloseListener = iAnimClose;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                currentMode = 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentMode = 0;
                releaseVelocity();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Fades the pager's black background to alpha (0 to 1). */
    protected void setupBackground(float alpha) {
        float a = Math.max(0f, Math.min(1f, alpha));
        setBackgroundColor(Color.argb((int) (a * 255), 0, 0, 0));
    }

    protected void addVelocityEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /** The finger's vertical speed in pixels per second (downward positive), 0 with no moves. */
    protected int computeYVelocity() {
        if (velocityTracker == null) {
            return 0;
        }
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getYVelocity();
    }

    private void releaseVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
