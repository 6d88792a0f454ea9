package com.galvonex.editbold.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Draws text in fake bold and, unless the colour is -1, in the given colour.
 */
public class BoldCharacterStyle extends CharacterStyle {

    private final int color;
    private final boolean bold;

    public BoldCharacterStyle(int color, boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setFakeBoldText(bold);
        if (color != -1) {
            tp.setColor(color);
        }
    }
}
