/*
 * An AppCompatImageView that adds no behaviour; its two constructors allow creation from code and
 * inflation from XML with attributes.
 */
package com.oppo.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Face verification mark of the face dialog.
 */
public class FacePrinterView extends AppCompatImageView {
    public FacePrinterView(Context context) {
        super(context);
    }

    public FacePrinterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
