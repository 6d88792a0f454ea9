/*
 * Registers the two video-call implementations in the provider map, each under its own interface
 * name and linked to its "bizvideocall" path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.oppo.video.impl.BreenoBusinessImp;
import com.oppo.video.impl.CallVideoBusinessImp;

import java.util.Map;

public class ARouter$$Providers$$bizvideocall implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Both keys sit in the same interface package, yet each maps to a distinct implementing class
    // and path.
    providers.put("com.alnedex.im.router.ortc.breeno.BreenoService", RouteMeta.build(RouteType.PROVIDER, BreenoBusinessImp.class, "/bizvideocall/breenoBusiness", "bizvideocall", null, -1, Integer.MIN_VALUE));
    // The interface key ends in CallVideoService, and its path ends in singleChat.
    providers.put("com.alnedex.im.router.ortc.breeno.CallVideoService", RouteMeta.build(RouteType.PROVIDER, CallVideoBusinessImp.class, "/bizvideocall/singleChat", "bizvideocall", null, -1, Integer.MIN_VALUE));
  }
}
