/*
 * An AppCompatImageView that adds no behaviour of its own; its two constructors serve creation
 * from code and inflation from XML attributes.
 */
package com.oppo.im.ui.widget.finger;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Fingerprint mark of the fingerprint dialog.
 */
public class FingerPrinterView extends AppCompatImageView {
    public FingerPrinterView(Context context) {
        super(context);
    }

    public FingerPrinterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
