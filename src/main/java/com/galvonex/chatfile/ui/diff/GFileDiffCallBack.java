/*
 * DiffUtil callback over two file lists that treats an old item and a new item as the same when
 * equalGroupFileStatus matches.
 */
package com.galvonex.chatfile.ui.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

public class GFileDiffCallBack<T extends KdFileInfo> extends DiffUtil.Callback {

    private List<T> oldList;
    private List<T> newList;

    public GFileDiffCallBack(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = oldList.get(oldItemPosition);
        T newItem = newList.get(newItemPosition);
        return oldItem.equalGroupFileStatus(newItem);
    }

    /**
     * Matched items always report equal contents, so DiffUtil sends no change update for them.
     * Example: with old [A, B], new [A', C], A matching A' and no other pair matching, A stays
     * without a rebind, B is removed and C is inserted.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // 状态比较已在areItemsTheSame中完成，这里不再比较内容
        return true;
    }

}
