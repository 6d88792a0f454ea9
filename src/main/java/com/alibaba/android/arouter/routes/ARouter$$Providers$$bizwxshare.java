/*
 * Registers WxShareServiceImpl in the provider map under its share-service interface name,
 * carrying a mixed-case path and the group that path belongs to.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.garvetor.wxshare.WxShareServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$bizwxshare implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is the interface name, and the group stored here differs from this module's suffix.
    providers.put("com.alnedex.im.router.wxshare.IWxShareService", RouteMeta.build(RouteType.PROVIDER, WxShareServiceImpl.class, "/wechat/wxShareService", "wechat", null, -1, Integer.MIN_VALUE));
  }
}
