package com.galvonex.filemanager.bussiness;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.YzjStorageData;

/**
 * Supplies the row layout and binds storage entries to it.
 */
public interface IFSDelegate {
    int getItemLayoutRes();

    void bindStorageItem(ViewHolder viewHolder, YzjStorageData data);
}
