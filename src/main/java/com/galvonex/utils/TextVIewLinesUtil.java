package com.galvonex.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * How many lines a TextView's text takes at a given width, measured before the view is laid out.
 */
public class TextVIewLinesUtil {

    /**
     * Lays the view's current text out with its own paint and line spacing at width pixels (less
     * the view's horizontal padding). Empty text counts as 0 lines.
     */
    public static int getLineCount(TextView textView, int width) {
        CharSequence text = textView.getText();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int available = Math.max(0, width - textView.getPaddingLeft() - textView.getPaddingRight());
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textView.getPaint(), available)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .build();
        return layout.getLineCount();
    }
}
