/*
 * Holds the views of a single-line list row and sets their text, visibility and switch state. The
 * constructor finds every view by id once, and the setters write straight into those views. Most
 * text setters also make their view visible, but the summary and switch tips hide when their text
 * is empty. The content text and the right text are the same view, so their setters and getters
 * overlap. applyAttributes sets the starting state of the arrow and the right text from XML, and
 * any later setter call overrides it.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.core.foundation.R;

/**
 * Description: 单行列表项视图容器（标题、右侧文字、开关、箭头）
 */
public class SingleHolder extends BaseHolder {

    private View rootView;
    private TextView leftText;
    /**
     * Not a view of its own: the constructor points it at rightText, so content calls and
     * right-text calls change the same TextView.
     */
    private TextView contentText;
    private TextView summaryText;
    private TextView switchTips;
    private TextView valueText;
    private TextView rightText;
    private View indicator;
    private CompoundButton switchButton;
    private ImageView rightIcon;
    private View divider;
    private View topDivider;

    public SingleHolder(Context context, View rootView) {
        super(context);
        this.rootView = rootView;
        leftText = rootView.findViewById(R.id.single_list_item_left_text);
        summaryText = rootView.findViewById(R.id.single_list_item_summary_text);
        switchTips = rootView.findViewById(R.id.single_list_item_switch_tips);
        valueText = rootView.findViewById(R.id.single_list_item_value_text);
        rightText = rootView.findViewById(R.id.single_list_item_right_text);
        // The row's content is its right text: the robot screens show a name through either.
        contentText = rightText;
        indicator = rootView.findViewById(R.id.single_list_item_indicator);
        switchButton = rootView.findViewById(R.id.single_list_item_switch);
        rightIcon = rootView.findViewById(R.id.single_list_item_right_icon);
        divider = rootView.findViewById(R.id.single_list_item_divider);
        topDivider = rootView.findViewById(R.id.single_list_item_top_divider);
    }

    /**
     * Reads show_right_arrow, show_right_text, right_text_color and right_text_size; without
     * attributes the row shows only its title.
     */
    @Override
    public void applyAttributes(AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        // The row's attributes are read through the CommonListItem styleable, the same one the
        // list item view declares.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CommonListItem);
        if (a == null) {
            return;
        }
        // Both flags default to false, so an attribute set that names neither hides the arrow and
        // the right text. The row's title alone stays as the layout gives it.
        rightIcon.setVisibility(a.getBoolean(R.styleable.CommonListItem_show_right_arrow, false)
                ? View.VISIBLE : View.GONE);
        rightText.setVisibility(a.getBoolean(R.styleable.CommonListItem_show_right_text, false)
                ? View.VISIBLE : View.GONE);
        // Colour and size are applied only when the attribute is present; otherwise the layout's
        // own values stay.
        if (a.hasValue(R.styleable.CommonListItem_right_text_color)) {
            rightText.setTextColor(a.getColorStateList(R.styleable.CommonListItem_right_text_color));
        }
        if (a.hasValue(R.styleable.CommonListItem_right_text_size)) {
            // getDimension returns pixels, so the unit must be COMPLEX_UNIT_PX. With sp the size
            // would be scaled a second time. The fallback passed in is never used, because
            // hasValue was checked first.
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.CommonListItem_right_text_size, rightText.getTextSize()));
        }
        // The TypedArray goes back to the pool; nothing may read a after this.
        a.recycle();
    }

    /**
     * Shows the view even for empty text, unlike setSummaryText and setSwitchTips, which hide
     * theirs.
     */
    private static void setTextAndShow(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    public void setTitle(CharSequence title) {
        setTextAndShow(leftText, title);
    }

    public void setLeftText(CharSequence text) {
        setTextAndShow(leftText, text);
    }

    public void setContentText(CharSequence text) {
        setTextAndShow(contentText, text);
    }

    /**
     * Reads rightText, so it returns what setRightText last wrote as well.
     */
    public String getContentText() {
        return contentText.getText().toString();
    }

    public TextView getContentTextView() {
        return contentText;
    }

    public void setSummaryText(CharSequence text) {
        summaryText.setText(text);
        // Empty text hides the summary: setSummaryText("") gives GONE, and "x" gives VISIBLE.
        summaryText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setSwitchTips(CharSequence tips) {
        switchTips.setText(tips);
        switchTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }

    public void setValueText(CharSequence text) {
        setTextAndShow(valueText, text);
    }

    public String getValueText() {
        return valueText.getText().toString();
    }

    public void setRightText(CharSequence text) {
        setTextAndShow(rightText, text);
    }

    public TextView getRightText() {
        return rightText;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public String getRightTextValue() {
        return rightText.getText().toString();
    }

    public void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    /**
     * Writes the same view as setRightIconVisibility, and either one overrides show_right_arrow.
     */
    public void setArrowVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopDividerVisible(boolean visible) {
        topDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The first row of a section has no top divider; the rows after it have one.
     */
    public void setIsFrist(boolean isFirst) {
        // The flag is inverted: setIsFrist(true) hides the top divider, and false shows it.
        setTopDividerVisible(!isFirst);
    }

    /**
     * Any call on the switch shows it; a row without switch calls keeps it hidden.
     */
    public CompoundButton getSwitch() {
        switchButton.setVisibility(View.VISIBLE);
        return switchButton;
    }

    /**
     * Goes through getSwitch, so setting the state also reveals a hidden switch, as
     * setSwitchChecked does.
     */
    public void setChecked(boolean checked) {
        getSwitch().setChecked(checked);
    }

    public void setSwitchChecked(boolean checked) {
        getSwitch().setChecked(checked);
    }

    /**
     * Reads the switch directly, so unlike the other switch methods it leaves a hidden switch
     * hidden.
     */
    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Registering the listener reveals the switch even if its checked state is never set.
        getSwitch().setOnCheckedChangeListener(listener);
    }

    public void setOnSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        getSwitch().setOnCheckedChangeListener(listener);
    }

    public void setOnSwitchClickListener(View.OnClickListener listener) {
        getSwitch().setOnClickListener(listener);
    }

    public void setSwitchClickListener(View.OnClickListener listener) {
        getSwitch().setOnClickListener(listener);
    }
}
