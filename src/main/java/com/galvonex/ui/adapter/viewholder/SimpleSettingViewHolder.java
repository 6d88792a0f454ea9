/*
 * Binds a settings item to a generic settings row showing a label plus either a toggle or an
 * arrow: each bind resets the row, hides most side views, lets the item's value pick the
 * right-hand control, and installs a fresh click listener that flips Boolean values in place
 * before notifying the item's listener.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ocrm.im.R;
import com.galvonex.ui.activity.ColorEggsActivity;

/**
 * Description: 通用设置holder
 */
public class SimpleSettingViewHolder extends BaseCommonViewHolder<ColorEggsActivity.ColorEggSettingItem> {

    private ImageView leftIcon;
    private TextView leftText;
    private TextView centerText;
    private ImageView rightAvatar;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView noticeCircleText;
    private ImageView rightArrow;
    private RadioButton callRemindSwitch;
    private ImageView dividerLine;
    /**
     * The item last bound; the click listener reads and writes its value.
     */
    private ColorEggsActivity.ColorEggSettingItem data;


    public SimpleSettingViewHolder(View itemView) {
        super(itemView);
        leftIcon = itemView.findViewById(R.ViewId.left_icon);
        leftText = itemView.findViewById(R.ViewId.left_text);
        centerText = itemView.findViewById(R.ViewId.center_text);
        rightAvatar = itemView.findViewById(R.ViewId.right_avatar);
        rightIcon = itemView.findViewById(coil.base.R.id_2.right_icon);
        rightText = itemView.findViewById(R.ViewId.right_text);
        noticeCircleText = itemView.findViewById(R.ViewId.notice_circle);
        rightArrow = itemView.findViewById(R.ViewId.right_arrow);
        callRemindSwitch = itemView.findViewById(R.ViewId.switch_call_remind);
        dividerLine = itemView.findViewById(R.ViewId.line);
    }

    @Override
    public void onBindData(final ColorEggsActivity.ColorEggSettingItem item, final int position) {
        data = item;
        // Everything is first made visible because holders are recycled, so state left by an
        // earlier item is cleared before this item's rules hide what it does not use.
        leftIcon.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.VISIBLE);
        centerText.setVisibility(View.VISIBLE);
        rightAvatar.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        noticeCircleText.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        callRemindSwitch.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
        // left
        leftIcon.setVisibility(View.GONE);
        leftText.setText(item.labelResId);
        // center
        centerText.setText("");
        rightAvatar.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.INVISIBLE);
        noticeCircleText.setVisibility(View.INVISIBLE);
        // right switch
        if (item.value == null) {
            callRemindSwitch.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            if (item.value instanceof Boolean) {
                callRemindSwitch.setVisibility(View.VISIBLE);
                callRemindSwitch.setChecked((boolean)item.value);
                rightArrow.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
            }
        }
        // Built on every bind so it captures this item and position; the toggle and the whole row
        // share it.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a value of true becomes false and the toggle is set unchecked, so the
                // shown state follows the stored value after the button's own click handling;
                // non-Boolean values are left untouched.
                if (data.value instanceof Boolean) {
                    data.value = !(boolean)data.value;
                    callRemindSwitch.setChecked((boolean)data.value);
                }
                if (item.listener != null) {
                    item.listener.onItemClick(item,position);
                }
            }
        };
        callRemindSwitch.setOnClickListener(clickListener);
        itemView.setOnClickListener(clickListener);

    }
}
