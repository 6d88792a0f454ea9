/*
 * Shows a file in a web activity whose embedded fragment is a WebFileFragment. The static start
 * method puts the file info, an optional title and a URL into the launching intent under fixed
 * extra keys. onCreate fixes the screen orientation before the base activity's onCreate runs.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.UIutils;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebFileFragment;
import com.galvonex.web.ui.WebFragment;

public class WebFilePreviewActivity extends WebActivity {
    private int mode = 1;
    private boolean loaded = false;

    public static void start(Activity activity, KdFileInfo info) {
        Intent intent = new Intent(activity, WebFilePreviewActivity.class);
        intent.putExtra("INTENT_FILE_INFO", info);
        // Copies the file info's name into the file detail only when that name is non-empty.
        if (info != null && info.getFileInfo() != null && !TextUtils.isEmpty(info.getFileInfo().fileName)) {
            info.getFileDetail().fileName = info.getFileInfo().fileName;
        }
        if (info != null && !TextUtils.isEmpty(info.getFileName())) {
            intent.putExtra("titleName", info.getFileName());
        }
        if (info != null) {
            // The preview URL is used first; an empty preview URL falls back to the download URL.
            intent.putExtra("webviewUrl", TextUtils.isEmpty(info.getPreviewUrl()) ? info.getDownloadUrl() : info.getPreviewUrl());
        }
        activity.startActivity(intent);

    }

    @Override
    public WebFragment getWebFragment() {
        return new WebFileFragment();// 内嵌Fragment
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomizeOrientation(true);
        UIutils.setOrientationManually(this, 2);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
