/*
 * Routes requests to open a web page or light app to the right container: a foldable-screen fold
 * page, a full-screen web page, a Flutter "gotoWeb" UI event, or a native list page for materials
 * links. Most public entry points only fill a WebParams.Builder and call openWeb. openWeb hands
 * the URL to the Zoom, calendar and meeting handlers first, then calls startWeb, which reaches
 * startLightApp. startLightApp checks for materials links, drops fast clicks and repeat launches,
 * and then picks a fold, Flutter or plain start. The static lastStartTimes map is shared by all
 * these paths, including async callbacks, and each path that finishes a launch removes its appId.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.flutter.activity.FlutterScheduleOrTaskActivity;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.config.FlutterSwitchConfig;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.ui.controller.RecodeClickController;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ClickCheckTool;
import com.melvenix.android.util.LightAppConfigUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeInterceptCode;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IFoldPageInfo;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.bean.FoldGotoLightAppBean;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.concurrent.RxTask;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DataDictionaryUtil;
import com.galvonex.web.helper.WebLoadHelper;
import com.galvonex.zhiji.entry.ZhijiRouter;
import com.zennoria.meeting.zoom.ZoomMeetingHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Holds only static helpers; the one piece of state is lastStartTimes, which is shared across
 * threads and callbacks.
 */
public class LightAppUIHelper {
    /**
     * 记录最近一次启动时间（防止短时间内重复启动同一轻应用）
     * key: appId (String)
     * value: 启动时间戳 (Long, System.currentTimeMillis())
     * 时间阈值：500ms内重复启动会被忽略
     */
    private static final ConcurrentHashMap<String, Long> lastStartTimes = new ConcurrentHashMap<>();


    /**
     * object is either a JSONObject whose optional "fold" object describes the jump, or a ready
     * FoldGotoLightAppBean; any other type leaves the bean null, and the call falls through to
     * openWeb. Returns true only when handleFoldBean opened the page itself. activity must be an
     * Activity unless the params are a multiple-task launch, because of the cast at
     * handleFoldBean.
     */
    public static boolean startFoldWeb(Context activity, Object object, WebParams.Builder paramsBuilder, IFoldPageInfo iFoldPageInfo) {
        FoldGotoLightAppBean foldGotoLightAppBean = null;
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            YZJLog.debug("im-web", "gotoFoldWeb obj = " + jsonObject.toString());
            JSONObject fold = jsonObject.optJSONObject("fold");
            // With no "fold" key, or in multi-window mode, the bean stays null, so handleFoldBean
            // returns false and the normal openWeb path is used.
            if (fold != null) {
                // 多窗口模式下不产生新的折叠页
                if (!FoldUIConfigUtils.isInMultiWindow(activity instanceof Activity ? (Activity) activity : null)) {
                    foldGotoLightAppBean = FoldGotoLightAppBean.fromJson(fold);
                    if (!FoldJumpBean.FOLD_ACTION_ADD.equals(foldGotoLightAppBean.action) && !FoldJumpBean.FOLD_ACTION_REPLACE.equals(foldGotoLightAppBean.action)) {
                        // 不支持除替换、叠加以外的打开方式，只用替换就好
                        foldGotoLightAppBean.action = FoldJumpBean.FOLD_ACTION_REPLACE;
                    }
                }
            }
        } else if (object instanceof FoldGotoLightAppBean) {
            foldGotoLightAppBean = (FoldGotoLightAppBean) object;
            YZJLog.debug("im-web", "gotoFoldWeb obj = " + foldGotoLightAppBean.toString());
        }

        WebParams webParams = paramsBuilder.build();
        //任务中心不在折叠屏中不新开
        if (webParams.isMultipleTask()) {
            openWeb(activity, paramsBuilder);
            return false;
        }


        if (handleFoldBean((Activity) activity, foldGotoLightAppBean, paramsBuilder)) {
            return true;
        }
        openWeb(activity, paramsBuilder);
        return false;
    }

    /**
     * An empty url is passed as null, so the page opens with only the reserved service appId. The
     * request always goes out as a Flutter UI event, never as a native page.
     */
    public static void gotoMessageWeb(Activity activity, String url) {
        String appId = MessageConstant.reservedServiceId;
        WebParams webParams = new WebParams.Builder().setAppId(appId).setUrlParams(TextUtils.isEmpty(url) ? null : url).build();
        ChannelManager.getInstance().sendUiEvent("gotoWeb", webParams.toMap());
    }

    public static void openHomeWeb(Activity activity) {
        // Falls back to the fixed appId "11278" when the configured desk function maps to no
        // appId.
        String appId = LightAppConfigUtil.getAppIdByFlag(LightAppConfigUtil.getIDeskFunc());
        if (TextUtils.isEmpty(appId)) {
            appId = "11278";
        }
        WebParams.Builder paramsBuilder = new WebParams.Builder().setAppId(appId);
        // Opens on the right side (setLeft(false)) of the "homeMain" fold container. startLightApp
        // may still fall back to a full-screen start when the device is neither a foldable phone
        // nor a pad.
        FoldJumpBean foldJumpBean = new FoldJumpBean(WebFragment.class, null).setLeft(false).setFoldTag("homeMain");
        startLightAppWithBean(activity, foldJumpBean, paramsBuilder);
    }

    /**
     * 判断是否是材料路径
     */
    private static boolean isMaterialsPath(String path) {
        // Matches the exact path or any sub-path. "/personal-assistant-web/materials/x" matches,
        // but "/personal-assistant-web/materialsX" does not, because the prefix test includes the
        // trailing slash.
        if (TextUtils.isEmpty(path)) return false;
        return "/personal-assistant-web/materials".equals(path) || path.startsWith("/personal-assistant-web/materials/");
    }

    /**
     * 判断WebParams是否是材料链接
     */
    private static boolean isMaterialsParams(WebParams webParams) {
        if (webParams == null) {
            return false;
        }
        String appId = webParams.getAppId();
        // Only params with no appId, or with appId "13887", are examined; any other appId is never
        // treated as a materials link.
        if (!TextUtils.isEmpty(appId) && !"13887".equals(appId)) {
            return false;
        }

        return isMaterialsUrl(webParams.getUrlParams(), 0);
    }

    /**
     * 材料链接格式:
     * 1. 以 / 开头的路径: /personal-assistant-web/materials
     * 2. 不以 / 开头的路径: 与配置的 openEndpoint 拼接后判断
     * 3. 完整的 http/https 链接
     * 4. gardavex://lightapp?urlparam=yyy (递归解析 urlparam，最多嵌套 2 层)
     */
    private static boolean isMaterialsUrl(String paramOriginal, int depth) {
        // depth counts how many lightapp wrappers have been unwrapped. Starting at 0, a link
        // nested inside two wrappers is still judged at depth 2, but a third unwrap reaches depth
        // 3 and returns false.
        if (TextUtils.isEmpty(paramOriginal) || depth > 2) {
            return false;
        }

        // Trimming first means leading spaces don't stop a "/..." path from being recognised.
        String param = paramOriginal.trim();
        Uri uri = Uri.parse(param);
        String scheme = uri.getScheme();

        // Only the host "lightapp" is unwrapped; other gardavex links fall through and end up
        // being judged as relative paths.
        if ("gardavex".equalsIgnoreCase(scheme) && "lightapp".equalsIgnoreCase(uri.getHost())) {
            String urlParam = uri.getQueryParameter("urlparam");
            return isMaterialsUrl(urlParam, depth + 1);
        }

        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return isMaterialsPath(uri.getPath());
        }

        // Relative paths starting with "/" are judged directly, without the endpoint. Only
        // parameters that have no scheme and no leading slash reach the endpoint join below.
        if (param.startsWith("/")) {
            return isMaterialsPath(uri.getPath());
        }

        String endpoint = MelvenixConfiguration.openEndpoint;
        if (TextUtils.isEmpty(endpoint)) {
            return false;
        }

        // Joins with exactly one slash. For example, an endpoint ending in "/" plus
        // "personal-assistant-web/materials" gives a URL whose path is
        // /personal-assistant-web/materials, which matches. An endpoint without a trailing slash
        // gets one inserted.
        String fullUrl = endpoint.endsWith("/") ?
                (param.startsWith("/") ? endpoint.substring(0, endpoint.length() - 1) + param : endpoint + param) :
                (param.startsWith("/") ? endpoint + param : endpoint + "/" + param);
        Uri parsedUri = Uri.parse(fullUrl);
        String realScheme = parsedUri.getScheme();
        // If the configured endpoint itself has no http(s) scheme, the joined URL is not judged
        // and the result is false.
        if ("http".equalsIgnoreCase(realScheme) || "https".equalsIgnoreCase(realScheme)) {
            return isMaterialsPath(parsedUri.getPath());
        }

        return false;
    }


    /**
     * 如果是“材料”url，直接打开知记页面
     */
    private static boolean openZhijiPage(Context context, WebParams webParams) {
        // Returns true only after the list page was actually requested, so callers can stop their
        // own launch. Any failed check (not materials, not an Activity, finishing, not a
        // FragmentActivity) returns false and lets the caller continue normally.
        if (!isMaterialsParams(webParams)) {
            return false;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return false;
        }
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        ZhijiRouter.openZhijiList((FragmentActivity) activity, null, null);
        return true;
    }

    public static void startWebByAppId(Context content, String appId) {
        WebParams.Builder paramsBuilder = new WebParams.Builder().setAppId(appId);
        openWeb(content, paramsBuilder);
    }

    public static void startWebWithTitle(Context content, final String appId, final String title) {
        WebParams.Builder paramsBuilder = new WebParams.Builder().setAppId(appId).setTitle(title);
        openWeb(content, paramsBuilder);
    }

    public static void startWebWithTitleAndExtra(Context content, final String appId, final String title, final String extra) {
        WebParams.Builder paramsBuilder = new WebParams.Builder().setAppId(appId).setTitle(title).setUrlParams(extra);
        openWeb(content, paramsBuilder);
    }

    /**
     * The dictionary check decides setMultipleTask. When it is true, startLightApp skips fold
     * handling and goes straight to WebLoadHelper.start.
     */
    public static void startWebWithDictionary(Context content, final String appId, final String title, final String extra, final int dic_id) {
        WebParams.Builder paramsBuilder = new WebParams.Builder().setAppId(appId).setTitle(title).setUrlParams(extra).setMultipleTask(DataDictionaryUtil.canOpenAppInFoldScreen(content, appId, dic_id));
        openWeb(content, paramsBuilder);
    }

    public static void startWebWithUrl(Context content, final String appId, final String url) {
        WebParams.Builder paramsBuilder = new WebParams.Builder().setAppId(appId).setUrlParams(url);
        openWeb(content, paramsBuilder);
    }

    public static void startWebWithUrlAndMode(Context content, final String appId, final String url, int mode) {
        WebParams.Builder paramsBuilder = new WebParams.Builder().setAppId(appId).setUrlParams(url).setContainerMode(mode);
        openWeb(content, paramsBuilder);
    }

    public static void startWebWithUrlAndFlag(Context content, final String appId, final String url) {
        // Same as startWebWithUrl but flags the preview version in the params.
        WebParams.Builder paramsBuilder = new WebParams.Builder().setAppId(appId).setUrlParams(url).setPreviewVersion(true);
        openWeb(content, paramsBuilder);
    }

    /**
     * map is sent as is to the Flutter side under the "gotoWeb" event, with none of the
     * interceptors, debounce or materials checks that openWeb applies.
     */
    public static void sendGotoWeb(Map map) {
        ChannelManager.getInstance().sendUiEvent("gotoWeb", map);
    }

    /**
     * 以叠加方式打开轻应用
     */
    public static boolean startWebInFold(Context content, WebParams.Builder paramsBuilder) {

        String fromFoldTag;
        if (content instanceof FoldHomeMainActivity) {
            fromFoldTag = "homeMain";
        } else {
            fromFoldTag = FoldJumpUtils.getActivityFoldTag((Activity) content);
        }

        //右侧叠加打开轻应用
        FoldJumpBean foldJumpBean = new FoldJumpBean(WebFragment.class, null)
                .setFoldTag(fromFoldTag)
                .setAdd(true);

        if (startFoldPage((Activity) content, foldJumpBean, paramsBuilder)) {
            return false;
        } else {
            openWeb(content, paramsBuilder);
            return true;
        }
    }


    /**
     * Tells the user that the app's customer service cannot be reached (no service account).
     */
    public static void showServiceUnavailable(Context context) {
        ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("customer_service_not_found", null));
    }

    public static void startWebByUrl(Context content, final String url) {
        WebParams.Builder paramsBuilder = new WebParams.Builder().setUrlParams(url);
        openWeb(content, paramsBuilder);
    }

    public static void startWebByUrlAndTitle(Context content, final String url, final String title) {
        WebParams.Builder paramsBuilder = new WebParams.Builder().setUrlParams(url).setTitle(title);
        openWeb(content, paramsBuilder);
    }

    public static void startWebByUrlTitleMode(Context content, final String url, final String title, int mode) {
        // mode is stored as the start request code, not as the container mode used by
        // startWebWithUrlAndMode.
        WebParams.Builder paramsBuilder = new WebParams.Builder().setUrlParams(url).setTitle(title).setStartReqCode(mode);
        openWeb(content, paramsBuilder);
    }


    /**
     * Opens the page at content with the given title; showActionBar "false" opens it without the
     * title bar.
     */
    public static void openContent(Context context, String content, String title, String showActionBar) {
        // Full mode is switched on only for the exact string "false"; null or any other value
        // keeps the title bar.
        openWeb(context, new WebParams.Builder().setUrlParams(content).setTitle(title)
                .setFullMode("false".equals(showActionBar)));
    }

    /**
     * Each interceptor gets the URL and, if it consumes it, the launch stops there. The order is
     * Zoom link, then schedule/task detail, then meeting scheme, and only then the web container.
     * A non-Activity context is logged and ignored, so nothing opens.
     */
    public static void openWeb(Context content, WebParams.Builder paramsBuilder) {
        if (!(content instanceof Activity)) {
            YZJLog.errorDefault("content not activity");
            return;
        }
        if (ZoomMeetingHelper.INSTANCE.openZoomUrl(content, paramsBuilder.build().getUrlParams())) {
            return;
        }

        //日程和待办的跳转处理
        if (FlutterScheduleOrTaskActivity.Companion.jumpFlutterCalendarDetail((Activity) content, paramsBuilder.build().getUrlParams())) {
            return;
        }
        if (SchemeUtil.tryHandleMeeting(paramsBuilder.build().getUrlParams(),content,"")) return;

        startWeb(content, paramsBuilder);
    }


    /**
     * 以折叠方式打开H5
     */
    private static boolean handleFoldBean(Activity activity, FoldGotoLightAppBean foldGotoLightAppBean, WebParams.Builder paramsBuilder) {
        // A null bean means no fold instructions, and false makes startFoldWeb fall back to
        // openWeb.
        if (foldGotoLightAppBean != null) {
            try {
                YZJLog.debug("im-foldJump", JSON.toJSONString(foldGotoLightAppBean));
            } catch (Exception e) {
                YZJLog.error("im-foldJump", e.getMessage());
            }
            // Repeats the action normalisation from startFoldWeb because a bean passed in directly
            // has not been normalised yet.
            if (!FoldJumpBean.FOLD_ACTION_ADD.equals(foldGotoLightAppBean.action) && !FoldJumpBean.FOLD_ACTION_REPLACE.equals(foldGotoLightAppBean.action)) {
                // 不支持除替换、叠加以外的打开方式，只用替换就好
                foldGotoLightAppBean.action = FoldJumpBean.FOLD_ACTION_REPLACE;
            }

            WebParams webParams = paramsBuilder.build();

            //材料链接直接打开知记页面
            if (openZhijiPage(activity, webParams)) return true;

            Bundle bundle = new Bundle();
            bundle.putSerializable("WebParams", webParams);


            //全屏
            if (FoldJumpBean.FOLD_FULL_SCREEN.equals(foldGotoLightAppBean.openPageMode)) {
                if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(webParams.getAppId()) && webParams.isJumpToFlutter) {
                    ChannelManager.getInstance().sendUiEvent("gotoWeb", webParams.toMap());
                } else {
                    WebLoadHelper.start(activity, webParams);
                }

                return true;
            }

            FoldJumpBean foldJumpBean = FoldJumpBean.createFoldJumpBean(WebFragment.class, foldGotoLightAppBean);

            //底部弹出
            if (FoldJumpBean.FOLD_ANIM_BOTTOM_TO_TOP.equals(foldJumpBean.openPageAnim)) {
                // Container mode 2 marks the bottom-sheet style. It is set before the params are
                // sent or started, so the page receives it on every branch below.
                webParams.setContainerMode(2);
                //如果跳转不是本身A折叠Activity，只能全屏跳转，直接用落地页跳转。
                if (!(activity instanceof BaseFoldActivity)) {
                    if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(webParams.getAppId()) && webParams.isJumpToFlutter) {
                        ChannelManager.getInstance().sendUiEvent("gotoWeb", webParams.toMap());
                    } else {
                        WebLoadHelper.start(activity, webParams);
                    }

                    return true;
                }
            }

            //跳转新的H5
            if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(webParams.getAppId())) {
                // Flutter fold pages get the params both as a map on the jump bean and in the
                // bundle; the native branch re-puts WebParams after markWebInitStart so the bundle
                // holds the marked params.
                return FoldJumpUtils.startFWeb(activity, foldJumpBean.setFlutterParams(webParams.toMap()), bundle, webParams);
            } else {
                webParams.markWebInitStart();
                bundle.putSerializable("WebParams", webParams);
                return FoldJumpUtils.startAFoldActivity(activity, bundle, foldJumpBean);
            }

        }
        return false;
    }

    public static boolean startFoldPage(Activity activity, FoldJumpBean foldJumpBean, WebParams.Builder paramsBuilder) {
        WebParams webParams = paramsBuilder.build();

        // The materials check is skipped for a null or finishing activity. The method then also
        // returns false without starting anything, so startWebInFold falls back to openWeb.
        if (activity != null && !activity.isFinishing()) {

            //材料链接直接打开知记页面
            if (openZhijiPage(activity, webParams)) return true;
        }

        webParams.markWebInitStart();
        Bundle bundle = new Bundle();
        bundle.putSerializable("WebParams", webParams);

        if (activity != null && !activity.isFinishing()) {
            // Flutter is chosen here with a null appId, unlike handleFoldBean, which asks per
            // appId.
            if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(null)) {
                return FoldJumpUtils.startFWeb(activity, foldJumpBean.setFlutterParams(paramsBuilder.build().toMap()), bundle, webParams);
            } else {
                return FoldJumpUtils.startAFoldActivity(activity, bundle, foldJumpBean);
            }
        }
        return false;
    }

    /**
     * 以指定折叠方式打开轻应用
     */
    public static void startLightAppWithBean(Activity activity, FoldJumpBean foldJumpBean, WebParams.Builder paramsBuilder) {
        // The Bundle built here is not passed on; startLightApp receives the builder and jump bean
        // and builds its own params.
        WebParams webParams = paramsBuilder.build();

        Bundle bundle = new Bundle();
        bundle.putSerializable("WebParams", webParams);

        startLightApp(activity, paramsBuilder, foldJumpBean);
    }


    public static void startWeb(Context context, WebParams.Builder paramsBuilder) {
        startLightApp(context, paramsBuilder, null);
    }

    /**
     * foldJumpBean may be null, in which case a fold page is tried only when the context is
     * already an A-fold Activity. Fast clicks, and repeats of the same appId within 500 ms, return
     * without opening anything.
     */
    public static void startLightApp(Context context, WebParams.Builder paramsBuilder, @Nullable FoldJumpBean foldJumpBean) {
        YZJLog.debugDefault("WebActivity#start:" + FoldJumpUtils.isFoldScreen());
        WebParams webParams = paramsBuilder.build();
        if (openZhijiPage(context, webParams)) return;

        // 防抖检查（拦截快速点击）
        if (ClickCheckTool.isFastClick()) {
            YZJLog.warn("LightAppUIHelper", "start: fast click detected, ignoring");
            return;
        }

        String appId = webParams.getAppId();

        ConcurrentHashMap<String, Long> startTimes = lastStartTimes;
        // An empty appId skips the per-app guard, so only the global fast-click check applies to
        // such launches.
        if (!TextUtils.isEmpty(appId)) {
            Long lastStartTime = startTimes.get(appId);
            long now = System.currentTimeMillis();
            // For example, a first start at t=1000 stores 1000. A second start at t=1300 is
            // dropped because 300 < 500, while one at t=1600 passes and overwrites the entry with
            // 1600.
            if (lastStartTime != null && (now - lastStartTime) < 500) {
                YZJLog.warn("LightAppUIHelper", "start: appId " + appId + " is loading, ignoring duplicate start request");
                return;
            }
            startTimes.put(appId, now);
        }

        //任务中心不在折叠屏中不新开
        if (webParams.isMultipleTask()) {
            WebLoadHelper.start(context, webParams);
            if (!TextUtils.isEmpty(appId)) lastStartTimes.remove(appId);
            return;
        }

        // 是否尝试以折叠方式打开：折叠屏或平板，且传入了 foldJumpBean 或当前为 A 折叠 Activity
        boolean tryFold = (FoldUIConfigUtils.isFoldPhone(context) || AutoApplication.isPad(context))
                && (foldJumpBean != null || (context instanceof Activity && FoldJumpUtils.isAFoldActivity((Activity) context)));
        // The fold path needs a non-empty appId other than "100000", because placement comes from
        // the app's PortalModel fetched below. Every request that enters this branch returns here,
        // and the actual start happens in the callback.
        if (tryFold && !TextUtils.isEmpty(webParams.getAppId()) && !"100000".equals(webParams.getAppId())) {
            try {
                // Runs only when the URL carries a different appId than the params, and does not
                // wait for that request.
                prefetchAppInfo(webParams);
                String foldAppId = webParams.getAppId();
                // startTime is taken after the map entry was stored, so the stored value is never
                // greater than startTime for this request; only a later start of the same appId
                // can make it greater.
                long startTime = System.currentTimeMillis();
                new AppInfoService().fetchAppInfoFromNet(foldAppId, new AppInfoService.OnAppInfoListener() {

                    @Override
                    public void onAppInfoResult(boolean isSuccess, PortalModel model, boolean isCache) {
                        // The time from start request to app-info result is recorded on the params
                        // as the pre-start portal time.
                        long totalPrefetch = System.currentTimeMillis() - startTime;
                        webParams.setPreStartPortalMs(totalPrefetch);
                        Long lastStart = lastStartTimes.get(foldAppId);
                        // A newer start for the same appId (allowed after 500 ms) replaces the
                        // entry with a later time. This older callback then quits without clearing
                        // the entry, leaving it to the newer request.
                        if (lastStart != null && lastStart > startTime) {
                            YZJLog.warn("LightAppUIHelper", "onSuccess: appId " + foldAppId + " has newer start request, ignoring old callback");
                            return; // 忽略旧请求
                        }

                        // 非底部弹出时尝试 fold 打开，如果失败降级
                        if (model != null && webParams.getContainerMode() != 2
                                && startFoldPortalWeb(context, webParams, model, foldJumpBean)) {
                            lastStartTimes.remove(foldAppId);
                            return;
                        }

                        if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(webParams.getAppId()) && webParams.isJumpToFlutter) {
                            ChannelManager.getInstance().sendUiEvent("gotoWeb", webParams.toMap());
                        } else {
                            WebLoadHelper.start(context, webParams);
                        }
                        lastStartTimes.remove(foldAppId);
                    }
                });
            } catch (Exception e) {
                // An exception thrown while setting up the fetch is only logged. The
                // lastStartTimes entry is not removed here, so the same appId is blocked until 500
                // ms have passed.
                YZJLog.errorException(e);
            }
            return;
        }

        // The Flutter start first prepares the params through RxTask and then sends the event in
        // finishFlutterStart, which is the only place this path clears the appId entry.
        if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(webParams.getAppId()) && webParams.isJumpToFlutter) {
            RxTask.<WebParams>ofDb().fromCallable(() -> loadWebParams(context, webParams)).setOnNext(params -> finishFlutterStart(appId, params)).subscribe();
        } else {
            // The plain start is synchronous, so the entry is cleared at once; only the fast-click
            // check then guards against repeated taps.
            WebLoadHelper.start(context, webParams);
            if (!TextUtils.isEmpty(appId)) lastStartTimes.remove(appId);
        }
    }

    private static WebParams loadWebParams(Context context, WebParams webParams) throws Exception {
        return WebLoadHelper.prepareParams(context, webParams);
    }

    private static void finishFlutterStart(String appId, WebParams webParams) throws Exception {
        ChannelManager.getInstance().sendUiEvent("gotoWeb", webParams.toMap());
        if (!TextUtils.isEmpty(appId)) {
            lastStartTimes.remove(appId);
        }
    }

    /**
     * Placement comes from portalModel.foldOpenType. 0 stacks the page on the right, 2 shows it on
     * the left, and any other value returns false so the caller does a plain start. A null
     * foldJumpBean is replaced with a default WebFragment bean, so the caller's bean is never
     * needed.
     */
    private static boolean startFoldPortalWeb(Context context, WebParams webParams, PortalModel portalModel, @Nullable FoldJumpBean foldJumpBean) {
        if (portalModel == null) {
            return false;
        }

        if (foldJumpBean == null) {
            foldJumpBean = new FoldJumpBean(WebFragment.class, null);
        }

        //使用 Flutter 时附带参数
        if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(null)) {
            foldJumpBean.setFlutterParams(webParams.toMap());
        }

        //右侧叠加
        if (portalModel.foldOpenType == 0) {
            foldJumpBean.setLeft(false);
            foldJumpBean.setAdd(true);
        }

        //左侧显示
        else if (portalModel.foldOpenType == 2) {
            foldJumpBean.setLeft(true);
            foldJumpBean.setAdd(false);
        } else {
            // Nulling the bean is how unsupported open types reach the false return below.
            foldJumpBean = null;
        }
        if (foldJumpBean == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("WebParams", webParams);
        bundle.putSerializable("WebPortalParams", portalModel);
        // Under Flutter a failed startFWeb returns false so the caller falls back. Unlike the
        // native branch, markWebInitStart is not called here.
        if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(null)) {
            if (FoldJumpUtils.startFWeb((Activity) context, foldJumpBean, bundle, webParams)) {
                return true;
            }
        } else {
            //跳转新的H5
            webParams.markWebInitStart();
            bundle.putSerializable("WebParams", webParams);
            return FoldJumpUtils.startAFoldActivity((Activity) context, bundle, foldJumpBean);
        }
        return false;
    }

    //url 中的 appId 与参数 appId 不同时，提前拉取 PortalModel 并写入数据库
    private static void prefetchAppInfo(WebParams webParams) {
        // Callers reach this only with a non-empty appId, which keeps the equals call from failing
        // on null. A null or empty appId from the URL skips the fetch.
        String paramAppId = webParams.getAppId();
        String physicalAppId =BridgeInterceptCode.getAppIdFromUrl(webParams.getUrlParams());
        if(!TextUtils.isEmpty(physicalAppId) && !paramAppId.equals(physicalAppId)){
            NetManager.getInstance().enqueue(new GetAppInfoRequest(paramAppId, new Response.Listener<PortalModel>() {
                @Override
                protected void onSuccess(PortalModel portalModel) {
                    XTAppChooseDaoHelper xtAppChooseDaoHelper = new XTAppChooseDaoHelper();
                    xtAppChooseDaoHelper.saveAppAsync(portalModel);
                }

                @Override
                protected void onFail(NetworkException error) {
                }
            }));

        }
    }

    //跳转buy App 页面
    public static void startBuyApp(Context context, PortalModel portalModel) {
        // The order URL is built from the model, and the page asks for a close event and shows its
        // menu.
        WebParams.Builder webParams = new WebParams.Builder()
                .setUrlParams(AppCenterModel.buildOrderUrl(portalModel))
                .setTitle(FlutterMultiLangModel.getFormattedText("buy_app", null))
                .setPostCloseEvent(true)
                .setShowMenu(true);
        openWeb(context, webParams);
    }

    public static void openMapWeb(Activity context, Map<String, String> map) {
        // The map travels as extra params on the fixed appId "13409", opened on the right of the
        // "homeMain" container.
        WebParams.Builder paramsBuilder = new WebParams.Builder().setAppId("13409").setExtraParams(map);
        FoldJumpBean foldJumpBean = new FoldJumpBean(WebFragment.class, null).setLeft(false).setFoldTag("homeMain");
        startLightAppWithBean(context, foldJumpBean, paramsBuilder);
    }

    public static void openDefaultWeb(Activity activity) {
        WebParams.Builder paramsBuilder = new WebParams.Builder().setAppId("13247");
        FoldJumpBean foldJumpBean = new FoldJumpBean(WebFragment.class, null).setLeft(false).setFoldTag("homeMain");
        startLightAppWithBean(activity, foldJumpBean, paramsBuilder);
    }


    public static void openHomeMainWeb(Activity activity, WebParams.Builder paramsBuilder) {
        FoldJumpBean foldJumpBean = new FoldJumpBean(WebFragment.class, null).setLeft(false).setFoldTag("homeMain");
        startLightAppWithBean(activity, foldJumpBean, paramsBuilder);
    }

    /**
     * Behaves like openWeb except that it skips the schedule/task interceptor. It saves the launch
     * to the recent list only after the Zoom and meeting handlers decline the URL, so intercepted
     * links are not recorded.
     */
    public static void startRecordedWeb(Context checkContext, WebParams.Builder paramsBuilder) {
        if (!(checkContext instanceof Activity)) {
            YZJLog.errorDefault("content not activity");
            return;
        }
        if (ZoomMeetingHelper.INSTANCE.openZoomUrl(checkContext, paramsBuilder.build().getUrlParams())) {
            return;
        }
        if (SchemeUtil.tryHandleMeeting(paramsBuilder.build().getUrlParams(),checkContext,"")) return;
        RecodeClickController.INSTANCE.saveRecentFromParams((Activity) checkContext, paramsBuilder);
        startWeb(checkContext, paramsBuilder);
    }

    /**
     * 打开服务页面
     */
    public static void startServiceWeb(Context context) {
        // Opens the fixed appId "10826" with the service title from string resources, through
        // openWeb's interceptors.
        startWebWithTitle(context, "10826", AndroidUtils.getStringRes(R.string.fag_myself_ll_service_left_text));
    }


}
