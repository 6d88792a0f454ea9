/*
 * Holds the space rows and league rows for the link screen in one list, all drawn by a single
 * LinkSpaceItemDelegate. Each batch is appended and the whole list is re-sorted by the items'
 * natural ordering. The number of space rows is remembered for the divider decision.
 */
package com.galvonex.ecosystem.ui.linkspace;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.helper.EcoAncestorsSelectHelper;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class EcoLinkSpaceAdapter extends MultiItemTypeAdapter<AbsSpaceItemView> {

    /**
     * Size of the most recent batch of spaces added; it stays zero until a space batch arrives.
     */
    private int spaceCount;

    EcoLinkSpaceAdapter(Context context, EcoAncestorsSelectHelper selectHelper) {
        super(context, new ArrayList<AbsSpaceItemView>());
        addItemViewDelegate(new LinkSpaceItemDelegate(selectHelper));
    }

    /**
     * itemViews must be non-empty, because its first element is read to tell whether the batch
     * holds spaces.
     */
    public void addItems(List<AbsSpaceItemView> itemViews) {
        // Remember how many space items there are for the divider logic
        if (itemViews.get(0) instanceof SpaceBean) {
            spaceCount = itemViews.size();
        }
        getDatas().addAll(itemViews);
        // Collections.sort relies on the natural ordering that AbsSpaceItemView defines.
        Collections.sort(getDatas());
        notifyDataSetChanged();
    }

    boolean shouldShowDivider(int position) {
        // Returns false only at position spaceCount - 1: with 3 spaces, position 2 gives false.
        // With no spaces the only false position is -1, so every real position returns true.
        return position != spaceCount - 1;
    }
}
