/*
 * Holds a list of titles, users and orgs, with one delegate per row type. addItems merges rows
 * loaded later into the sorted list, and isEdgePosition drives the divider decoration.
 */
package com.galvonex.ecosystem.ui.user;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.ecosystem.data.EcoOrgInfo;
import com.galvonex.ecosystem.helper.EcoUserSelectHelper;
import com.galvonex.ecosystem.helper.ISelectIdsHelper;
import com.galvonex.ecosystem.ui.common.AbsSecondNormalItemDelegate;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.EcoOrgItemDelegate;
import com.galvonex.ecosystem.ui.common.EcoTitleItemDelegate;
import com.galvonex.ecosystem.ui.common.EcoUserItemDelegate;
import com.galvonex.ecosystem.ui.common.SpaceTitleData;

import java.util.Collections;
import java.util.List;

class EcoUserAdapter extends MultiItemTypeAdapter<AbsSpaceItemView> {

    EcoUserAdapter(Context context,
                   List<AbsSpaceItemView> data,
                   ISelectIdsHelper orgSelectIdsHelper,
                   EcoUserSelectHelper userSelectHelper,
                   boolean needSingleSelect,
                   AbsSecondNormalItemDelegate.OnItemProcessListener<EcoOrgInfo> onItemProcessListener) {
        super(context, data);
        addItemViewDelegate(new EcoTitleItemDelegate());
        // needSingleSelect goes to both the user and org delegates. Users are tracked by the
        // EcoUserSelectHelper and orgs by the ids helper, and only org rows get the process
        // listener.
        addItemViewDelegate(new EcoUserItemDelegate(needSingleSelect, userSelectHelper));
        addItemViewDelegate(new EcoOrgItemDelegate(needSingleSelect, orgSelectIdsHelper, onItemProcessListener));
    }

    /**
     * Appends the rows and re-sorts the whole list by the items' natural order, so
     * AbsSpaceItemView must be Comparable. Collections.sort is stable, so rows that compare equal
     * keep their order. Callers set itemSort on each row first, and synchronized keeps two
     * addItems calls from interleaving.
     */
    public synchronized void addItems(List<AbsSpaceItemView> list) {
        getDatas().addAll(list);
        Collections.sort(getDatas());
        notifyDataSetChanged();
    }

    // True for titles, the last item, items followed by a title and out-of-range positions.
    public boolean isEdgePosition(int position) {
        // Uses the same rule as SpaceSecondAdapter.isEdgePosition: with the rows [title, user,
        // user], only position 1 returns false.
        if (position < 0 || position >= getDatas().size()) {
            return true;
        }
        if (getDatas().get(position) instanceof SpaceTitleData) {
            return true;
        }
        if ((position == getDatas().size() - 1)) {
            return true;
        }
        if (getDatas().get(position + 1) instanceof SpaceTitleData) {
            return true;
        }
        return false;
    }
}
