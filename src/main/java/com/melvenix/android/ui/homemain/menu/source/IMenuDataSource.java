package com.melvenix.android.ui.homemain.menu.source;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.source.defaultmenu.DefaultDataSource;

import java.util.List;

/**
 * Where the tabs of the home page come from: the built-in default, the stored copy, the server.
 */
public interface IMenuDataSource {

    /**
     * Loads the menu and tells the callback; a source may call it more than once.
     */
    void loadMenu(LoadMenuCallback callback);

    /**
     * Drops what the source holds or is loading.
     */
    default void clear() {
    }

    /**
     * The built-in menu, for sources that keep one; null otherwise.
     */
    default DefaultDataSource getDefaultDataSource() {
        return null;
    }

    interface LoadMenuCallback {
        /**
         * @param hit whether the menu came from this device (the stored or built-in one) rather
         *            than the server
         */
        void onLoaded(List<TabMenuItem> menus, boolean hit);

        /**
         * The server's menu is the one stored already.
         */
        void onUnchanged();

        void onError(String errorMsg);
    }
}
