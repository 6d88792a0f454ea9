/*
 * Interface for loading tab menu data and for refreshing tab badges from a list of badge beans.
 */
package com.melvenix.android.foldablescreen.inter;

import com.melvenix.android.ui.homemain.menu.data.TabBadgeBean;

import java.util.List;

/**
 * TabMenu item的一些信息
 */
public interface ITabListener {
    /**
     * 加载新的tab
     */
    void loadTabMenuData();

    void refreshTabBadge(List<TabBadgeBean> tabBadgeBeans);
}
