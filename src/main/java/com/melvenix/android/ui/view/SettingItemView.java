/*
 * A settings row that inflates its own layout and exposes setters for the icon, the key text, the
 * value text and the visibility of the arrow, value and divider. Both constructors inflate the
 * layout, set full-width, content-high layout params and then look up the child views, so every
 * setter can be called right after construction.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ocrm.im.R;

/**
 * @Type SettingItemView
 * @Desc 系统设置item view
 */
public class SettingItemView extends LinearLayout {
    private View parentView;
    private ImageView iconView;
    private ImageView arrowView;
    private TextView keyView;
    private TextView valueView;
    private View downLineView;
    /**
     * Kept from construction; no method shown reads it.
     */
    private Context context;

    public SettingItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fag_common_setting_item, this);
        // Params are set before attachment, so a parent that adds this row without its own params
        // starts from match-parent width and wrap-content height.
        setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews();
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fag_common_setting_item, this);
        setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews();
    }

    private void initViews() {
        // Each lookup reads the layout inflated just before; a missing id leaves the field null,
        // and the matching setter then throws.
        parentView = this.findViewById(R.ViewId.common_setting_item_parent);
        iconView = (ImageView) this.findViewById(R.ViewId.common_setting_item_icon);
        arrowView = (ImageView) this.findViewById(R.ViewId.common_setting_item_arrow);
        keyView = (TextView) this.findViewById(R.ViewId.common_setting_item_key);
        valueView = (TextView) this.findViewById(R.ViewId.common_setting_item_value);
        downLineView = this.findViewById(R.ViewId.common_setting_item_downline);
    }

    /**
     * Status is a View visibility constant (VISIBLE, INVISIBLE or GONE), passed through unchanged;
     * the same holds for the other status setters.
     */
    public void setArrowStatus(int status) {
        arrowView.setVisibility(status);
    }

    public void setDownLineStatus(int status) {
        downLineView.setVisibility(status);
    }

    /**
     * The id must be a drawable resource id.
     */
    public void setIcon(int id) {
        iconView.setImageResource(id);
    }

    public void setKey(String txt) {
        keyView.setText(txt);
    }

    public void setValue(String txt) {
        valueView.setText(txt);
    }

    public void setValueStatus(int status) {
        valueView.setVisibility(status);
    }

}
