/*
 * Builds a new holder for a view type, handing each the activity, parent group and click listener;
 * types not listed get null.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.ViewGroup;

public class RecyclerItemFactory {

    public static BaseRecyclerItemHolder create(Activity activity, ViewGroup viewGroup, int viewType, BaseRecyclerItemHolder.ItemHolderInterface listener) {
        // Values 4 and 5, like any other unlisted value, have no case and return null, so callers
        // get a holder only for the constants below.
        switch (viewType) {
            case RecyclerViewItemType.CHAT_FILE:
                return new ChatFileItemHolder(activity, viewGroup, listener);
            case RecyclerViewItemType.CHAT_IMG:
                return new ChatImgItemHolder(activity, viewGroup, listener);
            case RecyclerViewItemType.SHARE_FILE:
                return new ShareFileItemHolder(activity, viewGroup, listener);
            case RecyclerViewItemType.SHARE_IMG:
                return new ShareImgItemHolder(activity, viewGroup, listener);
            case RecyclerViewItemType.CHAT_DIR:
                return new ChatDirectryItemHolder(activity, viewGroup, listener);

            default:
                return null;
        }
    }

    /**
     * View type constants matched by create.
     */
    public static class RecyclerViewItemType {
        public static final int CHAT_FILE = 0;
        public static final int CHAT_IMG = 1;
        public static final int SHARE_FILE = 2;
        public static final int SHARE_IMG = 3;
        public static final int CHAT_DIR = 6;

    }
}
