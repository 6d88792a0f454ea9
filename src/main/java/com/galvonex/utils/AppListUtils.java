/*
 * Builds the per-group lists of chat apps and keeps their backing cache in step with the server.
 * syncAppConfigFromServer fetches the company-wide app config when needRefreshAppList allows it,
 * replaces the cached rows and calls reloadAppLists. reloadAppLists rebuilds four static lists on
 * the DB scheduler from the cache or, if the cache is empty, from the bundled defaultApp.json.
 * classifyAppBean drops apps that isAppUrlDisabled rejects and files the rest by group range and
 * type. getAppListByType reads those static fields, so it returns null until a reload has filled
 * them; group-specific lists come from the cache, with changed entries refetched in the
 * background.
 */
package com.galvonex.utils;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.XtMenu;
import com.alnedex.im.func_skin.SkinMMKV;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.im.chat.event.AppListChgEvent;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGPAppDetailRequest;
import com.galvonex.request.QueryAppConfigByEid;
import com.galvonex.request.QueryAppConfigByGroupIdV2;
import com.galvonex.ui.view.cn.qqtheme.framework.util.LogUtils;
import com.galvonex.upm.UPMPermUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListUtils {

    /**
     * The four lists are named by the index getAppListByType uses: RangeX answers a caller
     * groupRange of X, TypeY a caller groupType of Y. All four start null and are replaced, not
     * cleared, on each rebuild; only this one is a CopyOnWriteArrayList, and findZoomMeetingApp
     * iterates it.
     */
    private static CopyOnWriteArrayList<ChatAppBean> appsRange1Type1;
    private static List<ChatAppBean> appsRange1Type2;
    private static List<ChatAppBean> appsRange2Type1;
    private static List<ChatAppBean> appsRange2Type2;
    /**
     * Filled from defaultPublicApp.json by reloadAppLists; an empty list until then.
     */
    private static List<ChatAppBean> publicApps = new ArrayList<>();

    private final static String[] CAMERA_APP_URLS = new String[] {"gardavex://photoapp", "gardavex://takephotoapp",
            "gardavex://videoapp"};

    /**
     * Treats name as a string resource name in the app package; a name with no match yields id 0,
     * and getString then throws Resources.NotFoundException.
     */
    private static String resolveStringResource(String name) {
        Resources resources = MelvenixApplication.getContext().getResources();
        return resources.getString(resources.getIdentifier(name, "string", MelvenixApplication.getContext().getPackageName()));
    }

    /**
     * Expects bundled JSON of the form {"app":[...]}. Blank text, unparsable JSON, or a missing or
     * empty "app" array return before the lists are reset, so their earlier contents, possibly
     * null, remain.
     */
    private static void loadAppsFromJson(String json) {
        if (StringUtils.isBlank(json)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
        }
        if (jsonObject == null) {
            return;
        }
        JSONArray appArr = jsonObject.optJSONArray("app");
        if (appArr == null || appArr.length() <= 0) {
            return;
        }
        appsRange1Type2 = new ArrayList<>();
        appsRange1Type1 = new CopyOnWriteArrayList<>();
        appsRange2Type2 = new ArrayList<>();
        appsRange2Type1 = new ArrayList<>();
        // Non-object entries are skipped; missing fields become "" or 0, and a range or type of 0
        // matches no list in classifyAppBean.
        for (int i = 0; i < appArr.length(); i++) {
            JSONObject obj = appArr.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            ChatAppBean bean = new ChatAppBean();
            bean.setAppName(obj.optString("appName"));
            bean.setAppUrl(obj.optString("appUrl"));
            bean.setAppType(obj.optInt("appType"));
            bean.setIconUrl(obj.optString("iconUrl"));
            bean.setGroupRange(obj.optInt("groupRange"));
            bean.setGroupType(obj.optInt("groupType"));
            classifyAppBean(bean);
        }
    }

    /**
     * Unlike loadAppsFromJson, appName here is a resource name resolved to its text, and disabled
     * URLs are dropped before a bean is built. Any exception, including an unmatched resource
     * name, ends the loop and returns the beans gathered so far.
     */
    private static List<ChatAppBean> parseAppsFromJson(String json) {
        List<ChatAppBean> data = new ArrayList<>();
        if (StringUtils.isBlank(json)) {
            return data;
        }
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
            if (json == null)
                return data;
            JSONArray ja = jo.optJSONArray("app");
            if (ja != null && ja.length() > 0) {
                if (ja.length() > 0) {
                    for (int j = 0; j < ja.length(); j++) {
                        JSONObject jo1 = ja.optJSONObject(j);
                        if (jo1 != null) {
                            String appUrl = jo1.optString("appUrl");
                            if (isAppUrlDisabled(appUrl)) {
                                continue;
                            }
                            ChatAppBean cab = new ChatAppBean();
                            cab.setAppName(resolveStringResource(jo1.optString("appName")));
                            cab.setAppUrl(appUrl);
                            cab.setAppType(jo1.optInt("appType"));
                            cab.setIconUrl(jo1.optString("iconUrl"));
                            cab.setGroupRange(jo1.optInt("groupRange"));
                            cab.setGroupType(jo1.optInt("groupType"));
                            data.add(cab);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return data;
    }

    public static boolean isAppNotInDb(String appUrl) {
        String appId = getAppIdFromUrl(appUrl);
        if (TextUtils.isEmpty(appId)) {
            return true;
        }
        return isAppInDb(appId);
    }

    private static boolean isCameraAppUrl(String appUrl) {
        for (String url : CAMERA_APP_URLS) {
            if (TextUtils.equals(appUrl, url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A refresh is forced when the cache holds no config, when imm is set, or when no update time
     * was ever stored (0); otherwise it depends on the time since the stored stamp.
     */
    private static boolean needRefreshAppList(boolean imm) {
        if (!AppListCacheItem.hasAppConfig()) {
            return true;
        }
        if (imm) {
            return true;
        }
        long lastUpdateTime = TeamPrefs.getAppUpdateTime();
        if (lastUpdateTime == 0) {
            return true;
        }
        long delta = System.currentTimeMillis() - lastUpdateTime;
        // 距离上次刷新大于3小时
        if ((delta / (1000 * 3600 * 24)) * 24 + ((delta / (1000 * 3600)) - (delta / (1000 * 3600 * 24)) * 24) > 3) {
            return true;
        }
        return false;
    }

    /**
     * The three checks gate the file explorer, photo/camera/video and meeting URLs on UPM
     * permissions. Past those, a URL is disabled exactly when it carries an appid that is not
     * stored in the DB; URLs without an appid stay enabled.
     */
    public static boolean isAppUrlDisabled(String url) {
        // 本地文件不启用
        if (TextUtils.equals(url, "gardavex://fileexplorer") && !UPMPermUtil.hasFileAccess()
                || isCameraAppUrl(url) && !UPMPermUtil.hasPictureAccess()
                || TextUtils.equals(url, "gardavex://zoomMeeting") && !UPMPermUtil.hasMeeting()) {
            return true;
        }
        return !isAppNotInDb(url);
    }

    public static boolean isSpecialAppInstalled() {
        return isAppInDb("11009");
    }

    /**
     * Creates a new DAO helper on each call and counts any non-null row for appId as present.
     */
    public static boolean isAppInDb(String appId) {
        XTAppChooseDaoHelper dh = new XTAppChooseDaoHelper("");
        return dh.getApp(appId) != null;
    }

    /**
     * Appends a newline after every line, so non-empty input always ends with "\n". The streams
     * are closed only when reading succeeds; an IOException is logged and the text read so far is
     * returned.
     */
    private static String readStreamAsString(InputStream stream, String encode) {
        InputStreamReader reader;
        StringBuffer sBuffer = new StringBuffer();
        try {
            reader = new InputStreamReader(stream, encode);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String str = "";
            while ((str = bufferedReader.readLine()) != null) {
                sBuffer.append(str);
                sBuffer.append("\n");
            }
            bufferedReader.close();
            stream.close();
        } catch (IOException e) {
            LogUtils.e(e);
        }
        return sBuffer.toString();
    }

    /**
     * A value of 3 counts as both 1 and 2 for either field. The bean's groupType picks the list's
     * Range index and its groupRange picks the Type index: groupRange 2 with groupType 1 goes only
     * to appsRange1Type2, and 3 with 3 goes to all four. Other values add nothing. All four lists
     * must already be allocated, which both callers do first.
     */
    private static void classifyAppBean(ChatAppBean app) {
        if (app == null) {
            return;
        }
        if (isAppUrlDisabled(app.getAppUrl())) {
            return;
        }

        if (app.getGroupRange() == 3) {
            if (app.getGroupType() == 3) {
                appsRange1Type2.add(app);
                appsRange1Type1.add(app);
                appsRange2Type2.add(app);
                appsRange2Type1.add(app);
            } else if (app.getGroupType() == 1) {
                appsRange1Type2.add(app);
                appsRange1Type1.add(app);
            } else if (app.getGroupType() == 2) {
                appsRange2Type2.add(app);
                appsRange2Type1.add(app);
            }
        } else if (app.getGroupRange() == 2) {
            if (app.getGroupType() == 3) {
                appsRange1Type2.add(app);
                appsRange2Type2.add(app);
            } else if (app.getGroupType() == 1) {
                appsRange1Type2.add(app);
            } else if (app.getGroupType() == 2) {
                appsRange2Type2.add(app);
            }
        } else if (app.getGroupRange() == 1) {
            if (app.getGroupType() == 3) {
                appsRange1Type1.add(app);
                appsRange2Type1.add(app);
            } else if (app.getGroupType() == 1) {
                appsRange1Type1.add(app);
            } else if (app.getGroupType() == 2) {
                appsRange2Type1.add(app);
            }
        }
    }

    /**
     * Returns the first meeting app in appsRange1Type1, or null when that list is null, empty or
     * lacks it.
     */
    public static ChatAppBean findZoomMeetingApp() {
        ChatAppBean zoomMeetingApp = null;
        if (appsRange1Type1 != null && appsRange1Type1.size() > 0) {
            for (ChatAppBean app : appsRange1Type1) {
                if ("gardavex://zoomMeeting".equals(app.getAppUrl())) {
                    zoomMeetingApp = app;
                    break;
                }
            }
        }
        return zoomMeetingApp;
    }

    public static List<String> getInstalledAppIds() {
        XTAppChooseDaoHelper dh = new XTAppChooseDaoHelper("");
        return dh.getAppIds();
    }

    /**
     * Uses getJSONObject, so a non-object element throws JSONException and no list is returned.
     * With three set, the weight is 1000 plus the array index (index 0 gives 1000, index 2 gives
     * 1002), which carries the array order.
     */
    public static List<ChatAppBean> parseChatAppList(JSONArray array, boolean three) throws JSONException {
        List<ChatAppBean> appList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ChatAppBean appBean = new ChatAppBean();
            JSONObject object = array.getJSONObject(i);
            appBean.setAppName(object.optString("appName"));
            appBean.setAppType(object.optInt("appType"));
            appBean.setAppUrl(object.optString("appUrl"));
            appBean.setIconUrl(object.optString("iconUrl"));
            appBean.setGroupType(object.optInt("groupType"));
            appBean.setGroupRange(object.optInt("groupRange"));
            appBean.setIsEnableDel(object.optInt("isEnableDel"));
            appBean.setGroupAppFID(object.optString("groupAppFID"));
            appBean.setIsGlobal(object.optInt("isGlobal"));
            appBean.setUpdateTimeStamp(object.optString("updateTimeStamp"));
            appBean.setRedTimeStamp(object.optString("redTimeStamp"));
            if (three) {
                appBean.setWeight(1000 + i);
            }
            appList.add(appBean);
        }
        return appList;
    }

    /**
     * Parses appBean's {"appList":[...]} JSON of ids and timestamps and returns the cached beans
     * for those ids. It also starts a background detail fetch for ids that are new or newer. The
     * returned list therefore shows the cache before that fetch lands. It is empty if the JSON
     * fails before the cache lookup, and null if appBean or its appList is null.
     */
    public static List<ChatAppBean> getGroupAppList(GroupAppBean appBean) {
        if (appBean == null || appBean.getAppList() == null) {
            return null;
        }
        List<ChatAppBean> newDatas = new ArrayList<>();
        List<ChatAppBean> oldDatas = new ArrayList<>();
        List<String> ids = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(appBean.getAppList());
            JSONArray array = jsonObject.optJSONArray("appList");
            for (int i = 0; array != null && i < array.length(); i++) {
                ChatAppBean appBan = new ChatAppBean();
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    appBan.setGroupAppFID(object.optString("groupAppFID"));
                    appBan.setUpdateTimeStamp(object.optString("updateTimeStamp"));
                    newDatas.add(appBan);
                    ids.add(object.optString("groupAppFID"));
                }
            }
            // The parsed entries hold only ids and timestamps, so the full beans come from the
            // cache.
            oldDatas = AppListCacheItem.getAppListByIDs(ids);
            List<String> latestAppList = findChangedAppIds(newDatas, oldDatas);
            if (latestAppList != null && latestAppList.size() > 0) {
                fetchGroupAppDetails(latestAppList);
            }
        } catch (JSONException e) {
        }
        return oldDatas;
    }

    /**
     * Joins the ids with commas, so ["a","b","c"] becomes "a,b,c", and requests their details on
     * the single scheduler. On success the details go into the app cache and the red-circle data,
     * then AppListChgEvent is posted; unsuccessful or empty responses are ignored.
     */
    @SuppressLint("CheckResult")
    private static void fetchGroupAppDetails(List<String> ids) {
        GetGPAppDetailRequest request = new GetGPAppDetailRequest(null);
        String param = "";
        for (int i = 0; i < ids.size(); i++) {
            param += ids.get(i);
            if (i != ids.size() - 1) {
                param += ",";
            }
        }
        request.setParam(param);
        NetManager.getInstance().observe(request)
                .subscribeOn(OCDSchedulers.getSingleScheduler())
                .subscribe(new Consumer<Response<GetGPAppDetailRequest.Response>>() {
                    @Override
                    public void accept(Response<GetGPAppDetailRequest.Response> response) throws Exception {
                        if (response == null || !response.isSuccess() || response.getResult() == null) {
                            return;
                        }
                        AppListCacheItem.bulkInsertDB(response.getResult().apps);
                        RedCircleAppListCacheItem.syncDataFromAppList(response.getResult().apps);
                        BusProvider.post(new AppListChgEvent());
                    }
                });
    }

    /**
     * Returns the appid query parameter, or null when it is absent or when parsing throws; the
     * error is logged.
     */
    private static String getAppIdFromUrl(String appUrl) {
        String appId = null;
        try {
            appId = Uri.parse(appUrl).getQueryParameter("appid");
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        }
        return appId;
    }

    /**
     * Builds a menu entry with appid "10541", an empty name and a query string as its URL. For
     * example groupId "g1", open_eid "e1", an empty subType, groupType "1" and groupRange "2" give
     * "groupId=g1&eid=e1&subType=COMPANY&groupType=1&groupRange=2"; an empty groupId drops the
     * first pair.
     */
    public static XtMenu buildAppMenu(String groupId, String groupType, String groupRange) {
        XtMenu appMenu = new XtMenu();
        String menuName = "";
        appMenu.setAppid("10541");
        appMenu.setName(menuName);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(groupId)) {
            builder.append("groupId=");
            builder.append(groupId);
            builder.append("&");
        }
        builder.append("eid=");
        builder.append(Me.get().open_eid);
        builder.append("&");
        builder.append("subType=");
        builder.append(TextUtils.isEmpty(Me.get().subType) ? "COMPANY" : Me.get().subType);
        builder.append("&");
        builder.append("groupType=");
        builder.append(groupType);
        builder.append("&");
        builder.append("groupRange=");
        builder.append(groupRange);
        builder.append("&");
        String url = null;
        // Every pair ends with "&", so cutting the last character removes the trailing one; the
        // builder always holds at least "eid=", so this check always passes.
        if (builder.length() > 0)
            url = builder.substring(0, builder.length() - 1);
        if (!TextUtils.isEmpty(url)) {
            appMenu.setUrl(url);
        }
        return appMenu;
    }

    /**
     * Returns null when the cache lookup gave null. The first pass compares each new entry with
     * the first cached entry of the same groupAppFID. The entry is listed only if both timestamps
     * are non-empty and the new one sorts later as a string; for equal-length numbers "1700" beats
     * "1600". The second pass lists new entries that oldDatas.contains does not find, which relies
     * on ChatAppBean.equals.
     */
    private static List<String> findChangedAppIds(List<ChatAppBean> newDatas, List<ChatAppBean> oldDatas) {
        if (oldDatas == null) {
            return null;
        }
        List<String> latestList = new ArrayList<>();
        for (int i = 0; i < newDatas.size(); i++) {
            for (int j = 0; j < oldDatas.size(); j++) {
                if (TextUtils.equals(oldDatas.get(j).getGroupAppFID(), newDatas.get(i).getGroupAppFID())) {
                    if (!TextUtils.isEmpty(oldDatas.get(j).getUpdateTimeStamp())
                            && !TextUtils.isEmpty(newDatas.get(i).getUpdateTimeStamp())
                            && newDatas.get(i).getUpdateTimeStamp().compareTo(oldDatas.get(j).getUpdateTimeStamp()) > 0) {
                        latestList.add(newDatas.get(i).getGroupAppFID());
                        break;
                    }
                    break;

                }
            }
        }

        for (int i = 0; i < newDatas.size(); i++) {
            if (!oldDatas.contains(newDatas.get(i))) {
                latestList.add(newDatas.get(i).getGroupAppFID());
            }
        }
        return latestList;
    }

    /**
     * Rebuilds the four static lists and publicApps on the DB scheduler. If the cache has no
     * global group apps, the bundled defaultApp.json is used; otherwise fresh lists are allocated
     * and each cached app is classified. Any exception stops the work silently and skips the
     * public apps and the event, but onComplete is still sent.
     */
    @SuppressLint("CheckResult")
    public static void reloadAppLists(boolean notifyChange) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    List<ChatAppBean> appList = AppListCacheItem.queryAllGlobalGroupApps();
                    if (CollectionUtils.isEmpty(appList)) {
                        // Used only when the cache is empty; if this asset has no usable app
                        // array, loadAppsFromJson leaves the lists as they were.
                        String appStr = readStreamAsString(MelvenixApplication.getContext().getAssets().open("defaultApp.json"), "utf-8");
                        loadAppsFromJson(appStr);
                    } else {
                        appsRange2Type1 = new ArrayList<>();
                        appsRange1Type1 = new CopyOnWriteArrayList<>();
                        appsRange2Type2 = new ArrayList<>();
                        appsRange1Type2 = new ArrayList<>();
                        for (ChatAppBean appBean : appList) {
                            classifyAppBean(appBean);
                        }
                    }

                    // Public apps always come from the bundled asset, never from the cache.
                    String publicAppStr = readStreamAsString(MelvenixApplication.getContext().getAssets().open("defaultPublicApp.json"), "utf-8");
                    publicApps = parseAppsFromJson(publicAppStr);

                    if (notifyChange) {
                        BusProvider.post(new AppListChgEvent());
                    }
                } catch (Exception e) {
                }
                emitter.onComplete();
            }
        }).subscribeOn(OCDSchedulers.getDbScheduler()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
            }
        });
    }

    /**
     * In the light theme this returns the drawable named icon. Otherwise it first tries "<theme
     * type name in lower case>_<icon>", so a theme NIGHT with icon "ic_x" looks up "night_ic_x",
     * and falls back to icon when that is missing. If neither name exists the id is 0 and
     * getDrawable throws Resources.NotFoundException.
     */
    public static Drawable getAppDrawable(String icon) {
        Resources resources = MelvenixApplication.getContext().getResources();
        int id = resources.getIdentifier(icon, "drawable", MelvenixApplication.getContext().getPackageName());
        if (SkinManager.INSTANCE.isLightTheme()) {
            return resources.getDrawable(id);
        }
        int darkResId = resources.getIdentifier(SkinMMKV.INSTANCE.getThemeType().name().toLowerCase() + "_" + icon, "drawable", MelvenixApplication.getContext().getPackageName());
        if (darkResId == 0) {
            darkResId = id;
        }
        return resources.getDrawable(darkResId);
    }

    /**
     * Same lookup as getAppDrawable but returns the resource id, which is 0 when neither name
     * exists.
     */
    public static int getAppIconResId(String icon) {
        Resources resources = MelvenixApplication.getContext().getResources();
        int id = resources.getIdentifier(icon, "drawable", MelvenixApplication.getContext().getPackageName());
        if (SkinManager.INSTANCE.isLightTheme()) {
            return id;
        }
        int darkResId = resources.getIdentifier(SkinMMKV.INSTANCE.getThemeType().name().toLowerCase() + "_" + icon, "drawable", MelvenixApplication.getContext().getPackageName());
        if (darkResId == 0) {
            darkResId = id;
        }
        return darkResId;
    }

    /**
     * Does nothing unless needRefreshAppList allows it. A successful response with apps replaces
     * the whole cache and syncs the red-circle data. The update time is stamped only when both
     * writes report success, so a failed write keeps the old stamp and a later call can refresh
     * again. The lists are reloaded whenever apps arrive; an empty or failed response changes
     * nothing.
     */
    @SuppressLint("CheckResult")
    public static void syncAppConfigFromServer(final boolean imm, boolean notifyChange) {
        RxUtils.subscribeNoResult(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                if (!needRefreshAppList(imm)) {
                    return;
                }
                QueryAppConfigByEid request = new QueryAppConfigByEid(null);
                NetManager.getInstance().observe(request)
                        .subscribe(new Consumer<Response<QueryAppConfigByEid.Response>>() {
                            @Override
                            public void accept(Response<QueryAppConfigByEid.Response> response) throws Exception {
                                if (response != null && response.isSuccess() && response.getResult() != null) {
                                    if (CollectionUtils.isEmpty(response.getResult().apps)) {
                                        return;
                                    }
                                    boolean ret = AppListCacheItem.deleteAllThenBulkInsertDB(response.getResult().apps);
                                    boolean redCircleRet = RedCircleAppListCacheItem.syncDataFromAppList(response.getResult().apps);
                                    if (ret && redCircleRet) {
                                        TeamPrefs.setAppUpdateTime(System.currentTimeMillis());
                                    }
                                    reloadAppLists(notifyChange);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Blocks until executeSync returns. groupId is not sent with the request; it only keys the
     * cached group app entry, and a failed or empty response leaves that cache untouched.
     */
    public static void syncGroupAppConfig(String eid, String groupId, final String groupType, final String groupRange) {
        QueryAppConfigByGroupIdV2 request = new QueryAppConfigByGroupIdV2(null);
        request.setParam(eid, groupType, groupRange);
        Response<QueryAppConfigByGroupIdV2.Response> response = NetManager.getInstance().executeSync(request);
        if (response != null && response.isSuccess() && response.getResult() != null) {
            GroupAppListCacheItem.insertOrUpdate(response.getResult().groupApp, groupId);
        }
    }

    public static List<ChatAppBean> getPublicApps() {
        return publicApps;
    }

    /**
     * The strings "1" and "2" pick the list by the field naming; any other value, or a list not
     * yet built, gives null. The live static list is returned, not a copy.
     */
    public static List<ChatAppBean> getAppListByType(String groupRange, String groupType) {
        if (TextUtils.equals("1", groupRange)) {
            if (TextUtils.equals("1", groupType)) {
                return appsRange1Type1;
            } else if (TextUtils.equals("2", groupType)) {
                return appsRange1Type2;
            }
        } else if (TextUtils.equals("2", groupRange)) {
            if (TextUtils.equals("1", groupType)) {
                return appsRange2Type1;
            } else if (TextUtils.equals("2", groupType)) {
                return appsRange2Type2;
            }
        }
        return null;
    }
}
