/*
 * Puts the single share-service route of its group into the atlas, mapping one path to
 * WxShareServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.garvetor.wxshare.WxShareServiceImpl;

import java.util.Map;

public class ARouter$$Group$$wechat implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The stored path is the key lowercased, while group and type match every other provider
    // route.
    atlas.put("/wechat/wxShareService", RouteMeta.build(RouteType.PROVIDER, WxShareServiceImpl.class, "/wechat/wxshareservice", "wechat", null, -1, Integer.MIN_VALUE));
  }
}
