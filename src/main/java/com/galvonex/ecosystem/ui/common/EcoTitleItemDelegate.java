/*
 * Renders section header rows for SpaceTitleData items, setting the title text and an optional
 * divider above it.
 */
package com.galvonex.ecosystem.ui.common;

import com.galvonex.biz.ecosystem.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class EcoTitleItemDelegate implements ItemViewDelegate<AbsSpaceItemView> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.eco_item_space_title;
    }

    @Override
    public void convert(ViewHolder holder, AbsSpaceItemView itemData, int position) {
        SpaceTitleData data = (SpaceTitleData) itemData;
        // The divider is never shown on the first row, even when the data asks for one, so the
        // list does not start with a line.
        holder.setVisible(R.id.eco_item_space_title_top_divider, position != 0 && data.isShowDivider());
        holder.setText(R.id.eco_item_space_title, data.getTitle());
    }

    @Override
    public boolean isForViewType(AbsSpaceItemView itemData, int position) {
        return itemData instanceof SpaceTitleData;
    }

}
