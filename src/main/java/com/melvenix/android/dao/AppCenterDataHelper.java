package com.melvenix.android.dao;

import android.content.Context;

public class AppCenterDataHelper {

	/**
	 * Both arguments are accepted but not stored, so the object holds no state.
	 */
	public AppCenterDataHelper(Context ctx, String networkId) {
	}

}
