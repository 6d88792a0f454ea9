/*
 * Binds a RoleData item to a row with a radio button, name and count: a click anywhere on the row
 * flips the radio, whose change listener writes the new state into the bound item, and then the
 * item's own listener is told about the click.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ocrm.im.R;
import com.galvonex.ui.adapter.data.RoleData;

public class RoleViewHolder extends BaseCommonViewHolder<RoleData> {
    public RadioButton radioCheck;
    public TextView nameText;
    public TextView countText;
    public View rightIcon;
    public View divider;
    private RoleData data;
    /**
     * Copies the radio's checked state into the bound item, so the item holds the state when the
     * row is recycled.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (data == null) {
                return;
            }
            if (buttonView == radioCheck) {
                data.checked = isChecked;
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition is negative while the holder has no valid adapter position, so
            // clicks then are ignored.
            if (data == null || data.listener == null || position < 0) {
                return;
            }
            // Toggling fires checkListener first, so data.checked is already updated when
            // onItemClick runs.
            radioCheck.setChecked(!radioCheck.isChecked());
            data.listener.onItemClick(data, position);
        }
    };


    public RoleViewHolder(View itemView) {
        super(itemView);
        radioCheck = itemView.findViewById(R.ViewId.common_role_item_iv_check);
        nameText = itemView.findViewById(R.ViewId.common_role_item_tv_name);
        countText = itemView.findViewById(R.ViewId.common_role_item_tv_count);
        divider = itemView.findViewById(R.ViewId.divider);
        rightIcon = itemView.findViewById(R.ViewId.common_role_item_iv_righticon);
        itemView.setOnClickListener(clickListener);

        // The radio takes no clicks of its own; every toggle goes through the row click.
        radioCheck.setClickable(false);
        radioCheck.setOnCheckedChangeListener(checkListener);
    }

    @Override
    public void onBindData(RoleData roleData, int position) {
        if (roleData == null) {
            return;
        }
        // data is set before setChecked because setChecked triggers checkListener, which must
        // write into this item rather than the previously bound one.
        this.data = roleData;
        radioCheck.setChecked(roleData.checked);
        nameText.setText(roleData.name);
        countText.setText(roleData.count);
        rightIcon.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
    }
}
