/*
 * Puts the single "print" group route into the atlas, mapping its mixed-case path to
 * MSPrintServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alnedex.print.MSPrintServiceImpl;

import java.util.Map;

public class ARouter$$Group$$print implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The stored path is "/print/msprintservice", the lowercased form of the key.
    atlas.put("/print/msPrintService", RouteMeta.build(RouteType.PROVIDER, MSPrintServiceImpl.class, "/print/msprintservice", "print", null, -1, Integer.MIN_VALUE));
  }
}
