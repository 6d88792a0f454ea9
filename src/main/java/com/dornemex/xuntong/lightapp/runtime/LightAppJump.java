/*
 * Static entry points that turn app records and web bridge actions into screen launches.
 * openLightApp builds a web URL with query parameters, handleJsAction maps an action string to an
 * activity, and openMyFile maps a file action to a file screen. The methods share no state; each
 * reads what it needs from preferences, the current user and its arguments.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity;
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.MyFileTmpActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.ocrm.im.R;
import com.galvonex.account.login.activity.TrustedDevicePhoneActivity;
import com.galvonex.meeting.module.helper.MeetingChatHelper;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.utils.RxUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class LightAppJump {
    /**
     * 轻应用跳转入口
     *
     * @param model   应用详细信息对象
     */
    public static void openLightApp(Context context, PortalModel model) {
        StringBuilder builder = new StringBuilder();
        String encodeAppName = "";
        String encodeLogo = "";
        // A failed encode leaves the value empty, so the query still has the appName or logourl
        // key with nothing after it.
        try {
            encodeAppName = URLEncoder.encode(model.getAppName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            encodeLogo = URLEncoder.encode(model.getAppLogo(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        builder.append("eid=").append(Me.get().open_eid);
        builder.append("&appid=").append(model.getAppId());
        // roleType is "1" when the user is an app manager and "0" otherwise.
        builder.append("&roleType=").append(TeamPrefs.isAppManager() ? "1" : "0");
        builder.append("&appName=").append(encodeAppName);
        builder.append("&logourl=").append(encodeLogo);
        builder.append("&appType=").append(model.getAppType());

        // Example: with accessControlIndexUrl "idx" the URL is openEndpoint +
        // "/idx?eid=...&appid=...&roleType=0&appName=...&logourl=...&appType=...". The unencoded
        // app name is the page title.
        String url = MelvenixConfiguration.openEndpoint + "/"+model.accessControlIndexUrl+"?"+builder.toString();
        LightAppUIHelper.startWebByUrlAndTitle(context, url, model.getAppName());
    }


    /**
     * Returns true for any listed case, even one that launches nothing. It returns false when
     * MeetingChatHelper takes the action or no case matches. A null action cannot reach the switch
     * without a NullPointerException.
     */
    public static boolean handleJsAction(Activity activity, String action, JSONObject params) {
        // Meeting schemes get the first chance at the action; when one is taken, the switch is
        // skipped.
        if (MeetingChatHelper.parseLocalScheme(activity, action, params)) {
            return false;
        }
        switch (action) {
            case "scanQRCode": {
                ActivityIntentTools.startActivitySimple(activity, CameraFetureBizActivity.class);

            }
            return true;
            case "enterpriseAuth": {
            }
            return true;
            case"verifyDevice": {
                // 设置易安全界面
                TrustedDevicePhoneActivity.actionToTrustedValid(activity, UserPrefs.getLoginAccount());
            }
            return true;
            case "callWaiting": {
                //跳转到免费通话等待页面界面
                FreeCallWaitingActivity.actionCallingFree(activity, null, "");
            }
            return true;
            case "search": {
                //跳转到搜索界面
                ActivityIntentTools.startActivitySimple(activity, FlutterSearchMainActivity.class);
            }
            return true;
            case "appDetail": {
                //跳转到应用详情界面

                String appId = params.optString("appId");
                String appName = params.optString("appName");
                // With closeWebView true, the calling activity finishes before the detail screen
                // opens; the flag defaults to false.
                if (params.optBoolean("closeWebView",false))
                    activity.finish();
                ActivityIntentTools.openAppDetailById(activity, appId, appName);
            }
            return true;
            case "createChat": {
                //跳转到发起聊天界面
                // {"action":"createChat","isShowExt":"true"}
                boolean isShowExt = params.optBoolean("isShowExt", false);
                // isShowExt defaults to false when the key is missing, and the third argument here
                // is always false.
                ActivityIntentTools.openContactSelect(activity, isShowExt, false);
            }
            return true;
            case "createTeam": {
            }
            return true;
            case "recognizeQrcodeAndBizCard": {
                //调用扫、名片识别界面
                String type = params.optString("type");
                // A missing or empty type, or "qrcode", opens QR scanning, and "bizCard" opens
                // card recognition. Any other type launches nothing but still returns true.
                if (StringUtils.isEmpty(type) || type.equals("qrcode")) {
                    CameraFetureBizActivity.startQrcode(activity);
                } else if (type.equals("bizCard")) {
                    CameraFetureBizActivity.startBusinessCardRecognizeInCard(activity);
                }
            }
            return true;

            case "openBreenoMeet": {
                 // openUrl is passed to RxUtils.execute rather than called directly.
                 RxUtils.execute(() -> openUrl(params, activity));
            }
            return true;
            case "openExtBrowser": {
                // A null params object launches nothing here.
                if (params != null) {
                    AndroidUtils.openUrl(activity, params.optString("url"));
                }
            }
            return true;
            case "contactActivity": {
                // The Flutter settings screen gets its tab bar and tab-open flags off and a
                // centered title, with 0 and "colleague" as its other arguments.
                HashMap<String, Object> valueMap = new HashMap<>();

                valueMap.put("enableTabBar", Boolean.valueOf(false));
                valueMap.put("isTabOpen", Boolean.valueOf(false));
                valueMap.put("centerTitle", Boolean.valueOf(true));
                FlutterPersonalSettingActivity.Companion.start(valueMap, 0, "colleague", activity);

                return true;
            }
            default:
                return false;

        }
    }


    /**
     * 打开我的文件
     *
     * @param action   指令
     */
    public static void openMyFile(Activity activity, String action) {
        // A null action returns at once. An action that matches no branch leaves type null, so
        // nothing opens.
        if (action == null) {
            return;
        }

        String type = null;
        if (action.equals("mycomputer")) {//进入我的电脑
            DocFileUtil.openOperationGuide(activity);
            return;
        } else if (action.equals("myupload")) {
            // The three list actions differ only in the string resource passed as the type to
            // DocFileUtil.openMyFiles below.
            type = AndroidUtils.getStringRes(R.string.myfile_upload_byme);
        } else if (action.equals("mydownload")) {
            type = AndroidUtils.getStringRes(R.string.myfile_download_byme);
        } else if (action.equals("mystow")) {
            type = AndroidUtils.getStringRes(R.string.myfile_collection_byme);
        } else if (action.equals("myFile")) {

            // 首次打开时进入 MyFileTmpActivity
            if (TeamPrefs.isFirstOpenMyFile()) {
                TeamPrefs.setFirstOpenMyFile(false);
                activity.startActivity(new Intent(activity, MyFileTmpActivity.class));

                return;
            }

            Intent myfileIntent = new Intent(activity, MyFileActivity.class);
            // The title comes from the myfile string resource, and fromApplication marks the
            // launch.
            myfileIntent.putExtra("titleName", activity.getResources().getString(R.string.myfile));
            myfileIntent.putExtra("fromApplication", true);
            activity.startActivity(myfileIntent);
            return;
        }
        if(type != null) {
            DocFileUtil.openMyFiles(activity, type);
        }
    }

    public static void handleCommonAd(CommonAd commonAd) {

    }

    private static void openUrl(JSONObject object, Activity activity) {
        if (object != null) {
            // The URL goes to the in-app meeting handler first and falls back to the external
            // browser only when no meeting took it. A null object does nothing.
            if (SchemeUtil.tryHandleMeeting(object.optString("url"), activity, "")) {
                return;
            }
            AndroidUtils.openUrl(activity, object.optString("url"));
        }
    }

}
