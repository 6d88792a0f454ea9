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

    /**
     * Pressed and long-pressed positions, reset (-1) when the list changes. The adapters here keep
     * no such state between touches, so there is nothing to reset by default.
     */
    default void setPressedPosition(int position) {
    }

    default void setLongPressPosition(int position) {
    }

    interface ClickListener {
        void onTouchDown(int position);

        void onLongPressEnd(int position);

        /**
         * A tap that the adapter did not settle itself: on the selected tab it is a repeated tap
         * (用户多次点击了底部菜单项), else a single one.
         */
        void onItemClick(int position);

        void onSingleClick(int position); // 用户单击了底部菜单项

        void onLongPressStart(int position); // 用户长按了底部菜单项

        void onLongPressMove(int position, float x, float y);
    }
}
