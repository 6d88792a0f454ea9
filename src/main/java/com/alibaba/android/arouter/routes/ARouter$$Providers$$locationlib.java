/*
 * Registers the two location manager implementations in the provider map, each under its own
 * interface name and linked to its "locationlib" path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galvonex.location.LocationManagerServiceImpl;
import com.galvonex.location.location.NewLocationManagerServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$locationlib implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // This path keeps "ILocationManagerService" in mixed case, unlike the lowercased copy in the
    // group atlas.
    providers.put("com.alnedex.im.router.location.ILocationManagerService", RouteMeta.build(RouteType.PROVIDER, LocationManagerServiceImpl.class, "/locationlib/ILocationManagerService", "locationlib", null, -1, Integer.MIN_VALUE));
    // A distinct interface key for the new manager lets both implementations be found by type.
    providers.put("com.alnedex.im.router.location.INewLocationManagerService", RouteMeta.build(RouteType.PROVIDER, NewLocationManagerServiceImpl.class, "/locationlib/INewLocationManagerService", "locationlib", null, -1, Integer.MIN_VALUE));
  }
}
