/*
 * Empty holder type, used as the holder type argument of the app center item templates.
 */
package com.melvenix.android.ui.baseview.impl;

import com.melvenix.android.ui.baseview.HolderItemViews;

public class AppCenterItemHolder extends HolderItemViews {
}
