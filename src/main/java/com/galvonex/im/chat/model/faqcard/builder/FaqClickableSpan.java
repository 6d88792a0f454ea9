package com.galvonex.im.chat.model.faqcard.builder;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

import com.galvonex.im.chat.model.faqcard.constants.FaqColors;

/**
 * A link inside a FAQ card's HTML text: link colour, no underline, as the card's other links.
 * The click is given by the subclass.
 */
public abstract class FaqClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(FaqColors.getLinkColor());
        ds.setUnderlineText(false);
    }
}
