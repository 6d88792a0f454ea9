/*
 * Binds a plain text list in which at most one row is marked as selected. The selected row uses
 * the base_1 skin color and every other row uses base_3, and changing the selection rebinds the
 * whole list.
 */
package com.galvonex.ui.action;

import android.content.Context;
import android.widget.TextView;

import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.core.foundation.R;

import java.util.List;

public class CommShimoActionAdapter extends CommonAdapter<CommActionModel> {

    private List<CommActionModel> items;
    /**
     * -1 means no row is selected, so every row gets the base_3 color.
     */
    private int selectedPosition = -1;

    public CommShimoActionAdapter(Context context, List<CommActionModel> list) {
        super(context, R.layout.common_shimo_item_action_dialog, list);
        this.items = list;
    }

    @Override
    protected void convert(ViewHolder holder, CommActionModel item, int position) {
        TextView actionTextView = (DrawableCenterTextView) holder.getView(R.id.item_action_text);
        if (actionTextView != null) {
            if (selectedPosition == position) {
                actionTextView.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
            } else {
                actionTextView.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
            }

            // Text is read by position from the list passed to the constructor, and a null entry
            // shows an empty label.
            if (items.get(position) == null) {
                actionTextView.setText("");
            } else {
                // The model's text resource id goes to setText(int), so the view resolves the
                // string itself.
                actionTextView.setText(items.get(position).getTextRes());
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full rebind is needed because both the old and the new selected row change color.
        notifyDataSetChanged();
    }
}
