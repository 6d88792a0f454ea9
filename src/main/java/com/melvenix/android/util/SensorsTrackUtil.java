/*
 * Builds property maps for analytics events and passes them to SensorsManager: location calls,
 * ticket fetches, offline resource hit rates, web init timing, gateway probes, title bar
 * visibility, logout and device ids. The white-screen path is the longest. uploadFileTrack uploads
 * a screenshot, deletes the local file and asks NetWorkSolutionUtil for a network quality string.
 * onNetworkProbeResult splits that string into delay, error code, ping and IP.
 * trackWhiteScreenWithApp then looks up the app, ends the webviewWhiteScreen timer started by
 * trackWebviewWhiteScreen, uploads logs and may send delay and error reports. putWebSessionId adds
 * web_session_id for most trackers, and two static fields hold shared state.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.LocalAssertInfo;
import com.dornemex.eas.eclite.model.HybridInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.nearme.common.util.FileUtil;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.stdid.IStdIDService;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.EncodeUtils;
import com.galvonex.location.LocationType;
import com.galvonex.log.XLogUploadManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.MMkvUtil;
import com.galvonex.utils.ReplaceUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.web.bridge.operation.net.MtpGetNetworkTypeOperation;
import com.galvonex.web.bridge.operation.other.ErrorReportRequest;
import com.galvonex.web.helper.NetWorkSolutionUtil;
import com.galvonex.web.manager.WebGatewayNetProbe;
import com.galvonex.web.module.OfflineResourceHitCounter;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.request.FileUploadRequest;
import com.galvonex.web.request.MyViewerRequest;
import com.galvonex.web.request.NetworkDelayRequest;
import com.galvonex.web.ui.AppInfoService;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.SampleWebView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class SensorsTrackUtil {

    /**
     * Set to true by onWebviewContainerLoad and not reset anywhere in this class; it is public so
     * other code can read it.
     */
    public static boolean webContainerLoaded = false;

    /**
     * The upload uses executeSync, so this call waits for it to finish. Any exception, including a
     * JSON parse failure, is caught and printed, and then no event is sent.
     */
    public static void uploadFileTrack(String pageType, String pageUrl, String pageName, String whiteScreenReason, String filePath, String webSessionId){
        try{
            //              埋点
            Map<String, Object> map = new HashMap<>();
            // pageType is used as the app id here, and the same value is later passed to
            // queryAppInfoNoInsert and to the log upload.
            if(!TextUtils.isEmpty(pageType)){
                map.put("app_id", pageType);
            }
            putWebSessionId(map, webSessionId);
            FileUploadRequest request=new FileUploadRequest(null);
            List<String> params=new ArrayList<>();
            params.add(filePath);
            request.setFilePaths(params);
            // When the upload fails, result stays empty, so screenshot_url is later sent as an
            // empty string.
            Response response= NetManager.getInstance().executeSync(request);
            String result="";
            if(response.isSuccess()){
                result=(String)response.getResult();
                JSONObject resultJSONObject=new JSONObject(result);
                // optString yields an empty string when the response JSON has no avatarPath.
                result=resultJSONObject.optString("avatarPath");
            }
            // The local screenshot is deleted whether or not the upload worked; the delete result
            // only ends up in the error log line later.
            boolean isSuccess=FileUtil.deleteFile(filePath);
            // Copied into a local that is not reassigned so the lambda can capture it, since
            // result is reassigned above.
            String url=result;
            // The probe result arrives through this callback, and the map built so far is passed
            // along to be filled in there.
            NetWorkSolutionUtil.Companion.getNetworkQuality(body -> onNetworkProbeResult(webSessionId, map, whiteScreenReason, url, pageType, pageName, pageUrl, isSuccess, filePath, body));

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 白屏埋点
     */
    public static void trackWebviewWhiteScreen() {
        // Starts the timer that trackWhiteScreenWithApp ends with trackTimerEnd2 under the same
        // event name.
        SensorsManager.trackTimerStart2("webviewWhiteScreen");
    }
    /**
     * 定位WithErrorCode
     */
    public static void trackLocationWithErrorCode(JSONObject lightAppModel, long startRefTime, LocationType mLocationType, int code) {
        // The int code is turned into a string. Coordinates, address and detail are passed as
        // empty strings, so with a non-null type they are written as empty values.
        trackLocation(lightAppModel, startRefTime, mLocationType,"","","",""+code);
    }
    /**
     * 定位失败
     */
    public static void trackLocationFailed(JSONObject lightAppModel, long startRefTime, String errorCode) {
        // Passing a null type makes trackLocation write its fixed failure text for lat_long and
        // address.
        trackLocation(lightAppModel, startRefTime, null,"","","",errorCode);

    }

    /**
     * 定位
     */
    public static void trackLocation(JSONObject lightAppModel, long startRefTime, LocationType mLocationType, String latLel, String address, String locationErrorDetail, String errorCode){
        // This is wall-clock time, so startRefTime must also come from System.currentTimeMillis,
        // unlike trackGetTicket, which uses elapsedRealtime.
        long endRefTime = System.currentTimeMillis();
        Map<String , Object> map = new HashMap<>();
        String app_id = "";
        String qing_app_name="";
        if (lightAppModel != null) {
            app_id = lightAppModel.optString("lightAppId");
            qing_app_name= lightAppModel.optString("lightAppName");
        }
        if(!TextUtils.isEmpty(app_id)){
            map.put("app_id", app_id);
        }
        if(!TextUtils.isEmpty(qing_app_name)){
            // The name from the model goes through EncodeUtils.decode, and the resulting bytes are
            // read as UTF-8.
            byte[] bytes=EncodeUtils.decode(qing_app_name);
            map.put("qing_app_name", new String(bytes, StandardCharsets.UTF_8));
        }else{
            // With no name in the model, this falls back to the local lookup by app_id, which may
            // itself be an empty string here.
            String appName=LocalAssertInfo.getAppName(app_id);
            map.put("qing_app_name",appName);
        }
        // Only a non-null type writes location_source and the passed details; a type other than
        // these five leaves location_source unset.
        if(mLocationType!=null){
            if (mLocationType == LocationType.AMAP) {
                 map.put("location_source", "amap");
            }
            if (mLocationType == LocationType.SYSTEM_NET) {
                 map.put("location_source", "sys_net");
            }
            if (mLocationType == LocationType.SYSTEM_GPS) {
                 map.put("location_source", "sys_gps");
            }
            if (mLocationType == LocationType.SYSTEM_LAST_GPS) {
                 map.put("location_source", "sys_last_gps");
            }
            if (mLocationType == LocationType.GOOGLEMAP) {
                 map.put("location_source", "google");
            }
            if(latLel !=null){
                map.put("lat_long",latLel);
            }
            if(address !=null){
                map.put("address",address);
            }
            if(locationErrorDetail !=null){
                map.put("new_location_detail",locationErrorDetail);
            }
        }else{
            // A null type always means failure, so fixed failure text replaces any coordinates or
            // address that were passed.
            map.put("lat_long","定位失败");
            map.put("address","定位失败");
        }
        if(errorCode !=null){
            map.put("location_error_code",errorCode);
        }
        // The duration is sent as a string; for example, a start of 1000 and an end of 1350 gives
        // "350".
        map.put("Invocation_duration", String.valueOf(endRefTime - startRefTime));
        SensorsManager.track2("MtpGetLocation", map);
    }

    /**
     * 定位耗时：only how long the location took, for callers that report no light app or result.
     */
    public static void trackLocationCost(long startRefTime) {
        Map<String, Object> map = new HashMap<>();
        // This uses the same event name as trackLocation, so both kinds of record land under
        // MtpGetLocation.
        map.put("Invocation_duration", String.valueOf(System.currentTimeMillis() - startRefTime));
        SensorsManager.track2("MtpGetLocation", map);
    }

    /**
     * Runs the id lookup through RxUtils and returns the Disposable so the caller can cancel it.
     */
    public static Disposable trackDeviceIds(final Activity activity) {
        return RxUtils.subscribeNoResult(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                Map<String, Object> map = new HashMap<>();
                try {
                    IStdIDService service = RouterManager.StdID.getStdIdService();
                    // The event is sent only when a StdID service exists and reports support;
                    // errors are logged rather than rethrown, and nothing is emitted to the
                    // observer.
                    if (service != null && service.isSupported()) {
                        map.put("device_duid", service.getDUID());
                        map.put("device_ouid", service.getOUID());
                        SensorsManager.track2("deviceLog", map);
                    }
                } catch (Exception e) {
                    YZJLog.errorDefault(e.getMessage());
                }
            }
        });
    }


    /**
     * Performs a blocking request and reads the public IP from the x-forwarded-for response
     * header. It returns an empty string when there is no response and null when the header is
     * missing.
     */
    public static String getPublicIp(){
        MyViewerRequest myViewerRequest=new MyViewerRequest("https://gateway.example/myip-viewer");
        NetworkResponse response= NetManager.getInstance().performRequest(myViewerRequest);
        String publickIp="";
        if(response!=null){
            Map<String, String> headers=response.getHeaders();
            publickIp = headers.get("x-forwarded-for");
            if(publickIp!=null){
                publickIp = ReplaceUtils.replaceRegex(publickIp, "\\[","").replace("]","");
            }
        }
        return publickIp;
    }

    /**
     * The app id a web page is tracked under; empty when it has none.
     */
    public static String getTrackAppId(WebParams webParams) {
        if (webParams == null || TextUtils.isEmpty(webParams.getAppId())) {
            return "";
        }
        return webParams.getAppId();
    }

    /**
     * The job number followed by the current milliseconds; for example, jobNo "A12" at time 5000
     * gives "A125000". Two calls in the same millisecond give the same id.
     */
    public static String generateTraceId(){
        return Me.get().jobNo+System.currentTimeMillis();
    }
    /**
     * Time of the last silent white-screen log upload. -1 means none has happened yet, which lets
     * the first call pass the check in uploadWhiteScreenLog.
     */
    private static long lastWhiteScreenUploadTime = -1L;



    public static void emptyTrack(String label, String value, String detail, int code) {}

    public static void emptyTrackPair(String label, String value) {}

    public static void emptyTrackPairAlt(String label, String value) {}

    public static void emptyTrackEvent(String label, String value) {}

    public static void emptyTrackFlag(boolean flag, String label, String value) {}


    /**
     * Records the container load event first and then sets the shared flag.
     */
    public static void onWebviewContainerLoad() {
        SensorsManager.WebviewContainerLoad.trackWebviewLoad();
        webContainerLoaded = true;
    }



    private static Unit onNetworkProbeResult(String webSessionId, Map map, String whiteScreenReason, String url, String pageType, String pageName, String pageUrl, boolean isSuccess, String filePath, String result) {
        // Lets the page's view model act on the probe result while its session can still be found.
        WebFragmentViewModel model = WebFragmentViewModel.fromSessionId(webSessionId);
        if (model != null) {
            model.requestNetProbe(result);
        }
        String[] split=result.split("_");
        String networkDelay=split[0];
        String errorcode=split[1];
        String mPingResultStr=split[2];
        String publickIp=split[3];
        // One trace id links the event, the silent log upload and the error report.
        String whiteScreenTraceId=SensorsTrackUtil.generateTraceId();
        map.put("network_delay",networkDelay+":"+mPingResultStr+"ms");
        map.put("network_ip",publickIp);
        map.put("white_screen_trace_id",whiteScreenTraceId);
        // The kernel name comes from a static flag on SampleWebView.
        String engineMode = SampleWebView.isOppoCore ? "OPPO" : "system";
        map.put("browser_kernel", engineMode);
        map.put("webviewWhite_reason",whiteScreenReason);
        map.put("screenshot_url",url);

        // A one-element array so the value can be set from inside the callback; it is written in
        // trackWhiteScreenWithApp.
        final String[] app_name={""};
        AppInfoService appInfoService=new AppInfoService();
        // The lookup answers through a callback, and all remaining tracking happens there.
        appInfoService.queryAppInfoNoInsert(pageType, (isUiMode, portalModel, isOnline) ->
                trackWhiteScreenWithApp(app_name, map, pageName, pageUrl, isSuccess, filePath, whiteScreenTraceId, pageType, mPingResultStr, networkDelay, publickIp, whiteScreenReason, errorcode, isUiMode, portalModel, isOnline)
        );
        return null;
    }

    /**
     * Does nothing when no portal model is found. In that case the white-screen timer is not
     * ended, and no logs or reports are sent for that page.
     */
    private static void trackWhiteScreenWithApp(String[] app_name, Map map, String pageName, String pageUrl, boolean isSuccess, String filePath, String whiteScreenTraceId, String pageType, String mPingResultStr, String networkDelay, String publickIp, String whiteScreenReason, String errorcode, boolean isUiMode, PortalModel portalModel, boolean isOnline) {
        if(portalModel!=null){
            String appName=portalModel.getAppName();
            app_name[0]=appName;
            if(!TextUtils.isEmpty(app_name[0])){
                map.put("qing_app_name",app_name[0]);
            }
            if(!TextUtils.isEmpty(pageName)){
                map.put("page_name",pageName);
            }
            map.put("page_url",pageUrl);

            YZJLog.error("SensorsTrackUtil", "webviewWhiteScreen#value:" + map + ",isSuccess:" + isSuccess + ",filePath:" + filePath);

            // Ends the timer started in trackWebviewWhiteScreen and sends the event with the whole
            // accumulated map.
            SensorsManager.trackTimerEnd2("webviewWhiteScreen", map);

            String codeVer = "";
            HybridInfo hybridInfo = portalModel.hybridInfo;
            if(hybridInfo != null){
                codeVer = hybridInfo.getCodeVer();
            }
            // Limited to one upload per ten seconds inside uploadWhiteScreenLog.
            uploadWhiteScreenLog(MelvenixApplication.getContext(), whiteScreenTraceId, pageType, codeVer);

            if (!TextUtils.isEmpty(mPingResultStr)) {
                int ms = 0;
                try {
                    // A non-numeric ping leaves ms at 0, which trackNetworkDelay treats as a delay
                    // worth reporting.
                    ms = Integer.parseInt(mPingResultStr.trim());
                } catch (NumberFormatException e) {
                    YZJLog.warn("SensorsTrackUtil", "Failed to parse pingValue: " + mPingResultStr + ", error: " + e.getMessage());
                }
                trackNetworkDelay(MelvenixApplication.getContext(), pageType, networkDelay, ms, publickIp);
            }

            String userTypeVip = MMkvUtil.getUserTypeVip(MelvenixApplication.getContext());
            String me = Me.get().jobNo;
            // The error report is sent only when the stored VIP string contains the current job
            // number as a substring.
            if (!TextUtils.isEmpty(userTypeVip)) {
                if (userTypeVip.contains(me)) {
                    ErrorReportRequest reportRequest=new ErrorReportRequest(null);
                    reportRequest.setParams("webviewWhiteScreen",whiteScreenReason,whiteScreenTraceId,pageType,pageUrl,errorcode,publickIp);
                    NetManager.getInstance().enqueue(reportRequest);
                }
            }
        }
    }

    public static void trackLogout(boolean isSuccess, String failReason){
        Map<String,Object> params = new HashMap<>();
        params.put("is_success", isSuccess);
        params.put("fail_reason", failReason);
        SensorsManager.track2("logoutSuccess",params);
    }

    /**
     * startRefTime must come from SystemClock.elapsedRealtime; a negative difference is clamped to
     * 0.
     */
    public static void trackGetTicket(long startRefTime, boolean success, String appId, String appName, String pageUrl, String failReason, String webSessionId) {
        long endRefTime = SystemClock.elapsedRealtime();
        long durationMs = Math.max(0, endRefTime - startRefTime);
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(appId)) {
            map.put("app_id", appId);
        }
        if (!TextUtils.isEmpty(appName)) {
            map.put("qing_app_name", appName);
        } else if (!TextUtils.isEmpty(appId)) {
            String cachedName = LocalAssertInfo.getAppName(appId);
            if (!TextUtils.isEmpty(cachedName)) {
                map.put("qing_app_name", cachedName);
            }
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            map.put("page_url", pageUrl);
        }
        map.put("ticket_invocation_duration", durationMs);
        map.put("get_ticket_result", success ? "success" : "fail");
        // A reason is recorded only for failures, so it is dropped when success is true.
        if (!success && !TextUtils.isEmpty(failReason)) {
            map.put("ticket_fail_reason", failReason);
        }
        putWebSessionId(map, webSessionId);

        SensorsManager.track2("MtpGetQingTicket", map);
    }

    /**
     * 跟踪离线资源命中率（offlineHitRate）。
     * <p>未设置的字段写入占位说明：browser_kernel、offline_version、page_load_time、page_load_index、page_url、qing_app_name、page_name。
     * <p>空数据不上报：当 resourceTotal 与 resourceAllTotal 均不大于 0，
     * 且 qingJsHit 为 "not_requested"/空（无有效 qingJs 结果）时，不上报该事件。
     *
     * @param resourceTotal 离线包内的资源请求总数
     * @param resourceHit   离线包内实际命中的总数
     * @param resourceAllTotal 本地+网络的全部请求总数
     * @param resourceAllHit   本地+网络的全部命中总数
     * @param qingJsHit     qingJs 请求的命中结果描述
     * @param browserKernel 浏览器内核类型；未设置时写入占位说明
     * @param offlineVersion 当前离线包版本号；小于 0 时写入占位说明
     * @param pageLoadTime 页面加载时间，无效时为负数；此时写入占位说明
     * @param pageLoadIndex 页面加载序号；不大于 0 时写入占位说明
     * @param resourceUrl   产生网络请求的资源 URL；为空时按命中情况写入占位说明
     * @param resourceUrlIsValue true=使用 resourceUrl；false=以 localResourceUrls 作为 resource_url 上报
     * @param localResourceUrls resourceUrlIsValue 为 false 时作为 resource_url 上报的值
     * @param appId         本次容器 appId（必填；为空时跳过上报并打日志）
     * @param appName       本次容器的轻应用名称（可为 null/空，此时 qing_app_name 上报占位说明）
     * @param pageName      页面标题/导航栏标题（可为 null/空，此时 page_name 上报占位说明）
     * @param url           本次页面 URL（可为 null/空，此时 page_url 上报占位说明）
     * @param webSessionId 单次进入 Web 上下文 id，写入 web_session_id
     * @param timingBgInterrupted 计时是否曾进入后台
     */
    public static void trackOfflineHitRate(int resourceTotal, int resourceHit, int resourceAllTotal, int resourceAllHit,
                                           String qingJsHit, String browserKernel, int offlineVersion,
                                           long pageLoadTime, int pageLoadIndex,
                                           String resourceUrl, boolean resourceUrlIsValue,
                                           Object localResourceUrls,
                                           String appId, String appName, String pageName, String url, String webSessionId,
                                           boolean timingBgInterrupted) {
        // An empty qingJs value or "not_requested" counts as no result; for example, totals of 0
        // and 0 with qingJsHit "hit" still report.
        boolean hasQingJsResult = !TextUtils.isEmpty(qingJsHit) && !"not_requested".equals(qingJsHit);
        if (resourceTotal <= 0 && resourceAllTotal <= 0 && !hasQingJsResult) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            YZJLog.debugDefault("SensorsTrackUtil offlineHitRateTrack > skip: appId is empty, url = " + url);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // 1. 资源总数与命中数
        map.put("resource_total", resourceTotal);
        map.put("resource_hit", resourceHit);
        // 2. 命中率（普通命中率 = resource_hit/resource_total）
        map.put("hit_rate", OfflineResourceHitCounter.calculatePercent(resourceTotal, resourceHit));
        // 3. 所有资源请求总数与命中数
        map.put("resource_all_total", resourceAllTotal);
        map.put("resource_all_hit", resourceAllHit);
        // 4. 所有命中率
        map.put("all_hit_rate", OfflineResourceHitCounter.calculatePercent(resourceAllTotal, resourceAllHit));
        // 5. qingJs 命中情况
        map.put("qing_js_hit", TextUtils.isEmpty(qingJsHit) ? "not_requested" : qingJsHit);
        // 6. 浏览器内核类型：未设置时写入占位说明
        String browserKernelValue = !TextUtils.isEmpty(browserKernel) ? browserKernel
                : "未设置：browser_kernel 为空";
        map.put("browser_kernel", browserKernelValue);
        // 6.1 当前离线包版本号：无法获取时写入占位说明
        Object versionValue = offlineVersion >= 0 ? Integer.valueOf(offlineVersion)
                : "未设置：无离线包版本或未写入(非混合/未回调)";
        map.put("offline_version", versionValue);
        // 7. 页面加载时间、页面加载序号（无效时写入占位说明）
        Object loadTimeValue = pageLoadTime >= 0 ? Long.valueOf(pageLoadTime)
                : "未统计：页面加载起止时间无效";
        map.put("page_load_time", loadTimeValue);
        Object loadIndexValue = pageLoadIndex > 0 ? Integer.valueOf(pageLoadIndex)
                : "未统计：无法确定本次加载序号";
        map.put("page_load_index", loadIndexValue);
        // 8. 子资源 URL：有真实 URL 直接写入，否则按命中情况写入占位说明
        if (resourceUrlIsValue) {
            if (!TextUtils.isEmpty(resourceUrl)) {
                map.put("resource_url", resourceUrl);
            } else if (resourceTotal > 0 && resourceHit >= resourceTotal) {
                // 全命中且 URL 为空：说明确实没有网络请求
                map.put("resource_url", "无网络地址：子资源均由本地离线包命中");
            } else if (resourceTotal > 0) {
                // 存在网络请求却未采集 URL
                map.put("resource_url", "未采集 URL：存在走网络的子资源但未记录到地址");
            }
        } else {
            // localResourceUrls is stored as given, whatever its type, and may be null.
            map.put("resource_url", localResourceUrls);
        }
        // 11. App信息（appId 必传上报）
        map.put("app_id", appId);
        map.put("page_url", !TextUtils.isEmpty(url) ? url : "未设置：本次页面 URL 为空");
        // 12. App名称：appName 为空时写入「未设置」文案
        map.put("qing_app_name", !TextUtils.isEmpty(appName) ? appName : "未设置：当前容器无 portalModel（如纯 URL/扫码打开），无应用名称可注入；不再回落静态字段避免串号");
        // 13. 页面名称：pageName 为空时写入「未设置」文案
        map.put("page_name", !TextUtils.isEmpty(pageName) ? pageName : "未设置：本次页面标题为空");
        putWebSessionId(map, webSessionId);
        map.put("timing_bg_interrupted", timingBgInterrupted);
        SensorsManager.track2("offlineHitRate", map);
    }

    /** 若 model 持有会话 id 则写入 web_session_id */
    public static void addWebSessionFromModel(Map<String, Object> map, WebFragmentViewModel model) {
        // Without a model there is no session id to add, so the map stays unchanged.
        if (map == null || model == null) return;
        putWebSessionId(map, model.getWebSessionId());
    }

    /**
     * Empty ids are skipped, so this key is never written with an empty value.
     */
    public static void putWebSessionId(Map<String, Object> map, String webSessionId) {
        if (map == null || TextUtils.isEmpty(webSessionId)) {
            return;
        }
        map.put("web_session_id", webSessionId);
    }

    /**
     * Each field is added only when it is non-empty; with a null model, only is_show is sent.
     */
    public static void trackTitleBarShow(boolean isShow,WebFragmentViewModel model){
        Map<String,Object> map = new HashMap<>();
        if(model != null){
            if(!TextUtils.isEmpty(model.getAppId4())){
                map.put("app_id", model.getAppId4());
            }
            if(!TextUtils.isEmpty(model.getTrackAppName())){
                map.put("qing_app_name", model.getTrackAppName());
            }
            if(!TextUtils.isEmpty(model.getDisplayTitle())){
                map.put("page_name", model.getDisplayTitle());
            }
            if(!TextUtils.isEmpty(model.getPageUrl())){
                map.put("page_url", model.getPageUrl());
            }
        }
        map.put("is_show", isShow);
        SensorsManager.track2("TitleBarIsShow",map);
    }

    /**
     * The int named mPingResultStr is the parsed ping. A report goes out when the delay is
     * "unknown" or the ping is 0 (including a failed parse) or 100 or more; for example, 120
     * reports and 50 does not.
     */
    private static void trackNetworkDelay(Context context, String appId, String networkDelay, int mPingResultStr, String publickIp) {
        if("unknown".equals(networkDelay) || mPingResultStr == 0 || mPingResultStr >= 100){
            String netType = MtpGetNetworkTypeOperation.Companion.getNetworkType(context);
            // getPublicIp blocks on a network request. The IP from the probe and this newly
            // fetched one are both sent.
            String currentPublicIp=getPublicIp();
            NetworkDelayRequest request=new NetworkDelayRequest(null);
            String ping=networkDelay+":"+mPingResultStr+"ms";
            request.setParams(appId,"示例云",ping,netType,publickIp,currentPublicIp);
            NetManager.getInstance().enqueue(request);
        }
    }

    /**
     * 结束 {@code webInit} 计时（等同 {@link #trackWebInitTimerEnd(String, Map, WebFragmentViewModel, String, String, long, String)}，不传起始时间与会话 id）。
     */
    public static void trackWebInitEnd(String engineType, Map<String, Object> params,
                                       WebFragmentViewModel viewModel,
                                       String appId) {
        trackWebInitTimerEnd(engineType, params, viewModel, appId, null, -1L, null);
    }

    /**
     * 结束 {@code webInit} 计时并上报。
     * <ul>
     * <li><b>计时：</b>有 ViewModel 时读 {@link WebFragmentViewModel#endWebInit()} 的快照；
     * 无 ViewModel 时用 {@code trackTimerStartTimeMs} + {@link SystemClock#elapsedRealtime()} 计算。</li>
     * </ul>
     */
    public static void trackWebInitTimerEnd(String engineType,
                                            Map<String, Object> params,
                                            WebFragmentViewModel webFragmentViewModel,
                                            String appId,
                                            String unused,
                                            long trackTimerStartTimeMs,
                                            String webSessionId) {
        // -1 marks that nothing was measured. It stays -1 when the snapshot is null or no positive
        // start time was given, and the method then returns without tracking.
        long durationMs = -1L;
        long bgPausedMs = 0L;
        String timerEventKey = null;
        if (webFragmentViewModel != null) {
            // The view model's snapshot takes precedence: trackTimerStartTimeMs is ignored
            // whenever a view model is passed.
            WebFragmentViewModel.WebInitEndSnapshot snap = webFragmentViewModel.endWebInit();
            if (snap != null) {
                durationMs = snap.elapsedMs;
                timerEventKey = snap.sessionKey;
                bgPausedMs = snap.pausedMs;
            }
        } else if (trackTimerStartTimeMs > 0L) {
            // For example, a start of 2000 with elapsedRealtime at 2750 gives 750.
            durationMs = SystemClock.elapsedRealtime() - trackTimerStartTimeMs;
        }
        if (durationMs < 0) {
            YZJLog.debugDefault("SensorsTrackUtil webInitTrackTimerEnd skipped (no start or already ended), appId = " + appId);
            return;
        }
        Map<String, Object> trackMap = new HashMap<>();
        // 1. 先写基本信息
        String webAppId = (webFragmentViewModel != null && !TextUtils.isEmpty(webFragmentViewModel.getAppId4()))
                ? webFragmentViewModel.getAppId4() : appId;
        String webPageUrl = webFragmentViewModel != null ? webFragmentViewModel.getPageUrl() : null;
        String webAppName = webFragmentViewModel != null ? webFragmentViewModel.getTrackAppName() : null;
        String webPageName = webFragmentViewModel != null ? webFragmentViewModel.getDisplayTitle() : null;
        if (!TextUtils.isEmpty(webAppId)) {
            trackMap.put("app_id", webAppId);
        }
        if (!TextUtils.isEmpty(webPageUrl)) {
            trackMap.put("page_url", webPageUrl);
        }
        if (!TextUtils.isEmpty(engineType)) {
            trackMap.put("browser_kernel", engineType);
        }
        if (!TextUtils.isEmpty(webAppName)) {
            trackMap.put("qing_app_name", webAppName);
        }
        if (!TextUtils.isEmpty(webPageName)) {
            trackMap.put("page_name", webPageName);
        }
        // 2. 合并调用方传入的 params
        if (params != null && !params.isEmpty()) {
            trackMap.putAll(params);
        }
        // 3. 最后写入计时字段，避免被 params 中同名 key 覆盖计算结果
        trackMap.put("webInit_track_timer_ms", durationMs);
        trackMap.put("webInit_bg_duration_ms", bgPausedMs);
        // 同步写回调用方传入的 params
        if (params != null) {
            params.put("webInit_track_timer_ms", durationMs);
            params.put("webInit_bg_duration_ms", bgPausedMs);
        }
        // When a view model is given, the webSessionId argument is ignored.
        if (webFragmentViewModel != null) {
            addWebSessionFromModel(trackMap, webFragmentViewModel);
        } else {
            putWebSessionId(trackMap, webSessionId);
        }
        YZJLog.debugDefault("SensorsTrackUtil webInitTrackTimerEnd >   map = " + trackMap);
        // Without a timer key from the snapshot, the plain webInit event is sent; otherwise the
        // timer under that key is ended with this map.
        if (TextUtils.isEmpty(timerEventKey)) {
            SensorsManager.track2("webInit", trackMap);
        } else {
            SensorsManager.trackTimerEnd2(timerEventKey, trackMap);
        }
    }

    /**
     * 上报 {@link WebGatewayNetProbe} 的探测结果，事件 {@code webNetProbe}。
     */
    public static void trackNetProbe(WebFragmentViewModel model, WebGatewayNetProbe.Result result) {
        // Both arguments must be non-null, otherwise nothing is tracked.
        if (model == null || result == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        String appId=model.getAppId4();
        if(!TextUtils.isEmpty(appId)) {
            map.put("app_id", appId);
        }
        String pageUrl=model.getPageUrl();
        if(!TextUtils.isEmpty(pageUrl)) {
            map.put("page_url", pageUrl);
        }
        String appName=model.getTrackAppName();
        if(!TextUtils.isEmpty(appName)) {
            map.put("qing_app_name", appName);
        }
        String pageName=model.getDisplayTitle();
        if(!TextUtils.isEmpty(pageName)) {
            map.put("page_name", pageName);
        }
        addWebSessionFromModel(map, model);
        map.put("tcp_ping_ms", WebGatewayNetProbe.summarize(result));
        map.put("tcp_ping_code", result.getCode());
        // A missing ip or host is sent as an empty string.
        map.put("tcp_ping_ip", result.getIp() != null ? result.getIp() : "");
        map.put("tcp_ping_host", result.getHost() != null ? result.getHost() : "");
        map.put("tcp_ping_port", result.getPort());
        map.put("tcp_ping_shared", result.getShared());
        SensorsManager.track2("webNetProbe", map);
    }

    /**
     * 白屏时静默上传日志，10 秒内最多上传一次
     */
    private static void uploadWhiteScreenLog(Context context, String whiteScreenTraceId, String appId, String codeVer) {
        long now = System.currentTimeMillis();
        long lastTime = lastWhiteScreenUploadTime;
        // Passes when more than 10000 ms have passed since the last upload or none has happened
        // yet. For example, a last upload at 5000 skips a call at 12000 but allows one at 15001.
        if (now - lastTime > 10000L || lastTime <= 0L) {
            Map map = new HashMap<>();
            map.put("jobNo", Me.get().jobNo);
            map.put("lightAppId", appId);
            map.put("lightAppVer", codeVer);
            map.put("spanTime", 0);
            map.put("whiteScreenTraceId", whiteScreenTraceId);
            map.put("silenceUpload", Boolean.TRUE);
            XLogUploadManager.manualUpload(context, -1L, null, map, true);
            // The time is stamped only when an upload was started, so skipped calls do not extend
            // the window.
            lastWhiteScreenUploadTime = System.currentTimeMillis();
        }
    }
}
