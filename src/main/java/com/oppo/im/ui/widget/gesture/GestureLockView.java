package com.oppo.im.ui.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * One point of the gesture lock. Subclasses draw the point for each state and the arrow that
 * points to the next selected point; the arrow is turned by setArrowDegree.
 */
public abstract class GestureLockView extends View {
    public enum LockerState {
        LOCKER_STATE_NORMAL, LOCKER_STATE_SELECTED, LOCKER_STATE_ERROR
    }

    protected static final int COLOR_OUT_NORMAL = 0xFFD8D8D8;
    protected static final int COLOR_INNER_NORMAL = 0xFF20BEA2;
    protected static final int COLOR_ERROR = 0xFFF55B4D;

    protected float outerWidth = 3f;
    protected float innerWidth = 2f;
    protected int mRadius;

    private LockerState state = LockerState.LOCKER_STATE_NORMAL;
    private int arrowDegree = -1;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRadius = Math.min(w, h) / 2;
    }

    public void setLockerState(LockerState state) {
        this.state = state;
        invalidate();
    }

    public LockerState getLockerState() {
        return state;
    }

    /** Degrees to the next point, or -1 for no arrow. */
    public void setArrowDegree(int degree) {
        arrowDegree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        doDraw(state, canvas);
        if (arrowDegree != -1 && state == LockerState.LOCKER_STATE_ERROR) {
            canvas.save();
            canvas.rotate(arrowDegree, getWidth() / 2f, getHeight() / 2f);
            doArrowDraw(canvas);
            canvas.restore();
        }
    }

    protected abstract void doDraw(LockerState state, Canvas canvas);

    protected abstract void doArrowDraw(Canvas canvas);
}
