/*
 * Maps the group name "wechat" to the class that loads that group's share route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$bizwxshare implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The group key "wechat" differs from this class's suffix.
    routes.put("wechat", ARouter$$Group$$wechat.class);
  }
}
