/*
 * Reacts to an "auth" signal reporting that this account was dropped from this device (success
 * false with errorCode 2). It first turns the server's error text into a localized message. A
 * bracketed time is reformatted and combined with the other device's platform, and a few known
 * Chinese phrases get English text when the app language is not Chinese. For an "auth" command
 * with a data object, data.kickOutType then replaces that text with a fixed localized string. A
 * shared static timestamp drops repeats within two seconds; otherwise it unregisters push,
 * disconnects, schedules a forced kill, shows the kick-out screen and cancels pending requests.
 */
package com.galvonex.im.client.handler;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.galvonex.im.client.CmdHandler;
import com.galvonex.im.client.IMClient;
import com.galvonex.language.AppLanguage;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 自己在其他端掉线处理
 *
 */
public class AuthCmdHandler implements CmdHandler {

    /**
     * Uptime in milliseconds of the last kick-out acted on; static so all instances see it, and
     * read and written inside the synchronized block in dispatch.
     */
    private static volatile long lastKickOutTime;

    @Override
    public void dispatch(JSONObject jsonObject) {
        boolean success = jsonObject.optBoolean("success");
        int errorCode = jsonObject.optInt("errorCode");
        // Only this combination counts as a kick-out; any other payload falls through and nothing
        // happens.
        if (!success && errorCode == 2) {
            String error = jsonObject.optString("error");
            YZJLog.debugDefault("AuthCmdHandler origin error : " + error);
            if (!TextUtils.isEmpty(error)) {
                // Text with both 【 and 】 is taken to carry a time inside the brackets, and is
                // rebuilt from that time plus the platform name found in the message.
                if (error.contains("【") && error.contains("】")) {
                    // Any exception from substring, parse or format lands in the empty catch,
                    // leaving error as the raw server text.
                    try {
                        String originTimeStr;
                        String enTimeStr;
                        String finalError;

                        String platform = "Android";
                        // Android_pad is tested before Android because any string containing
                        // Android_pad also contains Android; if no name matches, the default
                        // "Android" stays.
                        if (error.contains("Android_pad")) {
                            platform = FlutterMultiLangModel.getFormattedText("oppo_kick_out_pad_or_fold_phone", null);
                        } else if (error.contains("Android")) {
                            platform = "Android";
                        } else if (error.contains("Iphone")) {
                            platform = "iPhone";
                        } else if (error.contains("Ipad") || error.contains("IPAD") || error.contains("ipad")) {
                            platform = "iPad";
                        }
                        String kickOutTips = FlutterMultiLangModel.getFormattedText("oppo_kick_out_tips", null);
                        // Takes the text between the first 【 and the first 】; it must match the
                        // yyyy年MM月dd日 HH:mm:ss pattern below, and if 】 comes before 【 substring
                        // throws.
                        originTimeStr = error.substring(error.indexOf("【") + 1, error.indexOf("】"));

                        SimpleDateFormat originFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINESE);
                        SimpleDateFormat enFormat = new SimpleDateFormat("MMM d,yyyy, HH:mm:ss", Locale.ENGLISH);
                        // Parses the Chinese-locale time and rewrites it with an English short
                        // month name, day without padding, then year and time.
                        enTimeStr = enFormat.format(originFormat.parse(originTimeStr));
                        // The tips template gets its two arguments in a different order per
                        // language: Chinese time then platform for Chinese, platform then English
                        // time otherwise.
                        if (TextUtils.equals(AppLanguageManager.getEffectiveLanguage().language, AppLanguage.CHINESE.language)) {
                            finalError = String.format(kickOutTips, originTimeStr, platform);
                        } else {
                            finalError = String.format(kickOutTips, platform, enTimeStr);
                        }
                        YZJLog.debugDefault("AuthCmdHandler fetch originTimeStr: " + originTimeStr + " enTimeStr: " + enTimeStr);
                        YZJLog.debugDefault("AuthCmdHandler finalError : " + finalError);
                        error = finalError;
                    } catch (Exception e) {
                    }
                }
                else if (error.contains("您已在其他客户端退出当前设备，请重新登录。")) {
                    if (!TextUtils.equals(AppLanguageManager.getEffectiveLanguage().language, AppLanguage.CHINESE.language)) {
                        error = "You have logged out of the current device on other clients, please log in again.";
                    }
                } else if (error.contains("重新登录")) {
                    if (!TextUtils.equals(AppLanguageManager.getEffectiveLanguage().language, AppLanguage.CHINESE.language)) {
                        error = "Please log in again";
                    }
                } else if (error.contains("您的密码已修改,请使用新的密码登录")) {
                    if (!TextUtils.equals(AppLanguageManager.getEffectiveLanguage().language, AppLanguage.CHINESE.language)) {
                        error = "Your password has been changed, please log in with the new password";
                    }
                }
            }

            // erase stays false when data is missing and is passed on to kickOutForBadToken.
            boolean isErase = false;
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj != null) {
                isErase = dataObj.optBoolean("erase");
            }

            String cmd = jsonObject.optString("cmd");
            if ("auth".equals(cmd)) {
                // 自己在其他端掉线的原因
                if (dataObj != null) {
                    // The kickOutType text overrides everything derived above: 3 and 4 have their
                    // own strings, and any other value, including a missing field read as 0, uses
                    // auth_2.
                    int kickOutType = dataObj.optInt("kickOutType");
                    if (kickOutType == 3) {
                        error = FlutterMultiLangModel.getFormattedText("auth_2_3", null);
                    } else if (kickOutType == 4) {
                        error = FlutterMultiLangModel.getFormattedText("auth_2_4", null);
                    } else {
                        error = FlutterMultiLangModel.getFormattedText("auth_2", null);
                    }
                }
                YZJLog.debugDefault("AuthCmdHandler auth: " + error);
            }
            // Falls back to the generic auth_2 text when the server sent no error and nothing
            // replaced it.
            if (TextUtils.isEmpty(error)) {
                error = FlutterMultiLangModel.getFormattedText("auth_2", null);
            }

            // 2 秒内重复的踢出信令忽略
            synchronized (AuthCmdHandler.this) {
                // Example: after a handled kick-out at uptime 10000, one at 11500 returns here,
                // while one at 12000 proceeds and becomes the new lastKickOutTime.
                final long now = SystemClock.uptimeMillis();
                if (now - lastKickOutTime < 2000) {
                    YZJLog.debug("AuthCmdHandler", "ignore duplicate kickout");
                    return;
                }

                lastKickOutTime = now;
            }
            // Push is unregistered and the connection dropped before the user is shown anything.
            MelvenixPushManager.unregisterPush(MelvenixApplication.getContext());
            IMClient.getInstance().disconnect();
            // forceKill is posted with token 1 on the app handler for 500 ms of uptime from now,
            // after which the kick-out screen and request cancellation below are issued.
            MelvenixApplication.appHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    MelvenixApplication.forceKill();
                }
            }, Integer.valueOf(1), SystemClock.uptimeMillis() + 500);

            ActivityIntentTools.kickOutForBadToken(MelvenixApplication.getContext(), error, isErase);

            IMClient.getInstance().cancelAllRequests();

            // getService can return null, so the service is told about the kick only when one is
            // registered.
            if (OrtcRouterManager.Companion.getService() != null) {
                OrtcRouterManager.Companion.getService().onKickClient();
            }
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "auth";
    }

    @Override
    public void cancel() {

    }
}
