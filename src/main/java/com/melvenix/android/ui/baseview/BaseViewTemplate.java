package com.melvenix.android.ui.baseview;

import android.view.View;

/**
 * @param <T> 依赖的数据类型
 * @param <Holder> holder
 */
public abstract class BaseViewTemplate<T, Holder> {
    /**
     * Click handlers cast this view's context to Activity, so it must be one.
     */
    public View itemView;
}
