/*
 * Opens another app from a page-supplied URL held in "data". Internal nativeapp links are handed
 * to a scheme jumper. Other URLs have their query parameters copied into intent extras, and the
 * part before "p?" becomes the intent data. If that launch throws anything other than a JSON
 * error, the URL's scheme is taken as a package name and its host as an activity class, with a
 * plain ACTION_VIEW intent as the last resort. If that also fails, the caller is told the app is
 * not installed and is offered a download or a prompt to open a fallback URL.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppSchemeJumper;
import com.melvenix.android.util.SchemeUtil;
import com.ocrm.im.R;
import com.galvonex.func.jsbridge.h5.utils.MapRouteUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.callback.WebJSCallHandler;
import com.galvonex.web.bridge.model.WebJSCallModel;
import com.galvonex.web.bridge.operation.BaseOperation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MtpOpenExternalAppOperation extends BaseOperation {
  /**
   * Set in handle from the optional "appUrl" argument and read by the failure path in
   * openViewIntent; an empty value means there is no download target.
   */
  private String appUrl;

  /**
   * Last-resort launch in handle's fallback chain. It reports SUCCESS once startActivity returns
   * without throwing.
   */
  private void openViewIntent(Uri topObj, Map<String, String> queryMap,
      final Activity activity, WebJSCallModel model,
      @NonNull WebJSCallHandler webJSCallHandler) {
    try {
      SchemeUtil.disableDuplicateCheck(activity);
      activity.startActivity(new Intent(Intent.ACTION_VIEW, topObj));
      webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(
              R.string.js_bridge_common_success), "", new JSONObject(),
          true);
    } catch (Exception e) { //如果打开失败，返回失败回调
      // Runs when no activity handles the VIEW intent or the launch otherwise fails. The FAILED
      // callback goes out before any download or dialog, so the page hears back at once.
      String appName = "";
      String url = queryMap.get("urlparam");
      appName = queryMap.get("appName");
      if (null == appName || appName.isEmpty()) {
        appName = "";
      }
      // A missing appName leaves the message with an empty suffix.
      webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED,
          String.format(AndroidUtils.getStringRes(R.string.not_install_format) + "%s", appName),
          "",
          new JSONObject(), true);
      // A download target takes precedence, so the urlparam dialog is shown only when appUrl is
      // empty.
      if (MtpOpenExternalAppOperation.downloadOrOpenMapApk(activity, appUrl)) {
        return;
      }
      // 如果提供了外链且失败跳转到外链
      if (!TextUtils.isEmpty(url)) {
        // The dialog must be built on the UI thread, and the URL opens only if the user confirms.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            DialogFactory.createNormalDialogWithTitle(
                activity,
                AndroidUtils.getStringRes(R.string.setting_dialog_update_index_title),
                AndroidUtils.getStringRes(R.string.not_install_format_need_2_install)
                    + AndroidUtils.getStringRes(
                    R.string.not_install_format_need_2_install_after),
                AndroidUtils.getStringRes(R.string.cancel),
                null,
                AndroidUtils.getStringRes(R.string.btn_dialog_ok),
                new MyDialogBase.onBtnClickListener() {
                  @Override
                  public void onBtnClick(View view) {
                    AndroidUtils.openUrl(activity, url);
                  }
                });
          }
        });
      }
    }
  }

  private static boolean downloadOrOpenMapApk(Context context, String appUrl) {
    if (TextUtils.isEmpty(appUrl)) {
      return false;
    }
    if (appUrl.startsWith("https://") && appUrl.endsWith(".apk")) {
      AndroidUtils.openUrl(context, appUrl);
    } else {
      MapRouteUtil.jumpDownloadMapApk(context, appUrl);
    }
    return true;
  }

  /**
   * Starts the launcher activity of the named package in a new task. getPackageInfo throws
   * NameNotFoundException for a package that is not installed, and iterator().next() throws when
   * the package has no launcher activity; both exceptions reach the caller's catch.
   */
  private void launchPackageMainActivity(Context context, String packageName)
      throws PackageManager.NameNotFoundException {
    PackageInfo pi = context.getPackageManager()
        .getPackageInfo(packageName, 0);
    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    resolveIntent.setPackage(pi.packageName);

    List<ResolveInfo> apps = context.getPackageManager()
        .queryIntentActivities(resolveIntent, 0);
    // Only the first matching launcher activity is used.
    ResolveInfo ri = apps.iterator()
        .next();
    if (ri != null) {
      ActivityInfo activityInfo = ri.activityInfo;
      String pName = activityInfo.packageName;
      String className = activityInfo.name;
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ComponentName cn = new ComponentName(pName, className);
      intent.setComponent(cn);
      context.startActivity(intent);
    }
  }

  /**
   * Splits a raw query on & and =, URL-decoding each side as UTF-8. Pairs without = or with an
   * empty key are dropped, and a repeated key keeps its last value, so "a=1&b=x%20y&=z" gives
   * {a=1, b=x y}. handle uses only the key set and rereads each value through Uri.
   */
  private static Map<String, String> parseQueryParams(String query)
      throws UnsupportedEncodingException {
    Map<String, String> params = new HashMap<>();
    String[] pairs = query.split("&");
    for (String pair : pairs) {
      int index = pair.indexOf("=");
      if (index > 0) {
        String key = URLDecoder.decode(pair.substring(0, index),
            StandardCharsets.UTF_8.toString());
        String value = URLDecoder.decode(pair.substring(index + 1),
            StandardCharsets.UTF_8.toString());
        params.put(key, value);
      }
    }
    return params;
  }


  @Override
  public void handle() {
    final JSONObject object = model.getArgs();
    // optString gives "" for a missing or null data field, so both count as a parameter error.
    if (object == null || TextUtils.isEmpty(object.optString("data"))) {
      webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(
              R.string.js_bridge_23), "", new JSONObject(),
          true);
    } else {
      Intent intent = new Intent();
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      // innerOpen defaults to true, so the new-task flag is set only when the page passes false
      // explicitly.
      if (!object.optBoolean("innerOpen", true)) {
        // 非内部打开时使用新TASK打开外部应用
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      Uri topObj = null;
      Map<String, String> queryMap = new HashMap<>();
      try {
        String url = object.getString("data");
        topObj = Uri.parse(url);
        // Stored before any launch attempt so that every failure path below can see it.
        appUrl = object.optString("appUrl");
        //内部应用打开逻辑
        if (url.startsWith("gardavex://") && TextUtils.equals("nativeapp",
            topObj.getHost())) {
          AppSchemeJumper jumper = new AppSchemeJumper();
          String androidScheme = topObj.getQueryParameter("androidScheme");
          String scheme = topObj.getQueryParameter("scheme");
          // androidScheme wins over scheme when both are present, and the chosen value's own query
          // supplies appId and appName.
          String schemeData = TextUtils.isEmpty(androidScheme) ? scheme : androidScheme;
          Uri schemeUri = Uri.parse(schemeData);
          String appID = schemeUri.getQueryParameter("appId");
          String appName = schemeUri.getQueryParameter("appName");
          jumper.openScheme(activity, appID, appName, topObj);
          return;
        }
        // A URL without a query makes getQuery return null, and the exception this causes sends
        // control to the fallback branch below.
        Set<String> queryKeys = parseQueryParams(topObj.getQuery()).keySet();
        if (!AndroidUtils.isCollectionEmpty(queryKeys)) {
          for (String key : queryKeys) {
            if (!TextUtils.isEmpty(key)) {
              String value = topObj.getQueryParameter(key);
              // Keys with empty values are left out of the extras.
              if (value != null && !value.isEmpty()) {
                queryMap.put(key, value);
              }
            }
          }
        }
        if (queryMap.size() > 0) {
          Set<String> keys = queryMap.keySet();
          for (String key : keys) {
            intent.putExtra(key, queryMap.get(key));
          }
        }
        intent.setData(Uri.parse(
            object.getString("data").substring(0, object.getString("data").indexOf("p?"))));
        activity.startActivity(intent);
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(
                R.string.js_bridge_common_success), "", new JSONObject(),
            true);
      } catch (JSONException jsonEx) {
        webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(
                R.string.js_bridge_23), "", new JSONObject(),
            true);
      } catch (Exception e) {
        // In this fallback the URI's scheme is read as a package name and its host as an activity
        // class name. Any exception in this block lands in the inner catch and falls back to
        // openViewIntent.
        try {
          SchemeUtil.disableDuplicateCheck(activity);
          String scheme = topObj.getScheme();
          String authority = topObj.getHost();
          if (authority == null || authority.isEmpty()) {
            // With no host, as in "com.example.app:", the scheme alone names the package whose
            // launcher activity is started.
            launchPackageMainActivity(activity, scheme);
          } else {
            String className = authority;
            intent.setComponent(new ComponentName(scheme, className));
            try {
              // The request code -1 means no result is expected back.
              activity.startActivityIfNeeded(intent, -1);
            } catch (ActivityNotFoundException ae) {
              YZJLog.error("MtpOpenExternalAppOperation",
                  "ActivityNotFoundException: " + e.getMessage());
              // 防止明确指定ACTIVITY找不到时
              openViewIntent(topObj, queryMap, activity, model, webJSCallHandler);
              return;
            }
          }
          // Reached only when the launch by package or component did not throw.
          webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(
                  R.string.js_bridge_common_success), "", new JSONObject(),
              true);
        } catch (Exception ex) {
          openViewIntent(topObj, queryMap, activity, model, webJSCallHandler);
        }
      }
    }
  }
}
