/*
 * Draws each space or league on the link screen as a checkable row and reads and writes the
 * selection in a shared EcoAncestorsSelectHelper. Spaces and leagues are told apart by whether the
 * item is a SpaceBean, and anything else is treated as a league. convert reuses the base row
 * binding, then sets the group title, shows the main-enterprise badge for spaces and makes a tap
 * on the row act on the check icon.
 */
package com.galvonex.ecosystem.ui.linkspace;

import android.view.View;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.helper.EcoAncestorsSelectHelper;
import com.galvonex.ecosystem.ui.common.AbsNormalItemDelegate;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;

public class LinkSpaceItemDelegate extends AbsNormalItemDelegate<AbsSpaceItemView> {

    private EcoAncestorsSelectHelper selectHelper;

    LinkSpaceItemDelegate(EcoAncestorsSelectHelper selectHelper) {
        // Passes false, so the base class always wires the check icon's toggle for these rows.
        super(false);
        this.selectHelper = selectHelper;
    }

    @Override
    public String getName(AbsSpaceItemView itemData) {
        return itemData.getName();
    }

    @Override
    public int getCount(AbsSpaceItemView itemData) {
        return 0;
    }

    @Override
    public boolean isChecked(AbsSpaceItemView itemData) {
        if(itemData instanceof SpaceBean){
            return selectHelper.isSpaceSelected(itemData.getId());
        }
        // Any item that is not a SpaceBean is looked up as a league by its id.
        return selectHelper.isLeagueSelected(itemData.getId());
    }

    @Override
    public void onItemChecked(int position, AbsSpaceItemView itemData, boolean checked) {

    }

    @Override
    public void setItemChecked(int position, AbsSpaceItemView itemData, boolean checked) {
        if (checked) {
            if(itemData instanceof SpaceBean){
                selectHelper.addSpace((SpaceBean) itemData,true);
            }else {
                // The cast assumes every non-space item is a LeagueBean; any other
                // AbsSpaceItemView subtype here would throw ClassCastException.
                selectHelper.addLeague((LeagueBean) itemData,true);
            }
        } else {
            if(itemData instanceof SpaceBean){
                selectHelper.removeSpace(itemData.getId());
            }else {
                selectHelper.removeLeague(itemData.getId());
            }
        }
    }

    @Override
    public void convert(ViewHolder holder, AbsSpaceItemView itemData, int position) {
        // The base binding runs first, so the settings below override it, including the row's
        // click listener, since a view holds only one click listener.
        super.convert(holder, itemData, position);
        if(itemData instanceof SpaceBean){
            holder.setText(R.id.eco_item_title, FlutterMultiLangModel.getFormattedText("eco_space_text", null));
            holder.setVisible(R.id.eco_item_space_type, ((SpaceBean) itemData).isMainEnterprise());
        }else {
            holder.setText(R.id.eco_item_title, FlutterMultiLangModel.getFormattedText("eco_league_text", null));
            holder.setVisible(R.id.eco_item_space_type,false);
        }

        holder.setVisible(R.id.eco_item_space_org_arrow, false);
        holder.setVisible(R.id.eco_item_title, itemData.isShowTitle());
        // A click on the whole item toggles its check box
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs the check icon's listener from the base class, so a row tap
                // goes through the same toggle, icon update and selection change.
                holder.getView(R.id.eco_item_space_org_check).performClick();
            }
        });
    }

    @Override
    public boolean isForViewType(AbsSpaceItemView itemData, int position) {
        // Claims every non-null item; it is the only delegate the link adapter registers.
        return itemData != null;
    }
}
