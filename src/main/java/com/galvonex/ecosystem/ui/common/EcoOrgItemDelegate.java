/*
 * Shows an EcoOrgInfo as a normal selectable row with its name and a count of zero, which the base
 * layout hides anyway. Check state and row clicks go through the helper and the listener passed to
 * the constructor.
 */
package com.galvonex.ecosystem.ui.common;

import com.galvonex.ecosystem.data.EcoOrgInfo;
import com.galvonex.ecosystem.helper.ISelectIdsHelper;

public class EcoOrgItemDelegate extends AbsSecondNormalItemDelegate<EcoOrgInfo> {


    public EcoOrgItemDelegate(boolean checkDisabled,
                              ISelectIdsHelper selectHelper,
                              AbsSecondNormalItemDelegate.OnItemProcessListener<EcoOrgInfo> listener) {
        super(checkDisabled, selectHelper, listener);
    }


    @Override
    public String getName(EcoOrgInfo itemData) {
        return itemData.getName();
    }

    @Override
    public int getCount(EcoOrgInfo itemData) {
        return 0;
    }


    @Override
    public boolean isForViewType(AbsSpaceItemView itemData, int position) {
        // Claims only EcoOrgInfo items, which keeps the base class's cast to EcoOrgInfo valid.
        return itemData instanceof EcoOrgInfo;
    }
}
