/*
 * Registers nine provider entries in a map keyed by the fully qualified interface name, so a
 * service can be found by its type instead of by path. Each value carries the implementing class
 * plus the route path and group, which tie it back to the path-keyed entries. Paths here keep
 * their mixed case, unlike the lowercased paths stored in the group atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.melvenix.android.function.AppEmotionImpl;
import com.melvenix.android.function.AppGroupImpl;
import com.melvenix.android.function.db.AppDbImpl;
import com.melvenix.android.function.file.AppFileImpl;
import com.melvenix.android.function.flutter.AppFlutterDataImpl;
import com.melvenix.android.function.reminder.AppReminderImpl;
import com.alnedex.im.app.router.fold.AppFoldServiceImpl;
import com.alnedex.im.app.router.fold.FoldServiceImpl;
import com.alnedex.im.app.router.mediaChoose.MediaChooseImpl;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is an interface's fully qualified name rather than a path; lookup by type depends on
    // this string matching that name exactly.
    providers.put("com.alnedex.im.router.app.IAppDbService", RouteMeta.build(RouteType.PROVIDER, AppDbImpl.class, "/app/db", "app", null, -1, Integer.MIN_VALUE));
    providers.put("com.alnedex.im.core.router.ICoreAppEmotionService", RouteMeta.build(RouteType.PROVIDER, AppEmotionImpl.class, "/app/emotion", "app", null, -1, Integer.MIN_VALUE));
    providers.put("com.alnedex.im.router.app.IAppFileService", RouteMeta.build(RouteType.PROVIDER, AppFileImpl.class, "/app/file", "app", null, -1, Integer.MIN_VALUE));
    // The path "/app/flutterData" keeps its capital letter here, while the group atlas stores
    // "/app/flutterdata".
    providers.put("com.alnedex.im.router.app.IAppFlutterDataService", RouteMeta.build(RouteType.PROVIDER, AppFlutterDataImpl.class, "/app/flutterData", "app", null, -1, Integer.MIN_VALUE));
    // AppFoldServiceImpl is registered under the key for AppFoldService, separate from the
    // FoldServiceImpl entry below.
    providers.put("com.alnedex.im.router.app.AppFoldService", RouteMeta.build(RouteType.PROVIDER, AppFoldServiceImpl.class, "/app/foldService", "app", null, -1, Integer.MIN_VALUE));
    providers.put("com.alnedex.im.router.app.IAppGroupService", RouteMeta.build(RouteType.PROVIDER, AppGroupImpl.class, "/app/group", "app", null, -1, Integer.MIN_VALUE));
    providers.put("com.alnedex.im.router.app.IAppMediaChooseService", RouteMeta.build(RouteType.PROVIDER, MediaChooseImpl.class, "/app/mediaChooseView", "app", null, -1, Integer.MIN_VALUE));
    providers.put("com.alnedex.im.router.app.IAppReminderService", RouteMeta.build(RouteType.PROVIDER, AppReminderImpl.class, "/app/reminder", "app", null, -1, Integer.MIN_VALUE));
    // This is the one entry not in group "app": it uses group "fold" and path "/fold/service" for
    // FoldServiceImpl.
    providers.put("com.alnedex.im.router.fold.FoldService", RouteMeta.build(RouteType.PROVIDER, FoldServiceImpl.class, "/fold/service", "fold", null, -1, Integer.MIN_VALUE));
  }
}
