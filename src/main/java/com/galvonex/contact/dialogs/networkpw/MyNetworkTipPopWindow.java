/*
 * A tip pop-up shown at the screen's left edge, 24 dp below the top of its anchor. dismiss does
 * nothing while the context is finishing and otherwise clears the static instance.
 */
package com.galvonex.contact.dialogs.networkpw;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.Utils;

public class MyNetworkTipPopWindow extends PopupWindow {

    private static MyNetworkTipPopWindow instance;
    private Context context;

    private MyNetworkTipPopWindow() {

    }

    @Override
    public void dismiss() {

        // While the context is finishing, the window stays and instance stays set.
        if (ActivityUtils.isContextFinishing(context))
            return;

        super.dismiss();
        instance = null;
    }

    @Override
    public void showAsDropDown(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: an anchor whose top is at 300 px, with 24 dp as 72 px, puts the window at y
        // 372.
        int y = location[1] + Utils.dp2px(context, 24.0f);

        this.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
    }
}
