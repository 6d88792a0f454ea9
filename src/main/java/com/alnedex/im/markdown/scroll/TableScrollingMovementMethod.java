/*
 * Routes touches on a TextView so that tables and code blocks in its text can scroll sideways
 * while other gestures pass through. Each event first goes to title and Mermaid spans. On
 * ACTION_DOWN the scrollable spans under the finger are stored in activeSpans; ACTION_MOVE locks a
 * direction and applies the x delta to all of them. ACTION_UP either dispatches a click inside a
 * table cell or starts an OverScroller fling that FlingRunnable advances frame by frame. Events
 * not consumed reach image spans and then the delegate; the fields carry the state of the gesture
 * in progress between calls.
 */
package com.alnedex.im.markdown.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.BaseMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.OverScroller;
import android.widget.TextView;

import com.alnedex.im.markdown.mermaid.MermaidPlaceholderSpan;
import com.galvonex.logsdk.YZJLog;

import io.noties.markwon.ext.tables2.TableSpan;
import io.noties.markwon.plugin.code.CustomCodeBlockSpan;
import io.noties.markwon.plugin.image.ClickableAsyncDrawableSpan2;

import java.lang.ref.WeakReference;

public class TableScrollingMovementMethod extends BaseMovementMethod {
    /**
     * Receives every event this method does not consume.
     */
    private final MovementMethod delegate;
    /**
     * Spans found on ACTION_DOWN; all of them scroll by the same delta and share one fling. Null
     * means the gesture did not start on a scrollable span.
     */
    private ScrollableSpan[] activeSpans;
    /**
     * Updated on each move, so dx in ACTION_MOVE is the step since the previous event.
     */
    private float downX, downY;
    private VelocityTracker velocityTracker;
    /**
     * Direction lock: once one flag is set in a gesture, the other is not chosen until
     * resetTouchState clears both.
     */
    private boolean horizontalScrolling = false;
    private boolean verticalScrolling = false;
    /**
     * While true, resetTouchState leaves the lock and tracker alone, and moves are ignored.
     */
    private boolean flinging = false;

    /**
     * Fixed at ACTION_DOWN; distances from this point decide the direction lock.
     */
    private float startX, startY; // 按下时记录的位置

    private final int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private OverScroller scroller;

    public TableScrollingMovementMethod(Context context, MovementMethod delegate) {
        ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        touchSlop = config.getScaledTouchSlop();

        // One OverScroller serves every fling; FlingRunnable reads it through getScroller.
        scroller = new OverScroller(context);
        this.delegate = delegate;
    }

    /**
     * 查找在给定坐标处的所有可滚动span
     *
     * @param view 父view
     * @param text 父text
     * @param event 点击事件
     * @return 给定坐标处的所有可滚动span
     */
    private ScrollableSpan[] findScrollableSpans(TextView view, Spannable text, MotionEvent event) {
        // 计算实际点击坐标
        int tx = (int) event.getX() - view.getTotalPaddingLeft() + view.getScrollX();
        // The touch point is converted into layout coordinates by removing total padding and
        // adding the view's scroll.
        int ty = (int) event.getY() - view.getTotalPaddingTop() + view.getScrollY();

        // 转换到文本坐标
        Layout layout = view.getLayout();
        int line = layout.getLineForVertical(ty);
        int off = layout.getOffsetForHorizontal(line, tx);

        // 查找 直属Span：包含点击位置的 ScrollableSpan
        ScrollableTableRowSpan[] direct = text.getSpans(off, off, ScrollableTableRowSpan.class);
        // Inside a table row, every row span between the enclosing TableSpan's start and end is
        // returned, so all rows of the table scroll together; a row without an enclosing TableSpan
        // gives null.
        if (direct.length > 0) {
            // 找到包含点击位置的TableSpan，扩展到该行所有单元格
            TableSpan[] tabs = text.getSpans(off, off, TableSpan.class);

            // 如果找到结果，取第一个
            if (tabs.length == 0) {
                return null; // 无匹配项
            }

            TableSpan table = tabs[0];
            ScrollableTableRowSpan[] candidates =
                    text.getSpans(text.getSpanStart(table), text.getSpanEnd(table), ScrollableTableRowSpan.class);
            return candidates;
        } else {
            // Outside tables, code block spans at the offset are returned; the array can stand in
            // for ScrollableSpan[] because CustomCodeBlockSpan is a ScrollableSpan.
            CustomCodeBlockSpan[] codeBlockSpans = text.getSpans(off, off, CustomCodeBlockSpan.class);
            if (codeBlockSpans.length > 0) {
                return codeBlockSpans;
            }
        }
        return null;
    }

    /**
     * 处理文本区块点击事件
     *
     * @param view     触发点击事件的文本视图
     * @param text     包含可点击span的可空文本对象
     * @param event    点击事件的运动事件对象
     * @return 如果成功处理了点击事件返回true，否则返回false
     */
    private boolean handleClick(TextView view, Spannable text, MotionEvent event) {
        // 计算实际点击坐标
        int tx = (int) event.getX() - view.getTotalPaddingLeft() + view.getScrollX();
        int ty = (int) event.getY() - view.getTotalPaddingTop() + view.getScrollY();

        // 转换到文本坐标
        Layout outerLayout = view.getLayout();
        if (outerLayout == null) return false;

        int line = outerLayout.getLineForVertical(ty);
        int off = outerLayout.getOffsetForHorizontal(line, tx);

        // 查找 ScrollableTableRowSpan
        ScrollableTableRowSpan[] tabs = text.getSpans(off, off, ScrollableTableRowSpan.class);
        if (tabs.length == 0) return false;

        // Uses the first row span; adding its scrollOffset turns view x into content x for the
        // cell lookup.
        ScrollableTableRowSpan table = tabs[0];
        // 计算当前点击的列
        int sxStart = tx + table.getScrollOffset();
        Layout innerLayout = table.findLayoutForHorizontalOffset(sxStart);
        if (innerLayout == null) return false;

        // 计算点击位置在子 Layout 中的偏移量
        int lineInner = innerLayout.getLineForVertical(Math.max(0, ty - outerLayout.getLineTop(line)));
        // The line inside the cell comes from the touch y relative to the outer line's top,
        // floored at 0.
        int posInner = table.getOffsetForPosition(innerLayout, lineInner, sxStart);


        // 获取对应的 ClickableSpan
        CharSequence cs = innerLayout.getText();
        if (!(cs instanceof Spanned)) return false;

        Spanned ss = (Spanned) cs;
        // The first ClickableSpan at that offset in the cell text receives the click, with the
        // TextView as argument.
        ClickableSpan[] css = ss.getSpans(posInner, posInner, ClickableSpan.class);
        if (css.length == 0) return false;

        // 触发点击事件
        css[0].onClick(view);
        return true;
    }

    /**
     * 回收并清理速度跟踪器
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 重置触摸状态，取消触摸事件的拦截和滑动状态
     *
     * @param view 触发触摸事件的TextView控件
     */
    private void resetTouchState(TextView view) {
        // During a fling this does nothing, so the tracker and direction lock survive until
        // FlingRunnable ends the fling.
        if (!flinging) {
            horizontalScrolling = false;
            verticalScrolling = false;
            recycleVelocityTracker();
            // Lets ancestors intercept again after a horizontal drag had blocked them.
            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * 判断是否为水平拖动事件
     *
     * @param event 触摸事件对象，包含触摸点的坐标和动作类型
     * @return boolean 返回true表示是水平拖动事件，返回false表示不是水平拖动事件或activeSpans为null
     */
    public boolean isHorizontalDrag(MotionEvent event) {
        if (activeSpans == null) return false;
        float dx = startX - event.getX();
        float dy = startY - event.getY();
        // Horizontal needs more than touchSlop of travel and more than 1.5 times the vertical
        // travel: with slop 8, 20 px across and 10 down passes, while 20 across and 15 down does
        // not.
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 1.5f;
    }


    public boolean isHorizontalScrolling() {
        return horizontalScrolling;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(TextView text, Spannable s, MotionEvent event) {
        // 初始化速度追踪器
        if (velocityTracker == null) {
            // The tracker is obtained lazily and fed every event, including those that title spans
            // then consume.
            velocityTracker = VelocityTracker.obtain();
        }
        // 记录当前触摸事件的位置和时间
        velocityTracker.addMovement(event);

        // 如果正在惯性滚动，则中止滚动
        if (flinging && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running fling before any span sees the event.
            scroller.abortAnimation();
            flinging = false;
        }

        // Code title, table title and Mermaid spans get first chance in that order; one that
        // returns true ends handling and clears the gesture state.
        for (MarkdownCodeTitleSpan titleSpan : s.getSpans(0, s.length(), MarkdownCodeTitleSpan.class)) {
            if (titleSpan.handleTouch(event, text, s)) {
                resetTouchState(text);
                return true;
            }
        }

        for (TableTitleSpan tableTitleSpan : s.getSpans(0, s.length(), TableTitleSpan.class)) {
            if (tableTitleSpan.handleTouch(event, text, s)) {
                resetTouchState(text);
                return true;
            }
        }

        // 交给 Mermaid 占位 Span 处理触摸
        for (MermaidPlaceholderSpan mermaidSpan : s.getSpans(0, s.length(), MermaidPlaceholderSpan.class)) {
            if (mermaidSpan.handleTouch(event, text, s)) {
                resetTouchState(text);
                return true;
            }
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 触摸按下事件处理
                ScrollableSpan[] spans = findScrollableSpans(text, s, event);
                if (spans != null) {
                    // A down on a scrollable span is consumed here, so the delegate does not see
                    // it.
                    activeSpans = spans;
                    downX = event.getX();
                    downY = event.getY();
                    startX = downX;
                    startY = downY;
                    resetTouchState(text);
                    // 打断惯性滚动
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        flinging = false;
                    }
                    return true;
                }
                // A down elsewhere clears activeSpans and falls through to the image spans and the
                // delegate.
                activeSpans = null;
                break;

            case MotionEvent.ACTION_MOVE:
                // 触摸移动事件处理
                if (activeSpans == null || flinging) break;
                // dx is the step since the previous move and drives scrolling; moveX and moveY are
                // totals from the down point and pick the direction.
                float dx = downX - event.getX();
                float moveX = startX - event.getX();
                float moveY = startY - event.getY();

                // 方向判断
                if (!horizontalScrolling && !verticalScrolling) {
                    if (Math.abs(moveX) > touchSlop && Math.abs(moveX) > Math.abs(moveY) * 1.5f) {
                        horizontalScrolling = true;
                    } else if (Math.abs(moveY) > touchSlop && Math.abs(moveY) > Math.abs(moveX) * 1.5f) {
                        verticalScrolling = true;
                    }
                }

                if (horizontalScrolling) {
                    // Stops ancestor views from intercepting the rest of the gesture.
                    text.getParent().requestDisallowInterceptTouchEvent(true);
                    YZJLog.error("hh-tag-table-sx", "dx = " + dx);
                    for (ScrollableSpan span : activeSpans) {
                        // A positive dx (a leftward drag) raises each span's offset, and each span
                        // clamps it to its own range.
                        span.scrollBy((int) dx);
                    }
                    downX = event.getX();
                    downY = event.getY();
                    text.invalidate();
                    return true;
                } else if (verticalScrolling) {
                    downX = event.getX();
                    downY = event.getY();
                    // Vertical drags go to BaseMovementMethod rather than to the delegate.
                    return super.onTouchEvent(text, s, event); // 交给 BaseMovementMethod 处理
                }

                break;
            // An up without a horizontal drag is first tried as a cell click.
            case MotionEvent.ACTION_UP:

                // 触摸抬起事件处理
                if (activeSpans != null && (!horizontalScrolling)) {
                    // 处理点击事件（未发生水平滚动）
                    if (handleClick(text, s, event)) {
                        resetTouchState(text);
                        activeSpans = null;
                        return true;
                    }
                }
                if (activeSpans != null && horizontalScrolling) {
                    // 处理水平滚动事件，计算并启动惯性滚动（fling）
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Velocity is in px per second, capped at maxFlingVelocity; at or below
                    // minFlingVelocity no fling starts.
                    float vx = velocityTracker.getXVelocity();
                    if (Math.abs(vx) > minFlingVelocity) {
                        flinging = true;
                        // The first span's offset and range seed the fling, with x bounds 0 to
                        // maxX and overscroll up to maxX/2; velocity is negated so a leftward
                        // swipe raises the offset.
                        int startX = activeSpans[0].getScrollOffset();
                        int maxX = activeSpans[0].getScrollRange();
                        // 水平滑动（fling）
                        scroller.fling(
                                startX, 0,
                                (int) -vx, 0,
                                0, maxX,
                                0, 0,
                                maxX / 2, 0
                        );
                        // 开始惯性滑动 Runnable
                        text.postOnAnimation(new FlingRunnable(text, s, activeSpans));
                    }
                }
                // 重置触摸状态
                resetTouchState(text);
                // Clearing activeSpans does not stop a fling, which keeps its own reference to the
                // array.
                activeSpans = null;
                break;

            case MotionEvent.ACTION_CANCEL:
                // 触摸取消事件处理
                resetTouchState(text);
                activeSpans = null;
                break;
        }

        // 将触摸事件分发给可点击图片 Span
        for (ClickableAsyncDrawableSpan2 span : s.getSpans(0, s.length(), ClickableAsyncDrawableSpan2.class)) {
            // Each image span is told about the event; the return value is not used.
            ClickableAsyncDrawableSpan2.Companion.shouldHandleTouch(span, event);
        }

        // 其余事件交给委托的 MovementMethod 处理
        return delegate.onTouchEvent(text, s, event);
    }

    /**
     * Runs each animation frame until the scroller finishes. Weak references keep pending frames
     * from holding the view or text alive; the spans are held strongly.
     */
    private static class FlingRunnable implements Runnable {
        private final WeakReference<TextView> viewRef;
        private final WeakReference<Spannable> spannableRef;
        private final ScrollableSpan[] spans;

        FlingRunnable(TextView view, Spannable text, ScrollableSpan[] spans) {
            this.viewRef = new WeakReference<>(view);
            this.spannableRef = new WeakReference<>(text);
            this.spans = spans;
        }

        @Override
        public void run() {
            TextView view = viewRef.get();
            Spannable text = spannableRef.get();
            if (view == null || text == null) return;

            // The movement method is fetched from the view on each frame rather than held by the
            // runnable.
            TableScrollingMovementMethod movement = (TableScrollingMovementMethod) view.getMovementMethod();
            if (movement == null) return;

            // computeScrollOffset advances the scroller; while it runs, every span gets the same
            // x, clamped by setScrollOffset, and another frame is posted.
            if (movement.getScroller().computeScrollOffset()) {
                int newScroll = movement.getScroller().getCurrX();
                int oldScroll = spans[0].getScrollOffset();

                for (ScrollableSpan span : spans) {
                    span.setScrollOffset(newScroll);
                }

                view.invalidate();
                view.postOnAnimation(this);
            } else {
                // At the end the flinging flag drops and the tracker is recycled; the direction
                // lock stays until the next resetTouchState.
                movement.setFlinging(false);
                movement.stopFlingTouch();
            }
        }
    }

    /**
     * Private accessors used by FlingRunnable, which as a nested class can reach them.
     */
    private OverScroller getScroller() {
        return scroller;
    }

    private void setFlinging(boolean b) {
        flinging = b;
    }

    private void stopFlingTouch() {
        recycleVelocityTracker();
    }

}
