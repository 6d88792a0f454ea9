/*
 * Builds a menu from the bundled default asset and then sends two network requests in sequence:
 * FetchAppIdsRequest to collect app info, then MenuPermissionRequest with the menu items and that
 * app info. If the first request fails, the app info comes from JSON cached under "lightAppConfig"
 * in AppPrefs, or is null when that cache is empty. The permission response is used through the
 * config listener, which applies function flags through LightAppConfigUtil. Every enqueued request
 * id is kept in requestIds so cancelRequests can cancel them together.
 */
package com.melvenix.android.ui.homemain.menu.source.remote;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.permission.AppInfoItem;
import com.melvenix.android.data.permission.LightAppItem;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.request.FetchAppIdsRequest;
import com.melvenix.android.ui.homemain.menu.data.TabMenuBean;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.source.IMenuDataSource;
import com.melvenix.android.ui.homemain.menu.source.MenuSortHelper;
import com.melvenix.android.util.LightAppConfigUtil;
import com.galvonex.common.util.ConvertUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MenuPermissionDataSource implements IMenuDataSource {

    /**
     * Ids returned by NetManager.enqueue; grows with each request until cancelRequests clears it.
     */
    private List<String> requestIds = new ArrayList<>();

    /**
     * Both outcomes lead to loadPermissionMenu, so the permission request is sent whether or not
     * this request succeeds.
     */
    private void fetchAppIds(List<TabMenuItem> menuItems, LoadMenuCallback callback) {
        FetchAppIdsRequest appIdsRequest = new FetchAppIdsRequest(new Response.Listener<List<LightAppItem>>() {
            @Override
            protected void onSuccess(List<LightAppItem> lightAppItems) {
                List<AppInfoItem> appInfoItems = LightAppConfigUtil.collectAppInfos(lightAppItems);
                loadPermissionMenu(menuItems, callback, appInfoItems);
            }

            @Override
            protected void onFail(NetworkException e) {
                YZJLog.debugDefault(e.getMessage());
                String appConfigCache = AppPrefs.getInstance().getString("lightAppConfig");

                List<AppInfoItem> appInfoItems = !TextUtils.isEmpty(appConfigCache) ?
                        GsonTools.fromJsonList(appConfigCache, AppInfoItem.class) : null;
                loadPermissionMenu(menuItems, callback, appInfoItems);
            }
        });
        requestIds.add(NetManager.getInstance().enqueue(appIdsRequest));
    }

    /**
     * Any exception from updateFunctionFlags is logged and swallowed, so it does not turn the
     * permission response into a ParseException inside MenuPermissionRequest.parse.
     */
    private static void applyAppConfig(List appInfoItems, List portalModels) {
        try {
            LightAppConfigUtil.updateFunctionFlags(appInfoItems, portalModels);
        } catch (Exception e) {
            YZJLog.debugDefault(e.getMessage());
        }
    }

    public void loadPermissionMenu(List<TabMenuItem> menuItems, LoadMenuCallback callback, List<AppInfoItem> appInfoItems) {
        // 这里获取应用权限的时候没有在 Listener 中使用 callback
        MenuPermissionRequest permissionRequest = new MenuPermissionRequest(new Response.Listener<TabMenuBean>() {
            // The returned TabMenuBean is not used; the config listener already ran during parse.
            @Override
            protected void onSuccess(TabMenuBean tabMenuBean) {

            }

            @Override
            protected void onFail(NetworkException e) {
                if (e != null) {
                    YZJLog.infoWithTag("MenuPermissionDataSource", "MenuPermissionRequest onFail: " + e.getErrorMessage());
                }
            }
        }, (configItems, portalModels) -> applyAppConfig(configItems, portalModels));
        // setParams must run before enqueue, since it builds the appIds value that getParams
        // sends.
        permissionRequest.setParams(menuItems, appInfoItems);
        // Tracked so cancelRequests can cancel it.
        requestIds.add(NetManager.getInstance().enqueue(permissionRequest));
    }

    /**
     * Cancels every tracked request, then forgets the ids; requests enqueued later are tracked
     * afresh.
     */
    public void cancelRequests() {
        for (String requestId : requestIds) {
            NetManager.getInstance().cancelRequest(requestId);
        }

        requestIds.clear();
    }

    /**
     * Reads the asset directly; if opening it throws IOException, the catch below ends the method
     * with no request sent and no callback.
     */
    public void loadMenu(LoadMenuCallback callback) {
        try {
            String jsonStr = ConvertUtils.streamToString(
                    MelvenixApplication.getContext().getAssets().open("menu/menu_default.json"), "utf-8");

            if (!TextUtils.isEmpty(jsonStr)) {
                List<TabMenuItem> menuItems = GsonTools.fromJsonList(jsonStr, TabMenuItem.class);
                // A null parse result stops here, so no request is sent.
                if (menuItems != null) {
                    for (TabMenuItem item : menuItems) {
                        item.initMenuData();
                    }
                    // Items are sorted before they go to the request, so the menu-derived ids in
                    // appIds follow the sorted order.
                    MenuSortHelper.sortMenus(menuItems);
                    fetchAppIds(menuItems, callback);
                }
            } else {
                YZJLog.verbose("MenuPermissionDataSource", " Permission Data jsonStr == null");
            }
        } catch (IOException e) {
        }
    }
}
