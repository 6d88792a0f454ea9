package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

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
public class MenuHorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    private final Activity activity;
    private final List<TabMenuItem> items;
    private final MenuMoreFragment.MenuItemClick itemClick;

    public MenuHorizontalAdapter(Activity activity, List<TabMenuItem> items, MenuMoreFragment.MenuItemClick itemClick) {
        this.activity = activity;
        this.items = items;
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public HorizontalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return HorizontalAdapter.createItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalAdapter.ViewHolder holder, int position) {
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
