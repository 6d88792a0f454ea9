package com.galvonex.filemanager.bussiness;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.YzjStorageData;

/**
 * Supplies the row count and binds storage entries to it.
 */
public interface IFSDelegate {
    int getDataCount();

    void bindStorageItem(ViewHolder viewHolder, YzjStorageData data);
}
