/*
 * Supplies LeagueEnterpriseBean rows to the shared normal-item delegate: the displayed name, the
 * count, and the checked state. Checked state is looked up in the ISelectIdsHelper by each bean's
 * EcoTagData. Toggling a checkbox updates the helper first and then notifies the listener.
 * onItemChecked does not touch the helper; it forwards to onItemClick with the checked flag as the
 * enter argument.
 */
package com.galvonex.ecosystem.ui.one.league;

import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.helper.ISelectIdsHelper;
import com.galvonex.ecosystem.ui.common.AbsNormalItemDelegate;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.OnSpaceItemListener;

public class LeagueEnterpriseItemDelegate extends AbsNormalItemDelegate<LeagueEnterpriseBean> {
    private OnSpaceItemListener<LeagueEnterpriseBean> itemListener;
    private ISelectIdsHelper selectIdsHelper;

    LeagueEnterpriseItemDelegate(boolean showCheckbox, ISelectIdsHelper selectIdsHelper, OnSpaceItemListener<LeagueEnterpriseBean> itemListener) {
        super(showCheckbox);
        this.selectIdsHelper = selectIdsHelper;
        this.itemListener = itemListener;
    }

    @Override
    public int getCount(LeagueEnterpriseBean leagueEnterpriseBean) {
        // The count shown for an enterprise is its share number.
        return leagueEnterpriseBean.getShareNumber();
    }

    @Override
    public String getName(LeagueEnterpriseBean leagueEnterpriseBean) {
        return leagueEnterpriseBean.getName();
    }

    @Override
    public boolean isForViewType(AbsSpaceItemView item, int position) {
        return item instanceof LeagueEnterpriseBean;
    }

    @Override
    public boolean isChecked(LeagueEnterpriseBean item) {
        // Lookup is by EcoTagData, whose equality uses only the id, so any tag with this
        // enterprise's id counts as selected.
        return selectIdsHelper.isSelected(item.getEcoTagData());
    }

    @Override
    public void onItemChecked(int pos, LeagueEnterpriseBean item, boolean checked) {
        // The checked flag is passed as the enter argument of onItemClick.
        itemListener.onItemClick(pos, item, checked);
    }

    @Override
    public void setItemChecked(int pos, LeagueEnterpriseBean item, boolean checked) {
        // The helper is updated before the listener runs, so onCheckChanged already sees the new
        // selection state.
        if (checked) {
            selectIdsHelper.select(item.getEcoTagData());
        } else {
            selectIdsHelper.unselect(item.getEcoTagData());
        }
        itemListener.onCheckChanged(pos, item, checked);
    }
}
