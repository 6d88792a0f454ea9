/*
 * Adds the two location provider routes of the "locationlib" group to the atlas, one per manager
 * implementation.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galvonex.location.LocationManagerServiceImpl;
import com.galvonex.location.location.NewLocationManagerServiceImpl;

import java.util.Map;

public class ARouter$$Group$$locationlib implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The stored path is the key lowercased: "/locationlib/ILocationManagerService" becomes
    // "/locationlib/ilocationmanagerservice".
    atlas.put("/locationlib/ILocationManagerService", RouteMeta.build(RouteType.PROVIDER, LocationManagerServiceImpl.class, "/locationlib/ilocationmanagerservice", "locationlib", null, -1, Integer.MIN_VALUE));
    // A separate path maps to NewLocationManagerServiceImpl, so both location implementations are
    // reachable side by side.
    atlas.put("/locationlib/INewLocationManagerService", RouteMeta.build(RouteType.PROVIDER, NewLocationManagerServiceImpl.class, "/locationlib/inewlocationmanagerservice", "locationlib", null, -1, Integer.MIN_VALUE));
  }
}
