/*
 * Binds a cursor of group rows into the rows of a group-choosing list. newView inflates the item
 * layout. bindView turns the current cursor row into a Group, caches a holder in the view tag,
 * resets the recycled row, then fills the name, badge, icon, org flag, background, subtitle and
 * divider. bindGroupItem picks each row's title and icon. For groups of type 1 the groupId is used
 * as a person key into PersonLoader's cache; on a miss the person is queued for loading and the
 * row is bound without person data.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.databinding.DataBindingUtil;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.OrgFlagInfoShow;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.GroupTransformer;
import com.dornemex.eas.eclite.org.OrgFlagManager;
import com.ocrm.im.R;
import com.galvonex.im.group.InventGroupAttrs;
import com.galvonex.im.group.PersonLoader;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.GroupUtils;

/**
 * 选择群组的适配器
 */
public class ChooseGroupCursorAdapter extends CursorAdapter {

    public ChooseGroupCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    /**
     * Caches the row's CommonListItem and its inner group holder so each recycled view pays for
     * the lookups only once.
     */
    private class GroupHolder {
        private CommonListItem listItem;
        private com.galvonex.ui.common.GroupHolder groupHolder;

        public GroupHolder(View convertView) {
            listItem = (CommonListItem) convertView.findViewById(R.id.group_item);
            groupHolder = listItem.getGroupHolder();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View contentView = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.choose_group_item, parent, false).getRoot();

        return contentView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The first bind of a fresh view creates the holder and stores it in the tag. Later binds
        // of the same recycled view read it back.
        GroupHolder holder = null;
        if (view.getTag() == null) {
            holder = new GroupHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        // If the list item exposes no inner group holder, the row is left as it is rather than
        // half-filled.
        if (holder == null || holder.groupHolder == null) {
            return;
        }

        Group item = GroupTransformer.fromCursor(cursor);
        // The row may be recycled from another group, so the badge and views are reset before
        // anything new is set.
        holder.groupHolder.hideBadge(holder.groupHolder.badgeView);
        holder.groupHolder.resetViews();
        holder.groupHolder.setGroupName(item.groupName);
        holder.groupHolder.badgeView.hide();
        holder.groupHolder.setGroup(item, true);
        // For type 1 the groupId is looked up as a person id, and the person's name, badge, work
        // status and flags decorate the row.
        if (item.groupType == 1) {
            final PersonLoader personLoader = PersonLoader.INSTANCE;
            final PersonDetail personDetail = personLoader.getCachedPerson(item.groupId);
            // On a cache miss the person is queued for loading and the row is bound with an empty
            // work status. The badge and person name stay in their reset state.
            if (personDetail == null) {
                personLoader.enqueueLoad(item.groupId);
                bindGroupItem(item, holder, "");
            } else {
                // The cached person is attached to the Group before bindGroupItem passes the item
                // on to setTitle.
                item.mToPersonDetail = personDetail;
                holder.groupHolder.updateBadge(holder.groupHolder.badgeView, personDetail,
                        mContext.getResources().getDimensionPixelSize(R.dimen.dimen_45_dp));
                holder.groupHolder.setPersonName(personDetail.name);
                bindGroupItem(item, holder, personDetail.workStatus);

                if (personDetail.isAiEmp()) {
                    holder.groupHolder.showAiTag();
                } else {
                    // The flag is hidden first and becomes visible only when OrgFlagManager
                    // reports it should show, in orange text on an orange background.
                    holder.groupHolder.getOrgFlagView().setVisibility(View.GONE);
                    final OrgFlagInfoShow orgFlagInfoShow =
                            OrgFlagManager.getOrgFlagInfo(personDetail.rootOrgId, personDetail.orgFlagId, personDetail.eid);
                    if (orgFlagInfoShow.isShouldShow()) {
                        holder.groupHolder.getOrgFlagView().setText(orgFlagInfoShow.getOrgFlag());
                        holder.groupHolder.getOrgFlagView().setTextColor(context.getColor(R.color.v10_orange_common_2));
                        holder.groupHolder.getOrgFlagView().setVisibility(View.VISIBLE);
                        holder.groupHolder.getOrgFlagView().setBackgroundResource(R.drawable.v10_chat_flag_orange);
                    } else {
                        holder.groupHolder.getOrgFlagView().setVisibility(View.GONE);
                    }
                }
            }
        } else {
            bindGroupItem(item, holder, "");
        }
        // Everything from here on applies to every row, whatever its type and whether or not a
        // person was found.
        holder.groupHolder.setGroupFlag(item.getOrgFlagName());
        if (item.isTop()) {
            holder.listItem.setBackgroundResource(R.drawable.v10_selector_listview_item_top);
        } else {
            holder.listItem.setBackgroundResource(R.drawable.v10_selector_listview_item);
        }
        holder.groupHolder.setSubTitleVisibility(View.VISIBLE);
        holder.groupHolder.setRightVisibility(View.VISIBLE);
        holder.groupHolder.setCheckVisibility(View.GONE);
        holder.groupHolder.setGroupContent(item, GroupTransformer.getGroupContent(item));
        // 最后一项隐藏分割线
        if (cursor.getPosition() != -1 && cursor.getPosition() == cursor.getCount() - 1) {
            holder.groupHolder.setDividerVisibility(View.INVISIBLE);
        } else {
            holder.groupHolder.setDividerVisibility(View.VISIBLE);
        }
    }

    /**
     * The title comes from InventGroupAttrs for invented groups and is the group name otherwise.
     * Type 1 takes its icon from InventGroupAttrs only when isChatBoxInventGroup holds, and falls
     * back to the people icon. Other types use isInventGroup and fall back to the group icon.
     * workStatus is passed through to setTitle unchanged.
     */
    private void bindGroupItem(Group item, GroupHolder holder, String workStatus) {
        String title;
        if (item.isInventGroup()) {
            title = InventGroupAttrs.findByKey(item.groupId).getTitle();
        } else {
            title = item.groupName;
        }
        int iconGroup;
        if (item.groupType == 1) {
            iconGroup = item.isChatBoxInventGroup()
                    ? InventGroupAttrs.findByKey(item.groupId).getIconRes()
                    : R.drawable.common_img_people;
            holder.groupHolder.setTitle(item, title, iconGroup, workStatus);
        } else {
            iconGroup = item.isInventGroup()
                    ? InventGroupAttrs.findByKey(item.groupId).getIconRes()
                    : R.drawable.common_img_group;
            holder.groupHolder.setTitle(item, title, iconGroup, workStatus);
        }
    }

    /**
     * Moves the adapter's own cursor to the requested row and converts it into a new Group. It
     * returns null for a negative position or when no cursor is set.
     */
    @Override
    public Object getItem(int position) {
        if (position >= 0 && mCursor != null) {
            mCursor.moveToPosition(position);
            return GroupTransformer.fromCursor(mCursor);

        }
        return null;
    }
}
