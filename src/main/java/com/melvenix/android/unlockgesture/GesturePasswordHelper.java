package com.melvenix.android.unlockgesture;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.ocrm.im.R;

/**
 * What the gesture pages share: the look of the pattern grid.
 */
public class GesturePasswordHelper {

    /** Idle dots in the secondary text colour, a wrong pattern in the "wrong password" colour. */
    public static void initLockView(Context context, LockPatternView view) {
        if (context == null || view == null) {
            return;
        }
        view.setColors(ContextCompat.getColor(context, R.color.theme_fc18),
                Color.parseColor("#FF3CA0FF"),
                ContextCompat.getColor(context, R.color.unlock_tv_wrongpwd));
    }
}
