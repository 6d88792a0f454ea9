/*
 * Routes clicks from row views to the adapter's item listener by view id, reading what to pass
 * from the view's tag. Remove and delete views carry the item wrapper as their tag and report it
 * with position -1. Row, swipe and add views carry an Integer position, which is used to look the
 * item up in the adapter's list.
 */
package com.melvenix.android.ui.adapter;

import android.view.View;

import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.ocrm.im.R;

class DragRecyclerViewAdapter$3 implements View.OnClickListener {
    DragRecyclerViewAdapter adapter;

    @Override
    public void onClick(View view) {
        // With no listener set, every click is ignored before any tag is read.
        if (DragRecyclerViewAdapter.getItemClickListener(adapter) == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_remove: {
                EnterpriseSortItemWrapper oldItemModel = (EnterpriseSortItemWrapper) view.getTag();
                DragRecyclerViewAdapter.getItemClickListener(adapter).onDeleteClick(-1, oldItemModel);
            }
            break;
            case R.id.swipe:
            case R.id.item_view_id: {
                // The cast fails with a ClassCastException if this view's plain tag is not an
                // Integer, so only views bound with a position tag may reach these branches.
                int position = (Integer) view.getTag();
                DragRecyclerViewAdapter.getItemClickListener(adapter).onItemClick(position, DragRecyclerViewAdapter.getItems(adapter).get(position));
            }
            break;
            case R.id.delete_item: {
                EnterpriseSortItemWrapper oldItemModel = (EnterpriseSortItemWrapper) view.getTag();
                DragRecyclerViewAdapter.getItemClickListener(adapter).onDeleteClick(-1, oldItemModel);
            }
            break;
            case R.id.app_center_list_item_tv_add: {
                int position = (Integer) view.getTag();
                DragRecyclerViewAdapter.getItemClickListener(adapter).onAddClick(position, DragRecyclerViewAdapter.getItems(adapter).get(position));
            }
            break;
            // Any other id is treated as a row click, so such a view must also carry an Integer
            // position tag.
            default: {
                int position = (Integer) view.getTag();
                DragRecyclerViewAdapter.getItemClickListener(adapter).onItemClick(position, DragRecyclerViewAdapter.getItems(adapter).get(position));
            }
            break;
        }
    }
}
