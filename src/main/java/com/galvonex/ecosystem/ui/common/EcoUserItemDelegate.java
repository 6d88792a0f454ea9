/*
 * Row delegate for EcoUser items, passing isSelf and the person selection helper unchanged to
 * BaseUserItemDelegate.
 */
package com.galvonex.ecosystem.ui.common;

import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.helper.EcoUserSelectHelper;

/**
 * Rows for EcoUser items.
 */
public class EcoUserItemDelegate extends BaseUserItemDelegate<EcoUser> {

    public EcoUserItemDelegate(boolean isSelf, EcoUserSelectHelper selectHelper) {
        super(isSelf, selectHelper);
    }

    @Override
    public boolean isForViewType(AbsSpaceItemView itemData, int position) {
        // Claims only EcoUser rows; section titles and other row kinds belong to other delegates.
        return itemData instanceof EcoUser;
    }
}
