/*
 * Binds RoleGroupsBean rows in the second-level space list, showing the group name with its
 * partner count. The constructor hands the disabled flag, the selection helper and the process
 * listener to the shared base delegate.
 */
package com.galvonex.ecosystem.ui.second.space;

import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.helper.ISelectIdsHelper;
import com.galvonex.ecosystem.ui.common.AbsSecondNormalItemDelegate;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;

public class RoleGroupItemDelegate extends AbsSecondNormalItemDelegate<RoleGroupsBean> {
    public RoleGroupItemDelegate(boolean disabled, ISelectIdsHelper selectIdsHelper,
                                 OnItemProcessListener<RoleGroupsBean> listener) {
        super(disabled, selectIdsHelper, listener);
    }

    @Override
    public String getName(RoleGroupsBean item) {
        return item.getName();
    }

    @Override
    public int getCount(RoleGroupsBean item) {
        return item.getPartnerCount();
    }

    @Override
    public boolean isForViewType(AbsSpaceItemView item, int position) {
        // The match is made by type alone and ignores the position.
        return item instanceof RoleGroupsBean;
    }
}
