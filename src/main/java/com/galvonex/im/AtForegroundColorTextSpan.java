package com.galvonex.im;

import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.galvonex.utils.MarkBlock;

/**
 * The colour of the reply's at block in the input box while a sent message is edited
 * (MarkBlockHelper.setAtSpan with highlightAt). It is a ForegroundColorSpan, so the text watcher's
 * sweep of colour spans removes it before the blocks are redrawn. A colour span draws no image: the
 * icon that setAtSpan passes is not drawn.
 */
public class AtForegroundColorTextSpan extends ForegroundColorSpan {

    public AtForegroundColorTextSpan(EditText editText, MarkBlock markBlock, int color, Drawable drawable) {
        super(color);
    }
}
