package com.galvonex.editbold.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Inline italic style of the rich editor ("italic").
 */
public class ItalicStyleSpan extends StyleSpan {

    public ItalicStyleSpan() {
        super(Typeface.ITALIC);
    }
}
