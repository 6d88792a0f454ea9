package com.galvonex.editbold.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Inline bold style of the rich editor ("bold").
 */
public class BoldStyleSpan extends StyleSpan {

    public BoldStyleSpan() {
        super(Typeface.BOLD);
    }
}
