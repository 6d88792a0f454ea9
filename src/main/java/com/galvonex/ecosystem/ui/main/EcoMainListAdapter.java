/*
 * Holds spaces and leagues in one sorted list, all rendered by a single AncestorItemDelegate.
 * addItems appends a whole batch, records the batch size when it holds spaces, then re-sorts and
 * redraws.
 */
package com.galvonex.ecosystem.ui.main;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.helper.EcoAncestorsSelectHelper;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.OnSpaceItemListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EcoMainListAdapter extends MultiItemTypeAdapter<AbsSpaceItemView> {

    private int spaceCount;

    public EcoMainListAdapter(Context context, EcoAncestorsSelectHelper selectHelper, OnSpaceItemListener<AbsSpaceItemView> listener, boolean showOrgArrow) {
        super(context, new ArrayList<>());
        addItemViewDelegate(new AncestorItemDelegate(selectHelper, listener, showOrgArrow));
    }

    public void addItems(List<AbsSpaceItemView> items) {
        // The batch must be non-empty because index 0 is read; EcoMainFragment filters out empty
        // lists before calling.
        if (items.get(0) instanceof SpaceBean) {
            spaceCount = items.size();
        }
        getDatas().addAll(items);
        // Re-sorting after each batch keeps the order set by AbsSpaceItemView's comparison,
        // whichever list arrives first.
        Collections.sort(getDatas());
        notifyDataSetChanged();
    }
}
