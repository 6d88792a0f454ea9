/*
 * Lays out the adapter's depth x depth GestureLockViews as a square grid with a fixed gap between
 * them. Touch events feed select, which appends each newly hit child to selected and extends the
 * path line over the grid. On release, finishGesture turns selected into a fixed-size result,
 * compares it with the adapter's pattern and calls the listener. Drawings of four or more points
 * first get onGestureSuccess or error marking, and then onGestureEvent. setAdapter must come
 * first, because touch, measure and layout do nothing while the adapter is null.
 */
package com.oppo.im.ui.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gesture (pattern) lock: a depth x depth grid of points from the adapter. A drag selects the
 * points it passes; on release the pattern (point indexes, -1 for the unused rest) is compared
 * with the adapter's correct one and reported. Fewer than four points are reported as too few.
 */
public class GestureLock extends ViewGroup {
    /**
     * Drawings with fewer selected points go to onSelectLessFour and are never compared.
     */
    private static final int MIN_POINTS = 4;

    public interface GestureLockAdapter {
        int getDepth();

        int[] getCorrectGestures();

        int getUnmatchedBoundary();

        int getBlockGapSize();

        GestureLockView getGestureLockViewInstance(Context context, int position);
    }

    public interface OnGestureEventListener {
        void onGestureEvent(boolean matched, int[] result);

        void onGestureSuccess(int[] result);

        void onBlockSelected(int cId);

        void onSelectLessFour();

        void onUnmatchedExceedBoundary(int unmatchedCount);
    }

    /**
     * The adapter is null until setAdapter is called. Touch, measure and layout skip their work
     * while it is null.
     */
    private GestureLockAdapter adapter;
    private OnGestureEventListener listener;
    /**
     * Holds child indexes in the order they were hit, with no repeats; clear resets this list and
     * path together.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float touchX;
    private float touchY;
    /**
     * Counts mismatches since the last match. Only a match resets it; clear and setAdapter do not.
     */
    private int unmatchedCount;
    /**
     * When false, onTouchEvent returns false, so drags are not handled.
     */
    private boolean touchable = true;

    public GestureLock(Context context) {
        this(context, null);
    }

    public GestureLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6f);
        linePaint.setColor(0x6620BEA2);
    }

    public void setAdapter(GestureLockAdapter adapter) {
        this.adapter = adapter;
        // Old children are removed first, so a second setAdapter replaces the grid rather than
        // adding to it. Each child's id equals its position, row by row.
        removeAllViews();
        int count = adapter.getDepth() * adapter.getDepth();
        for (int i = 0; i < count; i++) {
            GestureLockView view = adapter.getGestureLockViewInstance(getContext(), i);
            view.setId(i);
            addView(view);
        }
        clear();
    }

    public void setOnGestureEventListener(OnGestureEventListener listener) {
        this.listener = listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /** Forgets the current pattern and shows all points as normal. */
    public void clear() {
        selected.clear();
        path.reset();
        for (int i = 0; i < getChildCount(); i++) {
            GestureLockView view = (GestureLockView) getChildAt(i);
            view.setLockerState(GestureLockView.LockerState.LOCKER_STATE_NORMAL);
            view.setArrowDegree(-1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The view is a square whose side is the smaller size, or the width when the height comes
        // as 0. With DepthAdapter, a size of 900 and a gap of 60 give a block of (900 - 4*60)/3 =
        // 220.
        int size = height == 0 ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
        if (adapter == null) {
            return;
        }
        int depth = adapter.getDepth();
        int gap = adapter.getBlockGapSize();
        // Math.max keeps the block at 0 or more when the gaps alone are larger than the size.
        int block = Math.max(0, (size - gap * (depth + 1)) / depth);
        int spec = MeasureSpec.makeMeasureSpec(block, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int depth = adapter.getDepth();
        int gap = adapter.getBlockGapSize();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / depth;
            int column = i % depth;
            // Child 5 with depth 3 sits in row 1, column 2. With a block of 220 and a gap of 60,
            // left = 60 + 2*280 = 620 and top = 60 + 280 = 340.
            int left = gap + column * (child.getMeasuredWidth() + gap);
            int top = gap + row * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * Returns the first child whose bounds contain the point, edges included, or -1 for a gap.
     * Both the touch point and the child bounds are in this view's coordinates.
     */
    private int hit(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x <= child.getRight() && y >= child.getTop() && y <= child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable || adapter == null) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts a new drawing: the previous pattern and error marks are wiped
                // before the first point is hit.
                clear();
                select(hit(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                select(hit(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a release, so an interrupted drag is still evaluated.
            case MotionEvent.ACTION_CANCEL:
                finishGesture();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the move and up events of this drag coming to this view.
        return true;
    }

    private void select(int index) {
        // Gaps (-1) and points already taken are ignored, so crossing a point again does not add
        // it twice.
        if (index < 0 || selected.contains(index)) {
            return;
        }
        View child = getChildAt(index);
        float cx = (child.getLeft() + child.getRight()) / 2f;
        float cy = (child.getTop() + child.getBottom()) / 2f;
        // The first point starts the path; each later point joins it with a straight line between
        // centres.
        if (selected.isEmpty()) {
            path.moveTo(cx, cy);
        } else {
            path.lineTo(cx, cy);
        }
        selected.add(index);
        ((GestureLockView) child).setLockerState(GestureLockView.LockerState.LOCKER_STATE_SELECTED);
        if (listener != null) {
            listener.onBlockSelected(index);
        }
    }

    private void finishGesture() {
        // A drag that touched only gaps leaves selected empty, and nothing is reported.
        if (selected.isEmpty()) {
            return;
        }
        int depth = adapter.getDepth();
        // With depth 3, selecting 0, 1, 2 and 5 gives [0, 1, 2, 5, -1, -1, -1, -1, -1].
        int[] result = new int[depth * depth];
        Arrays.fill(result, -1);
        for (int i = 0; i < selected.size(); i++) {
            result[i] = selected.get(i);
        }
        // Without a listener nothing is reported, and error marking and counting are skipped too.
        if (listener == null) {
            return;
        }
        // A short drawing is not compared and does not change unmatchedCount. Its points stay
        // selected until someone calls clear.
        if (selected.size() < MIN_POINTS) {
            listener.onSelectLessFour();
            return;
        }
        // Arrays.equals compares length and content, so the adapter's pattern must use the same -1
        // padding. An empty pattern never matches.
        boolean matched = Arrays.equals(result, adapter.getCorrectGestures());
        if (matched) {
            unmatchedCount = 0;
            listener.onGestureSuccess(result);
        } else {
            markError();
            unmatchedCount++;
            // A boundary of 0 or less turns this report off. With 5, the fifth mismatch since the
            // last match and every later one are reported.
            if (adapter.getUnmatchedBoundary() > 0 && unmatchedCount >= adapter.getUnmatchedBoundary()) {
                listener.onUnmatchedExceedBoundary(unmatchedCount);
            }
        }
        // This runs for both outcomes, after the success or mismatch handling above.
        listener.onGestureEvent(matched, result);
    }

    private void markError() {
        for (int i = 0; i < selected.size(); i++) {
            GestureLockView view = (GestureLockView) getChildAt(selected.get(i));
            view.setLockerState(GestureLockView.LockerState.LOCKER_STATE_ERROR);
            if (i + 1 < selected.size()) {
                View next = getChildAt(selected.get(i + 1));
                double dx = next.getLeft() - view.getLeft();
                double dy = next.getTop() - view.getTop();
                // The angle runs from one point's top-left corner to the next, plus 90. A next
                // point to the right gives 0 + 90 = 90, and one directly below gives 90 + 90 =
                // 180. The last point keeps the -1 that clear set.
                view.setArrowDegree((int) Math.toDegrees(Math.atan2(dy, dx)) + 90);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The line is drawn after the children, so it appears on top of the points.
        if (!selected.isEmpty()) {
            canvas.drawPath(path, linePaint);
        }
    }
}
