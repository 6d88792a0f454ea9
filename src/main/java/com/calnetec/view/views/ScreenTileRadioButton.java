package com.calnetec.view.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * A screen-ratio choice of the fullscreen "more" panel: its picture above the label, with the
 * same checked/unchecked background and press animation as the screen-size choices.
 */
public class ScreenTileRadioButton extends ScreenSizeRadioButton {

    public ScreenTileRadioButton(Context context) {
        super(context);
    }

    public ScreenTileRadioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
