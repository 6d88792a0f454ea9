/*
 * Shows a storage-usage screen: onCreate wires a presenter and a view provider, then asks the
 * presenter to load store data. The presenter reports loading and cache clearing back through the
 * IFSManage.View callbacks, which are forwarded to the provider, and it is released in onDestroy.
 */
package com.galvonex.filemanager.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.galvonex.biz.filemanager.R;
import com.galvonex.filemanager.bussiness.IFSManage;
import com.galvonex.filemanager.model.YzjStoreModel;
import com.galvonex.filemanager.presenter.SManagePresenter;
import com.galvonex.filemanager.ui.provider.SManageViewProvider;

public class FileStoreManageUI extends SwipeBackActivity implements IFSManage.View {

    private SManageViewProvider viewProvider;
    private SManagePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_storage_manage);
        UIutils.applyStatusBarStyle(this);
        initData();
    }

    private void initData() {
        // Order matters: the provider takes the presenter, and its views are initialised before
        // loadStore so the start and finish callbacks have views to update.
        presenter = new SManagePresenter(this);
        viewProvider = new SManageViewProvider(this, presenter);
        viewProvider.initViews();
        presenter.loadStore(true);
    }

    @Override
    public void closeByMyself() {
        finish();
    }

    @Override
    public void onLoadStoreStart(boolean showLoadingView) {
        viewProvider.onLoadStoreStart(showLoadingView);
    }

    @Override
    public void onLoadStoreFinish(boolean isSuccess, YzjStoreModel storeModel) {
        viewProvider.onLoadStoreFinish(isSuccess, storeModel);
    }

    @Override
    public void onClearOtherCacheStart() {
        viewProvider.onClearOtherCacheStart();
    }

    @Override
    public void onClearOtherCacheFinished(boolean isSuccess) {
        viewProvider.onClearOtherCacheFinished(isSuccess);
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released while the activity is still alive, before super.onDestroy().
        presenter.release();
        super.onDestroy();
    }
}
