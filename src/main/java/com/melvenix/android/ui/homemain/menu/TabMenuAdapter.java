package com.melvenix.android.ui.homemain.menu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import badgeview.Badge;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.source.TabMenuMapResource;
import com.melvenix.android.ui.view.QBadgeViewExt;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页底部菜单列表适配器
 */
public class TabMenuAdapter extends RecyclerView.Adapter<TabMenuAdapter.ViewHolder> implements ITabMenuAdapter {
    /**
     * The caller's list itself, not a copy. Edits by the caller only show after a notify.
     */
    private List<TabMenuItem> items;
    private Context context;
    /**
     * -1 until set. After each full bind pass it takes the value of currentPosition.
     */
    public int displayedPosition = -1;
    /**
     * Set to the position of the selected item whenever that item is bound.
     */
    public int currentPosition = -1;
    /**
     * Counts binds since the last full pass. If RecyclerView binds only some rows, the count
     * carries into the next pass.
     */
    private int boundCount = 0;
    private Map<String, Integer> iconResMap = new HashMap<>();
    private Map<String, Integer> skinIconResMap = new HashMap<>();
    private int clickCount = 0; //用户点击次数
    private long lastClickTime = -1;// 用户上次点击的时间戳
    /**
     * Delay in ms before a tap on the already selected tab is reported, leaving time for further
     * taps.
     */
    private static int multiClickInterval = 300;

    private boolean isNonDefaultLanguage = false;
    private boolean isSkinEnabled = false;
    private boolean isDarkSkin = false;
    /**
     * One shared runnable. Each click retargets and reposts it, so only the latest click is
     * delivered.
     */
    private ClickRunnable clickRunnable = new ClickRunnable();
    private ITabMenuAdapter.ClickListener clickListener = null;
    private MenuType lastMenuType;

    public TabMenuAdapter(Context context, List<TabMenuItem> items) {
        this.context = context;
        this.items = items;
        loadIconMaps();
        onResume();
    }

    /**
     * 绑定底边菜单项显示的标题
     *
     * @param holder      底部菜单项的视图持有者
     * @param displayText 用于显示的标题
     */
    private void bindTitle(ViewHolder holder, String displayText) {
        holder.detailsView.setVisibility(View.VISIBLE);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.titleView.setText(displayText);
    }

    private void loadIconMaps() {
        iconResMap.clear();
        skinIconResMap.clear();
        iconResMap.putAll(TabMenuMapResource.getTabIcons());
        skinIconResMap.putAll(TabMenuMapResource.getSkinIcons());
    }

    /**
     * The badge is built once per view and cached in the view's tag, so nothing else may use that
     * tag.
     */
    private void updateBadge(View tabItemView, TabMenuItem menuItem) {
        // 初始化徽章视图
        Badge badge = (Badge) tabItemView.getTag();
        if (badge == null) {
            badge = new QBadgeViewExt(context)
                    .bindTarget(tabItemView)
                    .setBadgeBackgroundColor(SkinManager.INSTANCE.getColor(R.color.red_common_2))// 设置徽章的背景色
                    .setBadgeTextSize(10, true)// 设置默认的角标的内边距
                    .setBadgePadding(4, true)// 设置角标顶部边距
                    .setBadgeGravity(Gravity.TOP | Gravity.END)// 设置角标中心点的位置
                    .setShowShadow(false);
            tabItemView.setTag(badge);
        }

        YZJLog.error("menu", menuItem.getName() + " >> unReadCount = " + menuItem.unReadCount);
        if (menuItem.menuType == MenuType.MESSAGE) {
            // -1 means a dot with no number. The dot uses the wider 12f offset; numbers use 2f.
            if (menuItem.unReadCount == -1) {
                badge.setGravityOffset(12f, 8f, true);// 设置偏移量
                badge.setBadgeNumber(-1);
            } else if (menuItem.unReadCount > 99) {
                badge.setGravityOffset(2f, 8f, true);// 设置偏移量
                // Any count above 99 shows "99+".
                badge.setBadgeText("99+");
            } else if (menuItem.unReadCount > 0) {
                badge.setGravityOffset(2f, 8f, true);// 设置偏移量
                // The count is 1..99 here, so the int cast cannot truncate.
                badge.setBadgeNumber((int) menuItem.unReadCount);
            } else {
                badge.hide(false);// 隐藏角标
            }
        } else if (menuItem.menuType == MenuType.CUSTOM || menuItem.menuType == MenuType.MODULE
                || menuItem.menuType == MenuType.FLUTTER_MAIL || menuItem.menuType == MenuType.FLUTTER_CALENDAR) {
            // A DEFAULT badge type falls through to hide, even with unread items.
            if (menuItem.getBadgeType() == BadgeType.RED) {
                // 红点徽章
                if (menuItem.unReadCount > 0) {
                    badge.setGravityOffset(12f, 8f, true);// 设置偏移量
                    badge.setBadgeNumber(-1);
                } else {
                    badge.hide(false);// 隐藏角标
                }
            } else if (menuItem.getBadgeType() == BadgeType.DIGITAL) {
                // 数字徽章
                if (menuItem.unReadCount > 99) {
                    badge.setGravityOffset(2f, 8f, true);// 设置偏移量
                    badge.setBadgeText("99+");
                } else if (menuItem.unReadCount > 0) {
                    badge.setGravityOffset(2f, 8f, true);// 设置偏移量
                    badge.setBadgeNumber((int) menuItem.unReadCount);
                } else {
                    badge.hide(false);// 隐藏角标
                }
            } else {
                badge.hide(false);// 隐藏角标
            }
        } else if (menuItem.menuType == MenuType.AI_VOICE_ASSISTANT) {
            // AI语音助手始终使用数字徽章
            if (menuItem.unReadCount > 99) {
                badge.setGravityOffset(2f, 8f, true);
                badge.setBadgeText("99+");
            } else if (menuItem.unReadCount > 0) {
                badge.setGravityOffset(2f, 8f, true);
                badge.setBadgeNumber((int) menuItem.unReadCount);
            } else {
                badge.hide(false);
            }
        } else if (menuItem.menuType == MenuType.MORE) {
            // 更多菜单项: -1 显示红点，否则显示数字
            if (menuItem.unReadCount == -1) {
                badge.setGravityOffset(12f, 8f, true);// 设置偏移量
                badge.setBadgeNumber(-1);
            } else if (menuItem.unReadCount > 99) {
                badge.setGravityOffset(2f, 8f, true);// 设置偏移量
                badge.setBadgeText("99+");
            } else if (menuItem.unReadCount > 0) {
                badge.setGravityOffset(2f, 8f, true);// 设置偏移量
                badge.setBadgeNumber((int) menuItem.unReadCount);
            } else {
                badge.hide(false);// 隐藏角标
            }
        } else {
            // 非消息菜单项, 默认使用红点徽章
            if (menuItem.unReadCount > 0) {
                badge.setGravityOffset(12f, 8f, true);// 设置偏移量
                badge.setBadgeNumber(-1);
            } else {
                badge.hide(false);// 隐藏角标
            }
        }
    }

    /**
     * 选中底部菜单项
     *
     * @param position 要选中的底部菜单项的索引
     */
    @Override
    public void selectItem(int position) {
        // Marks exactly the item at position as selected. A position out of range clears every
        // selection.
        for (int i = 0; i < getItemCount(); i++) {
            TabMenuItem item = getItem(i);
            item.selected = position == i;
        }
        notifyDataSetChanged();
    }

    @Override
    public void setDisplayedPosition(int position) {
        displayedPosition = position;
    }

    /**
     * 获取指定类型的底部菜单项的索引
     *
     * @param type 底部菜单项的类型
     * @return 如果不存在返回-1
     */
    @Override
    public int indexOfType(MenuType type) {
        for (int i = 0; i < items.size(); i++) {
            if (type == items.get(i).menuType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取指定键值的底部菜单项的索引
     *
     * @param key 底部菜单项使用的键值
     * @return 如果不存在返回-1
     */
    @Override
    public int indexOfKey(String key) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getKey(), key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured at bind time and used later by the click listeners.
        int pos = holder.getAdapterPosition();
        TabMenuItem item = items.get(holder.getAdapterPosition());
        // context must be an Activity; the cast throws otherwise. Nothing is bound while it is
        // finishing.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        String displayName = item.getI18nName();
        // 更新徽章
        updateBadge(holder.detailsView, item);
        bindTitle(holder, displayName);
        final boolean isLight = SkinManager.INSTANCE.isLightTheme();// isLight 亮色主题
        if (item.selected) {
            // item被选中
            // 更新导航项

            if (isSkinEnabled) {
                holder.itemView.setBackground(null);

                String iconFocus = isDarkSkin ? item.getDarkSkinIconFocus() : item.getSkinIconFocus();
                if (skinIconResMap.get(iconFocus) != null) {
                    holder.normalIcon.setImageResource(skinIconResMap.get(iconFocus));
                } else {
                    ImageLoaderUtils.loadSkinIcon(context, iconFocus, holder.normalIcon);
                }
            } else {
                // 更新导航条 背景色
                holder.footerItem.setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_navgation_bar));
                String icon;
                // The tab already selected gets the normal-name icon and false as the last
                // argument. A newly selected tab gets the focus-name icon and true.
                if (currentPosition == pos) {
                    icon = isLight ? item.getIconNormal() : item.getDarkIconNormal();
                } else {
                    icon = isLight ? item.getIconFocus() : item.getDarkIconFocus();
                }
                if (iconResMap.get(icon) != null) {
                    final int resId = iconResMap.get(icon);
                    ImageLoaderUtils.loadTabIconRes(context, resId, holder.normalIcon, currentPosition != pos);
                } else {
                    ImageLoaderUtils.loadTabIconUrl(context, icon, holder.normalIcon, currentPosition != pos);
                }
            }
            // The selected item records its position so later binds and clicks compare against it.
            currentPosition = pos;
        } else {
            //未选中
            if (isSkinEnabled) {
                holder.itemView.setBackground(null);
                String iconNormal = isDarkSkin ? item.getDarkSkinIconNormal() : item.getSkinIconNormal();
                if (skinIconResMap.get(iconNormal) != null) {
                    holder.normalIcon.setImageResource(skinIconResMap.get(iconNormal));
                } else {
                    ImageLoaderUtils.loadSkinIcon(context, iconNormal, holder.normalIcon);
                }
            } else {
                // 更新导航条 背景色
                holder.footerItem.setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_navgation_bar));
                String icon;
                // The tab that was displayed before gets the normal-name icon and true. Other
                // unselected tabs get the focus-name icon and false.
                if (displayedPosition == pos) {
                    icon = isLight ? item.getIconNormal() : item.getDarkIconNormal();
                } else {
                    icon = isLight ? item.getIconFocus() : item.getDarkIconFocus();
                }
                if (iconResMap.get(icon) != null) {
                    final int resId = iconResMap.get(icon);
                    ImageLoaderUtils.loadTabIconRes(context, resId, holder.normalIcon, displayedPosition == pos);
                } else {
                    ImageLoaderUtils.loadTabIconUrl(context, icon, holder.normalIcon, displayedPosition == pos);
                }
            }

        }
        // The pass ends after items.size() binds. Until then displayedPosition keeps the old
        // selection. E.g. with 5 tabs, moving from 1 to 3, row 1 still sees displayedPosition ==
        // 1.
        if (++boundCount == items.size()) {
            // 全部菜单项绑定完成后 重设索引
            boundCount = 0;
            displayedPosition = currentPosition;
        }

        holder.titleView.setTextColor(item.selected ? SkinManager.INSTANCE.getColor(R.color.green_common_2) : SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
        // Listeners are attached only during bind, so a listener set later needs a rebind to take
        // effect.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A first click, or one more than 1000 ms after the last, starts a new count
                    // at 1.
                    if (lastClickTime == -1 || (lastClickTime != -1 && Math.abs(System.currentTimeMillis() - lastClickTime) > 1000)) {
                        clickCount = 1;
                    } else {
                        clickCount++;
                    }
                    lastClickTime = System.currentTimeMillis();
                    clickRunnable.setTarget(pos, item);
                    // Cancels a pending delayed run, so a quick repeat tap increases the count
                    // instead of firing twice.
                    HandlerUtil.getHandler().removeCallbacks(clickRunnable);
                    boolean isSpecial = item.menuType == MenuType.MORE ||
                            item.menuType == MenuType.AI_VOICE_ASSISTANT;
                    // MORE and the voice assistant are dispatched at once, so they get no
                    // multi-click window.
                    if (currentPosition == pos && !isSpecial) {
                        // 点击当前已选中的菜单项时延迟处理，以识别多次点击
                        YZJLog.error("home_tab", "TabMenu onClick position=" + pos + " postDelayed " + multiClickInterval + "ms (sameTab) clickCount=" + clickCount);
                        // Taps on the selected tab at 0 ms and 200 ms run once at 500 ms with
                        // count 2, giving onItemClick. A tap after 300 ms finds the count already
                        // reset.
                        HandlerUtil.getHandler().postDelayed(clickRunnable, multiClickInterval);
                    } else {
                        YZJLog.error("home_tab", "TabMenu onClick position=" + pos + " post immediate (diffTab) lastSelect=" + currentPosition);
                        HandlerUtil.getHandler().post(clickRunnable);
                    }

                }
            });
            // Clears any touch listener left on a recycled view.
            holder.itemView.setOnTouchListener(null);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener.onLongPressStart(pos);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View root = DataBindingUtil.inflate(inflater, R.layout.act_footer_menu_item, parent, false).getRoot();
        return new ViewHolder(root);
    }

    /**
     * 获取指定应用ID或键值的底部菜单项的索引
     *
     * @param appIdOrKey 应用ID或菜单项键名称
     * @return 如果不存在返回-1
     */
    @Override
    public int indexOfAppIdOrKey(String appIdOrKey) {
        for (int i = 0; i < items.size(); i++) {
            TabMenuItem item = items.get(i);
            if (TextUtils.equals(appIdOrKey, item.getAppId()) || TextUtils.equals(appIdOrKey, item.getKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public TabMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public int getSelectedPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                return i;
            }
        }
        // Returns 0, not -1, when no item is selected.
        return 0;
    }

    /**
     * 设置皮肤模式
     *
     * @param skinEnabled 是否启用皮肤
     * @param darkSkin    是否使用深色皮肤
     */
    @Override
    public void setSkinMode(boolean skinEnabled, boolean darkSkin) {
        isSkinEnabled = skinEnabled;
        isDarkSkin = darkSkin;
        notifyDataSetChanged();
    }

    /**
     * 判断是否存在指定类型的底部菜单项
     *
     * @param menuType 要判断的底部菜单项的类型
     * @return 如果存在返回true
     */
    @Override
    public boolean containsType(MenuType menuType) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).menuType == menuType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        isNonDefaultLanguage = AppLanguageManager.getLanguageTag() != null && !AppLanguageManager.isChinese();
    }

    @Override
    public void setCurrentPosition(int newPos) {
        currentPosition = newPos;
    }

    @Override
    public int findTypePosition(MenuType type) {
        for (int i = 0; i < items.size(); i++) {
            TabMenuItem item = items.get(i);
            if (type == item.menuType) {
                return i;
            }
        }
        // 不存在时返回0
        return 0;
    }

    /**
     * 设置指定index的未读消息数量 并更新
     *
     * @param pos         菜单项 指定位置
     * @param unReadCount 未读消息 数量
     */
    @Override
    public void setUnReadCount(int pos, long unReadCount) {
        boolean stay = false;
        for (int index = 0; index < getItemCount(); index++) {
            TabMenuItem tabMenuItem = getItem(index);
            if (pos == index) {
                long oldvalue = tabMenuItem.unReadCount;
                tabMenuItem.unReadCount = unReadCount;
                // Skips the redraw when the count is above 99 both before and after, since the
                // badge reads "99+" either way. E.g. 120 to 150 is skipped; 99 to 100 redraws. A
                // position out of range changes nothing but still redraws.
                stay = oldvalue > 99 && unReadCount > 99;
                break;
            }
        }
        if (!stay) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void setClickListener(ITabMenuAdapter.ClickListener listener) {
        this.clickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LottieAnimationView selectIcon;// 选中底部菜单项的图标
        ImageView normalIcon;// 正常的
        View detailsView;// 标题和选中view
        TextView titleView;//文本标题
        LinearLayout footerContent, footerItem;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            footerItem = itemView.findViewById(R.id.footer_menu_item);
            footerContent = itemView.findViewById(R.id.footer_menu_item_content);
            detailsView = itemView.findViewById(R.id.footer_menu_item_ll_details);
            titleView = itemView.findViewById(R.id.footer_menu_item_text);
            selectIcon = itemView.findViewById(R.id.footer_menu_item_icon_tt_select);
            normalIcon = itemView.findViewById(R.id.footer_menu_item_icon_tt_normal);
        }
    }

    /**
     * The fields are overwritten on every click, so they always hold the most recent target.
     */
    class ClickRunnable implements Runnable {
        int position;
        TabMenuItem item;

        public void setTarget(int position, TabMenuItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void run() {
            YZJLog.error("home_tab", "TabMenu ClickRunnable run position=" + position
                    + " clickCount=" + clickCount + " -> "
                    + ((clickCount == 1) ? "onSingleClick" : "onItemClick"));
            // Drops any duplicate post still queued so the click is delivered once.
            HandlerUtil.getHandler().removeCallbacks(this);
            // A count of 0 reports nothing.
            if (clickCount == 1) {
                clickListener.onSingleClick(position);
            } else if (clickCount >= 2) {
                clickListener.onItemClick(position);
            }
            // Reset so the next click starts a fresh count.
            clickCount = 0;
            lastClickTime = -1L;
            lastMenuType = item.menuType;
        }
    }

    /**
     * Adds nothing to ITabMenuAdapter.ClickListener.
     */
    @Deprecated
    public interface ClickListener extends ITabMenuAdapter.ClickListener {
    }

}
