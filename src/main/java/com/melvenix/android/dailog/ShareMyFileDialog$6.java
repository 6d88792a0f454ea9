/*
 * Saves the owner dialog's file to disk on click, through the presenter and context taken from
 * that dialog.
 */
package com.melvenix.android.dailog;

import android.view.View;

import com.melvenix.android.ui.viewmodel.WebFilePresenter;

class ShareMyFileDialog$6 implements View.OnClickListener {
	ShareMyFileDialog owner;

	@Override
	public void onClick(View v) {
		WebFilePresenter presenter = ShareMyFileDialog.getPresenter(owner);
		presenter.saveToDisk(owner.mContext, ShareMyFileDialog.getFileInfo(owner));
	}
}
