/*
 * Base of the list row models; each subclass reports the adapter view type its row is drawn with.
 */
package com.melvenix.android.ui.itemSource;

public abstract class BaseRecyclerSource {
    public abstract int getItemType();
}
