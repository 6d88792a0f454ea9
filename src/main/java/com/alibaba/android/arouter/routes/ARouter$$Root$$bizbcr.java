/*
 * Maps the group name "bcr" to the class whose loadInto fills that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$bizbcr implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The group name "bcr" is not the same as this class's suffix.
    routes.put("bcr", ARouter$$Group$$bcr.class);
  }
}
