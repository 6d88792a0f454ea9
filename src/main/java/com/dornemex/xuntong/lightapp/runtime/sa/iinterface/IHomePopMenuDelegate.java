package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.galvonex.oppobiz.base.OnPopItemCallbackJs;
import com.galvonex.oppobiz.data.PopMenuItemBean;

import java.util.List;

/**
 * A home tab that shows a drop-down menu under its title; the page's items replace the menu, and
 * the tapped item's callback id goes back through the callback.
 */
public interface IHomePopMenuDelegate {

    void setPopMenu(List<PopMenuItemBean> menuItems, OnPopItemCallbackJs callback);
}
