/*
 * Behaves as WebActivity but opens without a transition animation.
 */
package com.galvonex.web.ui;

import android.os.Bundle;

public class WebSplitActivity extends WebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Cancel in/out animation
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
    }
}
