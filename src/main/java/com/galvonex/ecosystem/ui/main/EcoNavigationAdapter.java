/*
 * Renders the EcoNavigationData entries with the department_tree_item layout, styling each entry
 * according to whether it is the last one in the list. Every entry except the last shows the
 * arrow, uses the blue text colour and a pressable background, and reports taps to the supplied
 * OnClickItemListener with its position and data. The last entry gets the base text colour, a
 * transparent background and no click handling. The position reaches the single shared click
 * listener through the view tag that convert stores on the row background.
 */
package com.galvonex.ecosystem.ui.main;

import android.content.Context;
import android.view.View;

import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class EcoNavigationAdapter extends CommonAdapter<EcoNavigationData> {
    private OnClickItemListener listener;
    /**
     * One listener instance serves every row; it finds the tapped row by reading back the Integer
     * position that convert stored as the view's tag, then looks up the data at that index.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            listener.onItemClick(position, getDatas().get(position));
        }
    };

    public EcoNavigationAdapter(Context context, List<EcoNavigationData> datas, OnClickItemListener listener) {
        super(context, R.layout.department_tree_item, datas);
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, EcoNavigationData t, int position) {
        // With three entries, only position 2 counts as the end, so positions 0 and 1 get the
        // arrow and the click handling.
        boolean isItemEnd = position == getDatas().size() - 1;
        holder
                .setText(R.id.tv_depname, t.getName())
                .setVisible(R.id.iv_arrow, !isItemEnd)
                .setTextColorRes(R.id.tv_depname, SkinManager.INSTANCE.resolveResourceId(isItemEnd ? R.color.text_common_base_1 : R.color.blue_common_3))
                .setBackgroundRes(R.id.ll_dept_tree_bg, isItemEnd ? R.drawable.transparent_background : R.drawable.selector_navor_horizionlistview_item);
        // Rows are recycled, so a view bound earlier as a non-end row may still carry the click
        // listener; marking it non-clickable stops taps on the last entry from firing it.
        if (isItemEnd) {
            holder.getView(R.id.ll_dept_tree_bg).setClickable(false);
        } else {
            holder.getView(R.id.ll_dept_tree_bg).setClickable(true);
            holder.setTag(R.id.ll_dept_tree_bg, position).setOnClickListener(R.id.ll_dept_tree_bg, clickListener);
        }
    }

    public interface OnClickItemListener {
        void onItemClick(int position, EcoNavigationData item);
    }
}
