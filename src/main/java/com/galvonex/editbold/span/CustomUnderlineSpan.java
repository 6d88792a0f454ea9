package com.galvonex.editbold.span;

import android.text.style.UnderlineSpan;

/**
 * Inline underline style of the rich editor ("underline").
 */
public class CustomUnderlineSpan extends UnderlineSpan {
}
