package com.melvenix.android.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that cuts text running over its maximum number of lines with an ellipsis at the
 * start, in the middle or at the end; the platform view does START and MIDDLE on one line only.
 */
public class EllipsizedMultilineTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "\u2026";

    private TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
    private CharSequence fullText;
    private boolean settingText;

    public EllipsizedMultilineTextView(Context context) {
        super(context);
    }

    public EllipsizedMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizedMultilineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Where text longer than the maximum lines is cut. */
    public void setTruncateAt(TextUtils.TruncateAt where) {
        truncateAt = where == null ? TextUtils.TruncateAt.END : where;
        requestLayout();
    }

    /**
     * Shows the text cut to fit the maximum lines at the given width; with no width yet, it is cut
     * once the view is laid out.
     */
    public void setEllipsizedText(CharSequence text, int width) {
        fullText = text;
        if (width > 0) {
            applyText(ellipsize(text, width - getCompoundPaddingLeft() - getCompoundPaddingRight()));
        } else {
            applyText(text);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!settingText) {
            fullText = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (fullText == null || width <= 0) {
            return;
        }
        CharSequence cut = ellipsize(fullText, width);
        if (!TextUtils.equals(cut, getText())) {
            final CharSequence text = cut;
            post(() -> applyText(text));
        }
    }

    private void applyText(CharSequence text) {
        settingText = true;
        try {
            super.setText(text, BufferType.NORMAL);
        } finally {
            settingText = false;
        }
    }

    private CharSequence ellipsize(CharSequence text, int width) {
        int maxLines = getMaxLines();
        if (text == null || width <= 0 || maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return text;
        }
        if (lineCount(text, width) <= maxLines) {
            return text;
        }
        // Binary search for the longest kept length that still fits.
        int low = 0;
        int high = text.length();
        while (low < high) {
            int mid = (low + high + 1) / 2;
            if (lineCount(cut(text, mid), width) <= maxLines) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return cut(text, low);
    }

    /** The text with only {@code keep} of its characters left, plus the ellipsis. */
    private CharSequence cut(CharSequence text, int keep) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        int len = text.length();
        switch (truncateAt) {
            case START:
                b.append(ELLIPSIS).append(text.subSequence(len - keep, len));
                break;
            case MIDDLE: {
                int head = (keep + 1) / 2;
                int tail = keep - head;
                b.append(text.subSequence(0, head)).append(ELLIPSIS).append(text.subSequence(len - tail, len));
                break;
            }
            default:
                b.append(text.subSequence(0, keep)).append(ELLIPSIS);
                break;
        }
        return b;
    }

    private int lineCount(CharSequence text, int width) {
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        return layout.getLineCount();
    }
}
