/*
 * Empty holder type extending HolderItemViews; it declares no members of its own.
 */
package com.melvenix.android.ui.baseview.impl;

import com.melvenix.android.ui.baseview.HolderItemViews;

public class CommonAdHolder extends HolderItemViews {
}
