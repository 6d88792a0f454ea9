/*
 * Builds a multi-type list of titles, partners and role groups for one space, registering one
 * delegate per row type. Partner and role-group taps become calls on a single OnSecondJumpListener
 * supplied by the hosting fragment. isEdgePosition tells the divider decoration which rows get no
 * divider.
 */
package com.galvonex.ecosystem.ui.second.space;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.helper.ISelectIdsHelper;
import com.galvonex.ecosystem.ui.common.AbsSecondNormalItemDelegate;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.EcoTitleItemDelegate;
import com.galvonex.ecosystem.ui.common.SpaceTitleData;

import java.util.List;

class SpaceSecondAdapter extends MultiItemTypeAdapter<AbsSpaceItemView> {

    SpaceSecondAdapter(Context context, List<AbsSpaceItemView> data, final OnSecondJumpListener listener,
                       ISelectIdsHelper p, ISelectIdsHelper r, boolean needSingleSelect) {
        super(context, data);
        addItemViewDelegate(new EcoTitleItemDelegate());
        // needSingleSelect goes into each delegate's disabled slot. Helper p holds the selected
        // ids for partner rows, and helper r holds them for role-group rows.
        addItemViewDelegate(new PartnerItemDelegate(needSingleSelect, p,
                new AbsSecondNormalItemDelegate.OnItemProcessListener<PartnerBean>() {
                    @Override
                    public void onItemProcess(int pos, PartnerBean data, boolean check) {
                        // The row position is dropped, so only the bean and its new check state
                        // reach the listener.
                        listener.onPartnerJump(data, check);
                    }
                }));
        addItemViewDelegate(new RoleGroupItemDelegate(needSingleSelect, r,
                new AbsSecondNormalItemDelegate.OnItemProcessListener<RoleGroupsBean>() {
                    @Override
                    public void onItemProcess(int pos, RoleGroupsBean data, boolean check) {
                        listener.onRoleGroupJump(data, check);
                    }
                }));
    }

    public interface OnSecondJumpListener {
        void onPartnerJump(PartnerBean item, boolean check);

        void onRoleGroupJump(RoleGroupsBean item, boolean check);
    }

    // True for titles, the last item, items followed by a title and out-of-range positions.
    public boolean isEdgePosition(int position) {
        // With the rows [title, A, B, title, C], positions 0 and 3 are titles, 2 is followed by a
        // title and 4 is last, so only position 1 returns false.
        if (position < 0 || position >= getDatas().size()) {
            return true;
        }
        if (getDatas().get(position) instanceof SpaceTitleData) {
            return true;
        }
        if ((position == getDatas().size() - 1)) {
            return true;
        }
        // Reading position + 1 is in range here because the last index was handled just above.
        if (getDatas().get(position + 1) instanceof SpaceTitleData) {
            return true;
        }
        return false;
    }
}
