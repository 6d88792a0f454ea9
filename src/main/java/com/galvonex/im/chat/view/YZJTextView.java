/*
 * A TextView that reads raw touch events itself to tell apart taps, double taps, long presses,
 * taps on ClickableSpans and horizontal table drags. onTouchEvent first offers each event to an
 * optional LocalLinkMovementMethod. That method handles link taps and records the touched span's
 * range in partSelectedTextIndex. When the view's movement method is a
 * TableScrollingMovementMethod, horizontal drags and enabled spans go straight to the superclass.
 * Other events go through timing logic built on lastDownTime, firstTapEvent, a delayed
 * pendingRunnable and the pendingClick flag, which is set on each ACTION_DOWN and cleared when
 * performPendingClick or performLongClick delivers.
 */
package com.galvonex.im.chat.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alnedex.im.markdown.scroll.TableScrollingMovementMethod;
import com.galvonex.logsdk.YZJLog;

import io.noties.markwon.plugin.MdClickableSpan;

import java.util.concurrent.atomic.AtomicBoolean;

public class YZJTextView extends UnderlineTextView {
    public YZJTextView(Context context) {
        super(context);
    }

    public YZJTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YZJTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Start and end offsets of the span last touched. LocalLinkMovementMethod sets them on
     * ACTION_DOWN and resets them to 0,0 when a touch ends on or off a span. The getter hands out
     * this live array.
     */
    private int[] partSelectedTextIndex = new int[2];

    public int[] getPartSelectedTextIndex() {
        return partSelectedTextIndex;
    }

    public void setPartSelectedTextIndex(int start, int end) {
        this.partSelectedTextIndex[0] = start;
        this.partSelectedTextIndex[1] = end;
    }

    /**
     * When null, onTouchEvent skips the link step. Views sharing sharedInstance() also share its
     * lastTouchTime.
     */
    private LocalLinkMovementMethod yzjMovementMethod;

    public void setYZJMovementMethod(LocalLinkMovementMethod yzjMovementMethod) {
        this.yzjMovementMethod = yzjMovementMethod;
    }

    private Runnable pendingRunnable;

    /**
     * Armed on ACTION_DOWN and cleared by a delivered click, a delivered long click or a detected
     * scroll. performPendingClick and performLongClick act only while it is true.
     */
    private AtomicBoolean pendingClick = new AtomicBoolean(false);

    public interface DoubleClickCallBack {
        void onDoubleClick(View view);
    }

    private DoubleClickCallBack doubleClickCallBack;

    public void setDoubleClickCallBack(DoubleClickCallBack doubleClickCallBack) {
        this.doubleClickCallBack = doubleClickCallBack;
    }

    /**
     * 配置双击时间
     */
    private static final int DOUBLE_TAP_TIMEOUT = 200;
    /**
     * Wall-clock time of the last ACTION_DOWN. The value 0 marks a press already used up by a long
     * press, a double tap or a scroll, and an ACTION_UP seen while it is 0 produces no click.
     */
    long lastDownTime = 0;
    long longPressTimeout = 500;
    /**
     * Copy of the previous ACTION_UP, kept so the next one can be paired with it as a double tap.
     */
    private MotionEvent firstTapEvent;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Armed before any handler runs, because the link movement method may call
        // performPendingClick during this same gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pendingClick.set(true);
        }
        if (!(getText() == null || yzjMovementMethod == null)) {
            // The movement method gets a SpannableStringBuilder copy, so its Selection changes
            // never touch the displayed text. A true result (a link tap on UP, or a long press
            // during MOVE) ends handling here.
            boolean result = yzjMovementMethod.onTouchEvent(YZJTextView.this, new SpannableStringBuilder(getText()), event);
            if (result) return true;
        }
        final MovementMethod movementMethod = getMovementMethod();
        if (movementMethod instanceof TableScrollingMovementMethod) {
            final TableScrollingMovementMethod scrollingMovementMethod = (TableScrollingMovementMethod) movementMethod;
            // 判断是否是滚动事件
            final int action = event.getActionMasked();
            boolean isScrollAction = false;
            boolean isHorizontalDrag = false;

            // On MOVE, a drag counts as scrolling if a horizontal scroll is already running or if
            // this event is itself horizontal. On UP or CANCEL only a running scroll counts, so
            // the end of a drag is also sent to super.
            if (action == MotionEvent.ACTION_MOVE) {
                isHorizontalDrag = scrollingMovementMethod.isHorizontalScrolling() ||
                        scrollingMovementMethod.isHorizontalDrag(event);
                isScrollAction = isHorizontalDrag;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                isScrollAction = scrollingMovementMethod.isHorizontalScrolling();
            }
            // After a scroll, every pending gesture state is cleared, so lifting the finger after
            // a table drag gives no click, long click or double tap.
            if (isScrollAction) {
                // 取消长按事件
                cancelLongPress();
                // 取消可能存在的正在进行的点击任务
                cancelPendingRunnable();
                pendingClick.set(false);
                firstTapEvent = null;
                lastDownTime = 0;
                super.onTouchEvent(event);
                return true;
            }
            if (action == MotionEvent.ACTION_DOWN) {
                lastDownTime = System.currentTimeMillis();
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                CharSequence text = this.getText();
                Spannable buffer = (Spannable) text;
                // Maps the touch to a character offset: subtract padding, add scroll, then find
                // the line and the offset. For example, x=50 with 16 px total left padding and no
                // scroll looks up the character at x=34.
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= this.getTotalPaddingLeft();
                y -= this.getTotalPaddingTop();
                x += this.getScrollX();
                y += this.getScrollY();
                Layout layout = this.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, (float) x);
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    //长按事件
                    long clickAction = System.currentTimeMillis() - lastDownTime;
                    // On DOWN this gap is about 0, so the check only matters on UP. A link held
                    // for 500 ms or more is swallowed here without reaching super.
                    if (clickAction >= longPressTimeout) {
                        return true;
                    }
                    ClickableSpan clickableSpan = link[0];
                    // Spans that are not MdClickableSpan, or whose isEnabled() is true, go straight to
                    // super. Other MdClickableSpan touches fall through to the tap logic below.
                    if (!(clickableSpan instanceof MdClickableSpan) || ((MdClickableSpan) clickableSpan).isEnabled()) {
                        super.onTouchEvent(event);
                        return true;
                    }
                }
            }
        }
        // Uses getAction rather than the masked action, so secondary-pointer events fall through
        // to super only.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // With a double-click callback, a single tap waits DOUBLE_TAP_TIMEOUT (200 ms) for a
            // possible second tap. Without one, press duration alone chooses between click and
            // long click.
            if (doubleClickCallBack != null) {
                if (this.firstTapEvent != null && isDoubleTap(firstTapEvent, event)) {
                    firstTapEvent = null;
                    cancelPendingRunnable();
                    pendingClick.set(false);
                    doubleClickCallBack.onDoubleClick(this);
                    lastDownTime = 0;
                    return true;
                } else {
                    // lastDownTime is 0 after MOVE has already fired a long press, so that UP must
                    // not start a double-tap wait.
                    if (lastDownTime == 0) return true;
                    this.scheduleTapTimeout(DOUBLE_TAP_TIMEOUT);
                    firstTapEvent = MotionEvent.obtain(event); // 复制第一次点击的事件
                }
            } else {
                if (lastDownTime == 0) return true;
                long currentTime = System.currentTimeMillis() - lastDownTime; // 计算按下的持续时间
                // For example, a press released after 300 ms gives 300 < 500, so a click. Released
                // after 600 ms it gives a long click, unless MOVE already fired one and zeroed
                // lastDownTime.
                if (currentTime < longPressTimeout) { // 短按
                    performPendingClick();
                } else {
                    performLongClick(); // 长按事件
                }
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            lastDownTime = System.currentTimeMillis();
        } else if (action == MotionEvent.ACTION_MOVE) {
            long currentTime = System.currentTimeMillis() - lastDownTime; // 计算按下的持续时间
            // A hold of 500 ms or more while moving fires the long click at once and zeroes
            // lastDownTime, so the following UP does nothing more.
            if (currentTime >= longPressTimeout) { // 长按事件
                performLongClick();
                firstTapEvent = null;
                lastDownTime = 0;
            }
        }
        // Every path that reaches here still passes the event to TextView, and the event is always
        // reported as consumed.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Calls TextView's performClick directly, so it skips this class's no-op override. It always
     * returns false.
     */
    public boolean performPendingClick() {
        if (pendingClick.get()) {
            super.performClick();
            pendingClick.set(false);
        }
        return false;
    }

    /**
     * 判断是否处于双击之内
     *
     * @param firstUp 第一次点击
     * @param secondUp 第二次点击
     * @return 是否是双击
     */
    private boolean isDoubleTap(MotionEvent firstUp, MotionEvent secondUp) {
        // Uses event times rather than wall-clock time, so delays in delivery do not affect the
        // pairing.
        long deltaTime = secondUp.getEventTime() - firstUp.getEventTime();
        if (deltaTime > DOUBLE_TAP_TIMEOUT) {
            return false;
        }
        // 判断位置接近与否
        int deltaX = (int) firstUp.getX() - (int) secondUp.getX();
        int deltaY = (int) firstUp.getY() - (int) secondUp.getY();
        // 10_000 is 100 px squared. Taps 60 px apart horizontally and 70 px vertically give 3600 +
        // 4900 = 8500, which counts as a double tap.
        return (deltaX * deltaX + deltaY * deltaY < 10_000);
    }

    /**
     * Schedules a runnable to perform a click, which will report back to the registered listener.
     *
     * @param timeout The delay, in milliseconds before the runnable is executed.
     */
    private void scheduleTapTimeout(int timeout) {
        if (pendingRunnable != null) {
            // An earlier tap that was not part of a double tap still gets its click.
            removeCallbacks(pendingRunnable);
            // This click ignores pendingClick, because the flag has already been re-armed by the
            // newer press.
            super.performClick();
        }
        // The runnable clears its own reference once it runs, so later calls see no pending tap.
        pendingRunnable = () -> finishPendingTap();
        postDelayed(pendingRunnable, timeout);
    }

    private void finishPendingTap() {
        performPendingClick();

        pendingRunnable = null;
    }

    /**
     * Returns false without notifying listeners. This way, the performClick that TextView's own
     * touch handling triggers through super.onTouchEvent has no effect, and clicks leave only
     * through super.performClick calls in this class.
     */
    @Override
    public boolean performClick() {
        return false;
    }

    /**
     * Gated by pendingClick, so several long-press triggers for one press (MOVE timing, UP timing,
     * the link method) deliver at most one long click.
     */
    @Override
    public boolean performLongClick() {
        if (pendingClick.get()) {
            super.performLongClick();
            pendingClick.set(false);
        }
        return false;
    }

    private void cancelPendingRunnable() {
        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    /**
     * LinkMovementMethod variant that measures hold time itself and chooses between the span's
     * onClick and the widget's long click.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        static LocalLinkMovementMethod instance;

        /**
         * Lazily creates one instance, without synchronization, shared by every caller.
         */
        public static LocalLinkMovementMethod sharedInstance() {
            if (instance == null) {
                instance = new LocalLinkMovementMethod();
            }
            return instance;
        }

        /**
         * Time of the last ACTION_DOWN, shared across the views that use this instance. It is set
         * to 0 after a long press fires during MOVE, which makes the following UP look like a long
         * hold.
         */
        long lastTouchTime = 0;
        long longPressDelay = 500;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                lastTouchTime = System.currentTimeMillis();
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // Only the first span found at the offset is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    if (widget instanceof YZJTextView) {
                        YZJLog.error("YZJTextView", "LocalLinkMovementMethod touch span start:" + buffer.getSpanStart(link[0]) + ",end:" + buffer.getSpanEnd(link[0]));
                        ((YZJTextView) widget).setPartSelectedTextIndex(buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                }
            }
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_MOVE) {
                    long currentTime = System.currentTimeMillis() - lastTouchTime; // 计算按下的持续时间
                    if (currentTime >= longPressDelay) { // 长按事件
                        // Returning true here makes YZJTextView stop handling this MOVE.
                        widget.performLongClick();
                        lastTouchTime = 0;
                        return true;
                    }
                }
            } else {
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                // A DOWN or UP off any link clears the selection and the recorded range, and
                // returns false so the view carries on with its own handling.
                if (link.length == 0) {
                    Selection.removeSelection(buffer);
                    if (widget instanceof YZJTextView) {
                        ((YZJTextView) widget).setPartSelectedTextIndex(0, 0);
                    }
                    return false;
                } else if (action == MotionEvent.ACTION_UP) {
                    long currentTime = System.currentTimeMillis() - lastTouchTime; // 计算按下的持续时间
                    // A short tap fires the view's own click through performPendingClick first,
                    // then the span's onClick, so both run.
                    if (currentTime < longPressDelay) {
                        if (widget instanceof YZJTextView) {
                            ((YZJTextView) widget).performPendingClick();
                        }
                        link[0].onClick(widget);// 短按的时候执行点击事件
                    } else {
                        widget.performLongClick(); // 长按事件
                    }
                    if (widget instanceof YZJTextView) {
                        ((YZJTextView) widget).setPartSelectedTextIndex(0, 0);
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
