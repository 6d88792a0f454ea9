package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alnedex.im.tcAgent.manager.SensorServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$functcAgent implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // This interface key sits in package com.alnedex.sensor, outside the router packages the
    // other keys use.
    providers.put("com.alnedex.sensor.ISensorsService", RouteMeta.build(RouteType.PROVIDER, SensorServiceImpl.class, "/sensor/service", "sensor", null, -1, Integer.MIN_VALUE));
  }
}
