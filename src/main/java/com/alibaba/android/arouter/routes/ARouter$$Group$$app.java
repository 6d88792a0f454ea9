/*
 * Registers the eight provider services of the "app" group in the router's atlas, keyed by route
 * path, so a path under /app resolves to the class the router instantiates. Every put overwrites
 * any earlier entry under the same key, so each path must stay unique across everything loaded
 * into this map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.melvenix.android.function.AppEmotionImpl;
import com.melvenix.android.function.AppGroupImpl;
import com.melvenix.android.function.db.AppDbImpl;
import com.melvenix.android.function.file.AppFileImpl;
import com.melvenix.android.function.flutter.AppFlutterDataImpl;
import com.melvenix.android.function.reminder.AppReminderImpl;
import com.alnedex.im.app.router.fold.AppFoldServiceImpl;
import com.alnedex.im.app.router.mediaChoose.MediaChooseImpl;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry here has type PROVIDER, group "app", null parameter types, priority -1 and extra
    // Integer.MIN_VALUE; only the key, class and stored path vary.
    atlas.put("/app/db", RouteMeta.build(RouteType.PROVIDER, AppDbImpl.class, "/app/db", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/emotion", RouteMeta.build(RouteType.PROVIDER, AppEmotionImpl.class, "/app/emotion", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/file", RouteMeta.build(RouteType.PROVIDER, AppFileImpl.class, "/app/file", "app", null, -1, Integer.MIN_VALUE));
    // The key keeps its mixed case while the stored path is lowercased, e.g. key
    // "/app/flutterData" holds path "/app/flutterdata".
    atlas.put("/app/flutterData", RouteMeta.build(RouteType.PROVIDER, AppFlutterDataImpl.class, "/app/flutterdata", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/foldService", RouteMeta.build(RouteType.PROVIDER, AppFoldServiceImpl.class, "/app/foldservice", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/group", RouteMeta.build(RouteType.PROVIDER, AppGroupImpl.class, "/app/group", "app", null, -1, Integer.MIN_VALUE));
    // Key "/app/mediaChooseView" maps to MediaChooseImpl, whose stored path is
    // "/app/mediachooseview".
    atlas.put("/app/mediaChooseView", RouteMeta.build(RouteType.PROVIDER, MediaChooseImpl.class, "/app/mediachooseview", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/reminder", RouteMeta.build(RouteType.PROVIDER, AppReminderImpl.class, "/app/reminder", "app", null, -1, Integer.MIN_VALUE));
  }
}
