/*
 * Keeps a tail, such as a suffix, visible at the end of text that overflows its width by
 * ellipsizing the text before the tail. The first measure that finds the text too wide sets
 * tailState and appends the tail. Later measures split off the last tail.length characters,
 * ellipsize the rest to the width left beside the tail, and set the joined result. setTail must be
 * called before the text overflows.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TrimmedTextView extends AppCompatTextView {

    // 尾部当前状态(0未，1需要)
    private int tailState;
    private CharSequence tail;
    private boolean animateTail;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public TrimmedTextView(Context context) {
        this(context, null);
    }

    public TrimmedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrimmedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        CharSequence originalText = layout.getText();
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        if (tailState == 0) {
            CharSequence trimmedText = TextUtils.ellipsize(originalText, layout.getPaint(), getMeasuredWidth(), truncateAt);
            // When the text fits, ellipsize returns the same object, so a reference comparison is
            // enough to detect that nothing was trimmed.
            if (trimmedText == originalText) {
                return;
            }
            tailState = 1;
            // Appending triggers another measure, which takes the trimming branch. Without a tail
            // an empty one is appended, so the text is only ellipsized.
            append(tail == null ? "" : tail);
            if (animateTail) {
                // A later layout pass is queued, making the trim run again after the tail is
                // added.
                postDelayed(this::requestLayout, 50);
            }
        } else {
            // The body is everything before the tail's length at the end of the current text.
            final int finalIndex = originalText.length() - (tail == null ? 0 : tail.length());
            CharSequence finalText = originalText.subSequence(0, finalIndex);
            final SpannableStringBuilder ssb = builder;
            ssb.clear();
            ssb.append(originalText, finalIndex, originalText.length());
            final float tailWidth = Layout.getDesiredWidth(ssb, layout.getPaint());
            // The body gets the measured width minus the tail's width, e.g. 200px minus a 40px
            // tail leaves 160px for the ellipsized body.
            CharSequence trimmedText = TextUtils.ellipsize(finalText, layout.getPaint(), getMeasuredWidth() - tailWidth, truncateAt);
            // Text is only replaced when the body shrank, so a measure that finds it already fits
            // does not call setText and measure again.
            if (trimmedText.length() < finalText.length()) {
                ssb.clear();
                ssb.append(trimmedText).append(originalText, finalIndex, originalText.length());
                setText(ssb);
                requestLayout();
                invalidate();
            }
        }
    }

    public void setTail(CharSequence tail, boolean animateTail) {
        this.tail = tail;
        this.animateTail = animateTail;
    }

}
