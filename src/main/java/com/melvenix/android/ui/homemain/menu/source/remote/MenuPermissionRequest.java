/*
 * Posts app ids to the getLightAppInfos endpoint and turns the reply into PortalModel entries.
 * setParams stores the menu items and app info and builds the comma-separated appIds string that
 * getParams sends along with eid, personId and the user agent. parse maps each returned
 * PortalModel by app id into the map handed to LightAppConfigUtil, passes the app info and raw
 * model list to the IConfigListener, and returns a TabMenuBean holding menu items rebuilt from
 * JSON.
 */
package com.melvenix.android.ui.homemain.menu.source.remote;

import android.text.TextUtils;

import com.melvenix.android.data.permission.AppInfoItem;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.data.TabMenuBean;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.source.IConfigListener;
import com.melvenix.android.util.LightAppConfigUtil;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.common.util.GsonTools;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.utils.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuPermissionRequest extends Request<TabMenuBean> {

    private IConfigListener iConfigListener;
    private List<AppInfoItem> appInfoItems;
    private List<TabMenuItem> menuItems;
    /**
     * Null until setParams finds at least one id; sent as-is by getParams.
     */
    private String appIds;

    public MenuPermissionRequest(Response.Listener<TabMenuBean> listener, IConfigListener iConfigListener) {
        super(1, UrlUtils.getDefaultServerUrl("mtp-open-service/app/getLightAppInfos"), listener);
        this.iConfigListener = iConfigListener;
    }

    @Override
    protected TabMenuBean parse(String responseBody) throws ParseException {
        try {
            Map<String, PortalModel> models = new HashMap<>();
            List<PortalModel> result = GsonTools.fromJsonList(responseBody, PortalModel.class);
            // The map passed here is filled by the loop below.
            LightAppConfigUtil.setCachedPortalModels(models);
            if (result != null && result.size() > 0) {
                for (PortalModel portalModel : result) {
                    // If app ids repeat, the last model wins.
                    models.put(portalModel.getAppId(), portalModel);
                    YZJLog.infoWithTag("MenuPermission", String.format("应用中心 接口 getLightAppInfos 返回：has app %s(%s)", portalModel.getAppName(), portalModel.getAppId()));
                }
            }

            TabMenuBean data = new TabMenuBean();
            if (iConfigListener != null) {
                // Receives the full result list, which is null if Gson produced no list.
                iConfigListener.onConfigLoaded(appInfoItems, result);
            }

            // Serialising and re-parsing gives the bean new item objects rather than the ones held
            // in this.menuItems.
            data.menuItems = GsonTools.fromJsonList(GsonUtils.toJson(this.menuItems), TabMenuItem.class);
            return data;
        } catch (Exception e) {
            throw new ParseException(e);
        }

    }

    /**
     * Example: app info ids "a1" and "a2" plus a CUSTOM item "m1" give "a1,a2,m1"; ids of other
     * menu types, null entries and empty ids are skipped.
     */
    private void fetchAppIds() {
        StringBuilder builder = new StringBuilder();
        if (appInfoItems != null && appInfoItems.size() > 0) {
            for (AppInfoItem appInfoItem : appInfoItems) {
                if (appInfoItem != null && !TextUtils.isEmpty(appInfoItem.getAppId())) {
                    builder.append(appInfoItem.getAppId()).append(",");
                }
            }
        }

        // menuItems must be non-null here; setParams assigns it just before this call.
        for (TabMenuItem menuItem : this.menuItems) {
            MenuType menuType = menuItem.menuType;
            if (menuType == MenuType.CUSTOM || menuType == MenuType.FLUTTER_MAIL
                    || menuType == MenuType.FLUTTER_CALENDAR || menuType == MenuType.DATA_BOARD) {
                if (!TextUtils.isEmpty(menuItem.getAppId())) {
                    builder.append(menuItem.getAppId()).append(",");
                }
            }
        }
        // Drops the trailing comma; with no ids, appIds keeps its previous value, which is null on
        // the first call.
        if (builder.lastIndexOf(",") != -1) {
            this.appIds = builder.substring(0, builder.lastIndexOf(","));
        }
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("eid", Me.get().open_eid);
        params.put("appIds", appIds);
        params.put("User-Agent", HttpUtil.getUserAgent());
        params.put("personId", Me.get().id);
        return params;
    }

    /**
     * Recomputes appIds on every call from the lists passed in.
     */
    public void setParams(List<TabMenuItem> menuItems, List<AppInfoItem> appInfoItems) {
        this.menuItems = menuItems;
        this.appInfoItems = appInfoItems;
        fetchAppIds();
    }
}
