/*
 * Maps the group name "bizvideocall" to the class that loads its two provider routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$bizvideocall implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Here the group key and the class suffix are identical.
    routes.put("bizvideocall", ARouter$$Group$$bizvideocall.class);
  }
}
