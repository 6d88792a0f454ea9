package com.galvonex.editbold.span;

import android.text.style.StrikethroughSpan;

/**
 * Inline strike-through style of the rich editor ("strike_through").
 */
public class CustomStrikeThroughSpan extends StrikethroughSpan {
}
