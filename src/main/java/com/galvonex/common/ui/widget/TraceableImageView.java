package com.galvonex.common.ui.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view that the scan result overlay adds for each code found (see ScanResultView).
 */
public class TraceableImageView extends AppCompatImageView {

    public TraceableImageView(Context context) {
        super(context);
    }
}
