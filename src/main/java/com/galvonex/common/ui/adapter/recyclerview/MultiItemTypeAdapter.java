/*
 * Binds a list of items to RecyclerView rows whose layout and binding are chosen per item by the
 * delegates in an ItemViewDelegateManager. getItemViewType asks the manager for the view type of
 * the item at a position. onCreateViewHolder inflates that type's layout and wires the click
 * listeners, and both onBindViewHolder forms hand the item back to the manager to bind. The item
 * list is the shared state: the mutators change it and send the matching RecyclerView
 * notification.
 */
package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegateManager;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows come in several kinds: each kind is an {@link ItemViewDelegate}
 * that says which items it shows, with which layout, and binds them.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {

        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        /**
         * Return true to consume the long click; this is the row's OnLongClickListener result, so
         * false lets the view go on handling it.
         */
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Does nothing on a click and does not consume a long click; override what is needed.
     */
    public static class SimpleOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }

    protected Context mContext;
    /**
     * The list passed in is kept, not copied, and replaceItems, addItems, removeItem and clear
     * change it in place, so it must be mutable; null becomes an empty ArrayList.
     */
    protected List<T> mDatas;
    protected ItemViewDelegateManager<T> mItemViewDelegateManager = new ItemViewDelegateManager<>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas != null ? datas : new ArrayList<T>();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, the default view type is returned, because asking the
        // manager would throw for every item.
        if (!useItemViewDelegateManager()) {
            return super.getItemViewType(position);
        }
        return mItemViewDelegateManager.getItemViewType(mDatas.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = mItemViewDelegateManager.getItemViewDelegate(viewType);
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, delegate.getItemViewLayoutId());
        // The hook runs before setListener, so a click or long-click listener it puts on the row
        // view itself is replaced.
        onViewHolderCreated(holder, holder.getConvertView());
        setListener(holder);
        return holder;
    }

    /**
     * Called once for each holder made, before it is bound.
     */
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
    }

    public void convert(ViewHolder holder, T item) {
        // The position comes from the holder, which RecyclerView reports as NO_POSITION when the
        // holder is not bound to an item.
        mItemViewDelegateManager.convert(holder, item, holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        mItemViewDelegateManager.convert(holder, mDatas.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list makes the manager fall back to a full bind; RecyclerView passes
        // one when a change carries no payloads.
        mItemViewDelegateManager.convert(holder, mDatas.get(position), position, payloads);
    }

    /**
     * Rows whose view type returns false here ignore clicks and long clicks.
     */
    protected boolean isEnabled(int viewType) {
        return true;
    }

    protected void setListener(final ViewHolder holder) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at creation, since a
                // recycled holder shows other items; NO_POSITION, as during a removal, skips the
                // listener.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && isEnabled(holder.getItemViewType())) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && isEnabled(holder.getItemViewType())) {
                    return mOnItemClickListener.onItemLongClick(v, holder, position);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * getDatas, getDataList and getData all return the same live list, so changes made through
     * them send no notification.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public List<T> getDataList() {
        return mDatas;
    }

    public List<T> getData() {
        return mDatas;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public void setData(List<T> datas) {
        // Unlike replaceItems, this swaps the reference, so the new list is the one later
        // mutations change.
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void replaceItems(List<T> items) {
        mDatas.clear();
        if (items != null) {
            mDatas.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mDatas.size();
        mDatas.addAll(items);
        // Example: with 10 items, adding 3 notifies positions 10 to 12 as inserted, so only the
        // new rows are bound.
        notifyItemRangeInserted(start, items.size());
    }

    public void removeItem(int position) {
        // An out-of-range position is ignored rather than thrown.
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * The manager picks a free view type; the other overload fixes the view type and throws if it
     * is taken.
     */
    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mItemViewDelegateManager.addDelegate(delegate);
        return this;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        mItemViewDelegateManager.addDelegate(viewType, delegate);
        return this;
    }

    protected boolean useItemViewDelegateManager() {
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
