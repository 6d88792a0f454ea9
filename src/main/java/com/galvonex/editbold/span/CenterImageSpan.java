/*
 * Image span that draws its drawable vertically centered on the text line and sizes the line
 * metrics to fit it. draw uses a weakly cached drawable, while getSize calls getDrawable directly;
 * both read the drawable's bounds for its height and width.
 */
package com.galvonex.editbold.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenterImageSpan extends ImageSpan {
    /**
     * Holds the drawable weakly; getCachedDrawable fetches it again through getDrawable whenever
     * the reference was never set or has been cleared.
     */
    private WeakReference<Drawable> drawableRef;

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        // Center the drawable vertically on the text line
        int transY = y + paint.getFontMetricsInt().descent - (paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent) / 2
                - (b.getBounds().bottom - b.getBounds().top) / 2;

        // transY starts at baseline y, goes down by descent to the text bottom, up by half the
        // font height to the text center, then up by half the drawable height. Example: y=100,
        // ascent=-40, descent=10, drawable height 20 gives 100+10-25-10=75.
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        // fm is null when only the width is asked for; otherwise ascent/top and descent/bottom are
        // widened to span the drawable height around the font's center.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;

            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // The reported width is bounds.right, so a nonzero left bound adds to the width.
        return rect.right;
    }

    protected CenterImageSpan() {
        super((Bitmap) null);
    }
}
