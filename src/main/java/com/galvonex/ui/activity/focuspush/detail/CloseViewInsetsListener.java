/*
 * Pushes the close view below the system bars by setting its top margin to the top system-window
 * inset when insets are applied, then passes the insets on unconsumed.
 */
package com.galvonex.ui.activity.focuspush.detail;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

class CloseViewInsetsListener implements OnApplyWindowInsetsListener {
    /**
     * Dereferenced on every insets pass, so it must be set before the listener runs.
     */
    FocusPushDetailActivity activity;

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) FocusPushDetailActivity.getCloseView(activity).getLayoutParams();
        layoutParams.topMargin = insets.getSystemWindowInsetTop();
        return insets;
    }
}
