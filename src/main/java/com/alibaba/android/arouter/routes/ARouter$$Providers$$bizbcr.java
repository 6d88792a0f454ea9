/*
 * Registers BcrServiceImpl in the provider map under its interface name, with path
 * "/bcr/IBCRService" and group "bcr".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.oppo.biz.bcr.BcrServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$bizbcr implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // This path keeps the mixed case that the group atlas lowercases.
    providers.put("com.alnedex.im.router.bcr.IBCRService", RouteMeta.build(RouteType.PROVIDER, BcrServiceImpl.class, "/bcr/IBCRService", "bcr", null, -1, Integer.MIN_VALUE));
  }
}
