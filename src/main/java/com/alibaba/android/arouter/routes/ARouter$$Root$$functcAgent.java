/*
 * Maps the group name "sensor" to the class that loads the sensor route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$functcAgent implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The group key "sensor" differs from the "functcAgent" suffix.
    routes.put("sensor", ARouter$$Group$$sensor.class);
  }
}
