/*
 * Implemented by a host that can show a top menu of ShowTopMenuData items, given a
 * ShowPopMenuOperation callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowPopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;

import java.util.List;

public interface IFellowTopTitle {

    void showTopMenu(List<ShowTopMenuData.Item> items, ShowPopMenuOperation.ICallback callback);
}
