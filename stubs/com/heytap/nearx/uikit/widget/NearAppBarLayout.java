/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public class NearAppBarLayout extends AppBarLayout {
    public NearAppBarLayout(Context context) {
        super(context);
    }

    public NearAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
