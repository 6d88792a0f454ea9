/*
 * Implements ViewBinding with a LinearLayout root and no child view fields; getRoot simply returns
 * the rootView field.
 */
package com.melvenix.client.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Zhiji 导入 Fragment 宿主容器的 ViewBinding 定义
 */
public final class FragmentZhijiImportHostBinding implements ViewBinding {

    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
