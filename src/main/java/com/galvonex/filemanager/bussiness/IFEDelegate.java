package com.galvonex.filemanager.bussiness;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.YzjFileData;

/**
 * Supplies the row count, binds file rows and handles their actions.
 */
public interface IFEDelegate {
    int getDataCount();

    void bindFileItem(ViewHolder viewHolder, YzjFileData data, FEConfig config);

    void onFileItemAction(YzjFileData data, String action, FEConfig config);

}
