package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvenix.android.ui.fragment.MenuMoreFragment;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.util.UrlUtils;

import java.util.List;

/**
 * The "more" tabs in one row: each its icon over its name; a tap hands the tab to the listener.
 */
public class MenuHorizontalAdapter extends RecyclerView.Adapter<MenuHorizontalAdapter.ViewHolder> {

    private final Activity activity;
    private final List<TabMenuItem> items;
    private final MenuMoreFragment.MenuItemClick itemClick;

    public MenuHorizontalAdapter(Activity activity, List<TabMenuItem> items, MenuMoreFragment.MenuItemClick itemClick) {
        this.activity = activity;
        this.items = items;
        this.itemClick = itemClick;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;

        ViewHolder(LinearLayout itemView, ImageView iconView, TextView titleView) {
            super(itemView);
            this.iconView = iconView;
            this.titleView = titleView;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (12 * density);
        layout.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(parent.getContext());
        int size = (int) (28 * density);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(parent.getContext());
        title.setGravity(Gravity.CENTER);
        layout.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(layout, icon, title);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TabMenuItem item = items.get(position);
        holder.titleView.setText(item.getI18nName());
        String icon = item.getIconNormal();
        if (!TextUtils.isEmpty(icon) && activity != null && !activity.isFinishing()) {
            Glide.with(activity).load(UrlUtils.toGlideUrl(icon)).into(holder.iconView);
        } else {
            holder.iconView.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            if (itemClick != null) {
                itemClick.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public int getPositionByType(MenuType menuType) {
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).menuType == menuType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches the tab's app id or its key, as TabMenuAdapter.indexOfAppIdOrKey does.
     */
    public int getPositionById(String appIdOrKey) {
        for (int i = 0; i < getItemCount(); i++) {
            TabMenuItem item = items.get(i);
            if (TextUtils.equals(appIdOrKey, item.getAppId()) || TextUtils.equals(appIdOrKey, item.getKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The count is kept on the tab itself; a position of -1 changes nothing.
     */
    public void setUnreadCount(int position, int count) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        items.get(position).unReadCount = count;
        notifyItemChanged(position);
    }
}
