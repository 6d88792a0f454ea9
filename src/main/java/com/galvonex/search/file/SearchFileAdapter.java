/*
 * Supplies list rows for file search results. Each row is inflated once, tagged with a
 * SearchFileItemViewHolder, and reused when the list recycles it. Items, context, search
 * parameters and the unlimited flag come from SearchBaseAdapter. Each item is handed to the holder
 * together with the item after it, and the holder uses the pair to set the footer and divider.
 */
package com.galvonex.search.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.galvonex.biz.search.R;
import com.galvonex.search.SearchParam;
import com.galvonex.search.base.SearchBaseAdapter;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.filter.IFileClickListener;

public class SearchFileAdapter extends SearchBaseAdapter {
    private IFileClickListener clickListener;

    public SearchFileAdapter(Context context, SearchParam searchInfo, IFileClickListener clickListener) {
        super(context, searchInfo);
        this.clickListener = clickListener;
    }

    @Override
    public SearchInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        SearchFileItemViewHolder itemViewHolder;

        if (viewType != 0) {
            return convertView;
        }

        // A recycled view is reused only when its tag is a SearchFileItemViewHolder. Any other
        // view is replaced by a freshly inflated row, so the cast below always finds the right
        // type.
        if (convertView == null || convertView.getTag() == null || !(convertView
                .getTag() instanceof SearchFileItemViewHolder)) {
            final View view = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.v8_fag_file_item_withavatar, parent, false).getRoot();
            itemViewHolder = new SearchFileItemViewHolder(view, context);
            convertView = view;
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (SearchFileItemViewHolder) convertView.getTag();
        }
        // The following item lets the holder compare search types. For the last position, e.g.
        // position 2 of 3 items, curPos is 3 and nextItem stays null.
        SearchInfo nextItem = null;
        final int curPos = position + 1;
        if (curPos < getCount()) {
            nextItem = getItem(curPos);
        }
        itemViewHolder.bind(getItem(position), nextItem, searchParam
                .getKeyWord(), unlimited, clickListener);
        return convertView;

    }
}
