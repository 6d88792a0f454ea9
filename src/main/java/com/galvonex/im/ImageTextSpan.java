package com.galvonex.im;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.widget.EditText;

import com.galvonex.utils.MarkBlock;

/**
 * A link block in the input box drawn as its icon (link, doc or robot) followed by the link's
 * title in the given colour, in place of the url text it covers (MarkBlockHelper.setLinkSpan).
 * The title is cut with an ellipsis so that the whole span fits the input box's width.
 */
public class ImageTextSpan extends ReplacementSpan {

    private final EditText editText;
    private final MarkBlock markBlock;
    private final int color;
    private final Drawable drawable;

    public ImageTextSpan(EditText editText, MarkBlock markBlock, int color, Drawable drawable) {
        this.editText = editText;
        this.markBlock = markBlock;
        this.color = color;
        this.drawable = drawable;
    }

    private int iconSize(Paint paint) {
        Paint.FontMetricsInt font = paint.getFontMetricsInt();
        return font.descent - font.ascent;
    }

    /**
     * The title as drawn: the block's title, ellipsized to the room left after the icon.
     */
    private CharSequence displayTitle(Paint paint) {
        String title = markBlock.getTitle() == null ? "" : markBlock.getTitle();
        int maxWidth = editText.getWidth() - editText.getTotalPaddingLeft() - editText.getTotalPaddingRight();
        if (maxWidth <= 0) {
            return title;
        }
        int room = maxWidth - (drawable != null ? iconSize(paint) : 0);
        return TextUtils.ellipsize(title, new TextPaint(paint), Math.max(room, 0), TextUtils.TruncateAt.END);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            fm.ascent = font.ascent;
            fm.descent = font.descent;
            fm.top = font.top;
            fm.bottom = font.bottom;
        }
        CharSequence title = displayTitle(paint);
        int iconWidth = drawable != null ? iconSize(paint) : 0;
        return iconWidth + Math.round(paint.measureText(title, 0, title.length()));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float left = x;
        if (drawable != null) {
            int size = iconSize(paint);
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            int iconTop = y + font.ascent;
            drawable.setBounds(0, 0, size, size);
            canvas.save();
            canvas.translate(left, iconTop);
            drawable.draw(canvas);
            canvas.restore();
            left += size;
        }
        CharSequence title = displayTitle(paint);
        int oldColor = paint.getColor();
        paint.setColor(color);
        canvas.drawText(title, 0, title.length(), left, y, paint);
        paint.setColor(oldColor);
    }
}
