package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import java.util.List;

/**
 * The parameters of showTopMenu (read with Gson): the menu's items, handed to the host's
 * IFellowTopTitle as they are.
 */
public class ShowTopMenuData {

    public List<Item> menuList;

    /**
     * One item of the menu; the host reads what it shows from the page's JSON.
     */
    public static class Item {
    }
}
