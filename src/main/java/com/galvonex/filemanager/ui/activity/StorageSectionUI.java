/*
 * Presents a list of storage sections the user can check: onCreate styles the status bar, then
 * builds a presenter and a view provider. The presenter pushes list, selection and bottom bar
 * changes back through the IFileStoragePicker.View callbacks, which forward to the provider.
 */
package com.galvonex.filemanager.ui.activity;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.biz.filemanager.R;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.bussiness.IFileStoragePicker;
import com.galvonex.filemanager.presenter.SSortPresenter;
import com.galvonex.filemanager.ui.provider.SSortViewProvider;
import com.galvonex.utils.StatusBarMan;

import java.util.List;

public class StorageSectionUI extends SwipeBackActivity implements IFileStoragePicker.View {

    private SSortViewProvider viewProvider;
    private SSortPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_store);
        // The mode, color and icon settings take effect only when apply() is called on this
        // activity.
        StatusBarMan compat=new StatusBarMan();
        compat.setStatusBarMode(1);
        compat.setStatusBarColor(0);
        compat.setDarkIcon(true);
        compat.apply(this);
        initData();
    }

    private void initData() {
        presenter = new SSortPresenter(this);
        viewProvider = new SSortViewProvider(this, presenter);
        // Views are initialised before start() so presenter callbacks reach a provider whose views
        // exist.
        viewProvider.initViews();
        presenter.start();
    }

    @Override
    public void refreshFileList(List<YzjStorageData> dataList) {
        viewProvider.refreshFileList(dataList);
    }

    @Override
    public void clearAdapterSelections() {
        viewProvider.clearAdapterSelections();
    }

    @Override
    public void closeByMyself() {
        finish();
    }

    @Override
    public void refreshBottomBar() {
        viewProvider.refreshBottomBar();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
