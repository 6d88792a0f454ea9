/*
 * Binds one row of the ecosystem main list, for both space and league items, and keeps each row's
 * checkbox in step with the shared EcoAncestorsSelectHelper. convert fills in the header text, the
 * badge and the arrow. isChecked reads selection from the helper by id. setItemChecked writes to
 * the helper before telling the listener, while a plain tap is forwarded to the listener's
 * onItemClick. Any item that is not a SpaceBean is treated as a league.
 */
package com.galvonex.ecosystem.ui.main;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.helper.EcoAncestorsSelectHelper;
import com.galvonex.ecosystem.ui.common.AbsNormalItemDelegate;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.OnSpaceItemListener;

public class AncestorItemDelegate
        extends AbsNormalItemDelegate<AbsSpaceItemView> {

    private EcoAncestorsSelectHelper selectHelper;
    private OnSpaceItemListener<AbsSpaceItemView> listener;
    private boolean showOrgArrow;

    AncestorItemDelegate(EcoAncestorsSelectHelper selectHelper, OnSpaceItemListener<AbsSpaceItemView> listener,
                         boolean showOrgArrow) {
        super(false);
        this.selectHelper = selectHelper;
        this.listener = listener;
        this.showOrgArrow = showOrgArrow;
    }

    @Override
    public void convert(ViewHolder holder, AbsSpaceItemView itemView, int position) {
        super.convert(holder, itemView, position);

        // The header text depends on the item kind. The type badge shows only for a
        // main-enterprise space; leagues never show it.
        if (itemView instanceof SpaceBean) {
            holder.setText(R.id.eco_item_title, FlutterMultiLangModel.getFormattedText("eco_space_text", null));
            holder.setVisible(R.id.eco_item_space_type, ((SpaceBean) itemView).isMainEnterprise());
        } else {
            holder.setText(R.id.eco_item_title, FlutterMultiLangModel.getFormattedText("eco_league_text", null));
            holder.setVisible(R.id.eco_item_space_type, false);
        }
        holder.setVisible(R.id.eco_item_space_org_arrow, showOrgArrow);
        // Only items flagged with setShowTitle show the header, so it appears once per group.
        // EcoMainFragment flags the first item of each batch.
        holder.setVisible(R.id.eco_item_title, itemView.isShowTitle());
    }

    @Override
    public int getCount(AbsSpaceItemView data) {
        // Rows here show no child count.
        return 0;
    }

    @Override
    public String getName(AbsSpaceItemView data) {
        return data.getName();
    }

    @Override
    public boolean isChecked(AbsSpaceItemView data) {
        // Selection lives in the helper rather than in the item, so a row redrawn after a
        // bottom-tag removal shows the helper's current state.
        if (data instanceof SpaceBean) {
            return selectHelper.isSpaceSelected(data.getId());
        } else {
            return selectHelper.isLeagueSelected(data.getId());
        }
    }

    @Override
    public void onItemChecked(int position, AbsSpaceItemView data, boolean isChecked) {
        listener.onItemClick(position, data, isChecked);
    }

    @Override
    public void setItemChecked(int position, AbsSpaceItemView data, boolean isChecked) {
        if (isChecked) {
            // A non-SpaceBean is cast to LeagueBean, so only these two kinds may reach this
            // method.
            if (data instanceof SpaceBean) {
                selectHelper.addSpace((SpaceBean) data, true);
            } else {
                selectHelper.addLeague((LeagueBean) data, true);
            }
        } else {
            if (data instanceof SpaceBean) {
                selectHelper.removeSpace(data.getId());
            } else {
                selectHelper.removeLeague(data.getId());
            }
        }
        // The listener is told only after the helper is updated, so it sees the new selection
        // state.
        listener.onCheckChanged(position, data, isChecked);
    }

    @Override
    public boolean isForViewType(AbsSpaceItemView item, int position) {
        // Accepts every non-null item, which makes this the single delegate for all rows.
        return item != null;
    }
}
