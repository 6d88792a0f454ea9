/*
 * Generic RecyclerView adapter over a list of T with an optional single header view at adapter
 * position 0, which shifts every item down by one. Subclasses create and bind item holders; the
 * base returns view type 0 for the header and 1 for items, gives the header the full width in grid
 * and staggered layouts, and turns layout positions back into list indices before calling
 * bindItem.
 */
package com.melvenix.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共RecyclerView Adapter基类
 * 统一封装加载Header
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener itemClickListener;

    /**
     * Subclasses read and change this list directly; getItems returns the same instance, not a
     * copy.
     */
    protected List<T> items = new ArrayList<T>();

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position, T item);

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the list instance and refreshes every row.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A header adds one row; 3 items plus a header give a count of 4.
        if (headerView == null) {
            return items.size();
        } else {
            return items.size() + 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 0, and only while a header is set; with a header, position 2 is
        // type 1 and maps to list index 1.
        if (headerView == null) {
            return 1;
        } else {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is installed when the adapter is attached, so the GridLayoutManager must
        // already be set on the RecyclerView then; the header takes all spans and each item takes
        // one.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    return viewType == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            // 如果是 header，直接返回
        } else {
            // The index comes from the holder's layout position shifted for the header, not from
            // the position argument.
            final int realPosition = getRealPosition(holder);
            final T item = items.get(realPosition);
            bindItem(holder, realPosition, item);

            // When no listener is set, any item-view click listener a subclass set in bindItem is
            // left in place.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(realPosition, item);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 有header 则进行header 统一绑定
        if (headerView != null && viewType == 0) {
            return new Holder(headerView);
        }

        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        //1:hader占满格
        //2:header 长度撑满
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Layout position 0 is the header when one is set, otherwise the first item, and gets full
        // span either way.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    private View headerView;

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        // Null is ignored, so the header cannot be cleared here; each accepted call announces an
        // insertion at 0.
        if (headerView != null) {
            this.headerView = headerView;
            notifyItemInserted(0);
        }
    }

    /**
     * 获取真实的item 位置
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // With a header, layout position 3 maps to list index 2; without one it stays 3.
        int postion = holder.getLayoutPosition();
        return headerView == null ? postion : postion - 1;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }


    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
