/*
 * Loads the next page of marks after a given mark on a background task. run requests marks
 * starting from the id passed in and appends any returned ones to the local tag table without
 * clearing it; onSuccess or onFail then tells the view model's callbacks whether loading more
 * worked.
 */
package com.melvenix.android.ui.model;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.TagDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.MarkListRequest;
import com.dornemex.emp.net.message.mcloud.MarkListResponse;
import com.ocrm.im.R;

class TagViewModel$7 extends TaskManager.TaskRunnable<String> {
	TagViewModel viewModel;
	/**
	 * Kept as a field so that onSuccess sees what run filled in.
	 */
	private final MarkListResponse response = new MarkListResponse();

	@Override
	public void run(String free) throws AbsException {

		MarkListRequest request = new MarkListRequest();
		// The task's argument is the id of the mark to page from; direction 0 is sent as is.
		request.direction = 0;
		request.id = free;

		HttpRemoter.request(request, response);
		if (response.isOk()) {
			TagDataHelper helper = new TagDataHelper(MelvenixApplication.getContext(), "");
			if (response.markList != null && !response.markList.isEmpty()) {
				helper.bulkInsert(response.markList);
			}
		}
	}

	@Override
	public void onSuccess(String free) {
		if (response.isOk()) {
			viewModel.notifyCallbacks(TagViewModel.UpdateType.TYPE_LOAD_MORE_SUCCESS, response.markList, response.hasMore);
		} else {
			// When the server sent no error text, string resource ext_337 is reported instead.
			viewModel.notifyCallbacks(TagViewModel.UpdateType.TYPE_LOAD_MORE_ERROR, TextUtils.isEmpty(response.getError()) ? AndroidUtils.getStringRes(R.string.ext_337) : response.getError());
		}
	}

	@Override
	public void onFail(String s, AbsException e) {
		viewModel.notifyCallbacks(TagViewModel.UpdateType.TYPE_LOAD_MORE_ERROR, e.getMessage());
	}
}
