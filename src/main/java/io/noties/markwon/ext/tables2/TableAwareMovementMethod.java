/*
 * Routes text-view input to the link movement method, but gives touch events to table rows first.
 * A touch whose character offset falls inside a TableRowSpan is consumed by that row. Any other
 * touch falls through to LinkMovementMethod, and so do all key, trackball, focus and generic
 * motion events.
 */
package io.noties.markwon.ext.tables2;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class TableAwareMovementMethod implements MovementMethod {

    /**
     * Holds the shared LinkMovementMethod instance; every interface method except onTouchEvent
     * forwards to it unchanged.
     */
    private MovementMethod delegate = LinkMovementMethod.getInstance();

    /**
     * Converts the touch point to layout coordinates and finds the character offset under it. It
     * then passes the horizontal position to the first TableRowSpan covering that offset. It
     * returns false when no row span covers the offset, which lets the caller fall back to other
     * handling.
     */
    public static boolean handleTableTouch(@NonNull TextView widget, @NonNull Spannable buffer, @NonNull MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Subtracting padding and adding scroll turns view-relative coordinates into layout
        // coordinates. For example, x 120 with left padding 16 and scrollX 30 gives 134.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        final Layout layout = widget.getLayout();
        final int line = layout.getLineForVertical(y);
        final int off = layout.getOffsetForHorizontal(line, x);

        TableRowSpan[] links = buffer.getSpans(off, off, TableRowSpan.class);

        if (links.length == 0) {
            return false;
        }

        TableRowSpan td = links[0];
        td.findLayoutForHorizontalOffset(x);
        return true;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return delegate.canSelectArbitrarily();
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        delegate.initialize(widget, text);
    }

    @Override
    public boolean onGenericMotionEvent(TextView widget, Spannable text, MotionEvent event) {
        return delegate.onGenericMotionEvent(widget, text, event);
    }

    @Override
    public boolean onKeyDown(TextView widget, Spannable text, int keyCode, KeyEvent event) {
        return delegate.onKeyDown(widget, text, keyCode, event);
    }

    @Override
    public boolean onKeyOther(TextView view, Spannable text, KeyEvent event) {
        return delegate.onKeyOther(view, text, event);
    }

    @Override
    public boolean onKeyUp(TextView widget, Spannable text, int keyCode, KeyEvent event) {
        return delegate.onKeyUp(widget, text, keyCode, event);
    }

    @Override
    public void onTakeFocus(TextView widget, Spannable text, int direction) {
        delegate.onTakeFocus(widget, text, direction);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // This short-circuits: a touch that lands on a table row never reaches the link handler,
        // so link spans at that offset are not activated through this path.
        return (handleTableTouch(widget, buffer, event))
                || delegate.onTouchEvent(widget, buffer, event);
    }

    @Override
    public boolean onTrackballEvent(TextView widget, Spannable text, MotionEvent event) {
        return delegate.onTrackballEvent(widget, text, event);
    }
}
