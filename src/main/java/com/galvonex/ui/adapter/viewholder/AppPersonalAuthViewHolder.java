/*
 * Caches the CommonListItem and divider line of a personal-authorization list row, found by id
 * once when the holder is built.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.ui.common.CommonListItem;

/**
 * Description: 应用个人授权
 */
public class AppPersonalAuthViewHolder extends RecyclerView.ViewHolder {

    private CommonListItem commonListItem;
    private View divideLine;


    /**
     * Both lookups search itemView, so the row layout must contain these ids.
     */
    public AppPersonalAuthViewHolder(View itemView) {
        super(itemView);
        commonListItem = itemView.findViewById(R.ViewId.common_list_item);
        divideLine = itemView.findViewById(R.ViewId.v_divide_line);
    }


    public CommonListItem getCommonListItem() {
        return commonListItem;
    }
}
