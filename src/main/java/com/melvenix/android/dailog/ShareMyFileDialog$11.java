/*
 * On click, asks the owner dialog's WebFilePresenter to save the owner's file info to disk, using
 * the owner's context.
 */
package com.melvenix.android.dailog;

import android.view.View;

import com.melvenix.android.ui.viewmodel.WebFilePresenter;

class ShareMyFileDialog$11 implements View.OnClickListener {
	ShareMyFileDialog owner;

	@Override
	public void onClick(View arg0) {
		WebFilePresenter presenter = ShareMyFileDialog.getPresenter(owner);
		presenter.saveToDisk(owner.mContext, ShareMyFileDialog.getFileInfo(owner));
	}
}
