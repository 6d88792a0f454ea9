/*
 * Holds the views of one enterprise app row and fills its labels from a PortalModel. The
 * constructor gives the root view a fixed id. It finds the free and bout labels inside the extra
 * layout, and the auth text and icon inside the auth layout, so both layouts must exist in the
 * row. bind hides the extra layout, shows it again only if a label applies, and picks the auth
 * caption and icon from authType.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

public class EnterpriseSortViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public LinearLayout itemLayout;
    public ImageView deleteIcon;
    public ImageView logoImage;
    public TextView nameText;
    public LinearLayout labelLayout;
    public TextView addText;
    public ImageView dragIcon;
    public View bottomLine;
    public ImageView rightIcon;

    private View extraLayout;
    private View freeLabel;
    private View boutLabel;

    public View authTypeLayout;
    public TextView authTypeText;
    public ImageView authTypeIcon;


    public EnterpriseSortViewHolder(View view) {
        super(view);
        rootView = view;
        rootView.setId(R.ViewId.item_view_id);
        itemLayout = view.findViewById(R.ViewId.app_center_list_item);
        deleteIcon = view.findViewById(R.ViewId.delete_item);
        logoImage = view.findViewById(R.ViewId.app_center_list_item_logo);
        nameText = view.findViewById(R.ViewId.app_center_list_item_tv_name);
        labelLayout = view.findViewById(R.ViewId.app_center_list_item_label);
        addText = view.findViewById(R.ViewId.app_center_list_item_tv_add);
        dragIcon = view.findViewById(R.ViewId.drag_item);
        bottomLine = view.findViewById(R.ViewId.bottom_line);
        rightIcon = view.findViewById(R.ViewId.app_center_list_item_right_icon);
        extraLayout = view.findViewById(R.ViewId.layout_app_extra);
        freeLabel = extraLayout.findViewById(R.ViewId.tv_free);
        boutLabel = extraLayout.findViewById(R.ViewId.tv_bout);
        authTypeLayout = view.findViewById(R.ViewId.include_auth_type);
        authTypeText = authTypeLayout.findViewById(R.ViewId.tv_auth_type);
        authTypeIcon = authTypeLayout.findViewById(R.ViewId.iv_auth_type);
    }

    public void bind(PortalModel portal) {
        // A null portal leaves the row exactly as the previous bind left it.
        if (portal == null) {
            return;
        }
        // Hiding extraLayout first means a reused row shows it only when this portal has at least
        // one of the two labels. For example, a portal with FIsFree 0 and fIsBout false leaves it
        // gone.
        if (extraLayout.getVisibility() != View.GONE) {
            extraLayout.setVisibility(View.GONE);
        }
        if (portal.FIsFree == 1) {
            if (extraLayout.getVisibility() != View.VISIBLE) {
                extraLayout.setVisibility(View.VISIBLE);
            }
            // freeLabel is shown only when FIsFree is exactly 1; any other value hides it.
            freeLabel.setVisibility(View.VISIBLE);
        } else {
            if (freeLabel.getVisibility() != View.GONE) {
                freeLabel.setVisibility(View.GONE);
            }
        }

        if (portal.fIsBout) {
            if (extraLayout.getVisibility() != View.VISIBLE) {
                extraLayout.setVisibility(View.VISIBLE);
            }
            boutLabel.setVisibility(View.VISIBLE);
        } else {
            if (boutLabel.getVisibility() != View.GONE) {
                boutLabel.setVisibility(View.GONE);
            }
        }

        // authType 1 shows the official caption and icon, 0 shows the other pair, and any other
        // value hides the whole auth layout. Captions come from multi-language keys with no format
        // arguments.
        if (portal.authType == 1) {
            authTypeLayout.setVisibility(View.VISIBLE);
            authTypeText.setText(FlutterMultiLangModel.getFormattedText(
                    "app_auth_official", null));
            authTypeIcon.setImageResource(R.drawable.app_authed_official);
        } else if (portal.authType == 0) {
            authTypeLayout.setVisibility(View.VISIBLE);
            authTypeText.setText(FlutterMultiLangModel.getFormattedText(
                    "app_auth_yzj", null));
            authTypeIcon.setImageResource(R.drawable.app_authed_yzj);
        } else {
            authTypeLayout.setVisibility(View.GONE);
        }
    }
}
