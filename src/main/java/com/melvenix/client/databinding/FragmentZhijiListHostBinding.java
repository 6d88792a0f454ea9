/*
 * Holds only a LinearLayout root for ViewBinding, returned as-is by getRoot, with no child views
 * and no inflate or bind helpers.
 */
package com.melvenix.client.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Zhiji 列表 Fragment 宿主容器的 ViewBinding 定义
 */
public final class FragmentZhijiListHostBinding implements ViewBinding {

    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
