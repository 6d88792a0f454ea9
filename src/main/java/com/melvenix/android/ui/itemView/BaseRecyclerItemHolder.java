/*
 * Base for list row holders: bindViews finds child views once at construction, and bindData
 * refills them for each position the row shows.
 */
package com.melvenix.android.ui.itemView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.itemSource.BaseRecyclerSource;

import java.util.List;

public abstract class BaseRecyclerItemHolder extends RecyclerView.ViewHolder  {

    /**
     * bindViews runs inside this super call, before a subclass constructor stores its own fields,
     * so overrides may use only the passed view.
     */
    public BaseRecyclerItemHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public abstract void bindViews(View itemView);

    public abstract void bindData(List<BaseRecyclerSource> dataList, int position);

    public static abstract class ItemHolderInterface {
        public void onItemClick(View view, int position) {

        }
    }

}
