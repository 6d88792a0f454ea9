package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.base.PayloadsItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A list adapter whose rows are all of one layout and can be bound in part: a change notified
 * with payloads goes to {@link #convertPayloads}, any other to {@link #convert}.
 */
public abstract class CommonPayloadsAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;

    public CommonPayloadsAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        this.mLayoutId = layoutId;
        addItemViewDelegate(new PayloadsItemViewDelegate<T>() {
            @Override
            public int getItemLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                CommonPayloadsAdapter.this.convert(holder, item, position);
            }

            @Override
            public void convertPayloads(ViewHolder holder, T item, int position, List<Object> payloads) {
                CommonPayloadsAdapter.this.convertPayloads(holder, item, position, payloads);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    protected abstract void convertPayloads(ViewHolder holder, T item, int position, List<Object> payloads);
}
