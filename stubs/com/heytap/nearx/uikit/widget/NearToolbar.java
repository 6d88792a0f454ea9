/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class NearToolbar extends Toolbar {
    public NearToolbar(Context context) {
        super(context);
    }

    public NearToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
