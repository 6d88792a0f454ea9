package com.melvenix.android.event;

import com.melvenix.android.ui.homemain.menu.MenuType;

public class UnreadChangedEvent {
    /**
     * 菜单的key
     */
    public String tag;
    /**
     * 不为-1代表更新指定位置的title
     */
    public int position;

    /**
     * 获取最新的未读消息数量
     */
    public int unreadCount = -1;

    public MenuType menuType;

    {
        // The instance initializer runs before either constructor body. The no-arg constructor
        // keeps -1, and the two-arg one overwrites it.
        position = -1;
    }

    /**
     * tag and menuType stay null, and position and unreadCount stay -1.
     */
    public UnreadChangedEvent() {
    }

    public UnreadChangedEvent(String tag, int index) {
        this.tag = tag;
        this.position = index;
    }
}
