/*
 * Tells ARouter that the group named "sdklog" has its routes in ARouter$$Group$$sdklog, which maps
 * "/sdklog/service" to LogImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$sdklog implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("sdklog", ARouter$$Group$$sdklog.class);
  }
}
