/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class NearButton extends AppCompatButton {
    public NearButton(Context context) {
        super(context);
    }

    public NearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fill colour of the button's background. */
    public void setButtonDrawableColor(int color) {
        setSupportBackgroundTintList(ColorStateList.valueOf(color));
    }
}
