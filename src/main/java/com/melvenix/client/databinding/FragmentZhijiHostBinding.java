/*
 * Implements ViewBinding with a FrameLayout root; getRoot returns the rootView field unchanged,
 * and the class holds no other views.
 */
package com.melvenix.client.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Zhiji Fragment 宿主容器的 ViewBinding 定义
 */
public final class FragmentZhijiHostBinding implements ViewBinding {

    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

}
