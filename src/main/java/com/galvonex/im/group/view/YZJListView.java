/*
 * A list view that drives a pull-down header. While the header's parent is shorter than 170dp,
 * each touch-driven downward overscroll grows the parent by half the drag distance and shifts the
 * header so its lower part shows. On every finger release or cancel, the parent's height snaps to
 * zero and the header's top margin animates up until the header sits 170dp above. The header is
 * known only after setYZJRelativeLayout is called; until then every method falls back to plain
 * list behavior.
 */
package com.galvonex.im.group.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvenix.android.util.Utils;

public class YZJListView extends ListView {
    /**
     * Touch coordinates that onTouchEvent records on press, and on release or cancel.
     */
    float downX = 0;
    float upX = 0;
    float downY = 0;
    float upY = 0;
    private YZJRelativeLayout headerLayout;
    /**
     * 170dp in pixels; the header's parent may grow only while it is shorter than this.
     */
    private int collapseHeight;
    private Context context;

    public YZJListView(Context context) {
        this(context, null);
    }

    public YZJListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YZJListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        collapseHeight = Utils.dp2px(context, 170);
    }

    private void animateTopMargin() {
        final View view = headerLayout;
        if (view == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();

        if (parent == null) {
            return;
        }
        // Starts from the parent's height before the collapse takes effect, since requestLayout is
        // applied only on the next layout pass. For a parent 120dp tall, the margin runs from
        // -50dp to -170dp, which matches the offset setTopMargin gives at that height.
        ValueAnimator animator = ValueAnimator.ofInt(parent.getHeight() - Utils.dp2px(context, 170), -Utils.dp2px(context, 170));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int topMargin = (int) animation.getAnimatedValue();

                // Requires margin layout params on the header; otherwise the cast throws.
                ViewGroup.MarginLayoutParams rlp = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
                rlp.topMargin = topMargin;
                headerLayout.setLayoutParams(rlp);
            }
        });
        animator.setDuration(300);
        animator.setTarget(headerLayout);
        animator.start();
    }

    /**
     * Shrinks the parent to zero at once, then slides the header up. Nothing happens when the
     * header, its parent or the parent's layout params are missing.
     */
    public void collapseHeader() {

        final View view1 = headerLayout;

        if (view1 == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view1.getParent();
        if (parent != null &&
                parent.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            layoutParams.height = 0;
            parent.requestLayout();
            animateTopMargin();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                upX = motionEvent.getX();
                upY = motionEvent.getY();
                // Any release or cancel collapses the header, however far it was pulled. The event
                // still goes on to the list, so normal scrolling keeps working.
                collapseHeader();
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (headerLayout == null) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        final View parent_header = (ViewGroup) headerLayout.getParent();
        // The check runs before growing, so one last step can take the height past 170dp.
        if (parent_header != null && parent_header.getHeight() < collapseHeight) {
            // ***设置最大范围
            final int newDeltaY = deltaY;
            if (isTouchEvent) {
                // A negative deltaY is a pull past the top; only touch-driven pulls grow the
                // header, not fling overscroll.
                if (deltaY < 0) {
                    if (parent_header.getLayoutParams() != null) {
                        ViewGroup.LayoutParams layoutParams = parent_header.getLayoutParams();
                        // Half the drag distance, rounded down: a 30px pull adds 15px, and a 1px
                        // pull adds nothing.
                        layoutParams.height += Math.abs(newDeltaY) / 2;
                        parent_header.requestLayout();
                        // Uses the new height, which setTopMargin turns into an offset of height
                        // minus 170dp.
                        headerLayout.setTopMargin(parent_header.getLayoutParams().height);
                    }
                }
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setYZJRelativeLayout(YZJRelativeLayout layout) {
        headerLayout = layout;
    }
}
