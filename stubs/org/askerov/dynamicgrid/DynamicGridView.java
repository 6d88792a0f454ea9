/*
 * In edit mode a long press copies the item's look into a bitmap drawn over the grid and hides the
 * real cell. Each move past another cell moves the item there in the adapter. Release calls the
 * drop listener; a cancel does not. Unlike DynamicGrid, the grid does not scroll when the dragged
 * item nears its edge, and cells jump rather than slide. The user's long-click listener still
 * runs, but in edit mode its answer is overruled.
 */
package org.askerov.dynamicgrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Stand-in for DynamicGrid's DynamicGridView (org.askerov.dynamicgrid): a grid that, in edit mode,
 * lets a long-pressed item be dragged to another place; the items move in the adapter (a
 * BaseDynamicGridAdapter) as the dragged one passes over them. No wobble animation.
 */
public class DynamicGridView extends GridView {

    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean inEditMode);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private boolean editMode;
    private OnEditModeChangeListener editModeChangeListener;
    private OnDropListener dropListener;
    private OnDragListener dragListener;
    private OnItemLongClickListener userLongClickListener;

    private final Paint hoverPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int mobilePosition = INVALID_POSITION;
    private Bitmap hoverBitmap;
    private float hoverLeft;
    private float hoverTop;
    private float touchX;
    private float touchY;
    private float downX;
    private float downY;

    public DynamicGridView(Context context) {
        super(context);
        init();
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean handled = userLongClickListener != null
                        && userLongClickListener.onItemLongClick(parent, view, position, id);
                if (editMode) {
                    startDrag(position, view);
                    return true;
                }
                return handled;
            }
        });
    }

    /**
     * This stand-in has no wobble animation, so the setting changes nothing.
     */
    public void setWobbleInEditMode(boolean wobbleInEditMode) {
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void startEditMode() {
        if (!editMode) {
            editMode = true;
            if (editModeChangeListener != null) {
                editModeChangeListener.onEditModeChanged(true);
            }
        }
    }

    public void stopEditMode() {
        endDrag(false);
        if (editMode) {
            editMode = false;
            if (editModeChangeListener != null) {
                editModeChangeListener.onEditModeChanged(false);
            }
        }
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        this.editModeChangeListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        this.dropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.userLongClickListener = listener;
    }

    private void startDrag(int position, View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        hoverBitmap = bitmap;
        hoverLeft = view.getLeft();
        hoverTop = view.getTop();
        downX = touchX;
        downY = touchY;
        mobilePosition = position;
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
        invalidate();
    }

    private void endDrag(boolean dropped) {
        if (mobilePosition == INVALID_POSITION) {
            return;
        }
        mobilePosition = INVALID_POSITION;
        hoverBitmap = null;
        invalidate();
        if (dropped && dropListener != null) {
            dropListener.onActionDrop();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        if (mobilePosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                endDrag(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x, float y) {
        View mobile = getChildAt(mobilePosition - getFirstVisiblePosition());
        if (mobile != null) {
            hoverLeft = mobile.getLeft() + (x - downX);
            hoverTop = mobile.getTop() + (y - downY);
        }
        int target = pointToPosition((int) x, (int) y);
        if (target != INVALID_POSITION && target != mobilePosition
                && getAdapter() instanceof BaseDynamicGridAdapter) {
            View targetView = getChildAt(target - getFirstVisiblePosition());
            ((BaseDynamicGridAdapter) getAdapter()).reorderItems(mobilePosition, target);
            if (dragListener != null) {
                dragListener.onDragPositionsChanged(mobilePosition, target);
            }
            mobilePosition = target;
            if (targetView != null) {
                // the finger stays on the item: it now sits where the target cell was
                downX = x - (hoverLeft - targetView.getLeft());
                downY = y - (hoverTop - targetView.getTop());
            }
        }
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (mobilePosition != INVALID_POSITION && getPositionForView(child) == mobilePosition) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverBitmap != null) {
            canvas.drawBitmap(hoverBitmap, hoverLeft, hoverTop, hoverPaint);
        }
    }
}
