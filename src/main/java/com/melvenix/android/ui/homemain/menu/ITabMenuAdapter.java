package com.melvenix.android.ui.homemain.menu;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;

public interface ITabMenuAdapter {

    void selectItem(int position);

    void setDisplayedPosition(int position);

    int indexOfType(MenuType menuType);

    int indexOfKey(String key);

    boolean isEditMode();

    int indexOfAppIdOrKey(String appIdOrKey);

    TabMenuItem getItem(int position);

    int getItemCount();

    int getSelectedPosition();

    void setSkinMode(boolean isSkinEnabled, boolean isDarkSkin);

    boolean containsType(MenuType menuType);

    void notifyDataSetChanged();

    void onResume();

    void setCurrentPosition(int position);

    /**
     * TabMenuAdapter returns 0 here when the type is absent, unlike indexOfType, which returns -1.
     */
    int findTypePosition(MenuType menuType);

    /**
     * In TabMenuAdapter, -1 draws a plain red dot on MESSAGE and MORE tabs.
     */
    void setUnReadCount(int position, long unReadCount); // 设置指定菜单项的未读消息数量

    void setClickListener(ClickListener clickListener);

    interface ClickListener {
        void onItemPrepared(int position);

        void onItemDeselected(int position);

        void onMultiClick(int position); // 用户多次点击了底部菜单项

        void onSingleClick(int position); // 用户单击了底部菜单项

        void onLongClick2(int position); // 用户长按了底部菜单项

        void onItemDrag(int position, float x, float y);
    }
}
