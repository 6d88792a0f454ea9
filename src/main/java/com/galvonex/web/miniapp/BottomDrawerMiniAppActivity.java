package com.galvonex.web.miniapp;

import android.os.Bundle;

import com.ocrm.im.R;

/**
 * Same mini app page as MiniAppActivity, opened for container mode 2, but it applies the
 * completely transparent style.
 */
public class BottomDrawerMiniAppActivity extends MiniAppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activity_completely_transparent);
    }
}
