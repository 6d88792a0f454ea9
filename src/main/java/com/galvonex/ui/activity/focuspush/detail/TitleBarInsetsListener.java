/*
 * Moves the activity's title bar below the system bars by setting its top margin to the top
 * system-window inset, returning the insets unconsumed; the activity field must be set before
 * insets are applied.
 */
package com.galvonex.ui.activity.focuspush.detail;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

class TitleBarInsetsListener implements OnApplyWindowInsetsListener {
    FocusPushDetailActivity activity;

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.mTitleBar.getLayoutParams();
        layoutParams.topMargin = insets.getSystemWindowInsetTop();
        return insets;
    }
}
