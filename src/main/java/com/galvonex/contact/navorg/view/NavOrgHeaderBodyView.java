package com.galvonex.contact.navorg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Header block above the org structure list (mOrganStructInfoRoots in act_organstruct_main).
 */
public class NavOrgHeaderBodyView extends LinearLayout {

    public NavOrgHeaderBodyView(Context context) {
        super(context);
    }

    public NavOrgHeaderBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
