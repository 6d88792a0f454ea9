/*
 * Adds the two provider routes of the "bizvideocall" group to the atlas, each path mapped to its
 * implementing class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.oppo.video.impl.BreenoBusinessImp;
import com.oppo.video.impl.CallVideoBusinessImp;

import java.util.Map;

public class ARouter$$Group$$bizvideocall implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key and stored path differ only in case, for example "/bizvideocall/breenoBusiness" against
    // "/bizvideocall/breenobusiness".
    atlas.put("/bizvideocall/breenoBusiness", RouteMeta.build(RouteType.PROVIDER, BreenoBusinessImp.class, "/bizvideocall/breenobusiness", "bizvideocall", null, -1, Integer.MIN_VALUE));
    // The path ends in "singleChat", while the class is CallVideoBusinessImp.
    atlas.put("/bizvideocall/singleChat", RouteMeta.build(RouteType.PROVIDER, CallVideoBusinessImp.class, "/bizvideocall/singlechat", "bizvideocall", null, -1, Integer.MIN_VALUE));
  }
}
