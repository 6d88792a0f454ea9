/*
 * A toggle switch that, after the normal measurement, resizes itself to its track drawable's own
 * width and to the taller of its track and thumb heights, plus padding. It writes those sizes into
 * two private SwitchCompat fields through reflection, so the parent's drawing uses the same
 * dimensions.
 */
package com.melvenix.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.reflect.Field;

public class CapsuleSwitchCompat extends SwitchCompat {
    /**
     * Both fields are resolved once, when the class loads; if either is null, onMeasure keeps the
     * measurement from super.
     */
    private static final Field SWITCH_WIDTH_FIELD = fieldOrNull("mSwitchWidth");
    private static final Field SWITCH_HEIGHT_FIELD = fieldOrNull("mSwitchHeight");

    public CapsuleSwitchCompat(Context context) {
        super(context);
    }

    public CapsuleSwitchCompat(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CapsuleSwitchCompat(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Looks up a private SwitchCompat field by name; null if it is not available.
    private static Field fieldOrNull(String fieldName) {
        try {
            Field declaredField = SwitchCompat.class.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return declaredField;
        } catch (Throwable unused) {
            return null;
        }
    }

    // Sizes the switch to the track drawable's intrinsic size instead of the default layout.
    @Override
    @SuppressLint({"DiscouragedPrivateApi"})
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thumbHeight = 0;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!(getTrackDrawable() == null || SWITCH_WIDTH_FIELD == null || SWITCH_HEIGHT_FIELD == null)) {
            int intrinsicWidth = getTrackDrawable().getIntrinsicWidth();
            if (getThumbDrawable() != null) {
                thumbHeight = getThumbDrawable().getIntrinsicHeight();
            }
            // A missing thumb counts as height 0. For example, a track 20 high and a thumb 28 high
            // give 28.
            int max = Math.max(getTrackDrawable().getIntrinsicHeight(), thumbHeight);
            // Intrinsic sizes of -1 (no intrinsic size) or 0 skip the override.
            if (intrinsicWidth > 0 && max > 0) {
                try {
                    SWITCH_WIDTH_FIELD.setInt(this, intrinsicWidth);
                    SWITCH_HEIGHT_FIELD.setInt(this, max);
                } catch (Throwable unused) {
                    // If a write fails, the width may already be written, but the measured size
                    // from super stays.
                    return;
                }
                // For example, a width of 48 with left and right padding of 4 each measures 56.
                setMeasuredDimension((intrinsicWidth + getPaddingLeft()) + getPaddingRight(), (max + getPaddingTop()) + getPaddingBottom());
            }
        }
    }
}
