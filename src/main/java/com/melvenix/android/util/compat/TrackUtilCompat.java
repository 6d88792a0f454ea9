/*
 * Extends TrackUtil with static helpers that report login, register, messaging, collection,
 * invite, app-open and push events to analytics. Most methods build a String map or a single value
 * and pass it to inherited reporters such as reportKeyValue, reportEventMap, logReport and
 * reportEventTyped; the push test event goes straight to Countly instead. The login-related
 * helpers read the shared static REQUEST_CODES.requestCodeOne and requestCodeTwo, so those must be
 * set before the call. This class keeps no state of its own.
 */
package com.melvenix.android.util.compat;

import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.countly.Countly;
import com.galvonex.utils.DistinguishRomX;
import com.galvonex.utils.KdConstantUtil.REQUEST_CODES;

import java.util.HashMap;
import java.util.Map;

/**
 * 跟TrackUtil够成兼容的Track工具类。
 */
public class TrackUtilCompat extends TrackUtil {

    /**
     * 登录入口埋点，附带用户类型。
     *
     * @param loginEventName track名字
     */
    public static void trackLoginEntryWithUserType(String loginEventName) {
        // Both codes must be nonzero or nothing is reported; requestCodeTwo is checked first.
        if (REQUEST_CODES.requestCodeTwo == 0) {
            return;
        }

        if (REQUEST_CODES.requestCodeOne == 0) {
            return;
        }

        Map<String, String> eventMap = new HashMap<String, String>();

        String typeOneStr = "";
        // Maps the entry code to the map key: 1 and 2 are the register buttons on the startup page
        // and the login screen, 3 is the verification-code login popup, and 4 is forgot password.
        // Any other nonzero code keeps the empty default.
        switch (REQUEST_CODES.requestCodeOne) {
            case 1:
                typeOneStr = "startup_page_register_button_click";
                break;

            case 2:
                typeOneStr = "login_screen_register_button_click";
                break;

            case 3:
                typeOneStr = "popup_verification_code_login_click";
                break;

            case 4:
                typeOneStr = "login_screen_forgot_password_click";
                break;

        }

        String typeTwoStr = "";
        // Maps the user-type code to the map value: 1 is unregistered, 2 is registered without a
        // team, 3 is registered with a team.
        switch (REQUEST_CODES.requestCodeTwo) {
            case 1:
                typeTwoStr = "unregistered_user";
                break;

            case 2:
                typeTwoStr = "registered_user_no_team";
                break;

            case 3:
                typeTwoStr = "registered_user_have_team";
                break;

        }

        // Exactly one entry is sent; for example, requestCodeOne 2 and requestCodeTwo 3 give
        // {"login_screen_register_button_click": "registered_user_have_team"} under
        // loginEventName.
        eventMap.put(typeOneStr, typeTwoStr);
        reportEventMap(loginEventName, eventMap);

    }

    /**
     * 注册流程埋点（注册入口进入，requestCodeOne 1 或 2），附带入口和用户类型。
     *
     * @param eventName track名字，如 "[G_register]experience_button_click"
     */
    public static void traceRegister(String eventName) {
        // Sends the same payload as traceForgotPassword; which flow is reported depends only on
        // eventName and the current requestCodeOne.
        trackLoginEntryWithUserType(eventName);
    }

    /**
     * 忘记密码流程埋点（requestCodeOne 3 或 4），附带入口和用户类型。
     *
     * @param eventName track名字，如 "[G_forgot_password]Password_setting_click"
     */
    public static void traceForgotPassword(String eventName) {
        // Delegates exactly like traceRegister, including the early return when either request
        // code is zero.
        trackLoginEntryWithUserType(eventName);
    }

    /**
     * 登录入口点击埋点。
     *
     * @param loginEventName track名字
     */
    public static void trackLoginEntryClick(String loginEventName) {
        // Unlike trackLoginEntryWithUserType, this reads only requestCodeOne and sends the entry
        // name as the value; a code of zero or any unlisted code sends nothing.
        switch (REQUEST_CODES.requestCodeOne) {
            case 1:
                reportKeyValue(loginEventName, "startup_page_register_button_click");
                break;

            case 2:
                reportKeyValue(loginEventName, "login_screen_register_button_click");
                break;

            case 3:
                reportKeyValue(loginEventName, "popup_verification_code_login_click");
                break;

            case 4:
                reportKeyValue(loginEventName, "login_screen_forgot_password_click");
                break;

        }

    }

    /**
     * 发送消息埋点，按消息类型统计。
     *
     * @param eId  会话标识
     * @param item 发送的消息
     */
    public static void trackSendMessage(String eId, SendMessageItem item) {
        // A null item returns before the conversation check, so the feedback_submit log is skipped
        // as well.
        if (item == null) {
            return;
        }

        // This conversation id adds a feedback_submit log on top of the per-type report below.
        if ("XT-10000".equals(eId)) {
            logReport("feedback_submit");
        }
        // A text message can produce up to three msg_send reports: the text report, then "重要消息"
        // when the message is important, then at_all when param contains notifyToAll.
        if (item.msgType == 2) {
            TrackUtil.reportKeyValue("msg_send", "发文字");
            if (item.important) {
                TrackUtil.reportKeyValue("msg_send", "重要消息");
            }
            if (item.param != null && item.param.contains("notifyToAll")) {
                TrackUtil.reportKeyValue("msg_send", "at_all");
            }
        } else if (item.msgType == 3) {
            TrackUtil.reportKeyValue("msg_send", "发语音");
        } else if (item.msgType == 4) {
            TrackUtil.reportKeyValue("msg_send", "发图片");
        } else if (item.msgType == 8
                || item.msgType == 15) {
            // Types 8 and 15 both count as a file send; any other type reports nothing.
            TrackUtil.reportKeyValue("msg_send", "发文件");
        }
    }

    /**
     * 收藏消息埋点，分别为：文本消息，图片，聊天记录，小视频，文件
     *
     * @param item 收藏的消息
     */
    public static void trackCollectMessage(RecMessageItem item) {
        //msgType == 2(文本消息)，msgType == 8/15(文件)匹配ftype属性(图片ftype == 1/小视频ftype == 3/文件ftype == 0)
        switch (item.msgType) {
            case 2:
                TrackUtil.reportKeyValue("msg_collect", "文本消息");
                break;
            case 8:
            case 15:
                // Types 8 and 15 are split by ftype; an ftype other than 0, 1 or 3 reports
                // nothing.
                switch (item.ftype) {
                    case 1:
                        TrackUtil.reportKeyValue("msg_collect", "图片");
                        break;
                    case 3:
                        TrackUtil.reportKeyValue("msg_collect", "小视频");
                        break;
                    case 0:
                        TrackUtil.reportKeyValue("msg_collect", "文件");
                        break;
                }
                break;
            // Type 16 counts as a collected chat record.
            case 16:
                TrackUtil.reportKeyValue("msg_collect", "聊天记录");
                break;
            default:
                break;
        }
    }

    public static void trackAddArrowClick(String pos) {
        // Both keys and the user-type label are looked up through
        // FlutterMultiLangModel.getFormattedText rather than fixed strings, and the label is
        // chosen by Me.get().isAdmin().
        Map<String, String> m = new HashMap<String, String>();
        m.put(FlutterMultiLangModel.getFormattedText("user_type", null), FlutterMultiLangModel.getFormattedText(Me.get().isAdmin() ? "fag_myself_tv_manager_tip_text" : "normal_user", null));
        m.put(FlutterMultiLangModel.getFormattedText("click_location", null), pos);
        reportEventMap("app_centeradd_arrow", m);
    }

    /**
     * Invite tracking. trackValue is the caller's team value (company name or approve setting),
     * fromWhere the entry that opened the invite page and way the invite channel.
     */
    private static void reportInviteEvent(String eventKey, boolean isAdmin, String trackValue, String fromWhere, String way) {
        // Builds the four-entry map shared by the invite events. Only the user-type key and its
        // label are looked up through getFormattedText; type, source and way are literal keys. The
        // label comes from the caller's isAdmin, not from Me.get().
        Map<String, String> m = new HashMap<String, String>();
        m.put(FlutterMultiLangModel.getFormattedText("user_type", null), FlutterMultiLangModel.getFormattedText(isAdmin ? "fag_myself_tv_manager_tip_text" : "normal_user", null));
        m.put("type", trackValue);
        m.put("source", fromWhere);
        m.put("way", way);
        reportEventMap(eventKey, m);
    }

    public static void trackInvite(boolean isAdmin, String trackValue, String fromWhere, String way) {
        // The five four-argument invite methods differ only in the event key they pass to
        // reportInviteEvent.
        reportInviteEvent("invite", isAdmin, trackValue, fromWhere, way);
    }

    public static void trackInvite(String way) {
        // Sends only the way, with no user type, team value or source.
        reportEventSingleParam("way", way, "invite");
    }

    public static void trackInviteWayClick(boolean isAdmin, String trackValue, String fromWhere, String way) {
        reportInviteEvent("invite_way_click", isAdmin, trackValue, fromWhere, way);
    }

    public static void trackInviteWayUse(boolean isAdmin, String trackValue, String fromWhere, String way) {
        reportInviteEvent("invite_way_use", isAdmin, trackValue, fromWhere, way);
    }

    public static void trackInviteSuccess(boolean isAdmin, String trackValue, String fromWhere, String way) {
        reportInviteEvent("invite_success", isAdmin, trackValue, fromWhere, way);
    }

    public static void trackInviteResult(boolean isAdmin, String trackValue, String fromWhere, String way) {
        reportInviteEvent("invite_result", isAdmin, trackValue, fromWhere, way);
    }

    public static void trackAppOpen(String id) {
        // Only these six app ids are reported, each under its own app_open event; any other id,
        // including null, is ignored because equals is called on the literal.
        if ("101091429".equals(id)) {
            logReport("app_open_report");
        } else if ("900002".equals(id)) {
            logReport("app_open_task");
        } else if ("101091432".equals(id)) {
            logReport("app_open_announcement");
        } else if ("1010914".equals(id)) {
            logReport("app_open_leave");
        } else if ("10104".equals(id)) {
            logReport("app_open_approval");
        } else if ("101091433".equals(id)) {
            logReport("app_open_talkmeeting");
        }
    }

    /**
     * 登录方式埋点：“微信登录”、“注册”、“找回”、“激活”、“受信任的设备验证”、“更换手机号”
     *
     * @param eventId track名字
     * @param type    登录方式
     */
    public static void trackLoginMethod(String eventId, String type) {
        // Each check is independent, but type can equal at most one literal, so at most one
        // assignment runs; an unknown or null type leaves the text empty.
        String loginText = "";
        if ("from_3td".equals(type)) loginText = FlutterMultiLangModel.getFormattedText("weinxin_login", null);
        if ("register".equals(type)) loginText = FlutterMultiLangModel.getFormattedText("account_text_register", null);
        if ("forget".equals(type)) loginText = FlutterMultiLangModel.getFormattedText("find_pass_word", null);
        if ("trust".equals(type)) loginText = FlutterMultiLangModel.getFormattedText("trusted_device_validation", null);
        if ("active".equals(type))
            loginText = FlutterMultiLangModel.getFormattedText("account_text_activated", null);
        if ("change_number".equals(type)) loginText = FlutterMultiLangModel.getFormattedText("fag_mobile_unbind_replace_mobile_phone_btn_text", null);

        // When no type matched, nothing is reported, so unknown methods are dropped silently.
        if (!loginText.equals("")) reportKeyValue(eventId, loginText);

    }

    public static void trackPushArrivedTest() {
        // Records a fixed test event with count 1 directly through Countly instead of the
        // inherited reporters; the map passes through removeEmptyValues first.
        Map<String, String> eventValues = new HashMap<>();
        eventValues.put("RomInfo", DistinguishRomX.getRomName());
        Countly.instance().recordEvent("test_countly_push_arrived", removeEmptyValues(eventValues), 1);
    }

    public static void trackPushArrived() {
        // Reports only when the stored push counter is positive, using the counter as the event
        // count, then resets it to 0. For example, a counter of 5 sends push_arrived with count 5,
        // and later calls send nothing until the counter grows again.
        if (MelvenixPushManager.getPushNumber() > 0L) {
            Map<String, String> eventValues = new HashMap<>();
            eventValues.put("RomInfo", DistinguishRomX.getRomName());
            reportEventTyped("push_arrived", eventValues, (int) MelvenixPushManager.getPushNumber());
            MelvenixPushManager.savePushNumber(0L);
        }
    }
}
