/*
 * Empty abstract base type extended by holder classes such as AppCenterItemHolder.
 */
package com.melvenix.android.ui.baseview;

public abstract class HolderItemViews {
}
