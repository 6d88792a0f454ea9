/*
 * Click listener that has the owner dialog's WebFilePresenter save the dialog's file info to disk
 * with the dialog's context.
 */
package com.melvenix.android.dailog;

import android.view.View;

import com.melvenix.android.ui.viewmodel.WebFilePresenter;

class ShareMyFileDialog$2 implements View.OnClickListener {
    ShareMyFileDialog owner;

    @Override
    public void onClick(View v) {
        WebFilePresenter presenter = ShareMyFileDialog.getPresenter(owner);
        presenter.saveToDisk(owner.mContext, ShareMyFileDialog.getFileInfo(owner));
    }
}
