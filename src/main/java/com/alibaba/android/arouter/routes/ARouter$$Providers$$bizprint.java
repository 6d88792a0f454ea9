/*
 * Registers MSPrintServiceImpl in the provider map under its print-service interface name,
 * carrying path and group "print".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alnedex.print.MSPrintServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$bizprint implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The map key names the interface, while the path "/print/msPrintService" ties this entry to
    // the print group.
    providers.put("com.alnedex.im.router.print.services.IMSPrintService", RouteMeta.build(RouteType.PROVIDER, MSPrintServiceImpl.class, "/print/msPrintService", "print", null, -1, Integer.MIN_VALUE));
  }
}
