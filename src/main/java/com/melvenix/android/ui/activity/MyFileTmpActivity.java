package com.melvenix.android.ui.activity;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.web.ui.LightAppUIHelper;

/**
 * Shown the first time "my files" is opened (TeamPrefs.isShowMyFileGuide / isFirstOpenMyFile,
 * cleared by the callers before they start it). It goes on to the file light app that later opens
 * reach directly, and closes.
 */
public class MyFileTmpActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightAppUIHelper.startWebWithUrl(this, "101091498", "to=yzj_file");
        finish();
    }
}
