/*
 * When the pop window closes, plays the arrow-dismiss animation on titleBar if it is a
 * CommonTitleBar; any other view, or null, is left alone.
 */
package com.galvonex.contact.dialogs.networkpw;

import android.view.View;
import android.widget.PopupWindow;

import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarTools;

class MyNetworkPopWindowManager$2 implements PopupWindow.OnDismissListener {
    View titleBar;

    @Override
    public void onDismiss() {

        if (titleBar != null && titleBar instanceof CommonTitleBar) {
            ((CommonTitleBar) titleBar).startArrowAnimation(TitleBarTools.getArrowDismissAnimation());
        }
    }
}
