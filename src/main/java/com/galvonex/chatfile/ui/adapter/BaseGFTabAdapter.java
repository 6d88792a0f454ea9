/*
 * Base list adapter for group-file tabs, holding the loaded items and a config model. addItems,
 * replaceItems, clearAll and setConfig take one static lock shared by every instance and then
 * notify the RecyclerView. Each state query from the operation interfaces returns one field of the
 * config, so swapping the config through setConfig changes all of them at once.
 */
package com.galvonex.chatfile.ui.adapter;

import android.app.Activity;

import com.melvenix.android.domain.IKdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.chatfile.business.IAdapterOp;
import com.galvonex.chatfile.business.IGroupFileOperation;
import com.galvonex.chatfile.config.IConfigModel;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class BaseGFTabAdapter<T extends IKdFileInfo, Z extends GFilePage, V extends IConfigModel<T>> extends MultiItemTypeAdapter<T> implements IGroupFileOperation<T, Z>, IAdapterOp<T, V> {
    /**
     * Static, so every adapter of this type serializes on the same lock.
     */
    private static final Object LOCK = new Object();
    private V config;

    public BaseGFTabAdapter(Activity context, List<T> mDatas, V config) {
        super(context, mDatas);
        this.config = config;
    }

    @Override
    public boolean isSelectMode() {
        return config.getShowHidden();
    }

    /**
     * 添加列表到适配器
     *
     * @param mData T的封装类
     */
    public void addItems(List<T> mData) {
        // The inserted range starts at the old size: with 10 items and 5 added, the size becomes
        // 15 and the insert is reported at position 10 for 5 items. An empty or null input, or a
        // null backing list, changes nothing.
        synchronized (LOCK) {
            if (!AndroidUtils.isCollectionEmpty(mData)) {
                if (this.mDatas != null) {
                    this.mDatas.addAll(mData);
                    notifyItemRangeInserted(this.mDatas.size() - mData.size(), mData.size());
                }
            }
        }
    }

    /**
     * 清空数据项
     */
    public void clearItems() {
        // Neither takes the lock nor notifies, unlike clearAll, so the caller must refresh the
        // view.
        if (this.mDatas != null)
            this.mDatas.clear();
    }

    /**
     * 清空数据项并刷新列表
     */
    public void clearAll() {
        synchronized (LOCK) {
            if (this.mDatas != null)
                this.mDatas.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getPageIndex() {
        // The count of loaded items serves as the index, so it grows as pages are appended.
        return mDatas.size();
    }

    /**
     * 重置列表
     *
     * @param mData T的封装类
     */
    public void replaceItems(List<T> mData) {
        synchronized (LOCK) {
            if (this.mDatas != null) {
                // The old items are dropped even when the new list is empty, and the view is still
                // refreshed.
                this.mDatas.clear();
                if (!AndroidUtils.isCollectionEmpty(mData)) {
                    this.mDatas.addAll(mData);
                }
                notifyDataSetChanged();
            }
        }
    }

    public void setConfig(V config) {
        synchronized (LOCK) {
            this.config = config;
            // A full refresh follows because the adapter's state queries all read the new config.
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEditable() {
        return config.isReadOnly();
    }

    @Override
    public boolean isRefreshing() {
        return config.hasMoreFolders();
    }

    //群文件群组/部门ID
    @Override
    public String getGroupId() {
        return config.getGroupId();
    }

    @Override
    public boolean isLoadingMore() {
        return config.getShowHidden();
    }

    @Override
    public HashMap<String, T> getResultMap() {
        return config.getCache();
    }

    @Override
    public boolean hasMoreData() {
        return config.getFolderOnly();
    }
}
