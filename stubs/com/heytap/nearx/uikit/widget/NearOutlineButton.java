/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NearOutlineButton extends NearButton {
    public NearOutlineButton(Context context) {
        super(context);
    }

    public NearOutlineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
