package com.galvonex.common.util;

import android.view.View;

public final class ViewFindUtils {

    private ViewFindUtils() {
    }

    /**
     * The view with that id under root (null when there is none).
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }

    public static <T extends View> T findView(View root, int id) {
        return find(root, id);
    }
}
