/*
 * Backs the storage section picker list with a single row delegate. Tapping a row asks the
 * presenter to flip that section's check state and updates only that row's icon. setItems replaces
 * the whole list under a lock shared by all FSAdapter instances.
 */
package com.galvonex.filemanager.ui.adapter;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.biz.filemanager.R;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.bussiness.IFSDelegate;
import com.galvonex.filemanager.presenter.SSortPresenter;
import com.galvonex.filemanager.ui.adapter.view.StorageItemDelegate;

import java.util.List;

public class FSAdapter extends MultiItemTypeAdapter<YzjStorageData> implements IFSDelegate {

    private final static Object lock = new Object();
    private SSortPresenter presenter;

    public FSAdapter(Activity activity, SSortPresenter presenter, List<YzjStorageData> fileList) {
        super(activity, fileList);
        this.presenter = presenter;
        addItemViewDelegate(new StorageItemDelegate(activity, this));
    }

    public List<YzjStorageData> getItems() {
        // Returns the adapter's own backing list, so changes made through it skip
        // notifyDataSetChanged.
        return this.mDatas;
    }

    public void setItems(List<YzjStorageData> storeSections) {
        synchronized (lock) {
            mDatas.clear();
            mDatas.addAll(storeSections);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getDataCount() {
        return AndroidUtils.isCollectionEmpty(mDatas) ? 0 : mDatas.size();
    }

    @Override
    public void bindStorageItem(ViewHolder viewHolder, YzjStorageData storageData) {
        if (storageData != null) {
            // The new state is computed from the current isCheck before the presenter is told,
            // e.g. an unchecked row becomes checked and shows common_select_check.
            boolean newChecked = !storageData.isCheck;
            presenter.updateStorageCheckState(newChecked, storageData);
            viewHolder.setImageResource(R.id.ivCheck, newChecked ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        }
    }
}
