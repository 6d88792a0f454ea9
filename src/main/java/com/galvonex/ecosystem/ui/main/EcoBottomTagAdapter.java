/*
 * Shows the selected tags as a horizontal list along the bottom bar. The activity adds and removes
 * tags one at a time. Tapping a tag reports its position and data to the listener, which asks the
 * view model to drop it.
 */
package com.galvonex.ecosystem.ui.main;

import android.content.Context;
import android.view.View;

import com.galvonex.biz.ecosystem.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class EcoBottomTagAdapter extends CommonAdapter<EcoTagData> {

    private OnClickItemListener itemClickListener;
    /**
     * One listener is shared by every row; it reads the row position back from the view tag set in
     * convert.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            itemClickListener.onItemClick(position, getDatas().get(position));
        }
    };

    public interface OnClickItemListener {
        void onItemClick(int position, EcoTagData data);
    }

    public EcoBottomTagAdapter(Context context, OnClickItemListener listener) {
        super(context, R.layout.eco_item_bottom_tag, new ArrayList<>());
        this.itemClickListener = listener;
    }

    public void addTag(EcoTagData data) {
        getDatas().add(data);
        notifyDataSetChanged();
    }

    public void removeTag(EcoTagData data) {
        // Removal matches by equals on EcoTagData. If nothing matches, the list is unchanged but
        // is still redrawn.
        getDatas().remove(data);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, EcoTagData data, int position) {
        // the position is stored as the view's tag for the click listener
        holder.setText(R.id.eco_tag_name, data.getName())
                .setTag(R.id.eco_tag_name, position)
                .setOnClickListener(R.id.eco_tag_name, clickListener);
    }
}
