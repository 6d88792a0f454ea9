/*
 * TextView that centers a compound drawable and its text together as one block, instead of pinning
 * the drawable to the view's edge. onLayout reads the current compound drawables and sets gravity
 * so the content starts on the drawable's side. onDraw then shifts the canvas by half the
 * remaining space. Only one drawable is handled, checked as left, right, top, then bottom.
 * onLayout must run before onDraw because it fills the cached array.
 */
package com.galvonex.ui.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {
    /**
     * Cached from getCompoundDrawables in onLayout: index 0 is left, 1 top, 2 right, 3 bottom.
     */
    private Drawable[] compoundDrawables;

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textOffset, drawableHeight, drawableWidth;
        final int dPadding = getCompoundDrawablePadding();

        // Shift the canvas so that the drawable and the text are centered together
        if (compoundDrawables[0] != null) {
            drawableWidth = compoundDrawables[0].getIntrinsicWidth();
            float maxWidth = TextUtils.isEmpty(getText()) ? drawableWidth
                    : dPadding + (getPaint().measureText(getText().toString()) + drawableWidth);
            // Content is start-aligned, so it moves right by half the free space; for example
            // width 300, icon 20, padding 8 and text 100 give a block of 128 and a shift of 86.
            canvas.translate((getWidth() - maxWidth) / 2.0f, 0);
        } else if (compoundDrawables[2] != null) {
            drawableWidth = compoundDrawables[2].getIntrinsicWidth();
            float maxWidth = TextUtils.isEmpty(getText()) ? drawableWidth
                    : dPadding + (getPaint().measureText(getText().toString()) + drawableWidth);
            textOffset = maxWidth - getWidth();
            // Content is end-aligned, so this offset is negative and moves the block left; with
            // the same numbers the shift is -86.
            canvas.translate(textOffset / 2.0f, 0);
        } else if (compoundDrawables[1] != null) {
            drawableHeight = compoundDrawables[1].getIntrinsicHeight();
            final float pTextHeight;
            if (TextUtils.isEmpty(getText())) {
                pTextHeight = 0;
            } else {
                Paint.FontMetrics fm = getPaint().getFontMetrics();
                // Text height is the ascent-to-descent span rounded up, plus the drawable padding.
                // Empty text adds nothing, so the drawable alone is centered.
                pTextHeight = (float) Math.ceil(fm.descent - fm.ascent) + dPadding;
            }
            final float maxHeight = drawableHeight + pTextHeight;
            textOffset = (getHeight() - maxHeight) / 2.0f;
            canvas.translate(0, textOffset);
        } else if (compoundDrawables[3] != null) {
            drawableHeight = compoundDrawables[3].getIntrinsicHeight();
            final float pTextHeight;
            if (TextUtils.isEmpty(getText())) {
                pTextHeight = 0;
            } else {
                Paint.FontMetrics fm = getPaint().getFontMetrics();
                pTextHeight = (float) Math.ceil(fm.descent - fm.ascent) + dPadding;
            }
            final float maxHeight = drawableHeight + pTextHeight;
            // Content sits at the bottom, so this offset is negative and moves the block up by
            // half the free space.
            textOffset = (maxHeight - getHeight()) / 2.0f;
            canvas.translate(0, textOffset);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        compoundDrawables = getCompoundDrawables();

        if (compoundDrawables[0] != null || compoundDrawables[2] != null) {
            // Gravity places the block against the drawable's side, so the onDraw shift alone is
            // enough to center it.
            setGravity((compoundDrawables[0] != null ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);
        } else if (compoundDrawables[1] != null || compoundDrawables[3] != null) {
            setGravity((compoundDrawables[1] != null ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
