/*
 * Registers one provider route in the "fold" group: the path "/fold/service" maps to
 * FoldServiceImpl, so a request for that path can produce this service.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alnedex.im.app.router.fold.FoldServiceImpl;

import java.util.Map;

public class ARouter$$Group$$fold implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/fold/service", RouteMeta.build(RouteType.PROVIDER, FoldServiceImpl.class, "/fold/service", "fold", null, -1, Integer.MIN_VALUE));
  }
}
