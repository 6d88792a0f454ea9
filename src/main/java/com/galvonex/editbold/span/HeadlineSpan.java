/*
 * Absolute-size span that also draws its text bold and reports a fixed block type through
 * IBlockSpan.
 */
package com.galvonex.editbold.span;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;

import com.galvonex.editbold.spanlistener.IBlockSpan;

public class HeadlineSpan extends AbsoluteSizeSpan implements IBlockSpan {

    private String blockType = "block_headline";

    /**
     * context is unused; the single-argument AbsoluteSizeSpan constructor takes size in pixels.
     */
    public HeadlineSpan(final Context context, final int size) {
        super(size);
    }


    @Override
    public String getType() {
        return blockType;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
}
