/*
 * Refreshes the mark list from the server on a background task. run fetches the full list and,
 * when the reply is ok, replaces the local tag table with it; onSuccess then reports the outcome
 * to the view model's callbacks, and onFail passes the exception's message on as a refresh error.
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

class TagViewModel$6 extends TaskManager.TaskRunnable<String> {
	TagViewModel viewModel;
	/**
	 * Kept as a field so that onSuccess reads the same reply that run filled in.
	 */
	private final MarkListResponse response = new MarkListResponse();

	@Override
	public void run(String free) throws AbsException {

		HttpRemoter.request(new MarkListRequest(), response);
		if (response.isOk()) {

			TagDataHelper helper = new TagDataHelper(MelvenixApplication.getContext(), "");
			// The table is cleared whenever the reply is ok, so an empty or null list leaves no
			// cached marks.
			helper.deleteAll();

			if (response.markList != null && !response.markList.isEmpty()) {
				helper.bulkInsert(response.markList);
			}
		}
	}

	@Override
	public void onSuccess(String s) {
		if (response.isOk()) {
			viewModel.notifyCallbacks(TagViewModel.UpdateType.TYPE_LOAD_REFRESH_SUCCESS, response.markList, response.hasMore);
		} else {
			// When the server sent no error text, string resource ext_338 is reported instead.
			viewModel.notifyCallbacks(TagViewModel.UpdateType.TYPE_LOAD_REFRESH_ERROR, TextUtils.isEmpty(response.getError()) ? AndroidUtils.getStringRes(R.string.ext_338) : response.getError());
		}
	}

	@Override
	public void onFail(String s, AbsException e) {
		viewModel.notifyCallbacks(TagViewModel.UpdateType.TYPE_LOAD_REFRESH_ERROR, e.getMessage());
	}
}
