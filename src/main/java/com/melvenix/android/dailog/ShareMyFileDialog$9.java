/*
 * On click, the presenter read from the owner dialog saves that dialog's file info to disk via its
 * context.
 */
package com.melvenix.android.dailog;

import android.view.View;

import com.melvenix.android.ui.viewmodel.WebFilePresenter;

class ShareMyFileDialog$9 implements View.OnClickListener {
	ShareMyFileDialog owner;

	@Override
	public void onClick(View v) {
		WebFilePresenter presenter = ShareMyFileDialog.getPresenter(owner);
		presenter.saveToDisk(owner.mContext, ShareMyFileDialog.getFileInfo(owner));
	}
}
