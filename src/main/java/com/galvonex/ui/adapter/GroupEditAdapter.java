/*
 * Binds Group rows for an edit screen, sharing the group item layout with check icons always
 * hidden. Each bind fills name, avatar and last message or draft, then sets the org flag. Groups
 * whose id ends in the configured external suffix get a flag chosen by groupType; all other groups
 * use updateGroupFlag. A long press on the row reports the bound Group to an optional callback.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixConfiguration;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.im.group.InventGroupAttrs;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class GroupEditAdapter extends CommonAdapter<Group> {

    private OnLongClickCallback callback;

    public GroupEditAdapter(Context context, List<Group> list) {
        super(context, R.layout.item_group, true, list);
    }

    @Override
    public void onItemViewCreated(ViewHolder holder, View itemView) {
        super.onItemViewCreated(holder, itemView);
        CommonListItem listItem = holder.getView(R.ViewId.item_group_cli);
        ContactInfoHolder infoHolder = listItem.getContactInfoHolder();
        // Edit rows never show the selection check icon.
        infoHolder.setLeftCheckIconVisibility(View.GONE);
    }

    @Override
    protected void convert(ViewHolder holder, Group item, int position) {
        CommonListItem listItem = holder.getView(R.ViewId.item_group_cli);
        ContactInfoHolder infoHolder = listItem.getContactInfoHolder();

        GroupSelectListAdapter.toPersonDetail(item);

        infoHolder.setFirstLineTextOrEmpty(item.groupName);

        // 加入头像
        int defaultRes = item.isInventGroup() ?
                InventGroupAttrs.findByKey(item.groupId).getIconRes() :
                R.drawable.common_img_people;
        infoHolder.setGroupAvatar(item, defaultRes);

        infoHolder.setDraftOrLastMessage(item);

        infoHolder.clearFirstLineDrawables();

        // 单位分组
        infoHolder.updateGroupFlag(item);
        // 外部组织
        if (!TextUtils.isEmpty(item.groupId) && item.groupId.endsWith(MelvenixConfiguration.extSuffix)) {
            switch (item.groupType) {
                // Type 1: the first user's eid is used only when a user eid map exists; the flag
                // is bound from it when CooperationHelper counts it as another eid, and hidden
                // otherwise.
                case 1:
                    String eid = null;
                    if (item.getUserEidMap() != null) {
                        eid = item.firstUserEid;
                    }
                    if (CooperationHelper.isOtherEid(eid)) {
                        CooperationHelper.bindContactOrgFlag(infoHolder, item.getUserEidMap() != null ? item.firstUserEid : null);
                    } else {
                        infoHolder.getOrgFlagText().setVisibility(View.GONE);
                    }
                    break;
                // Type 2 shows the localized "ext_text_business" label with skin-resolved color
                // and background.
                case 2:
                    infoHolder.getOrgFlagText().setVisibility(View.VISIBLE);
                    infoHolder.getOrgFlagText().setText(FlutterMultiLangModel.getFormattedText("ext_text_business", null));
                    infoHolder.getOrgFlagText().setTextColor(SkinManager.INSTANCE.getColor(R.color.blue_common_3));
                    infoHolder.getOrgFlagText().setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.bg_dept_group_icon));
                    break;
            }
        } else {
            infoHolder.updateGroupFlag(item);
        }

        // A new listener is set on every bind, so a recycled row always reports its current item.
        infoHolder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(callback != null){
                    callback.onItemLongClick(item);
                }
                // Returning false leaves the long click marked as not handled.
                return false;
            }
        });
    }

    public void setLongClickCallback(GroupEditAdapter.OnLongClickCallback callback){
        this.callback = callback;
    }

    public interface OnLongClickCallback{
        void onItemLongClick(Group item);
    }
}
