/*
 * Pads a view's top by the top system-window inset and logs that height.
 */
package com.dornemex.eas.eclite.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.galvonex.logsdk.YZJLog;

class PublicInfoFragmentInsetsListener implements OnApplyWindowInsetsListener {

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        YZJLog.debugDefault("onApplyWindowInsets#height:" + insets.getSystemWindowInsetTop());
        // The other sides are set to 0, and the insets are returned unchanged.
        v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets;
    }

}
