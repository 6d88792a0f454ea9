package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.ocrm.im.R;

/**
 * The check box of a message row, shown while the chat selects messages (to forward, merge or
 * delete them). Its tag holds the checked state as a Boolean.
 */
public class ForwardCheckHolder {
    public ImageView checkBox;

    public ForwardCheckHolder(View itemView) {
        checkBox = itemView.findViewById(R.id.iv_checkbox);
    }

    /**
     * Visible in selection mode (the reference data's isMuted, which also puts the bubbles in
     * merge mode), checked when the message is among its checkedItems.
     */
    public void updateCheckState(RecMessageItem data, ReferenceData req) {
        if (checkBox == null) {
            return;
        }
        if (req == null || !req.isMuted) {
            checkBox.setVisibility(View.GONE);
            return;
        }
        boolean checked = req.checkedItems != null && req.checkedItems.contains(data);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setImageResource(checked ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        checkBox.setTag(checked);
    }
}
