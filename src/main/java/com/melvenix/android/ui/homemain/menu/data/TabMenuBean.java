package com.melvenix.android.ui.homemain.menu.data;

import java.util.List;

/**
 * The home page's tab menu as a request returns it.
 */
public class TabMenuBean {
    /**
     * Whether the menu differs from the one stored; items are given only when it does.
     */
    public boolean isChanged;
    public List<TabMenuItem> menuItems;
}
