/*
 * Sorts a width in pixels into one of four size buckets, using three thresholds read from
 * dimension resources. It calls a single listener only when the bucket changes. Callers feed
 * widths to onWidthChanged, and isLargeMode and isMaxMode read the last bucket stored.
 */
package com.calnetec.view.video;

import android.content.Context;

import androidx.annotation.IntDef;

import com.calnetec.view.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdaptiveViewModel {

    /**
     * Starts at the largest bucket, so a first width that also falls in that bucket causes no
     * callback.
     */
    protected int sizeMode = SizeMode.DIV_MODE_MAX;

    @IntDef(value = {SizeMode.DIV_MODE_SMALL, SizeMode.DIV_MODE_MID, SizeMode.DIV_MODE_LARGE, SizeMode.DIV_MODE_MAX})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeMode {
        int DIV_MODE_SMALL = 1;
        int DIV_MODE_MID = 2;
        int DIV_MODE_LARGE = 3;
        int DIV_MODE_MAX = 4;
    }

    private int smallMidThreshold;
    private int midLargeThreshold;
    private int largeMaxThreshold;

    private OnSizeChangeListener sizeChangeListener;


    /**
     * The bucket checks assume the three dimensions ascend; if they do not, a middle bucket can
     * become unreachable.
     */
    public AdaptiveViewModel(Context context) {
        smallMidThreshold = context.getResources().getDimensionPixelOffset(R.dimen.adaptive_div_small_mid);
        midLargeThreshold = context.getResources().getDimensionPixelOffset(R.dimen.adaptive_div_mid_large);
        largeMaxThreshold = context.getResources().getDimensionPixelOffset(R.dimen.adaptive_div_large_max);
    }

    public boolean isLargeMode() {
        return sizeMode == SizeMode.DIV_MODE_LARGE;
    }

    public boolean isMaxMode() {
        return sizeMode == SizeMode.DIV_MODE_MAX;
    }


    public void onWidthChanged(int width) {
        // Zero or negative widths, such as those reported before layout, are ignored and leave the
        // mode unchanged.
        if (width <= 0) {
            return;
        }
        int newMode;
        // Upper bounds are exclusive: with thresholds 600, 900 and 1200, width 600 gives MID, 1199
        // gives LARGE and 1200 gives MAX.
        if (width < smallMidThreshold) {
            newMode = SizeMode.DIV_MODE_SMALL;
        } else if (width < midLargeThreshold) {
            newMode = SizeMode.DIV_MODE_MID;
        } else if (width < largeMaxThreshold) {
            newMode = SizeMode.DIV_MODE_LARGE;
        } else {
            newMode = SizeMode.DIV_MODE_MAX;
        }
        if (newMode != sizeMode) {
            // The mode is stored before the listener runs, so a listener that calls isLargeMode or
            // isMaxMode sees the new value.
            sizeMode = newMode;
            if (sizeChangeListener != null) {
                sizeChangeListener.onSizeModeChanged(newMode);
            }
        }
    }


    public void setSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    interface OnSizeChangeListener {
        void onSizeModeChanged(@SizeMode int mode);
    }
}
