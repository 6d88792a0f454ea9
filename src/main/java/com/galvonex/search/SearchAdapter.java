/*
 * Turns the base adapter's item list into rows. Each row reuses or inflates a holder, gets the
 * current choose mode and both selection lists, and is bound together with the items before and
 * after it. The selection setters only store references and call no notify method, so the rows
 * pick up a change only on their next getView.
 */
package com.galvonex.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvonex.biz.search.R;
import com.galvonex.search.base.SearchBaseAdapter;
import com.galvonex.search.entity.SearchInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The search result list of the search pages: one row per SearchInfo, bound by
 * SearchItemViewHolder. In choose mode rows show a check icon; ids handed in by
 * setSelectedKeys or setGroupPersonIds show it disabled, selected persons show it checked.
 */
public class SearchAdapter extends SearchBaseAdapter {
    private List<PersonDetail> selectedPersons;
    private List<String> selectedIds;
    private List<String> selectedKeys;
    private List<String> groupPersonIds;

    public SearchAdapter(Context context, SearchParam param) {
        super(context, param);
    }

    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    public void setSelectedKeys(List<String> selectedKeys) {
        this.selectedKeys = selectedKeys;
        // selectedIds is rebuilt from both id lists by either setter, so the result does not
        // depend on which setter is called first.
        this.selectedIds = mergeIds(selectedKeys, this.groupPersonIds);
    }

    /**
     * Members of the group the search chooses for: shown as already chosen.
     */
    public void setGroupPersonIds(List<String> groupPersonIds) {
        this.groupPersonIds = groupPersonIds;
        this.selectedIds = mergeIds(this.selectedKeys, groupPersonIds);
    }

    /**
     * When one list is null the other list itself is returned (null when both are), so later
     * changes to that caller's list show in the rows. Only when both lists are set is a new list
     * made, and duplicates are kept: [a] and [a, b] give [a, a, b].
     */
    private static List<String> mergeIds(List<String> first, List<String> second) {
        if (first == null) return second;
        if (second == null) return first;
        List<String> merged = new ArrayList<>(first);
        merged.addAll(second);
        return merged;
    }

    @Override
    public SearchInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemViewHolder holder;
        // A recycled view whose tag is not a SearchItemViewHolder is not reused; a fresh view is
        // inflated instead, so the cast in the else branch cannot fail.
        if (convertView == null || !(convertView.getTag() instanceof SearchItemViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_common_item, parent, false);
            holder = new SearchItemViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (SearchItemViewHolder) convertView.getTag();
        }
        // These are set on every bind, not only when the holder is made, so a recycled holder gets
        // the current mode and lists even if they changed after it was created.
        holder.setSelectMode(searchParam.isChooseMode());
        holder.setSelectedPersons(selectedPersons);
        holder.setSelectedIds(selectedIds);
        // The neighbours are null at the ends. With 3 items, position 0 gets no previous item and
        // position 2 gets no next item.
        SearchInfo previous = position > 0 ? getItem(position - 1) : null;
        SearchInfo next = position + 1 < getCount() ? getItem(position + 1) : null;
        holder.bindData(getItem(position), position, previous, next, searchParam.getKeyWord(), false,
                searchParam.getMessageNumFound(), false, false, unlimited, false, searchParam);
        return convertView;
    }
}
