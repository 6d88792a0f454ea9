package com.melvenix.android.dailog;

import android.view.View;

import com.dornemex.eas.eclite.ui.utils.DocFileUtil;

/**
 * Download action for owner's file; owner must be set before a click or this throws
 * NullPointerException.
 */
class ShareMyFileDialog$2 implements View.OnClickListener {
    ShareMyFileDialog owner;

    @Override
    public void onClick(View v) {
        DocFileUtil.downloadFile(ShareMyFileDialog.getFileInfo(owner));
    }
}
