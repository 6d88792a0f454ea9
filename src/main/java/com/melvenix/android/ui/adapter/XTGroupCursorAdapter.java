/*
 * Adapts an in-memory list of groups to a list view, inflating each row through view binding and
 * leaving all row content to XTGroupCursorAdapterHelper. The two IGroupAdapter setters pass
 * selection and status changes to the helper, which applies them when rows next bind. setGroups
 * swaps in the list reference, and the view redraws after notifyDataSetChanged.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.ui.adapter.inter.IGroupAdapter;
import com.melvenix.client.databinding.V8GroupItemBinding;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.ui.common.CommonListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a plain list of groups. Row binding and the selected-group and show-status state are handled
 * by the helper.
 */
public class XTGroupCursorAdapter extends BaseAdapter implements IGroupAdapter {

    private final LayoutInflater inflater;
    private final XTGroupCursorAdapterHelper helper;
    private final Activity activity;

    /**
     * Starts as an empty list, so getCount returns 0 before setGroups is called.
     */
    private List<Group> groups = new ArrayList<>();

    public XTGroupCursorAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        helper = new XTGroupCursorAdapterHelper(activity);
    }

    @Override
    public void setSelectedGroupId(String groupId) {
        helper.onGroupNameChanged(groupId);
    }

    @Override
    public void setShowStatus(boolean show) {
        helper.onCheckedChanged(show);
    }

    public void setGroups(List<Group> groups) {
        // Keeps the list passed in without copying it.
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions do not throw: they return the first group, or a new empty Group
        // when the list is empty, so position 5 on a three-group list gives groups.get(0).
        try {
            return groups.get(position);
        } catch (Exception e) {
            return !groups.isEmpty() ? groups.get(0) : new Group();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,
                        View convertView,
                        ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            final V8GroupItemBinding viewBinding =
                    V8GroupItemBinding.inflate(inflater, parent, false);
            convertView = viewBinding.getRoot();
            holder = new GroupHolder(viewBinding);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The row is made visible on every bind, so a recycled row that was hidden shows again.
        // The helper also gets the position and total count along with the group.
        convertView.setVisibility(View.VISIBLE);
        helper.bindView(holder, activity, groups.get(position), position, getCount());
        return convertView;
    }

    /**
     * Public and static so the helper's bindView can take it; baseHolder is the group holder
     * belonging to the row's list item.
     */
    public static class GroupHolder {
        public CommonListItem listItem;
        public com.galvonex.ui.common.GroupHolder baseHolder;

        public GroupHolder(V8GroupItemBinding viewBinding) {
            listItem = viewBinding.listItem;
            baseHolder = listItem.getGroupHolder();
        }
    }
}
