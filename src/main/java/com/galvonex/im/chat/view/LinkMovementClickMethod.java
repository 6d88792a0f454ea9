/*
 * A single shared link movement method that turns touches on clickable spans in a TextView into
 * taps and long presses. A down on a span records the time and posts LongClickRunnable to run
 * after 600 ms; an up within 500 ms of that down calls the span's onClick. Because there is one
 * instance, the consumed flag and lastDownTime are shared by every TextView that uses it.
 */
package com.galvonex.im.chat.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.galvonex.common.util.HandlerUtil;

public class LinkMovementClickMethod extends LinkMovementMethod {
    /**
     * Set once a tap or long press fires; every later event is swallowed until the next down
     * clears it.
     */
    private boolean consumed = false;
    LongClickRunnable longClickTask = new LongClickRunnable();
    private long lastDownTime;
    private static LinkMovementClickMethod instance;

    public static LinkMovementClickMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementClickMethod();
        }
        return instance;
    }

    /**
     * Clears the span as well as removing the callback, so a run that is already queued does
     * nothing.
     */
    private void cancelLongClick() {
        longClickTask.setPendingSpan(null);
        HandlerUtil.getHandler().removeCallbacks(longClickTask);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to text-layout coordinates by removing padding and adding
        // scroll.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        if (action == MotionEvent.ACTION_DOWN) {
            consumed = false;
        }
        if (consumed) {
            return true;
        }
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

        if (link.length != 0) {
            if (action == MotionEvent.ACTION_UP) {
                cancelLongClick();
                long curDownTime = System.currentTimeMillis() - lastDownTime;
                // Trace: a down at 0 ms and an up at 300 ms clicks; an up at 550 ms does neither,
                // because the long press was just cancelled and the tap window has passed.
                if (curDownTime < 500) {
                    consumed = true;
                    link[0].onClick(widget);
                    return true;
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                lastDownTime = System.currentTimeMillis();
                // 取消长按操作
                cancelLongClick();
                longClickTask.setPendingSpan(link[0]);
                HandlerUtil.getHandler().postDelayed(longClickTask, 600);
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // 取消长按操作
                cancelLongClick();
            }
        } else {
            // A touch outside every span drops the selection and any pending long press.
            Selection.removeSelection(buffer);
            // 取消长按操作
            cancelLongClick();
        }
        // Always true, so the TextView consumes every touch forwarded here, on a span or not.
        return true;
    }

    private class LongClickRunnable implements Runnable {

        ClickableSpan pendingSpan;

        public void setPendingSpan(ClickableSpan pendingSpan) {
            this.pendingSpan = pendingSpan;
        }

        @Override
        public void run() {
            if (pendingSpan == null) {
                return;
            }
            ClickableSpan theSpan = pendingSpan;
            pendingSpan = null;
            long delay = System.currentTimeMillis() - lastDownTime;
            // Fires only between 600 and 1200 ms after the last down, and only for
            // HightLightTaskClickSpan; other spans get no long press.
            if (delay > 600 + 600L ||
                    System.currentTimeMillis() - lastDownTime < 600L ||
                    !(theSpan instanceof HightLightTaskClickSpan)) {
                return;
            }
            // 长按已触发，标记为已消费，直到下次按下前不再处理后续事件
            consumed = true;
            ((HightLightTaskClickSpan) theSpan).onLongClick(null);
        }
    }
}
