/*
 * Gathers the views of an app-center list row into public fields for callers to fill;
 * CommonListItem builds it in APP_CENTER mode from the inflated row, and it reads no XML
 * attributes.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.core.foundation.R;

/**
 * Description: App中心视图容器
 */

public class AppCenterHolder extends BaseHolder {

    public LinearLayout itemLayout;
    public ImageView logoImage;
    public TextView nameText;
    public LinearLayout labelLayout;
    public TextView deleteText;
    public TextView addText;
    public ImageView rightIcon;
    public View headLayout;
    public TextView typeText;
    public View bottomLine;
    public View clickableView;
    public View extraLayout;
    public View freeView, boutView;
    public View authTypeLayout;
    public TextView authTypeText;
    public ImageView authTypeIcon;


    /**
     * Most views are looked up from rootView, but the free and bout labels are searched only
     * inside extraLayout and the auth type text and icon only inside authTypeLayout, so those ids
     * need only be unique within their sub-layouts.
     */
    public AppCenterHolder(Context context, View rootView) {
        super(context);
        itemLayout = rootView.findViewById(R.ViewIds.app_center_list_item);
        logoImage = rootView.findViewById(R.ViewIds.app_center_list_item_logo);
        nameText = rootView.findViewById(R.ViewIds.app_center_list_item_tv_name);
        labelLayout = rootView.findViewById(R.ViewIds.app_center_list_item_label);
        deleteText = rootView.findViewById(R.ViewIds.app_center_list_item_tv_del);
        addText = rootView.findViewById(R.ViewIds.app_center_list_item_tv_add);
        rightIcon = rootView.findViewById(R.ViewIds.app_center_list_item_right_icon);
        headLayout = rootView.findViewById(R.ViewIds.ll_head);
        typeText = rootView.findViewById(R.ViewIds.tv_type);
        bottomLine = rootView.findViewById(R.ViewIds.bottom_line);
        clickableView = rootView.findViewById(R.ViewIds.view_clickable);
        extraLayout = rootView.findViewById(R.ViewIds.layout_app_extra);
        // extraLayout and authTypeLayout must exist in the layout, since the nested lookups
        // dereference them directly.
        freeView = extraLayout.findViewById(R.ViewIds.tv_free);
        boutView = extraLayout.findViewById(R.ViewIds.tv_bout);

        authTypeLayout = rootView.findViewById(R.ViewIds.include_auth_type);
        authTypeText = authTypeLayout.findViewById(R.ViewIds.tv_auth_type);
        authTypeIcon = authTypeLayout.findViewById(R.ViewIds.iv_auth_type);
    }

    /**
     * Left empty, so attributes passed from CommonListItem have no effect on this row.
     */
    @Override
    public void applyAttributes(AttributeSet attributeSet) {

    }
}
