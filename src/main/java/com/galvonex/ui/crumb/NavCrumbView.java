/*
 * Shows breadcrumbs as a horizontal RecyclerView driven by a NavCrumbAdapter. setDataSource must
 * be called first: it installs the layout manager and adapter and turns the adapter's
 * position-based clicks into typed OnItemClickListener calls. Before that, updateData and
 * scrollToEnd do nothing.
 */
package com.galvonex.ui.crumb;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AndroidUtils;

import java.util.List;

public class NavCrumbView<T extends ICrumbData> extends RecyclerView {
    private NavCrumbAdapter<T> adapter;

    private OnItemClickListener<T> itemClickListener;

    public NavCrumbView(@NonNull Context context) {
        super(context);
    }

    public NavCrumbView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NavCrumbView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until setDataSource has supplied an adapter.
     */
    public void updateData(List<T> list) {
        if (adapter != null) {
            adapter.replaceData(list);
        }
    }

    public void scrollToEnd() {
        if (adapter != null) {
            // The end position is taken now, not when the posted task runs. With an empty list it
            // is -1.
            final int endPositon = adapter.getItemCount() - 1;
            // Posting defers the scroll until after pending layout, so a crumb just added is
            // already laid out when it is scrolled to.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(endPositon);
                }
            });
        }
    }

    public void setDataSource(NavCrumbAdapter<T> adapter) {
        this.adapter = adapter;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        setAdapter(adapter);

        adapter.setOnCrumbItemClickListener(new NavCrumbAdapter.OnCrumbItemClickListener() {
            @Override
            public void onItemClick(final int position, com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder holder) {
                //判断当前item位置
                List<T> datas = NavCrumbView.this.adapter.getDataList();
                if (!AndroidUtils.isCollectionEmpty(datas)) {
                    T data = datas.get(position);
                    if (data != null && itemClickListener != null) {
                        itemClickListener.onItemClick(data, position);
                    }
                }
            }
        });
    }

    public void setOnCrumbItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }

}
