/*
 * Builds analytics events as string maps and hands them to a shared event recorder. Most public
 * report methods fill a map and go through reportEventMap, which logs to the report channel and
 * calls sendEvent with a count of 1. sendEvent adds the current user id and eid when present and
 * strips null or empty values before recording. Exceptions are recorded as handled exceptions, and
 * any error from the recorder is ignored.
 */
package com.melvenix.android.util;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.countly.Countly;
import com.galvonex.logsdk.YZJLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrackUtil {

    /**
     * Removes entries whose value is null or empty from the given map itself and returns that same
     * map, so the caller's map is changed. Removal goes through the key iterator, which is the
     * allowed way to remove entries while iterating.
     */
    public static Map<String, String> removeEmptyValues(Map<String, String> map) {
        Map<String, String> filteredMap = map;
        Iterator<String> keys = filteredMap.keySet().iterator();
        while (keys.hasNext()) {
            String value = filteredMap.get(keys.next());
            if (value == null || value.length() == 0) {
                keys.remove();
            }
        }
        return filteredMap;
    }

    private static void sendEvent(String key, Map<String, String> segmentation, int count) {
        // These are put after the caller's entries, so a caller's own "userId" or "eid" value is
        // overwritten whenever the current user has one.
        if (!TextUtils.isEmpty(Me.get().userId)) {
            segmentation.put("userId", Me.get().userId);
        }
        if (!TextUtils.isEmpty(Me.get().open_eid)) {
            segmentation.put("eid", Me.get().open_eid);
        }
        // Empty values are removed after the user fields are added, so every recorded parameter
        // has a non-empty value.
        Countly.sharedInstance().recordEvent(key, removeEmptyValues(segmentation), count);
    }

    public static void reportException(String message) {
        try {
            Throwable tp = new Exception(message);
            Countly.sharedInstance().recordHandledException(tp);
        } catch (Exception ignored) { }
    }

    public static void reportThrowable(Throwable tp) {
        try {
            // The throwable becomes the cause of a new Exception, so the recorded exception has
            // that wrapper's type and stack.
            tp = new Exception(tp);
            Countly.sharedInstance().recordHandledException(tp);
        } catch (Exception ignored) { }
    }

    public static void reportGroupBotCreate(int bizType) {
        Map<String, String> map = new HashMap();
        map.put("bizType", String.valueOf(bizType));
        reportEventMap("GroupBotCreate", map);
    }

    public static void reportLocationErrorCode(int errorType, int errorCode) {
        HashMap<String, String> map = new HashMap();
        map.put("code", "" + errorCode);
        map.put("type", "" + errorType);
        reportEventMap("loaction_sdk_errorcode", map);
    }

    public static void reportLocationSdkUse(int useType) {
        HashMap<String, String> map = new HashMap();
        map.put("type", "" + useType);
        reportEventMap("loaction_use_sdk", map);
    }

    public static void reportInviteRegisterSure(String source) {
        HashMap<String, String> map = new HashMap();
        map.put("source", source);
        reportEventMap("invite_register_sure_type", map);
    }

    public static void reportInviteRegister(String source) {
        HashMap<String, String> map = new HashMap();
        map.put("source", source);
        reportEventMap("invite_register_type", map);
    }

    public static void reportSimpleEvent(String eventKey) {
        reportEventWithParams(eventKey, null, null);
    }

    public static void reportEventWithParams(String eventKey, String source, String type) {
        HashMap<String, String> map = new HashMap();
        if (!TextUtils.isEmpty(source)) {
            map.put("source", source);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        // With neither source nor type set, no event is recorded and only a log line is written;
        // reportSimpleEvent always takes this path.
        if (map.size() > 0) {
            reportEventMap(eventKey, map);
        } else {
            logReport(eventKey);
        }
    }

    public static void reportSearchNewOpen(String source) {
        HashMap<String, String> map = new HashMap();
        map.put("source", source);
        reportEventMap("search_new_open", map);
    }

    public static void reportEventWithFlags(String eventKey, boolean isSourceA, boolean isSourceB, int type) {
        HashMap<String, String> map = new HashMap();
        // isSourceA wins when both flags are true, giving source "1". With neither flag set, no
        // source is added, but type is always added.
        if (isSourceA) {
            map.put("source", "1");
        } else if (isSourceB) {
            map.put("source", "2");
        }
        map.put("type", "" + type);
        reportEventMap(eventKey, map);
    }

    public static void reportInviteVcodeUpcheck(String result) {
        HashMap<String, String> map = new HashMap();
        map.put("source", result);
        reportEventMap("invite_vcode_upcheck_type", map);
    }

    public static void logReport(String eventKey) {
        YZJLog.logToChannel("report","trackutil report:" + eventKey);
    }

    public static void reportKeyValue(String key, String value) {
    }

    /**
     * params must not be null, since it is printed here and written to by sendEvent. An empty key
     * is replaced so that the event is still recorded.
     */
    public static void reportEventMap(String eventKey, Map<String, String> params) {
        if (TextUtils.isEmpty(eventKey)) {
            YZJLog.warnDefault("######### event_id is null ########");
            eventKey = "event_id_empty";
        }
        YZJLog.logToChannel("report", "trackutil report:" + eventKey + " map: " + params.toString());
        sendEvent(eventKey, params, 1);
    }

    /**
     * Uses the same key fallback as reportEventMap but writes no log line, and passes type on as
     * the event count.
     */
    public static void reportEventTyped(String eventKey, Map<String, String> params, int type) {
        if (TextUtils.isEmpty(eventKey)) {
            YZJLog.warnDefault("######### event_id is null ########");
            eventKey = "event_id_empty";
        }
        sendEvent(eventKey, params, type);
    }

    public static void reportEventSingleParam(String paramKey, String value, String eventKey) {
        HashMap<String, String> map = new HashMap();
        // A null or empty value is dropped by removeEmptyValues, so the event may go out with only
        // the user fields.
        map.put(paramKey, value);
        reportEventMap(eventKey, map);
    }
}
