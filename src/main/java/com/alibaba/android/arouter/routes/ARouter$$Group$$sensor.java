/*
 * Puts the one "sensor" group route into the atlas, resolving "/sensor/service" to
 * SensorServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alnedex.im.tcAgent.manager.SensorServiceImpl;

import java.util.Map;

public class ARouter$$Group$$sensor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key is already lowercase, so the key and the stored path are identical here.
    atlas.put("/sensor/service", RouteMeta.build(RouteType.PROVIDER, SensorServiceImpl.class, "/sensor/service", "sensor", null, -1, Integer.MIN_VALUE));
  }
}
