/*
 * Empty holder type used as the holder type argument of ContactItemView.
 */
package com.melvenix.android.ui.baseview.impl;

import com.melvenix.android.ui.baseview.HolderItemViews;

public class ContactItemHolder extends HolderItemViews {
}
