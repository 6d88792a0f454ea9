/*
 * BaseAdapter for a ListView that picks groups, using the ViewHolder-in-tag pattern to reuse row
 * views. Each row shows a group's name, avatar, last message or draft and group flag. When
 * showCheckbox is on, a check icon reflects whether the selected list contains the PersonDetail
 * made from that group. The static toPersonDetail converter is also used by the other group
 * adapters to build the same selection key.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.im.group.InventGroupAttrs;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

/**
 * 描述：群组选择列表适配器
 */
public class GroupSelectListAdapter extends BaseAdapter {

    private Context context;
    private List<Group> groups;

    private List<PersonDetail> selectedDetails;

    private boolean showCheckbox = false;

    public GroupSelectListAdapter(Context context, List<PersonDetail> selectedDetails, List<Group> groups, boolean showCheckbox) {
        this.context = context;
        this.selectedDetails = selectedDetails;
        this.groups = groups;
        this.showCheckbox = showCheckbox;
    }

    /**
     * Copies id, name and header URL into a new PersonDetail and marks it fake, so a group can sit
     * in a list of people; each call returns a new object.
     */
    public static PersonDetail toPersonDetail(Group group) {
        PersonDetail detail = new PersonDetail();
        detail.id = group.groupId;
        detail.name = group.groupName;
        detail.photoUrl = group.headerUrl;
        detail.isFake = true;
        return detail;
    }

    @Override
    public int getCount() {
        // A null group list means zero rows, so getView is never called for it.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return groups != null ? groups.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids do not stay with a group when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        // Inflate and attach a holder only for a new row; a recycled row brings its holder back
        // through the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.group_select_list_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PersonDetail detail = toPersonDetail(groups.get(position));

        Group group = groups.get(position);
        viewHolder.getContactHolder().setFirstLineTextOrEmpty(group.groupName);

        int defaultRes = group.isInventGroup() ?
                InventGroupAttrs.findByKey(group.groupId).getIconRes() :
                R.drawable.common_img_people;
        viewHolder.getContactHolder().setGroupAvatar(group, defaultRes);

        viewHolder.getContactHolder().setDraftOrLastMessage(group);

        viewHolder.getContactHolder().clearFirstLineDrawables();

        viewHolder.getContactHolder().updateGroupFlag(group);

        // Sets both visibility and image on every bind, because a recycled row may carry the state
        // of another group.
        if (showCheckbox) {
            viewHolder.getContactHolder().setLeftCheckIconVisibility(View.VISIBLE);
            // A null selected list leaves every row unchecked.
            if (selectedDetails != null && selectedDetails.contains(detail)) {
                viewHolder.getContactHolder().setLeftCheckIconResource(R.drawable.common_select_check);
            } else {
                viewHolder.getContactHolder().setLeftCheckIconResource(R.drawable.common_select_uncheck);
            }
        } else {
            viewHolder.getContactHolder().setLeftCheckIconVisibility(View.GONE);
        }

        // The divider is hidden only above the first row; for example, position 0 has none and
        // position 1 has one.
        if (position == 0) {
            viewHolder.getDivider().setVisibility(View.GONE);
        }
        else {
            viewHolder.getDivider().setVisibility(View.VISIBLE);
        }

        return view;
    }

    class ViewHolder {

        private CommonListItem listItem;

        private ContactInfoHolder contactHolder;

        private View divider;

        public ViewHolder(View view) {
            // The cast relies on the layout item having this id and being a CommonListItem.
            this.listItem = (CommonListItem) view.findViewById(R.ViewId.common_list_item);
            this.contactHolder = listItem.getContactInfoHolder();
            this.divider = view.findViewById(R.ViewId.common_item_withavatar_diverline);
        }

        public ContactInfoHolder getContactHolder() {
            return contactHolder;
        }

        public View getDivider() {
            return divider;
        }
    }

}
