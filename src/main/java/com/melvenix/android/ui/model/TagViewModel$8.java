/*
 * Trims local caches on a background task by calling deleteMore with 10 on the tag table and 1000
 * on the ring cache; success and failure are both ignored.
 */
package com.melvenix.android.ui.model;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.TagDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;

class TagViewModel$8 extends TaskManager.TaskRunnable<String> {
	@Override
	public void run(String s) throws AbsException {
		TagDataHelper helper = new TagDataHelper(MelvenixApplication.getContext(), "");
		helper.deleteMore(10);
		TagRingCacheItem.deleteMore(1000);
	}

	@Override
	public void onFail(String s, AbsException e) {

	}

	@Override
	public void onSuccess(String s) {

	}
}
