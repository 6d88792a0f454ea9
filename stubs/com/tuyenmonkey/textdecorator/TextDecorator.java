package com.tuyenmonkey.textdecorator;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Stand-in for TextDecorator (com.tuyenmonkey:textdecorator), which no registry here serves:
 * styles parts of a text (found by their words, or by a range) and puts it in a TextView on build.
 */
public class TextDecorator {

    private final TextView textView;
    private final String content;
    private final SpannableString decoratedContent;
    private boolean clickable;

    private TextDecorator(TextView textView, String content) {
        this.textView = textView;
        this.content = content;
        this.decoratedContent = new SpannableString(content);
    }

    public static TextDecorator decorate(TextView textView, String content) {
        return new TextDecorator(textView, content);
    }

    /** Colors every occurrence of each of texts. */
    public TextDecorator setTextColor(@ColorRes int resColor, String... texts) {
        int color = ContextCompat.getColor(textView.getContext(), resColor);
        for (String text : texts) {
            for (int start : occurrences(text)) {
                decoratedContent.setSpan(new ForegroundColorSpan(color), start, start + text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    /** Colors the characters from start to end. */
    public TextDecorator setTextColor(@ColorRes int resColor, int start, int end) {
        decoratedContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), resColor)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Sets the size (in dip, or pixels) of every occurrence of each of texts. */
    public TextDecorator setAbsoluteSize(int size, boolean dip, String... texts) {
        for (String text : texts) {
            for (int start : occurrences(text)) {
                decoratedContent.setSpan(new AbsoluteSizeSpan(size, dip), start, start + text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    /** Makes every occurrence of each of texts run clickableSpan when tapped. */
    public TextDecorator makeTextClickable(ClickableSpan clickableSpan, String... texts) {
        for (String text : texts) {
            for (int start : occurrences(text)) {
                decoratedContent.setSpan(clickableSpan, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                clickable = true;
            }
        }
        return this;
    }

    public void build() {
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(decoratedContent);
    }

    private java.util.List<Integer> occurrences(String text) {
        java.util.List<Integer> starts = new java.util.ArrayList<>();
        if (text == null || text.isEmpty()) {
            return starts;
        }
        int index = content.indexOf(text);
        while (index >= 0) {
            starts.add(index);
            index = content.indexOf(text, index + text.length());
        }
        return starts;
    }
}
