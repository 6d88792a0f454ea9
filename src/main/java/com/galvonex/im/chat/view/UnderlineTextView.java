/*
 * Draws dashed underlines under character ranges of its text, with one segment for each line a
 * range covers. setLines prepares the paint and posts applyUnderlines. That call uses
 * buildSegments to turn each UnderLineOptions range into per-line Xy segments from the text
 * Layout, stores them and invalidates; onDraw then strokes every segment in the current text
 * color. Segment building reads the text layout, which is why it is posted rather than run inline.
 * setPendingLayoutAction is a separate one-shot hook that runs right after the next layout.
 */
package com.galvonex.im.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

public class UnderlineTextView extends AppCompatTextView {
    private final int underlineMargin = 10;
    private final int underlineStrokeWidth = 2;
    private final int underlineThickness = 2;
    private int textColor;
    /**
     * Ranges with computed segments; updateUnderlines replaces the whole list, and onDraw reads
     * only this list.
     */
    private List<UnderLineOptions> underlines = new ArrayList<>();
    /**
     * Null until the first non-empty setLines, and onDraw draws nothing while it is null.
     */
    private Paint paint;
    private Path path = new Path();
    private String lastKey;
    private Runnable pendingLayoutAction;

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Later calls keep the first paint; the dash pattern is 5 on, 5 off, with phase 1.
     */
    private void initPaint() {
        if (paint != null) {
            return;
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        textColor = getResources().getColor(R.color.text_common_base_1);
        float[] dashValues = {5, 5, 5, 5};
        DashPathEffect pathEffect = new DashPathEffect(dashValues, 1);
        paint.setPathEffect(pathEffect);

    }

    private void applyUnderlines(List<UnderLineOptions> lines) {
        try {
            updateUnderlines(lines);
            invalidate();
        } catch (Exception e) {
            YZJLog.errorWithException("im-wiki", e);
        }
    }

    /**
     * Returns {startX, top, endX, bottom} for the character at offset in view coordinates; bottom
     * sits 2 px above the line's bottom plus top padding, which is the height where first-line and
     * last-line underlines are drawn.
     */
    private float[] getOffsetBounds(int offset) {
        float[] bounds = new float[4];
        Layout textLayout = getLayout();
        final int line = textLayout.getLineForOffset(offset);
        Rect lineBounds = new Rect();
        textLayout.getLineBounds(line, lineBounds);
        float start = textLayout.getPrimaryHorizontal(offset) + getPaddingLeft();
        float top = lineBounds.top + getPaddingTop();
        float end = textLayout.getSecondaryHorizontal(offset) + getPaddingRight();
        float bottom = lineBounds.bottom + getPaddingTop() - 2;
        bounds[0] = start;
        bounds[1] = top;
        bounds[2] = end;
        bounds[3] = bottom;
        return bounds;
    }

    /**
     * Clamps the range to the text and fills the given options with segments, returning that same
     * object, or null when the range lies wholly outside. With text of length 10, start -3 and end
     * 15 become 0 and 10, while start 12 returns null.
     */
    public UnderLineOptions buildSegments(UnderLineOptions lines) {
        int end = lines.getEnd();
        int start = lines.getStart();
        if (start > getText().toString().length() || end < 0) {
            return null;
        }
        if (start < 0) {
            start = 0;
        }
        if (end > getText().toString().length()) {
            end = getText().toString().length();
        }
        float[] startInfo = getOffsetBounds(start);
        float[] endInfo = getOffsetBounds(end);

        List<Xy> segments = new ArrayList<>();

        // Equal tops mean start and end lie on one line, so a single segment from start x to end x
        // is enough.
        if (startInfo[1] == endInfo[1]) {
            Xy lineSegment = new Xy(startInfo[0], endInfo[0], startInfo[3]);
            segments.add(lineSegment);
            lines.setSegments(segments);
            return lines;
        }
        int startLineIndex = getLayout().getLineForOffset(start);
        int endLineIndex = getLayout().getLineForOffset(end);

        for (int lineIndex = startLineIndex; lineIndex <= endLineIndex; lineIndex++) {
            Rect bounds = new Rect();
            getLayout().getLineBounds(lineIndex, bounds);
            if (lineIndex == startLineIndex) {
                // The first line runs from the start offset to the line's right edge, taken as the
                // line's start x plus its width from getLineMax.
                float lineEndX = getLayout().getLineMax(lineIndex) + getOffsetBounds(getLayout().getLineStart(lineIndex))[0];
                Xy startSegment = new Xy(startInfo[0], lineEndX, startInfo[3]);
                segments.add(startSegment);
            } else if (lineIndex == endLineIndex) {
                float lineStartX = getOffsetBounds(getLayout().getLineStart(lineIndex))[0];
                Xy endSegment = new Xy(lineStartX, endInfo[0], endInfo[3]);
                segments.add(endSegment);
            } else {
                //中间行
                Rect bounds1 = new Rect();
                getLayout().getLineBounds(lineIndex, bounds1);
                float lineStartX = getOffsetBounds(getLayout().getLineStart(lineIndex))[0];
                float lineEndX = getLayout().getLineMax(lineIndex) + getOffsetBounds(getLayout().getLineStart(lineIndex))[0];
                // Middle lines use the line bottom plus top padding, without the 2 px lift given
                // to the first and last lines.
                float lineY = bounds.bottom + getPaddingTop();

                Xy middleSegment = new Xy(lineStartX, lineEndX, lineY);
                segments.add(middleSegment);
            }
        }
        lines.setSegments(segments);
        return lines;
    }

    /**
     * One horizontal underline from x to endX at height y; the constructor takes them in the order
     * (x, endX, y).
     */
    public static class Xy {
        public float x;
        public float y;
        public float endX;

        public Xy(float x, float endX, float y) {
            this.x = x;
            this.endX = endX;
            this.y = y;
        }

        @Override
        public String toString() {
            return "Xy{" +
                    "startX=" + x +
                    ", endX=" + endX +
                    ", y=" + y +
                    '}';
        }
    }

    /**
     * Segments are built for every range before the check below, and ranges that buildSegments
     * rejects are dropped.
     */
    public void updateUnderlines(List<UnderLineOptions> underlines) {
        List<UnderLineOptions> needLines = new ArrayList<>();
        for (UnderLineOptions underline : underlines) {
            UnderLineOptions segments = buildSegments(underline);
            if (segments != null) {
                needLines.add(segments);
            }
        }

        // Keeps the current list when lastKey is non-empty and equals that list's string form.
        if (this.underlines != null && !TextUtils.isEmpty(lastKey) && lastKey.equals(this.underlines.toString())) {
            return;
        }
        this.underlines.clear();
        this.underlines = needLines;
    }

    public void setPendingLayoutAction(Runnable runnable) {
        pendingLayoutAction = runnable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            path.reset();
            if (paint == null) {
                return;
            }

            if (underlines.size() == 0) {
                return;
            }
            for (UnderLineOptions underline : underlines) {
                if (underline.getSegments() == null) {
                    continue;
                }
                paint.setColor(this.getCurrentTextColor());
                for (Xy segment : underline.getSegments()) {
                    final float startX = segment.x;
                    path.moveTo(startX, segment.y);
                    path.lineTo(segment.endX, segment.y);
                    canvas.drawPath(path, paint);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs the hook at most once; it is cleared right after the first layout that follows
        // setPendingLayoutAction.
        if (pendingLayoutAction != null) {
            pendingLayoutAction.run();
            pendingLayoutAction = null;
        }
    }

    public void setLines(@NonNull List<UnderLineOptions> lines) {
        // An empty list clears the shown underlines in a posted runnable, or does nothing if none
        // are shown; no paint is created.
        if (lines.size() == 0) {
            if (underlines.size() > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            underlines.clear();
                            invalidate();
                        } catch (Exception e) {
                            YZJLog.errorWithException("im-wiki", e);
                        }
                    }
                });
            }
            return;
        }
        initPaint();
        // Posted so segment building reads getLayout on a later turn of the message queue instead
        // of inside this call.
        post(() -> applyUnderlines(lines));
    }
}
