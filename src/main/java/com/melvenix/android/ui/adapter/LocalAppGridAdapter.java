/*
 * Drives a rearrangeable grid of PortalModel apps using the dynamicgrid library. getView builds or
 * recycles a ViewHolder and attaches a BadgeView to each icon layout once, caching it in that
 * layout's tag. It then sets the badge, delete button, icon and name. In edit mode, items whose
 * isDeleted() is true show a delete button whose taps go to the listener set through
 * setDeleteClickListener. The item itself is stored in that button's tag, and in the icon frame's
 * tag, so a handler can read it from the view.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.dornemex.eas.eclite.model.PortalModel;
import com.ocrm.im.R;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

public class LocalAppGridAdapter extends BaseDynamicGridAdapter {

    private boolean editMode;


    public boolean isEditMode() {
        return editMode;
    }


    private View.OnClickListener deleteListener;

    private Context context;

    public LocalAppGridAdapter(Context context, List<?> items) {
        super(context, items);
        this.context = context;
    }

    /**
     * Only stores the flag; the grid reflects the change once its cells are bound again.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setDeleteClickListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    public View getView(final int position, View convertView,
                        android.view.ViewGroup parent) {
        View retView = convertView;
        final PortalModel cellItem = (PortalModel) this.getItem(position);
        ViewHolder holder = null;
        if (retView == null) {
            retView = LayoutInflater.from(this.context).inflate(R.layout.local_apps_grid_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) retView.findViewById(R.id.ic_app_ico);
            holder.name = (TextView) retView.findViewById(R.id.ic_app_name);
            holder.deleteButton = (ImageView) retView.findViewById(R.id.local_del_btn);
            holder.iconFrame = (FrameLayout) retView.findViewById(R.id.iv_app_layout);
            holder.iconLayout = retView.findViewById(R.id.app_icon_layout);
            retView.setTag(holder);
        } else {
            holder = (ViewHolder) retView.getTag();
        }
        holder.deleteButton.setTag(cellItem);
        View view = holder.iconLayout;
        BadgeView bv = null;
        // The tag check makes the badge a one-time wrapper for each recycled cell, so scrolling
        // reuses it instead of wrapping the layout again.
        if (view.getTag() == null) {
            bv = new BadgeView(this.context, view);
            bv.setBadgePosition(2);
            holder.iconLayout.setTag(bv);
        } else {
            bv = (BadgeView) holder.iconLayout.getTag();
        }

        if (cellItem.isNew) {
            bv.show();
        } else {
            bv.hide();
        }
        // Unread counts decide the badge text: 150 shows "N" and 7 shows "7". With no unread
        // count, a positive getSharePublicStatuses shows the plain badge; otherwise the badge is
        // hidden.
        if (cellItem.getShareUnreadCount() > 0) {
            if (cellItem.getShareUnreadCount() > 99) {
                bv.setText("N");
                bv.showWithStyle(3);
            } else if (cellItem.getShareUnreadCount() > 0) {
                bv.setText(String.valueOf(cellItem.getShareUnreadCount()));
                bv.showWithStyle(3);
            }
        } else if (cellItem.getSharePublicStatuses() > 0) {
            bv.show();
        } else {
            bv.hide();
        }

        // For this one app type and id, badge visibility depends only on whether
        // RuntimeConfig.getSyncTime() is positive, replacing the outcome above.
        if (cellItem.getAppType() == 1 && "103".equals(cellItem.getAppId())) {
            if (RuntimeConfig.getSyncTime() > 0) {
                bv.show();
            } else {
                bv.hide();
            }
        }

        holder.iconFrame.setTag(cellItem);
        holder.name.setVisibility(View.VISIBLE);
        // Reset on every bind because a recycled cell may still show the button from an item it
        // displayed before.
        holder.deleteButton.setVisibility(View.INVISIBLE);
        if (isEditMode()) {
            if (cellItem.isDeleted()) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.onClick(v);
                        }
                    }
                });

            }
        }


        retView.setVisibility(View.VISIBLE);

        if (cellItem.getDefaultDrawableId() != null) {
            // The default drawable id is stored as a string and must parse as an integer resource
            // id. When it is absent, the logo is loaded through ImageLoaderUtils with
            // app_img_app_normal passed as the default image.
            holder.icon.setImageResource(Integer.parseInt(cellItem.getDefaultDrawableId()));
        } else {
            ImageLoaderUtils.loadDefaultAppIcon(getContext(),
                    cellItem.getAppLogo(), holder.icon, R.drawable.app_img_app_normal);
        }

        holder.name.setText(cellItem.getAppName());
        return retView;

    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView deleteButton;
        FrameLayout iconFrame;
        View iconLayout;
    }


}
