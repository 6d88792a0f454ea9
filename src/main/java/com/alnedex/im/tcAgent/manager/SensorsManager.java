/*
 * Wraps the Sensors Analytics SDK for the app. init configures and starts the shared SDK instance,
 * registers properties attached to every later event, marks the user as logged out and logs in
 * with the job number; setUserProfile pushes profile fields for that identity. Each nested tracker
 * builds a raw Map of event properties and passes it to track2, which copies the map into a
 * JSONObject, logs it at debug level and calls SensorsDataAPI.track. Trackers share no state
 * beyond the SDK singleton, which init sets up through startWithConfigOptions. Because
 * JSONObject.put removes a key whose value is null, null arguments turn into missing properties
 * unless a tracker replaces them with "".
 */
package com.alnedex.im.tcAgent.manager;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.alnedex.im.func.tcAgent.R;
import com.galvonex.common.util.AppUtils;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorsManager {

    public static boolean sdkReady=false;
    public static int pendingSyncCount = 0;
    public static int retryCount = 0;
    public static int flushCount = 0;
    public static int eventCount = 0;

    /**
     * Collector endpoint handed to SAConfigOptions. init reads it only once, when the options are
     * built, so a new value takes effect only if it is assigned before init runs.
     */
    public static String serverUrl = "https://sa-collector.example/sa?project=TSP_MTP";
    public static boolean debugEnabled = false;
    /**
     * Whether a password change is reported as "resetPwd" rather than "forgetPwd".
     */
    public static boolean isNeedTrack = false;
    /** Where the current forward started; the voice assistant sets 2. */
    public static int forwardFrom = 0;
    /**
     * Where the person card being opened was clicked (0 chat, 1 group member avatar, 2 search,
     * 3 recent colleagues, 4 organisation); read when the card reports its source.
     */
    public static int personCardSource;

    /**
     * Runs the whole SDK setup in a fixed order: build the options, start the SDK, turn on
     * fragment page tracking, then register the shared properties and the identity. Each step
     * after startWithConfigOptions goes through sharedInstance(), so it reaches the instance that
     * was just configured.
     */
    public static void init(Context context){
        SAConfigOptions saConfigOptions = new SAConfigOptions(serverUrl);
        // The four auto-track flags are OR'ed into one bit mask, so app start, app end, clicks and
        // page views are all collected without explicit track calls. Page-leave tracking is
        // switched on and SDK logging is switched off.
        saConfigOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START
                | SensorsAnalyticsAutoTrackEventType.APP_END
                | SensorsAnalyticsAutoTrackEventType.APP_CLICK
                | SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN)
                .enableTrackPageLeave(true)
                .enableLog(false);

        // Cached events are sent once 200 have built up, or after the flush interval of 90000 ms
        // (90 seconds), whichever comes first.
        saConfigOptions.setFlushBulkSize(200);
        saConfigOptions.setFlushInterval(90000);

        // Must come before any sharedInstance() call in this class, because every tracker and the
        // registration steps below reach the SDK only through that shared instance.
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        // Adds fragments to the automatic page-view tracking, on top of the APP_VIEW_SCREEN flag
        // set above.
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();

        // Super properties are registered before the login so that later events carry them.
        // is_login starts as false and is stored as its own super property, so a later
        // registerLoginStatus(true) replaces only that key.
        registerAppSuperProperties();
        registerLoginStatus(false);
        loginWithJobNo();
    }

    /**
     * Builds the user's profile from Me.get() and sends it with profileSet. The department string
     * is used in two ways: once as a display path, and once split into three level fields. All
     * three level keys are always written, with "" for any level that is missing.
     */
    public static void setUserProfile(){
        try {
            JSONObject profile = new JSONObject();
            profile.put("nick_name", Me.get().name);                       // 用户名
            profile.put("job_No", Me.get().jobNo);                               // 工号
            // Display form of the department path: "!" separators become "/". For example
            // "Sales!East!Team1" becomes "Sales/East/Team1".
            String department = Me.get().fullDepartment;
            if (!TextUtils.isEmpty(department)) {
                if(department.contains("!")){
                    department=department.replace("!","/");
                }
            } else {
                // An empty or null department is turned into "" instead of being passed on as
                // null, because JSONObject.put with a null value would drop the department key.
                department = "";
            }
            profile.put("department", department);                     // 部门
            profile.put("position", Me.get().jobTitle);                             // 职位
            profile.put("last_app_version", AndroidUtils.getVersionName());  // 版本号
            profile.put("last_app_buildversion", AndroidUtils.getVersionCode());         // 构建版本号
            // The level fields come from the raw fullDepartment, not from the display string built
            // above. The string is split on "!" when it contains one, and otherwise on "/".
            if (!TextUtils.isEmpty(Me.get().fullDepartment)) {
                String[] departments;
                // A string that has "!" anywhere is split only on "!". "A!B/C" therefore gives
                // ["A", "B/C"], and the "/" stays inside the second level.
                if (Me.get().fullDepartment.contains("!")) {
                    departments = Me.get().fullDepartment.split("!");
                } else {
                    departments = Me.get().fullDepartment.split("/");
                }
                // Only the first three segments are used. "A!B!C!D" gives top A, second B, third
                // C, and D is ignored. "A/B" falls to the next branch and gives top A, second B,
                // third "".
                if (departments.length >= 3) {
                    String top = TextUtils.isEmpty(departments[0]) ? "" : departments[0];
                    String second = TextUtils.isEmpty(departments[1]) ? "" : departments[1];
                    String third = TextUtils.isEmpty(departments[2]) ? "" : departments[2];
                    profile.put("department_top", top);
                    profile.put("department_second", second);
                    profile.put("department_third", third);
                } else if (departments.length >= 2) {
                    String top = TextUtils.isEmpty(departments[0]) ? "" : departments[0];
                    String second = TextUtils.isEmpty(departments[1]) ? "" : departments[1];
                    String third = "";
                    profile.put("department_top", top);
                    profile.put("department_second", second);
                    profile.put("department_third", third);
                } else {
                    // One segment: "Sales" gives top "Sales" and empty second and third levels.
                    // String.split drops trailing empty strings, so "Sales!" also ends up here.
                    String top = TextUtils.isEmpty(departments[0]) ? "" : departments[0];
                    String second = "";
                    String third = "";
                    profile.put("department_top", top);
                    profile.put("department_second", second);
                    profile.put("department_third", third);
                }
            } else {
                // No department at all still writes the three level keys as "", so the profile
                // never keeps level values from an earlier department.
                String top = "";
                String second = "";
                String third = "";
                profile.put("department_top", top);
                profile.put("department_second", second);
                profile.put("department_third", third);
            }
            // profileSet attaches these properties to the current SDK identity, which is the job
            // number once loginWithJobNo has run.
            SensorsDataAPI.sharedInstance().profileSet(profile);
        } catch (JSONException e) {
        }
    }

    /**
     * Registers properties that the SDK adds to every later event. The values are read from
     * Me.get() and the language at the time of the call, so a later change of tenant or language
     * does not appear in events until this method runs again.
     */
    public static void registerAppSuperProperties(){
        try {
            JSONObject sharedProperties = new JSONObject();
            sharedProperties.put("app_name", "星河云");                   // 客户端名称
            sharedProperties.put("app_code", "App_ORT");                         // 客户端编码
            sharedProperties.put("platform_type", "Android");                       // 设备类型
            sharedProperties.put("eid", Me.get().open_eid);                 // 租户eid
            sharedProperties.put("eid_name", Me.get().open_companyName);//租户名称
            sharedProperties.put("app_buildversion", AndroidUtils.getVersionCode());         // 构建版本号

            // Any language tag that starts with "zh", such as "zh-TW", is reported as Simplified
            // Chinese. The case-insensitive check also covers "ZH-cn". Every other tag, such as
            // "en-US", is reported as English.
            if("zh-CN".equalsIgnoreCase(AppLanguageManager.getLanguageTag())||AppLanguageManager.getLanguageTag().startsWith("zh")){
                sharedProperties.put("language", "简体中文");
            }else{
                sharedProperties.put("language", "英文");
            }
            // registerSuperProperties merges by key, so the keys set here are replaced and other
            // super properties, such as is_login, stay as they are.
            SensorsDataAPI.sharedInstance().registerSuperProperties(sharedProperties);
        } catch (JSONException ex) {
        }
    }

    /**
     * Updates only the is_login super property. Events tracked after this call carry the new
     * value, and events already cached keep the old one.
     */
    public static void registerLoginStatus(boolean isLogin){
        try {
            JSONObject sharedProperties = new JSONObject();
            sharedProperties.put("is_login", isLogin);                   // 用户是否登录
            SensorsDataAPI.sharedInstance().registerSuperProperties(sharedProperties);
        } catch (JSONException ex) {
        }
    }

    /**
     * Uses the job number as the SDK login id. Later events and setUserProfile calls are then tied
     * to that id instead of the anonymous device id.
     */
    public static void loginWithJobNo(){
        SensorsDataAPI.sharedInstance().login(Me.get().jobNo);
    }

    /**
     * Common sink for all trackers. It copies a raw map into a JSONObject, logs it under
     * "im-sensors" and tracks it under the given event name. A null or empty map still sends the
     * event, with only the super properties.
     */
    public static void track2(String event, Map properties) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (properties != null && properties.size() > 0) {
                // The raw entries are cast to Map.Entry<String, Object>, so every key must be a
                // String. The SDK accepts ordinary values, and the share_target_type_list value is
                // a JSONArray that ends up as a nested array.
                for (Object object : properties.entrySet()) {
                    Map.Entry<String, Object> entry = (Map.Entry) object;
                    // A null value removes the key instead of storing null. A JSONException here,
                    // for example from a null key, skips both the log line and the track call.
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }

            // The log line shows the final JSON, so it reflects any dropped null values and shows
            // exactly what is handed to the SDK.
            YZJLog.debug("im-sensors", "track: " + event + ", properties: " + jsonObject.toString());
            SensorsDataAPI.sharedInstance().track(event, jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Same map-to-JSON conversion as track2, but it ends a timer started by trackTimerStart2, so
     * the SDK adds the elapsed duration to the event. No debug log is written.
     */
    public static void trackTimerEnd2(String eventName, Map properties) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (properties != null && properties.size() > 0) {
                for (Object object : properties.entrySet()) {
                    Map.Entry<String, Object> entry = (Map.Entry) object;
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            SensorsDataAPI.sharedInstance().trackTimerEnd(eventName, jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Starts an SDK event timer and returns the id the SDK gives for it. The event is only
     * recorded when trackTimerEnd2 is called for it.
     */
    public static String trackTimerStart2(String eventName) {
        return SensorsDataAPI.sharedInstance().trackTimerStart(eventName);
    }

    /**
     * 语音通话结束
     */
    public static class TRTCClick {
        /**
         * Passes the caller's map straight to track2. track2 only reads the map into a new
         * JSONObject and never changes it.
         */
        public static void trackEndVoiceCall(Map<String, Object> properties) {
            track2("end_voice_call", properties);
        }
    }

    /**
     * 侧边栏点击
     */
    public static class SidebarClick {
        /**
         * The clicked item is the only event property.
         */
        public static void trackSidebarClick(String actClick) {
            Map map=new HashMap();
            map.put("act_click",actClick);
            track2("sidebarClick", map);
        }
    }

    /**
     * 帮看
     */
    public static class Bangkan {
        /**
         * 根据错误码取错误描述，无法识别时返回null
         */
        private static String errorMessageForCode(String errorCode) {
            // A null or empty code gives null, so trackBangkanEvent adds no error_msg when it has
            // no other message.
            if (TextUtils.isEmpty(errorCode)) {
                return null;
            }
            try {
                // Negative codes are the paused or abnormal states and positive codes are the stop
                // or failure reasons. For example "-5" gives the lock-screen description and "2"
                // gives the time-limit description.
                switch (Integer.parseInt(errorCode)) {
                    case -13:
                        return "视频通话场景(暂停)";
                    case -12:
                        return "派发数据失败(异常)";
                    case -11:
                        return "提取内容失败(异常)";
                    case -10:
                        return "采集内容失败(异常)";
                    case -9:
                        return "打开窗口失败(暂停) - 有可能应用处于非打车页面前台";
                    case -8:
                        return "儿童模式(暂停)";
                    case -7:
                        return "超级省电模式(暂停)";
                    case -6:
                        return "线上配置本次不帮看的页面(暂停)";
                    case -5:
                        return "锁屏状态(暂停)";
                    case -4:
                        return "本轮帮看被暂停,可resume继续帮看(暂停)";
                    case -3:
                        return "游戏场景,本次不帮看(暂停)";
                    case -2:
                        return "应用被加锁或隐藏,本次不帮看(暂停)";
                    case -1:
                        return "目标窗口停止运行,本次不帮看(暂停)";
                    case 1:
                        return "连续3次检测到订单已完成状态";
                    case 2:
                        return "检测时间达上限,自动停止";
                    case 3:
                        return "取餐码检测接口异常,连续5次返回空,自动停";
                    case 4:
                        return "有在执行的任务,导致此次任务未执行";
                    case 5:
                        return "传递的参数缺少必要信息";
                    case 6:
                        return "没有帮看任务类型信息";
                    case 7:
                        return "未知的帮看任务类型信息";
                    case 8:
                        return "不支持帮看的小程序/应用";
                    case 9:
                        return "帮看服务启动失败";
                    case 10:
                        return "帮看功能不支持(功能不可用)";
                    // Numeric codes outside -13..-1 and 1..10, including 0, have no description.
                    default:
                        return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /**
         * Reports an outcome with no error fields: bangkan_result, error_code and error_msg are
         * all passed as null, so those keys are left out.
         */
        public static void trackBangkanResult(String orderId, String actClick, String result) {
            trackBangkanEvent(orderId, actClick, result, null, null, null);
        }

        /**
         * 未传错误描述时按错误码补全
         */
        public static void trackBangkanEvent(String orderId, String actClick, String result, String bangkanResult,
                                              String errorCode, String errorMsg) {
            // Every field is added only when it is non-empty, so the event carries just the fields
            // the caller supplied.
            Map map=new HashMap();
            if (!TextUtils.isEmpty(orderId)) {
                map.put("order_id", orderId);
            }
            if (!TextUtils.isEmpty(actClick)) {
                map.put("act_click", actClick);
            }
            if (!TextUtils.isEmpty(result)) {
                map.put("result", result);
            }
            if (!TextUtils.isEmpty(bangkanResult)) {
                map.put("bangkan_result", bangkanResult);
            }
            // A message is looked up only when a code is present and no message was given. Code
            // "9" with errorMsg null fills in the service-start-failure text. With an unknown code
            // such as "42", error_msg is still left out.
            if (!TextUtils.isEmpty(errorCode)) {
                map.put("error_code", errorCode);
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = errorMessageForCode(errorCode);
                }
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                map.put("error_msg", errorMsg);
            }
            // All three public entry points end here under the single event name "bangkan".
            track2("bangkan", map);
        }

        /**
         * Same as the full method with bangkanResult left out, so a caller-supplied message takes
         * priority over the lookup by code.
         */
        public static void trackBangkanError(String orderId, String actClick, String result, String errorCode,
                                             String errorMsg) {
            trackBangkanEvent(orderId, actClick, result, null, errorCode, errorMsg);
        }
    }

    /**
     * 发送消息
     */
    public class SendMessage {

    }

    /**
     * 网页容器加载时长
     */
    public static class WebviewContainerLoad {
        /**
         * 开始计时 -- 打开webview
         */
        public static void trackWebviewLoad() {
            // Starts the timer under the plain event name and ignores the id that trackTimerStart2
            // returns.
            trackTimerStart2("WebviewContainerLoad");
        }
    }

    public static class WorkBenchAppDuration {
    }

    public static class FastCheckInError {
        /**
         * 快捷打卡识别异常
         * @param checkinMethod
         */

        public static void trackFastCheckInError(String signInOperation,String checkinMethod) {
            // Both keys are always set, but a null argument is removed by JSONObject.put, so the
            // key is then missing from the event.
            Map properties=new HashMap();
            properties.put("sign_in_operation",signInOperation);
            properties.put("checkin_method",checkinMethod);
            track2("fastCheckInError", properties);
        }
    }

    /**
     * 快捷打卡
     */
    public static class SignInModule {
        public static void trackFastCheckIn(String checkinMethod, boolean isSuccess, String workTime, String offDutyTime,
                                            String trigMethod, String timeInterval, String errorReason,
                                            String centerLatLong, String actualLatLong, String centerDistance,
                                            String outRadius, String inRadius, String centerName) {
            // The first five fields are always set, including errorReason on a successful
            // check-in, where null is simply dropped. The eight location and trigger fields are
            // added only when non-empty.
            Map map=new HashMap();
            map.put("checkin_method",checkinMethod);
            map.put("is_success",isSuccess);
            map.put("work_time",workTime);
            map.put("off_duty_time",offDutyTime);
            map.put("error_reason",errorReason);
            if (!TextUtils.isEmpty(trigMethod)) {
                map.put("trig_method",trigMethod);
            }
            if (!TextUtils.isEmpty(timeInterval)) {
                map.put("time_interval",timeInterval);
            }
            if (!TextUtils.isEmpty(centerLatLong)) {
                map.put("center_lat_long",centerLatLong);
            }
            if (!TextUtils.isEmpty(actualLatLong)) {
                map.put("actual_lat_long",actualLatLong);
            }
            if (!TextUtils.isEmpty(centerDistance)) {
                map.put("center_distance",centerDistance);
            }
            if (!TextUtils.isEmpty(centerName)) {
                map.put("center_name",centerName);
            }
            if (!TextUtils.isEmpty(outRadius)) {
                map.put("out_radius",outRadius);
            }
            if (!TextUtils.isEmpty(inRadius)) {
                map.put("in_radius",inRadius);
            }
            track2("fastCheckIn", map);
        }
    }

    /**
     * 查看手机号
     */
    public static class ViewPhoneNumber {
        public static void trackViewPhoneNumber(String phoneOperation, boolean isCrossOrganize, String byJobNo,
                                                String byName, String byOrganize) {
            // The operation time is formatted on the device with the default locale and time zone
            // at the moment of the call, using the pattern year-month-day hour:minute:second. It
            // is sent as a string property next to the SDK's own event time.
            String operationTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Map map=new HashMap();
            map.put("phone_operation",phoneOperation);
            map.put("operation_time",operationTime);
            map.put("is_cross_organize",isCrossOrganize);
            map.put("by_jobn",byJobNo);
            map.put("by_name",byName);
            map.put("by_organize",byOrganize);
            track2("viewPhoneNumber", map);
        }
    }

    /**
     * 扫码速度
     */
    public static class ScanSpeedModule {
        private ScanSpeedModule() {
        }

        /**
         * 空字符串参数按""上报；手动输入时不上报识别相关字段；skipTimeline为true时不上报耗时分段
         */
        public static void trackScanSpeed(String jsbridgeName, long identifyDuration, int codeErrorNumber,
                                          String scanSdk, String codeSource, String codeResult, String codeClass,
                                          String qingAppName, String appId, String manualReason,
                                          String manualOtherContent, String scanSessionId, long codeSeq,
                                          long cameraReadyMs, long detectMs, long decodeMs, long successMs,
                                          long sdkDecodeMs, String timelineType, long cameraInitDuration,
                                          long enterDuration, long discernDuration, boolean skipTimeline,
                                          long scanIntervalMs) {
            // Null strings are replaced with "" throughout, so every key is present in the event.
            // The property set depends on two switches: manual entry versus a real scan, and
            // skipTimeline.
            Map map=new HashMap();
            // The normalized source is used both as the reported value and as the branch test, so
            // a null source is treated as a scan, not as manual entry.
            String source = codeSource != null ? codeSource : "";
            map.put("jsbridge_name", jsbridgeName != null ? jsbridgeName : "");
            map.put("code_source", source);
            map.put("code_result", codeResult != null ? codeResult : "");
            // Manual entry keeps identify_duration but forces code_error_number to 0 and blanks
            // scan_sdk and code_class, whatever the caller passed. Only this branch adds the
            // manual reason fields.
            if ("手动输入".equals(source)) {
                map.put("identify_duration", identifyDuration);
                map.put("code_error_number", 0);
                map.put("scan_sdk", "");
                map.put("code_class", "");
                map.put("manual_reason", manualReason != null ? manualReason : "");
                map.put("manual_other_content", manualOtherContent != null ? manualOtherContent : "");
            } else {
                // A real scan reports the caller's error count, SDK and code class, and the
                // manual_reason keys are left out.
                map.put("identify_duration", identifyDuration);
                map.put("code_error_number", codeErrorNumber);
                map.put("scan_sdk", scanSdk != null ? scanSdk : "");
                map.put("code_class", codeClass != null ? codeClass : "");
            }
            // App, interval, session and sequence fields are sent in both branches and whatever
            // skipTimeline is.
            map.put("qing_app_name", qingAppName != null ? qingAppName : "");
            map.put("app_id", appId != null ? appId : "");
            map.put("scan_interval_ms", scanIntervalMs);
            map.put("scan_session_id", scanSessionId != null ? scanSessionId : "");
            map.put("code_seq", codeSeq);
            // With skipTimeline true, nine keys are left out: timeline_type and the eight timing
            // values. They are not sent as zeros.
            if (!skipTimeline) {
                map.put("timeline_type", timelineType != null ? timelineType : "");
                map.put("t0_camera_ready_ms", cameraReadyMs);
                map.put("t_detect_ms", detectMs);
                map.put("t_decode_ms", decodeMs);
                map.put("t_success_ms", successMs);
                map.put("sdk_decode_ms", sdkDecodeMs);
                map.put("code_camera_init_duration", cameraInitDuration);
                map.put("code_enter_duration", enterDuration);
                map.put("code_discern_duration", discernDuration);
            }
            track2("scan_speed", map);
        }
    }

    /**
     * 交付物
     */
    public static class DeliverableModule {
        private DeliverableModule() {
        }

        /**
         * The three sources accepted for artifact actions. Any other source, including null, makes
         * trackDeliverableAction return without tracking.
         */
        public static boolean isOracleArtifactActionSource(String actionSource) {
            return "singleSessionFileList".equals(actionSource) || "card".equals(actionSource) || "space".equals(actionSource);
        }

        /**
         * The four sources accepted for add-to-task. This list differs from the action list:
         * "card" is not here, while "slash" and "plus" are.
         */
        public static boolean isSecondarySource(String addSource) {
            return "singleSessionFileList".equals(addSource) || "slash".equals(addSource) || "plus".equals(addSource)
                    || "space".equals(addSource);
        }

        /**
         * 仅上报预览、转发、复制链接，且artifactId不为空
         */
        public static void trackDeliverableAction(String action, String actionSource, List<String> shareTargetTypes,
                                       String artifactId, String fileExt, long fileSize, int userCount,
                                       int groupCount, int transferCount) {
            // Three checks in order (source, action, non-empty artifactId), so an event is sent
            // only when all three pass.
            if (!isOracleArtifactActionSource(actionSource)) {
                return;
            }
            // Only "preview", "forward" and "copylink" are tracked. Other actions, such as
            // "download", are ignored.
            if (!"preview".equals(action) && !"forward".equals(action) && !"copylink".equals(action)) {
                return;
            }
            if (artifactId != null && artifactId.length() != 0) {
                Map map=new HashMap();
                map.put("action", action);
                map.put("action_source", actionSource);
                // The target type list is attached only for forwards. Null and empty entries are
                // skipped, and if none remain the key is left out. For example ["user", "", null]
                // is sent as ["user"].
                if ("forward".equals(action) && shareTargetTypes != null && !shareTargetTypes.isEmpty()) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < shareTargetTypes.size(); i++) {
                        String targetType = shareTargetTypes.get(i);
                        if (targetType != null && targetType.length() > 0) {
                            array.put(targetType);
                        }
                    }
                    if (array.length() > 0) {
                        map.put("share_target_type_list", array);
                    }
                }
                // Negative counts are reported as 0, for example -1 becomes 0. fileSize has no
                // such clamp and is sent as given.
                map.put("share_target_count_user", Math.max(0, userCount));
                map.put("share_target_count_group", Math.max(0, groupCount));
                map.put("share_target_count_transfer", Math.max(0, transferCount));
                map.put("artifact_id", artifactId);
                // A null extension is sent as "" so that file_ext is always present.
                map.put("file_ext", fileExt == null ? "" : fileExt);
                map.put("file_size", fileSize);
                track2("deliverable_action", map);
            }
        }

        /**
         * Sends nothing unless addSource is one of the four accepted sources and artifactId is
         * non-empty. A null task id is sent as "".
         */
        public static void trackDeliverableAddToTask(String targetTaskId, String addSource, String artifactId) {
            if (!isSecondarySource(addSource)) {
                return;
            }
            if (artifactId != null && artifactId.length() != 0) {
                Map map=new HashMap();
                map.put("target_task_id", targetTaskId == null ? "" : targetTaskId);
                map.put("add_source", addSource);
                map.put("artifact_id", artifactId);
                track2("deliverable_add_to_task", map);
            }
        }
    }

    /**
     * HttpDns耗时
     */
    public static class HttpDnsTime {
        /**
         * The event name comes from the caller, so one method serves several DNS timing events
         * with the same four properties. Null values are dropped.
         */
        public static void trackHttpDnsTime(String eventName, String host, String desc, String time, String appId) {
            Map map=new HashMap();
            map.put("http_dns_host",host);
            map.put("http_dns_desc",desc);
            map.put("http_dns_time",time);
            map.put("app_id",appId);
            track2(eventName, map);
        }
    }

    public class SearchModule {
        public class SearchClickType {
        }
    }

    /**
     * 日志上传
     */
    public class DeviceLog {
    }

    /**
     * 登录成功
     */
    public class LoginSuccess {

    }

    /**
     * 退出登录成功
     */
    public class LogoutSuccess {

    }

    /**
     * 获取验证码
     */
    public class GetCode {

    }

    /**
     * 获取验证码结果
     */
    public class GetCodeResult {

    }

    /**
     * 绑定设备
     */
    public class BindDevice {

    }

    /**
     * 移除设备
     */
    public class RemoveDevice {

    }

    /**
     * 设置密码保护问题
     */
    public class SetPwdprotect {

    }

    /**
     * 忘记密码
     */
    public class ForgetPwd {

    }

    /**
     * 重置密码
     */
    public class ResetPwd {

    }

    /**
     * 换绑号码
     */
    public class ChangeNumber {

    }

    /**
     * 弹窗
     */
    public static class PopupWindowBuryingPoint {
        /**
         * 弹窗埋点
         */
        public static void trackPopupWindow(String popupwindow_type) {
            // The popup type is the only property. A null type still sends the event, without the
            // key.
            Map map=new HashMap();
            map.put("popupwindow_type",popupwindow_type);
            track2("popup_window", map);
        }
    }

    /**
     * 搜索
     */
    public static class Search {

    }

    /**
     * 语言切换
     */
    public class ChangeLanguage {

    }

    /**
     * 通知设置
     */
    public class SetNotification {

    }

    /**
     * 通用信息
     */
    public class CommonProp {

    }

    public static class WebInit {
    }

    public static class WebNetProbe {
    }

    /**
     * 离线包命中率
     */
    public static class OfflineHitRate {
    }

    public static class MtpGetQingTicket {
    }

    /**
     * 位置上报
     */
    public class MTPGetLocationAction {

    }

    public class WebEvaluate {

    }

    /**
     * 问题反馈相关埋点
     */
    public class WebFeedback {

    }

    public class JsNaviClick {

    }

    /**
     * jsbridge调用相关埋点
     */
    public class JsBridgeInvocation {

    }

    /**
     * jsbridge调用失败相关埋点
     */
    public class JsBridgeFailInvocation {

    }

    /**
     * 白屏相关统计
     */
    public class WebviewWhiteScreen {
    }

    public static class TitleBarIsShow {
    }

    /**
     * 效率设置
     */
    public static class EfficiencySetting {
        /**
         * The flag is the only property and is always present, because a boolean is never null.
         */
        public static void trackEfficiency(boolean isEnableEntry) {
            Map map=new HashMap();
            map.put("is_enable_entry",isEnableEntry);
            track2("efficiency", map);
        }
    }

    /**
     * 网页快捷登录
     */
    public static class WebQuickLogin {
        public static void trackWebQuickLogin(long updateTime, long expireTime, long actionTime, String action) {
            // Initial capacity 8 holds the four entries without a resize, since with the default
            // load factor of 0.75 the table grows only after 6 entries.
            Map map=new HashMap(8);
            map.put("quick_action",action);
            map.put("quick_update_time",updateTime);
            map.put("quick_expire_time",expireTime);
            map.put("quick_action_time",actionTime);
            track2("web_quick_login", map);
        }
    }

    /**
     * 工作台应用点击
     */
    public static class WorkBenchAppClick {
        /**
         * @param qingAppName 触点类型
         * @param appId
         */
        public static void trackWorkbenchAppClick(String qingAppName, String appId) {
            // Two pass-through properties. A null app id still sends the click, without app_id.
            Map map=new HashMap();
            map.put("qing_app_name",qingAppName);
            map.put("app_id",appId);
            track2("workbenchappClick", map);
        }
    }

    /**
     * 网页容器域名校验
     */
    public static class WebContainerVerification {
        /**
         * @param qingAppName 触点类型
         * @param appId
         */
        public static void trackWebContainerVerification(String qingAppName, String appId,String pageUrl,String appDomainName,String visitDomainName) {
            // Passes the app, page URL and both domain names through, so analysis can compare the
            // app's configured domain with the one visited.
            Map map=new HashMap();
            map.put("qing_app_name",qingAppName);
            map.put("app_id",appId);
            map.put("page_url",pageUrl);
            map.put("app_domain_name",appDomainName);
            map.put("visit_domain_name",visitDomainName);
            track2("web_container_verification", map);
        }
    }

    /**
     * 广告点击
     */
    public static class AdClickNew {
        public static void trackAdClick(String adChannel, String adAppId, String adId, String adTitle, String adLink,
                                        String adAction, int adOrder) {
            // All seven arguments go through unchanged. adOrder is an int, so ad_order is always
            // present.
            Map map=new HashMap();
            map.put("ad_channel",adChannel);
            map.put("ad_app_appid",adAppId);
            map.put("ad_id",adId);
            map.put("ad_title",adTitle);
            map.put("ad_link",adLink);
            map.put("ad_order",adOrder);
            map.put("ad_action",adAction);
            track2("adClickNew", map);
        }
    }

    public class meaasgeType{}

    /**
     * 消息分组
     */
    public static class messageGroping{
        /**
         * @param meaasgeType 消息类型
         * @param messagegroupAction 消息分组操作
         * @param isOpenMessagegroup 是否开启消息分组
         */
        public static void trackMessageGrouping(String meaasgeType,String messagegroupAction,boolean isOpenMessagegroup){
            // The two strings are added only when non-empty, while the grouping switch is always
            // reported.
            Map map=new HashMap();
            if (!TextUtils.isEmpty(meaasgeType)){
                map.put("message_type",meaasgeType);
            }

            if (!TextUtils.isEmpty(messagegroupAction)){
                map.put("messagegroup_action",messagegroupAction);
            }
            map.put("is_open_messagegroup",isOpenMessagegroup);
            track2("message_grouping", map);
        }
    }

    /**
     * 订阅号点击
     */
    public static class SubScriptionsClick {
        /**
         * 订阅号点击
         * @param sessionId 会话id
         * @param subscriptionsName 订阅号名称
         */
        public static void trackSubscriptionClick(String sessionId, String subscriptionsName){
            // session_type is fixed to the subscription label, because this tracker only fires for
            // subscription sessions.
            Map map=new HashMap();
            map.put("session_id",sessionId);
            map.put("session_type","订阅号");
            map.put("subscriptions_name",subscriptionsName);
            track2("subscriptionsClick", map);
        }

        /**
         * 订阅号文章点击
         * @param sessionId 会话id
         * @param subscriptionsName 订阅号名称
         * @param articleTitle 文章标题
         */
        public static void trackArticleClick(String sessionId, String subscriptionsName, String articleTitle){
            // Uses the same event name as a subscription click. The extra article_title and the
            // fixed article_click label are what mark the event as an article click.
            Map map=new HashMap();
            map.put("session_id",sessionId);
            map.put("session_type","订阅号");
            map.put("subscriptions_name",subscriptionsName);
            map.put("article_title",articleTitle);
            map.put("article_click","文章点击");
            track2("subscriptionsClick", map);
        }
    }

    /**
     * 外观
     */
    public static class FlowAppearance {
        /**
         * @param appearance 跟随系统/浅色/深色
         */
        public static void trackAppearance(String appearance) {
            // Compares the caller's label with the three localized theme strings, ignoring case,
            // so a label in either language maps to the same Chinese value. appearance must not be
            // null, because equalsIgnoreCase is called on it.
            Map map=new HashMap();
            if (appearance.equalsIgnoreCase(AndroidUtils.getStringRes(R.string.theme_auto))) {
                map.put("appearance_setting","跟随系统");
            } else if (appearance.equalsIgnoreCase(AndroidUtils.getStringRes(R.string.theme_white))) {
                map.put("appearance_setting","浅色");
            } else if (appearance.equalsIgnoreCase(AndroidUtils.getStringRes(R.string.theme_black))) {
                map.put("appearance_setting","深色");
            }
            // A label that matches none of the three themes still sends the event, without
            // appearance_setting.
            track2("appearance", map);
        }
    }

    /**
     * 超级助理点击
     */
    public static class SuperAIClick {

        public static void trackSuperAIClick() {
            // No arguments: the event carries one fixed assistant label.
            Map map=new HashMap();
            map.put("assistant_click","超级助理");
            track2("Superassistant", map);
        }
    }

    /**
     * 底部切换Tab点击
     */
    public static class TabClick {
        /**
         * @param expressAction 点击的Tab
         */
        public static void click(String expressAction) {
            // Tab click with just the tab label. clickApp below sends the same event name with app
            // details added.
            Map map=new HashMap();
            map.put("express_action",expressAction);
            track2("tabClick", map);
        }

        /**
         * @param expressAction 点击的Tab
         * @param qing_app_name 应用名称
         */
        public static void clickApp(String expressAction,String qing_app_name,String appid) {
            // The same tabClick event as click, with the app name and app id added for app tabs.
            Map map=new HashMap();
            map.put("express_action",expressAction);
            map.put("qing_app_name",qing_app_name);
            map.put("app_id",appid);
            track2("tabClick", map);
        }
    }


    /**
     * 会话区域操作
     */
    public static class SessionAreaAction {
        /**
         * sessionAreaAction
         */
        public static void trackSessionAreaAction(String sessionActionArea,String sessionTypeClick) {
            // The area is always set. The session type is added only when non-empty.
            Map map=new HashMap();
            map.put("session_action_area",sessionActionArea);
            if (!TextUtils.isEmpty(sessionTypeClick)){
                map.put("session_type_click",sessionTypeClick);
            }
            track2("sessionAreaAction", map);
        }
    }

    /**
     * 会话快捷方式
     */
    public class SessionShortcuts{}

    /**
     * 聊天设置
     */
    public static class ChatSettings {
        /**
         * @param type 设置项
         * @param status 设置值
         */
        public static void trackChatSettings(String type, boolean status, Group group) {
            // Derives session_type from the group by checking in order: single chat, then a group
            // id containing the fixed id string, then a public account that is not a robot group,
            // then multi chat. A group that matches none of these gets no session_type.
            Map map=new HashMap();
            if (group != null) {
                map.put("session_id", group.groupId);
                if (group.isSingleChat()) {
                    map.put("session_type", "单聊");
                } else if (group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                    map.put("session_type", "文件传输助手");
                } else if (group.isPublicAccount() && !group.isRobotPublicGroup()) {
                    map.put("session_type", "订阅号");
                } else if (group.isMultiChat()) {
                    map.put("session_type", "群聊");
                }
            }
            // The setting name itself is the property key, so each setting produces a different
            // key, for example a key for mute with value true. A null type makes JSONObject.put
            // throw, and track2 then drops the event.
            map.put(type,status);
            // session_id is put again: it ends up as the group id, or "" when group is null, so
            // the key is always present.
            map.put("session_id",group!=null?group.groupId:"");
            track2("chatSettings", map);
        }
    }


    /**
     * 群设置
     */
    public static class GroupSettings {
        /**
         * @param isRightLevelclick 一级页面
         */

        public static void trackGroupSettings(Group group, int isRightLevelclick) {
            // Uses the same ordered session_type classification as ChatSettings, but when group is
            // null the session_id key is left out.
            Map map=new HashMap();
            if (group != null) {
                map.put("session_id", group.groupId);
                if (group.isSingleChat()) {
                    map.put("session_type", "单聊");
                } else if (group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                    map.put("session_type", "文件传输助手");
                } else if (group.isPublicAccount() && !group.isRobotPublicGroup()) {
                    map.put("session_type", "订阅号");
                } else if (group.isMultiChat()) {
                    map.put("session_type", "群聊");
                }
            }
            // Codes 0 to 5 map to fixed page labels. Code 6, or any code that is not listed, sends
            // the event without first_level_page_click.
            if (isRightLevelclick == 0) {
                map.put("first_level_page_click", "聊天内容");
            } else if (isRightLevelclick == 1) {
                map.put("first_level_page_click", "文件");
            } else if (isRightLevelclick == 2) {
                map.put("first_level_page_click", "图片");
            } else if (isRightLevelclick == 3) {
                map.put("first_level_page_click", "链接");
            } else if (isRightLevelclick == 4) {
                map.put("first_level_page_click", "聊天记录");
            } else if (isRightLevelclick == 5) {
                map.put("first_level_page_click", "pin");
            } else if (isRightLevelclick == 7 && group != null) {
                if (group.isMultiChat()){
                    map.put("first_level_page_click", "群成员日历");
                } else {
                    map.put("first_level_page_click", "查看日程");
                }

            }
            track2("groupSettings", map);
        }

        /**
         * Secondary page clicks go under the same groupSettings event, marked by
         * secondary_page_click next to the first-level page.
         */
        public static void trackGroupSettingsSecondary(String sessionId, String firstLevelPageClick, String secondaryPageClick) {
            Map map=new HashMap();
            map.put("session_id",sessionId);
            map.put("first_level_page_click",firstLevelPageClick);
            map.put("secondary_page_click",secondaryPageClick);
            track2("groupSettings", map);
        }
    }


    /**
     * PIN
     */
    public static class Pin {
        /**
         * @param qing_app_name 会话id
         * @param status        会话类型
         */
        public static void trackPin(String qing_app_name, String status, String expressAction) {
            // The first argument goes to session_id and the second to session_type, whatever their
            // parameter names say.
            Map map=new HashMap();
            map.put("session_id", qing_app_name);
            map.put("session_type", status);
            map.put("express_action", expressAction);
            track2("PIN", map);
        }
    }

    /**
     * 个人名片点击
     */
    public class ClickPersonalcard{

    }

    /**
     * 机器人
     */
    public static class Robot{
        /**
         * 机器人基础参数
         *
         * @param name 机器人名字
         * @param id   机器人id
         * @return
         */
        public static Map<String, Object> buildRobotParams(String name, String id) {
            // Returns a new mutable map that callers extend with event-specific keys before
            // passing it to track2.
            Map<String, Object> map = new HashMap<>();
            map.put("robot_name", name);
            map.put("robot_id", id);
            return map;
        }

        /**
         * @机器人
         *
         * @param name
         * @param id
         */
        public static void trackRobotAtMention(String name, String id, String interactionType, String sessionId, String sessionType) {
            // Returns without tracking unless MessageConstantCopy.isBotPrefixed accepts the id.
            // Every Robot tracker and the Markdown feedback tracker use the same check.
            if (!MessageConstantCopy.isBotPrefixed(id)) {
                return;
            }
            Map<String, Object> params = buildRobotParams(name, id);
            // The fixed at_robot label marks the event as an @-mention. The other Robot trackers
            // mark theirs with their own keys.
            params.put("at_robot", "被用户at");
            params.put("session_id", sessionId);
            params.put("Interaction_type", interactionType);
            params.put("session_type", sessionType);
            track2("Robot", params);
        }

        /**
         * 机器人快捷方式点击
         *
         * @param id
         * @param session_id
         * @param session_type
         * @param click_quick_entry_id
         * @param click_quick_entry
         */
        public static void trackRobotQuickEntry(String id, String session_id, String session_type, String click_quick_entry_id, String click_quick_entry) {
            if (!MessageConstantCopy.isBotPrefixed(id)) {
                return;
            }
            // No robot name here, so buildRobotParams is not used and robot_name is left out.
            Map<String, Object> params = new HashMap<>();
            params.put("robot_id", id);
            params.put("session_id", session_id);
            params.put("session_type", session_type);
            // The source of the quick entry is reported with the same value as session_type.
            params.put("click_quick_entry_source", session_type);
            params.put("click_quick_entry_id", click_quick_entry_id);
            params.put("click_quick_entry", click_quick_entry);
            track2("Robot", params);
        }

        /**
         * @param name
         * @param id
         * @param session 会话方式
         */
        public static void trackRobotSession(String name, String id, String session, String interactionType, String sessionId, String sessionType) {
            if (!MessageConstantCopy.isBotPrefixed(id)) {
                return;
            }
            // robot_session holds the caller's session mode label and is what tells this Robot
            // event apart from the others.
            Map<String, Object> params = buildRobotParams(name, id);
            params.put("robot_session", session);
            params.put("session_id", sessionId);
            params.put("Interaction_type", interactionType);
            params.put("session_type", sessionType);
            track2("Robot", params);
        }

        /**
         * 设置
         *
         * @param name
         * @param id
         * @param setting
         */
        public static void trackRobotSetting(String name, String id, String setting) {
            if (!MessageConstantCopy.isBotPrefixed(id)) {
                return;
            }
            // A setting event carries only the robot name, id and setting, with no session fields.
            Map<String, Object> params = buildRobotParams(name, id);
            params.put("robot_setting", setting);
            track2("Robot", params);
        }

        /**
         * 与机器人对话
         *
         * @param name
         * @param id
         */
        public static void trackRobotChat(String name, String id, String interactionType, String sessionId, String sessionType) {
            if (!MessageConstantCopy.isBotPrefixed(id)) {
                return;
            }
            // The fixed chat_with_robot label marks this Robot event as a conversation with the
            // robot.
            Map<String, Object> params = buildRobotParams(name, id);
            params.put("chat_with_robot", "与机器人沟通");
            params.put("session_id", sessionId);
            params.put("Interaction_type", interactionType);
            params.put("session_type", sessionType);
            track2("Robot", params);
        }
    }

    /**
     * 机器人Markdown消息反馈
     */
    public static class MessageMarkdownFeedBack {
        public static void trackMarkdownFeedback(String robotName, String robotId, String sessionType, String sessionId,
                                                 String messageId, String feedbackInteraction) {
            // The details are logged before the robot check, so calls for ids that the check
            // rejects still appear in the log.
            String detail = "robotName = " + robotName + ", robotId = " + robotId + ", sessionType = " + sessionType
                    + ", sessionId = " + sessionId + ", messageId = " + messageId + ", feedbackInteraction = "
                    + feedbackInteraction;
            YZJLog.infoWithTag("im-chat-md", "markdownFeedBack: " + detail);
            if (!MessageConstantCopy.isBotPrefixed(robotId)) {
                return;
            }
            // Reuses the robot base map and adds the message and feedback fields under the
            // separate Robot_feedback event.
            Map<String, Object> params = Robot.buildRobotParams(robotName, robotId);
            params.put("session_type", sessionType);
            params.put("session_id", sessionId);
            params.put("message_id", messageId);
            params.put("feedback_interaction", feedbackInteraction);
            track2("Robot_feedback", params);
        }
    }

    public class ModuleUse{

    }

    /**
     * 卡片消息点击
     */
    public static class CardMsg{

        public static void trackCardClick(String senderId, String senderName, String templateId,
                                          String templateName, String actionType, String actionName, String inputsType) {
            // The four card identity fields come from buildCardParams, and the action fields are
            // added on top.
            Map params = buildCardParams(senderId, senderName, templateId, templateName);
            params.put("action_type", actionType);
            params.put("action_name", actionName);
            params.put("inputs_type", inputsType);
            track2("MessageCardClick", params);
        }

        /**
         * Shared base map for card events: sender and template identifiers and names.
         */
        private static Map buildCardParams(String senderId, String senderName, String templateId, String templateName) {
            Map map = new HashMap();
            map.put("card_sender_id", senderId);
            map.put("card_sender_name", senderName);
            map.put("template_id", templateId);
            map.put("template_name", templateName);
            return map;
        }
    }

    public static class MessageExpress{

    }

    /**
     * 群应用
     */
    public static class GroupApplication {

        /**
         * Both session fields are always set. clickGroupApplication must not be null, because
         * contains is called on it.
         */
        public static void trackGroupApplication(String session_id, String sessionType, String clickGroupApplication, String secondaryClick) {
            Map map=new HashMap();
            map.put("session_id",session_id);
            map.put("session_type",sessionType);
            // Labels containing the document app's English or Chinese name are collapsed into one
            // short label, and labels containing "Voting" become the group-vote label. Any other
            // label is sent unchanged.
            if (clickGroupApplication.contains("Shimo") || clickGroupApplication.contains("石墨文档")) {
                map.put("click_group_application", "石墨");
            } else if (clickGroupApplication.contains("Voting")) {
                map.put("click_group_application", "群投票");
            } else {
                map.put("click_group_application", clickGroupApplication);
            }
            // The secondary click is added only when non-empty.
            if (!TextUtils.isEmpty(secondaryClick)) {
                map.put("secondary_click", secondaryClick);
            }
            track2("groupApplication", map);
        }
    }

    /**
     * 选择组件
     */
    public static class SelectionComponents {
        /**
         * Component action without an outcome. trackSelectionResult sends the same event with
         * is_success added.
         */
        public static void trackSelection(String operationSource, String componentAction) {
            Map map=new HashMap();
            map.put("operation_source",operationSource);
            map.put("component_action",componentAction);
            track2("selectionComponents", map);
        }

        /**
         * Same event as trackSelection, plus the boolean outcome.
         */
        public static void trackSelectionResult(String operationSource, String componentAction, boolean isSuccess) {
            Map map=new HashMap();
            map.put("operation_source",operationSource);
            map.put("component_action",componentAction);
            map.put("is_success",isSuccess);
            track2("selectionComponents", map);
        }
    }

    /**
     * 转发组件
     */
    public static class ForwardComponents {
        /**
         * Source and action are passed through for forwardComponents.
         */
        public static void trackForward(String operationSource, String componentAction) {
            Map map=new HashMap();
            map.put("operation_source",operationSource);
            map.put("component_action",componentAction);
            track2("forwardComponents", map);
        }
    }

    /**
     * 浮窗
     */
    public static class FloatingNew {
        public static void trackFloating(String operation, String floatingType, String floatingObject,
                                         String floatingObjectName, String floatingObjectId) {
            // Optional fields are skipped only when null, so an empty string is still sent as "".
            // operation is always set.
            Map map=new HashMap();
            map.put("operation",operation);
            if (floatingType != null) {
                map.put("floating_type",floatingType);
            }
            if (floatingObject != null) {
                map.put("floating_object",floatingObject);
            }
            if (floatingObjectName != null) {
                map.put("floating_object_name",floatingObjectName);
            }
            if (floatingObjectId != null) {
                map.put("floating_object_id",floatingObjectId);
            }
            track2("Floating_new", map);
        }
    }

    /**
     * 强提醒
     */
    public static class StrongReminder {
        /**
         * The popup action goes under a key with mixed case, kept as it is.
         */
        public static void trackStrongReminderPopup(String popupAction) {
            Map map=new HashMap();
            map.put("strongreminder_Popup_action",popupAction);
            track2("StrongreminderPopup", map);
        }

        /**
         * The switch state is sent as a boolean under StrongreminderSet.
         */
        public static void trackSetting(boolean enabled) {
            Map map=new HashMap();
            map.put("strongreminder_set",enabled);
            track2("StrongreminderSet", map);
        }
    }

    /**
     * 消息右键操作
     */
    public static class MessageRight {
        /**
         * @param sessionId 会话id
         * @param sessionType 会话类型
         * @param isRightLevelclick 消息操作
         * @param clickMessageType 点击消息类型
         * @param secondaryClick 二级点击
         * @param failReason 失败原因
         * @param clickOperatorType 点击操作类型
         */

        public static void trackMessageRight(String sessionId, String sessionType, String isRightLevelclick, String clickMessageType, String secondaryClick, String failReason, String clickOperatorType) {
            // The right-level click argument is reported as message_operation. The last three
            // fields are added only when non-empty.
            Map map=new HashMap();
            map.put("session_id",sessionId);
            map.put("session_type",sessionType);
            map.put("message_operation",isRightLevelclick);
            map.put("click_message_type",clickMessageType);
            if (!TextUtils.isEmpty(secondaryClick)){
                map.put("secondary_click",secondaryClick);
            }
            if (!TextUtils.isEmpty(failReason)){
                map.put("fail_reason",failReason);
            }
            if (!TextUtils.isEmpty(clickOperatorType)){
                map.put("click_operator_type",clickOperatorType);
            }

            track2("messageRight", map);
        }
    }

    /**
     * 消息点击
     */
    public static class MessageClick {
        /**
         * @param clickMessageType 点击消息类型
         */

        public static void trackMessageClick(String clickMessageType, String operatorDetail) {
            // The message type is always set. The operation detail is added only when non-empty.
            Map map=new HashMap();
            map.put("click_message_type",clickMessageType);
            if (!TextUtils.isEmpty(operatorDetail)){
                map.put("message_operation_detail",operatorDetail);
            }
            track2("messageclick", map);
        }
    }

    /**
     * 聊天看板点击
     */
    public static class ChatBoardClick {
        /**
         * chatboardclick
         */

        public static void trackChatBoardClick(String sessionType, String sessionId, String sessionActionType, String sessionAction) {
            // Four pass-through session and action properties.
            Map map=new HashMap();
            map.put("session_type",sessionType);
            map.put("session_id",sessionId);
            map.put("session_action_type",sessionActionType);
            map.put("session_action",sessionAction);
            track2("chatboardclick", map);
        }
    }

    /**
     * 加号菜单点击
     */
    public static class PlusmenuClick {
        /**
         * plusmenuClick
         */

        public static void trackPlusMenuClick(String plusMenu, boolean isSuccess, String expressAction) {
            // is_success is always present. express_action is added only when non-empty.
            Map map=new HashMap();
            map.put("plus_menu",plusMenu);
            map.put("is_success",isSuccess);
            if (!TextUtils.isEmpty(expressAction)){
                map.put("express_action",expressAction);
            }
            track2("plusmenuClick", map);
        }
    }

    /**
     * 聊天记录搜索
     */
    public static class ChatHistorySearch {
        /**
         * chatHistorySearch
         */

        public static void trackChatHistorySearch(String sessionType, String searchCategory, String expressAction) {
            // All three fields are always put, so nulls are dropped and empty strings are kept.
            Map map=new HashMap();
            map.put("session_type",sessionType);
            map.put("search_category",searchCategory);
            map.put("express_action",expressAction);
            track2("chatHistorySearch", map);
        }
    }

    /**
     * 服务台点击
     */
    public class ServiceDeskclick{

    }

    /**
     * 联系人点击
     */
    public class ContactsClick{

    }

    /**
     * 群聊设置
     */
    public class GroupChatsettings{

    }

    /**
     * 视频会议
     */
    public static class VideoConference {
        /**
         * @param session_type1 会话类型
         * @param is_modifytheme1 是否修改主题
         * @param isModifytheme1 是否仅发送邀请卡片
         * @param isCalling1 是否呼叫
         */
        public static void trackVideoConference(String session_type1,boolean is_modifytheme1,boolean isModifytheme1,boolean isCalling1,boolean is_success ,String fail_reason) {
            // meeting_type is fixed. The third boolean decides creatmeeting_way, not
            // is_modifytheme, which comes from the second.
            Map map=new HashMap();
            map.put("session_type",session_type1);
            map.put("is_modifytheme",is_modifytheme1);
            map.put("meeting_type","小布会议");
            // true gives the invite-card-only label and false gives the join-immediately label.
            map.put("creatmeeting_way",isModifytheme1?"仅发送邀请卡片":"立即入会");
            map.put("is_calling",isCalling1);
            map.put("is_success",is_success);
            // Leaves out the reason when it is empty or the literal text "null", which a null
            // turned into a string would produce.
            if (!TextUtils.isEmpty(fail_reason)&&!"null".equals(fail_reason)){
                map.put("fail_reason",fail_reason);
            }
            track2("videoConference", map);
        }
    }

    /**
     * 发起通话
     */
    public class ClickCall{

    }

    /**
     * 创建会议
     */
    public static class CreateMeeting {
    }


    /**
     * 会议反馈
     */
    public static class MeetingFeedBack {

        /**
         * 选中的问题项为true时才上报
         * @param callQuality1 通话质量
         * @param meetingId1 会议id
         * @param call_type1 通话类型
         * @param others 其他问题
         */
        public static void trackMeetingFeedback(String callQuality1, String meetingId1, String call_type1,
                                                boolean voiceCaton, boolean videoCaton, boolean noVoice,
                                                boolean noScreen, boolean echoNoise, boolean exceptionEnd, String others) {
            // Quality and call type are always set, and the meeting id only when non-empty.
            Map map=new HashMap();
            map.put("callQuality",callQuality1);
            map.put("call_type",call_type1);
            if (!TextUtils.isEmpty(meetingId1)){
                map.put("meetingId",meetingId1);
            }
            // Each problem flag is added only when true. An unselected problem is left out, not
            // reported as false.
            if (voiceCaton){
                map.put("voiceCaton",true);
            }
            if (videoCaton){
                map.put("videoCaton",true);
            }
            if (noVoice){
                map.put("noVoice",true);
            }
            if (noScreen){
                map.put("noScreen",true);
            }
            if (echoNoise){
                map.put("echoNoise",true);
            }
            if (exceptionEnd){
                map.put("exceptionEnd",true);
            }
            // Free-text problems are added only when non-empty.
            if (!TextUtils.isEmpty(others)){
                map.put("others",others);
            }
            track2("meetingFeedback", map);
        }
    }

    /**
     * 权限授权
     */
    public static class Permission {
        /**
         * Sends one event per result, in order. A result of 0 (PackageManager.PERMISSION_GRANTED)
         * counts as agreed and anything else as refused. For example results [0, -1] give one
         * agreed and one refused event. permissions must be at least as long as grantResults.
         */
        public static void trackPermissionResults(String[] permissions, int[] grantResults, String pageName) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == 0) {
                    trackPermission(pageName, permissions[i], true);
                } else {
                    trackPermission(pageName, permissions[i], false);
                }
            }
        }

        /**
         * The boolean is sent as a Chinese agree or refuse label, not as true or false.
         */
        public static void trackPermission(String pageName, String permissionType, boolean isAgreed) {
            Map map=new HashMap();
            map.put("page_name",pageName);
            map.put("permission_type",permissionType);
            map.put("is_agreed",isAgreed ? "同意授权" : "未同意授权");
            track2("deviceAuthorize", map);
        }

        /**
         * Sends one event per permission type with the same agreed value. An empty array sends
         * nothing.
         */
        public static void trackPermissions(String pageName, String[] permissionTypes, boolean isAgreed) {
            for (String permissionType : permissionTypes) {
                Map map=new HashMap();
                map.put("page_name",pageName);
                map.put("permission_type",permissionType);
                map.put("is_agreed",isAgreed ? "同意授权" : "未同意授权");
                track2("deviceAuthorize", map);
            }
        }
    }

    /**
     * 文档卡片: a chat's shimo document card (its collaborator's role changed, its link copied)
     */
    public static class ShimoCard {
        /**
         * The new role and the chat type go under shimoCardPermissionChange.
         */
        public static void trackPermissionChange(String permission, String chatType) {
            Map map = new HashMap();
            map.put("permission", permission);
            map.put("chat_type", chatType);
            track2("shimoCardPermissionChange", map);
        }

        /**
         * Only the chat type is sent with a copy-link event.
         */
        public static void trackCopyLink(String chatType) {
            Map map = new HashMap();
            map.put("chat_type", chatType);
            track2("shimoCardCopyLink", map);
        }
    }

    /**
     * 隐私协议
     */
    public static class PrivacyProtocol {
        /**
         * The boolean is sent as an agreed or refused label for the agreement.
         */
        public static void trackPrivacyAgree(boolean isAgreed) {
            Map map=new HashMap();
            map.put("is_agreed",isAgreed ? "同意协议" : "未同意协议");
            track2("privacyAgree", map);
        }
    }

    /**
     * AndroidSilentDownload
     */
    public static class AndroidSilentDownload{
        public static  void trackSilentDownload(String userId, String eventDescription) {
            // Reads free storage at the moment of the call and reports it formatted in megabytes
            // by AndroidUtils.formatSizeInMb.
            long remaingMemory = AndroidUtils.getAvailableStorageSize();
            Map map=new HashMap();
            // The userId argument is sent under enhanced_version.
            map.put("enhanced_version",userId);
            map.put("remaining_storage",AndroidUtils.formatSizeInMb(remaingMemory));//剩余空间
            map.put("event_description",eventDescription);
            track2("AndroidSilentDownload", map);
        }
    }

    /**
     * 语音助手
     */
    public static class VoiceAssistantModule {
        /**
         * 功能按钮点击
         *
         * @param page         页面
         * @param functionName 功能名称
         */
        public static void trackFunctionClick(String page, String functionName) {
            // Function name and page are passed through for click_function_btn.
            Map map=new HashMap();
            map.put("click_function_name",functionName);
            map.put("page",page);
            track2("click_function_btn", map);
        }

        /**
         * 阅读单条智能笔记
         */
        public static void trackReadSmartNote() {
            // Sends the event with an empty map, so it carries only the super properties.
            Map map=new HashMap();
            track2("read_single_smart_note", map);
        }

        /**
         * 智能识别点击
         *
         * @param expressAction 点击方式
         * @param tag           智能识别类型
         * @param sessionType   会话类型
         * @param sessionName   会话名称
         * @param sessionId     会话Id
         */
        public static void trackSmartRecognition(String expressAction, String tag, int sessionType, String sessionId, String sessionName) {
            // Maps the tag to a readable recognition type. sessionType 1 means single chat, and
            // any other value, such as 2 or 0, is reported as a group chat.
            Map map=new HashMap();
            map.put("recognition_click_type",expressAction);
            // Five tags are known. An unknown tag sends the event without recognition_type. tag
            // must not be null, because equals is called on it.
            if (tag.equals("CREATE_GROUP")) {
                map.put("recognition_type", "创建群聊");
            } else if (tag.equals("SCHEDULE")) {
                map.put("recognition_type", "日程推荐");
            } else if (tag.equals("MSG_FORWARD")) {
                map.put("recognition_type", "消息转发");
            } else if (tag.equals("APPROVAL")) {
                map.put("recognition_type", "流程审批");
            } else if(tag.equals("REPLY_ADVICE")){
                map.put("recognition_type", "回复建议");
            }
            map.put("session_type", sessionType == 1 ? "单聊" : "群聊");
            map.put("session_id",sessionId);
            map.put("session_name", sessionName);
            track2("click_smart_recognition", map);
        }

        /**
         * trackDelegateRecommend
         */
        public static void trackDelegateRecommend(String deleName) {
            // Just the recommended delegate's name.
            Map map=new HashMap();
            map.put("recommend_delegate_name",deleName);
            track2("clickDelegateRecommend", map);
        }

        /**
         * 进入助手Tab
         *
         * @param clickType 点击方式
         */
        public static void trigger(String clickType) {
            // The entry click type is the only property.
            Map map=new HashMap();
            map.put("click_type",clickType);
            track2("enter_assistant_tab", map);
        }

        /**
         * trackDelegateExposure
         */
        public static void trackDelegateExposure() {
            // Exposure event with no properties of its own.
            Map map=new HashMap();
            track2("exposeDelegateRecommend", map);
        }

        /**
         * trackOperateDelegate
         *
         * @param delegateType  委托类型
         * @param operationType 操作类型
         * @param delegateId    委托Id
         * @param searchKeyWord 搜索关键词
         */
        public static void trackOperateDelegate(String delegateType, String operationType, String delegateId, String searchKeyWord) {
            Map map=new HashMap();
            // "scheduled_job" and "smart_job" map to the two delegate labels. Any other type
            // leaves out delegate_type, and a null type throws.
            if (delegateType.equals("scheduled_job")) {
                map.put("delegate_type", "定时办");
            } else if (delegateType.equals("smart_job")) {
                map.put("delegate_type", "智能办");
            }
            map.put("operation_type",operationType);
            map.put("delegate_id",delegateId);
            // The search keyword is added only when non-empty.
            if (!StringUtils.isEmpty(searchKeyWord)) {
                map.put("search_keyword",searchKeyWord);
            }
            track2("operateDelegate", map);
        }

        /**
         * operateGroup
         *
         * @param type 操作类型
         */
        public static void trackOperateGroup(String type, String createEntry, boolean creatSucc) {
            Map map=new HashMap();
            map.put("operation_type",type);

            // The create entry is sent only when the operation is the "新建" (create) label. Other
            // operations leave it out.
            if ("新建".equals(type)){
                map.put("create_entry",createEntry);
            }

            map.put("is_success", creatSucc);
            track2("operateGroup", map);
        }

        /**
         * trackDelegateRunRecord
         *
         * @param delegateRunId     委托Id
         * @param delegateExecuteId 执行记录Id
         * @param result            执行结果
         * @param type              类型：智能办或定时办
         */
        public static void trackDelegateRunRecord(String delegateRunId, String delegateExecuteId, String result, String type) {
            Map map=new HashMap();
            map.put("delegate_id",delegateRunId);
            map.put("run_id",delegateExecuteId);
            map.put("run_result",result);
            // Uses "smart" and "schedule", not the "_job" names that trackOperateDelegate expects.
            // Any other value leaves out delegate_type.
            if (type.equals("smart")) {
                map.put("delegate_type", "智能办");
            } else if (type.equals("schedule")) {
                map.put("delegate_type", "定时办");
            }
            track2("readDelegateRunRecord", map);
        }

        /**
         * 技能试用推荐查询采纳情况
         */
        public static void trackSkillTrialAdoption(String entrySource,String skillName,String skillAlias,String adoption_result){
            // All four adoption fields are passed through unchanged.
            Map map=new HashMap();
            map.put("entry_source",entrySource);
            map.put("skill_name",skillName);
            map.put("skill_alias",skillAlias);
            map.put("adoption_result",adoption_result);
            track2("skillTrialRecommendedQueryAdoption", map);
        }
    }

    public class SearchShiMo {

    }

    public static class VideoCall {
        /**
         *
         * @param is_jion 是否接听
         * @param answeringTime 接听时长(毫秒)，按秒上报
         * @param not_answered_reason 未接听原因(为空或"null"时不上报)
         * @param call_type 通话类型
         */
        public static void trackVoiceCall(boolean is_jion,long answeringTime,String not_answered_reason,String call_type) {
            // The reason is skipped when empty or the literal "null". is_jion and call_type are
            // always set.
            Map map=new HashMap();
            map.put("is_jion",is_jion);
            // Integer division truncates toward zero: 65999 ms gives 65 and 999 ms gives 0.
            map.put("answering_time",answeringTime/1000);
            if (!TextUtils.isEmpty(not_answered_reason)&&!"null".equals(not_answered_reason)){
                map.put("not_answered_reason",not_answered_reason);
            }
            map.put("call_type",call_type);
            track2("voiceCall", map);
        }
    }

    /**
     * 版本更新检查
     */
    public static class UpdateCheck {
        public static void trackUpdateCheck(String updateVersionName, String updateVersionCode, boolean isSuccess,
                                            boolean isGrayscale) {
            // The whole body is guarded by a Throwable catch, so a failure while reading versions
            // or tracking only writes an error log.
            try {
                Map map=new HashMap();
                map.put("is_grayscale", isGrayscale);
                // Versions are formatted as "V" + name + "（" + code + "）" with full-width
                // parentheses, for example name 1.2.3 and code 45 give "V1.2.3（45）". A null name
                // gives "Vnull（45）".
                map.put("current_version", "V" + AppUtils.getVersionName() + "（" + AppUtils.getVersionCode() + "）");
                map.put("update_version", "V" + updateVersionName + "（" + updateVersionCode + "）");
                map.put("is_success", isSuccess);
                track2("updateCheck", map);
            } catch (Throwable e) {
                // Only the exception message is logged, not the stack trace.
                YZJLog.errorDefault("updateCheck Throwable e:" + e.getMessage());
            }
        }
    }

    public static class AmapLocationError {
        /**
         * All five location strings are passed through under matching keys, so null values are
         * dropped.
         */
        public static void trackLocationError(String locationDeviceId,String locationDetail, String locationType, String locationSdkVersion, String locationDate) {
            Map map=new HashMap();
            map.put("location_device_id",locationDeviceId);
            map.put("location_detail",locationDetail);
            map.put("location_type",locationType);
            map.put("location_sdk_version",locationSdkVersion);
            map.put("location_date",locationDate);
            track2("amap_location_error", map);
        }
    }

    /**
     * 扫码错误
     */
    public static class ScanError {
        /**
         * 空字符串参数按""上报
         *
         * @param qing_app_name                 触点类型
         * @param app_id                        应用id
         * @param toast_type                    提示类型
         * @param o_is                          是否点击小o
         * @param code_result                   二维码内容
         * @param scan_error_content            扫码错误内容
         * @param ickProcessDuration1           扫码耗时
         */
        public static void trackScanError(String qing_app_name,String app_id,String toast_type,boolean o_is,String code_result,String scan_error_content,long ickProcessDuration1) {
            // Nulls become "" so every string key is present. o_is and the duration are primitives
            // and are always present.
            Map map=new HashMap();
            map.put("qing_app_name",qing_app_name==null?"":qing_app_name);
            map.put("app_id",app_id==null?"":app_id);
            map.put("toast_type",toast_type==null?"":toast_type);
            map.put("o_is", o_is);
            map.put("code_result", code_result==null?"":code_result);
            map.put("scan_error_content", scan_error_content==null?"":scan_error_content);
            map.put("code_process_duration", ickProcessDuration1);
            track2("scan_error", map);
        }

        /**
         * 扫码超应用范围强提醒弹框曝光(scan_strong_reminder_show)
         * @param qing_app_name
         * @param app_id
         * @param exception_scene
         * @param target_app_id
         * @param is_default_xiao_o
         * @param reminder_trace_id
         */
        public static void trackScanStrongReminderShow(
                String qing_app_name,
                String app_id,
                String exception_scene,
                String target_app_id,
                boolean is_default_xiao_o,
                String reminder_trace_id
        ) {
            // Same null-to-"" rule. The trace id is what links this exposure to the later click,
            // business-result and jump-failure events.
            Map map=new HashMap();
            map.put("qing_app_name", qing_app_name==null?"":qing_app_name);
            map.put("app_id", app_id==null?"":app_id);
            map.put("exception_scene", exception_scene==null?"":exception_scene);
            map.put("target_app_id", target_app_id==null?"":target_app_id);
            map.put("is_default_xiao_o", is_default_xiao_o);
            map.put("reminder_trace_id", reminder_trace_id==null?"":reminder_trace_id);
            track2("scan_strong_reminder_show", map);
        }


        /**
         * scan_o_click，点击小O
         * @param qing_app_name
         * @param app_id
         * @param exception_scene
         * @param target_app_id
         * @param is_default_xiao_o
         * @param jump_result
         * @param reminder_trace_id
         * @param code_result
         * @param scan_error_content
         */
        public static void trackScanOClick(
                String qing_app_name,
                String app_id,
                String exception_scene,
                String target_app_id,
                boolean is_default_xiao_o,
                String jump_result,
                String reminder_trace_id,
                String code_result,
                String scan_error_content
        ) {
            // Adds jump_result and the scanned content to the shared reminder fields, with nulls
            // sent as "".
            Map map=new HashMap();
            map.put("qing_app_name", qing_app_name==null?"":qing_app_name);
            map.put("app_id", app_id==null?"":app_id);
            map.put("exception_scene", exception_scene==null?"":exception_scene);
            map.put("target_app_id", target_app_id==null?"":target_app_id);
            map.put("is_default_xiao_o", is_default_xiao_o);
            map.put("jump_result", jump_result==null?"":jump_result);
            map.put("reminder_trace_id", reminder_trace_id==null?"":reminder_trace_id);
            map.put("code_result", code_result==null?"":code_result);
            map.put("scan_error_content", scan_error_content==null?"":scan_error_content);
            track2("scan_o_click", map);
        }


        /**
         * scan_strong_reminder_biz_done，收到业务方处理结果
         * @param qing_app_name
         * @param app_id
         * @param exception_scene
         * @param target_app_id
         * @param is_default_xiao_o
         * @param reminder_trace_id
         * @param exception_to_biz_duration
         */
        public static void trackScanStrongReminderBizDone(
                String qing_app_name,
                String app_id,
                String exception_scene,
                String target_app_id,
                boolean is_default_xiao_o,
                String reminder_trace_id,
                long exception_to_biz_duration
        ) {
            // Adds the duration from the exception to the business result. Being a long, it is
            // always present.
            Map map=new HashMap();
            map.put("qing_app_name", qing_app_name==null?"":qing_app_name);
            map.put("app_id", app_id==null?"":app_id);
            map.put("exception_scene", exception_scene==null?"":exception_scene);
            map.put("target_app_id", target_app_id==null?"":target_app_id);
            map.put("is_default_xiao_o", is_default_xiao_o);
            map.put("reminder_trace_id", reminder_trace_id==null?"":reminder_trace_id);
            map.put("exception_to_biz_duration", exception_to_biz_duration);
            track2("scan_strong_reminder_biz_done", map);
        }


        /**
         * scan_strong_reminder_jump_fail，应用唤起失败，fail_type 为空时按 "other" 上报
         * @param qing_app_name
         * @param app_id
         * @param exception_scene
         * @param target_app_id
         * @param fail_type
         * @param reminder_trace_id
         */
        public static void trackScanStrongReminderJumpFail(
                String qing_app_name,
                String app_id,
                String exception_scene,
                String target_app_id,
                String fail_type,
                String reminder_trace_id
        ) {
            // The string fields follow the null-to-"" rule, except fail_type.
            Map map=new HashMap();
            map.put("qing_app_name", qing_app_name==null?"":qing_app_name);
            map.put("app_id", app_id==null?"":app_id);
            map.put("exception_scene", exception_scene==null?"":exception_scene);
            map.put("target_app_id", target_app_id==null?"":target_app_id);
            // Only null becomes "other". An empty string is sent as "".
            map.put("fail_type", fail_type==null?"other":fail_type);
            map.put("reminder_trace_id", reminder_trace_id==null?"":reminder_trace_id);
            track2("scan_strong_reminder_jump_fail", map);
        }


    }

}
