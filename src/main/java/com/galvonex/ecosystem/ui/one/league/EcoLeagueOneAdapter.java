/*
 * Feeds AbsSpaceItemView rows to a multi-type adapter that has exactly one delegate,
 * LeagueEnterpriseItemDelegate. Rows of any other type have no delegate registered here.
 */
package com.galvonex.ecosystem.ui.one.league;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.helper.ISelectIdsHelper;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.OnSpaceItemListener;

import java.util.List;

class EcoLeagueOneAdapter extends MultiItemTypeAdapter<AbsSpaceItemView> {

    EcoLeagueOneAdapter(Context context, List<AbsSpaceItemView> datas,
                               boolean showCheckbox,
                               OnSpaceItemListener<LeagueEnterpriseBean> leagueEnterpriseItemListener,
                               ISelectIdsHelper selectIdsHelper
    ) {
        super(context, datas);
        // The checkbox flag, selection helper and listener pass to the delegate unchanged, so all
        // checked-state logic lives there.
        addItemViewDelegate(new LeagueEnterpriseItemDelegate(showCheckbox, selectIdsHelper, leagueEnterpriseItemListener));
    }




}
