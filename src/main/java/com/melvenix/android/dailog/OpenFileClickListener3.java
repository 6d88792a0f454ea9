/*
 * A third copy of that click handler, which opens the owner dialog's file through the dialog's
 * presenter.
 */
package com.melvenix.android.dailog;

import android.view.View;

class OpenFileClickListener3 implements View.OnClickListener {
    ShareMyFileDialog owner;

    public void onClick(View view) {
        ShareMyFileDialog.getPresenter(this.owner).openFile(this.owner.mContext, ShareMyFileDialog.getFileInfo(this.owner));
    }
}
