/*
 * A WebActivity that switches to a completely transparent theme right after the base onCreate.
 */
package com.galvonex.web.ui;

import android.os.Bundle;

import com.ocrm.im.R;

public class BottomDrawerWebActivity extends WebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activity_completely_transparent);
    }
}
