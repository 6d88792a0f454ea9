/*
 * Holds the views of a list row that pairs a CommonListItem with a description text and a divider
 * line, looking each up once by id when the holder is created so binding code can reuse them
 * through the getters.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.ui.common.CommonListItem;

/**
 * Description: 应用权限中提示
 */
public class AppPermissionSettingViewHolder extends RecyclerView.ViewHolder {

    private CommonListItem commonListItem;
    private TextView descText;
    private View divideLine;


    /**
     * All three lookups search itemView, so the inflated row layout must carry these ids or the
     * matching getter returns null.
     */
    public AppPermissionSettingViewHolder(View itemView) {
        super(itemView);
        commonListItem = itemView.findViewById(R.ViewId.common_list_item);
        descText = itemView.findViewById(R.ViewId.tv_desc);
        divideLine = itemView.findViewById(R.ViewId.v_divide_line);
    }

    public TextView getDescText() {
        return descText;
    }

    public View getDivideLine() {
        return divideLine;
    }

    public CommonListItem getCommonListItem() {
        return commonListItem;
    }

}
