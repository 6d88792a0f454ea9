/*
 * Light-app fragment variant that uses its own layout and refreshes the title bar after the view
 * is created, on every configuration change, and on ensureLoaded if no refresh has happened yet.
 * The initialized flag only records that initContentOnce has run at least once.
 */
package com.melvenix.android.ui.homemain;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ocrm.im.R;

public class CustomNoTitleBarLightAppFragment extends CustomLightAppFragment {

    /**
     * Set by initContentOnce; ensureLoaded checks it so it adds a refresh only when none has
     * happened yet.
     */
    boolean initialized;

    @Override
    public int getLayoutResId() {
        return R.layout.fag_custom_oppo_mail_web;
    }

    @Override
    protected void ensureLoaded() {
        super.ensureLoaded();

        if (!initialized) {
            initContentOnce();
        }
    }

    /**
     * 需要重新初始化的内容
     */
    protected void initContentOnce() {
        refreshTitleBar();
        initialized = true;
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs again on every configuration change so the title bar matches the new configuration.
        initContentOnce();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initContentOnce();
    }
}
