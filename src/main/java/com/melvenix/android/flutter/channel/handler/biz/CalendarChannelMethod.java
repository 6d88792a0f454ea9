/*
 * Handles calendar Flutter channel calls: returning a cached message's text, opening a light-app
 * or external url, and showing a subscribe dialog for a call link. Each method acts only when the
 * arguments are a Map, and the opening methods use FlutterBoost's current activity.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.app.Activity;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.SubToLocalUtils;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.web.ui.LightAppUIHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description :日历相关channel
 */
public class CalendarChannelMethod {

    /**
     * 获取消息内容
     */
    public static void sendMessageContent(MethodCall call, MethodChannel.Result result) {


        // Other argument shapes leave result unanswered. When the message is not cached, the reply
        // carries an empty msgContent.
        if (call.arguments instanceof Map) {
            String sessionId = (String) ((Map) call.arguments).get("session_id");
            // The page is opened with session_type as a number (3), so it is read as text here.
            String fromType = String.valueOf(((Map) call.arguments).get("session_type"));
            String msgId = (String) ((Map) call.arguments).get("message_id");
            RecMessageItem recMessageItem = MsgCacheItem.loadMsg(sessionId, msgId);

            String msgContent="";
            if (recMessageItem != null) {
                msgContent = recMessageItem.content;
            }
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("msgContent", msgContent);
            result.success(resultMap);
        }


    }

    public static void openLightAppUrl(@NotNull MethodCall call) {
        Activity activity = FlutterBoost.instance().currentActivity();

        if (call.arguments instanceof Map) {
            String url = (String) ((Map) call.arguments).get("url");
            String type = (String) ((Map) call.arguments).get("type");
            // Type "omeet" opens the url in the in-app web page, and only when it is non-empty.
            // Any other type, including null, goes to the openExtBrowser action with the url as
            // given.
            if ("omeet".equals(type)) {
                if (!StringUtils.isEmpty(url)) {
                    LightAppUIHelper.startWebByUrl(activity, url);
                }
            } else {
                JSONObject paramObj = new JSONObject();
                try {
                    paramObj.put("url", url);
                    LightAppJump.handleJsAction(activity, "openExtBrowser", paramObj);
                } catch (JSONException e) {

                }
            }
        }

    }

    public static void openCallLink(@NotNull MethodCall call) {
        if (call.arguments != null && call.arguments instanceof Map) {
            // callLink is passed as read, without checks, to the subscribe dialog on
            // FlutterBoost's current activity.
            String callLink = (String) ((Map) call.arguments).get("callLink");
            Activity activity = FlutterBoost.instance().currentActivity();
            SubToLocalUtils.showSubscribeDialog(activity, callLink);
        }

    }
}
