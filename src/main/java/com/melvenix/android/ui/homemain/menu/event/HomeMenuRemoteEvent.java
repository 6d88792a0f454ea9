package com.melvenix.android.ui.homemain.menu.event;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;

import java.util.List;

/**
 * Posted on the EventBus with the home tab menu fetched from the server.
 */
public class HomeMenuRemoteEvent {

    public final List<TabMenuItem> menuItems;

    public HomeMenuRemoteEvent(List<TabMenuItem> menuItems) {
        this.menuItems = menuItems;
    }
}
