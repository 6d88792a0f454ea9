/*
 * Puts the single "bcr" group entry into the route atlas, resolving one path to BcrServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.oppo.biz.bcr.BcrServiceImpl;

import java.util.Map;

public class ARouter$$Group$$bcr implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps "IBCRService" in mixed case, but the stored path is all lowercase.
    atlas.put("/bcr/IBCRService", RouteMeta.build(RouteType.PROVIDER, BcrServiceImpl.class, "/bcr/ibcrservice", "bcr", null, -1, Integer.MIN_VALUE));
  }
}
