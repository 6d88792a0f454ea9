/*
 * Base for the explorer's row binders: it keeps the activity, the IFEDelegate callback and the
 * config that subclasses use in convert. It also exposes the total row count, so that a row can
 * tell whether it is the last one and hide its divider.
 */
package com.galvonex.filemanager.ui.adapter.view;

import android.app.Activity;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.YzjFileData;
import com.galvonex.filemanager.bussiness.IFEDelegate;

/**
 * 文件管理器RV构造器delegate基类
 */
public abstract class BaseItemDelegate<T extends YzjFileData> implements ItemViewDelegate<T> {

    protected Activity activity;
    IFEDelegate delegate;
    FEConfig config;

    BaseItemDelegate(final Activity activity, IFEDelegate delegate, FEConfig config) {
        this.activity = activity;
        this.delegate = delegate;
        this.config = config;
    }

    /**
     * 数据表中的数据总数
     */
    int getDataCount() {
        return delegate != null ? delegate.getDataCount() : 0;
    }
}
