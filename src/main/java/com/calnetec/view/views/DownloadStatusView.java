/*
 * Behaves exactly as an AppCompatImageView; its two constructors only pass through, so it can be
 * created in code or inflated from layouts.
 */
package com.calnetec.view.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The download button of the video controls.
 */
public class DownloadStatusView extends AppCompatImageView {

    public DownloadStatusView(Context context) {
        super(context);
    }

    public DownloadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
