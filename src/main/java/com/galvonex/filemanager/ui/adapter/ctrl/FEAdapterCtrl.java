/*
 * Forwards a new directory listing, with its path and config, to the file-explorer list adapter so
 * callers never touch the adapter directly; with a null adapter each refresh does nothing.
 */
package com.galvonex.filemanager.ui.adapter.ctrl;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.YzjFileData;
import com.galvonex.filemanager.ui.adapter.FEAdapter;

import java.util.List;

/**
 * description:本地文件列表的操作控制器
 */
public class FEAdapterCtrl {

    private FEAdapter adapter;

    public FEAdapterCtrl(FEAdapter adapter) {
        this.adapter = adapter;
    }

    public void refresh(String path, List<YzjFileData> list, FEConfig config) {
        if (adapter != null) {
            adapter.replaceItems(path, list, config);
        }
    }
}
