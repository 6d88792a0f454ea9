/*
 * Wraps the storage-file list adapter behind null-checked calls for replacing its items, reading
 * them back and unchecking all of them. With a null adapter every call does nothing and getData
 * returns null.
 */
package com.galvonex.filemanager.ui.adapter.ctrl;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.ui.adapter.FSAdapter;

import java.util.List;

/**
 * description: 本地文件列表适配器操作控制器
 */
public class FSAdapterCtrl {
    private FSAdapter adapter;

    public FSAdapterCtrl(FSAdapter adapter) {
        this.adapter = adapter;
    }

    public void clearChecks() {
        if (adapter != null) {
            List<YzjStorageData> items = adapter.getItems();
            if (AndroidUtils.isCollectionEmpty(items)) return;
            // Only the isCheck flag on each item is cleared; no redraw is requested here, so the
            // check images change only when rows are next bound.
            for (YzjStorageData item : items) {
                item.isCheck = false;
            }
        }
    }

    /**
     * 设置输出的数据
     */
    public void setData(List<YzjStorageData> list) {
        if (adapter != null) {
            adapter.setItems(list);
        }
    }

    /**
     * 获取输出的数据
     * */
    public List<YzjStorageData> getData() {
        if (adapter != null) {
            return adapter.getItems();
        }
        return null;
    }
}
