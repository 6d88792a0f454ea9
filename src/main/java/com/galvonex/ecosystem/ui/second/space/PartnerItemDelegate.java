/*
 * Binds PartnerBean rows in the second-level space list, showing the partner name and the
 * partner's user count. The disabled flag, the selection helper and the process listener all go to
 * the shared base delegate.
 */
package com.galvonex.ecosystem.ui.second.space;

import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.ecosystem.helper.ISelectIdsHelper;
import com.galvonex.ecosystem.ui.common.AbsSecondNormalItemDelegate;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;

public class PartnerItemDelegate extends AbsSecondNormalItemDelegate<PartnerBean> {
    public PartnerItemDelegate(boolean disabled, ISelectIdsHelper selectIdsHelper,
                               OnItemProcessListener<PartnerBean> listener) {
        super(disabled, selectIdsHelper, listener);
    }

    @Override
    public String getName(PartnerBean item) {
        return item.getPartnerName();
    }

    @Override
    public int getCount(PartnerBean item) {
        return item.getUserCount();
    }

    @Override
    public boolean isForViewType(AbsSpaceItemView item, int position) {
        // The row type is chosen by type alone and the position is ignored, so every PartnerBean
        // in the list uses this delegate.
        return item instanceof PartnerBean;
    }
}
