/*
 * Row template for one PortalModel in the app center that holds a data helper, a search flag and
 * an enabled state; package-level static accessors expose the helper and the search flag to its
 * click handler.
 */
package com.melvenix.android.ui.baseview.impl;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.dornemex.eas.eclite.model.PortalModel;

public class AppCenterItemView extends BaseViewTemplate<PortalModel,AppCenterItemHolder> {

	private AppCenterDataHelper dataHelper;
	private boolean fromSearch;
	private boolean enabled = true;
	private PortalModel portalModel = null;

	static boolean isFromSearch(AppCenterItemView view) {
		return view.fromSearch;
	}

	static AppCenterDataHelper getDataHelper(AppCenterItemView view) {
		return view.dataHelper;
	}

	public interface RefreshListener {
		void onItemRefresh(int position, PortalModel model);
	}
}
