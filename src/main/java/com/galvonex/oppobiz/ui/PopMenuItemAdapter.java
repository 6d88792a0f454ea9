/*
 * Binds each PopMenuItemBean to an item_portal row, showing its title and a selection marker that
 * is visible only while the bean is selected. The adapter starts with an empty list, which the
 * popup window fills and refreshes through getDataList.
 */
package com.galvonex.oppobiz.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.oppobiz.data.PopMenuItemBean;

import java.util.ArrayList;

public class PopMenuItemAdapter extends CommonAdapter<PopMenuItemBean> {

    PopMenuItemAdapter(Context context) {
        super(context, R.layout.item_portal, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, PopMenuItemBean item, int position) {
        TextView tvName = holder.getView(R.id.item_portal_name);
        // Text and color are set only when the title is non-empty.
        if (!TextUtils.isEmpty(item.getTitle())) {
            tvName.setText(item.getTitle());
            tvName.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
        }
        // Set on every bind, so a recycled row always shows the marker state of its current bean.
        holder.setVisible(R.id.item_portal_selected, item.isSelected());
    }
}
