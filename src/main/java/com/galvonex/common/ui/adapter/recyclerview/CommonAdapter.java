package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A list adapter whose rows are all of one layout; subclasses bind a row in {@link #convert}.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;
    protected LayoutInflater mInflater;
    private final boolean itemViewCreatedCallback;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this(context, layoutId, false, datas);
    }

    /**
     * @param itemViewCreatedCallback whether {@link #onItemViewCreated} is called for each row
     *                                view made
     */
    public CommonAdapter(Context context, final int layoutId, boolean itemViewCreatedCallback, List<T> datas) {
        super(context, datas);
        this.mInflater = LayoutInflater.from(context);
        this.mLayoutId = layoutId;
        this.itemViewCreatedCallback = itemViewCreatedCallback;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                CommonAdapter.this.convert(holder, item, position);
            }
        });
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);
        if (itemViewCreatedCallback) {
            onItemViewCreated(holder, itemView);
        }
    }

    /**
     * Called once for each row view made, when the adapter was made with the callback on.
     */
    public void onItemViewCreated(ViewHolder holder, View itemView) {
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
