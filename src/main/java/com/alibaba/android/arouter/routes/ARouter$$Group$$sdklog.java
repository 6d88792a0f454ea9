/*
 * Registers one provider route in the "sdklog" group: the path "/sdklog/service" maps to LogImpl,
 * so a request for that path can produce the log service.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galvonex.logsdk.LogImpl;

import java.util.Map;

public class ARouter$$Group$$sdklog implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/sdklog/service", RouteMeta.build(RouteType.PROVIDER, LogImpl.class, "/sdklog/service", "sdklog", null, -1, Integer.MIN_VALUE));
  }
}
