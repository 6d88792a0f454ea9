/*
 * Handles Flutter channel calls for per-app key/value storage in HybridStorageDataHelper (get, set
 * and clear by appId), plus user info, font scale, opening the search screen and refreshing a
 * foldable home screen. Get and clear run through RxUtils on the DB executor and reply on the UI
 * thread through activity.runOnUiThread. Set runs through RxTask.ofDb and replies from its onNext.
 * With null arguments, get and clear return without replying, while set replies false.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.app.Activity;
import android.content.Context;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.HybridStorageDataHelper;
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.DeviceUtil;
import com.galvonex.utils.RxUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MailChannelMethod {
  public static void clearItemAsync(MethodCall call, MethodChannel.Result result, Activity activity) {
    // Null arguments return without calling result.
    if (call.arguments == null) {
      return;
    }
    try {
      // clearItem runs on the DB executor service. A Throwable while scheduling is only logged.
      RxUtils.subscribeOnService(
          observableEmitter -> clearItem(activity, call, result, observableEmitter),
          OCDThreadUtils.INSTANCE.getDbExecutorService());
    } catch (Throwable e) {
      YZJLog.debug("getItemByEmailDataCache", "method =getItem Throwable " + e.getMessage());
    }
  }

  public static void getFontNum(MethodChannel.Result result) {
    HashMap<String, Object> hashMap = new HashMap<>();
    // Replies {"fontNum": level}, with the level taken from DeviceUtil's font scale for the
    // application context.
    hashMap.put("fontNum", DeviceUtil.getFontScaleLevel(MelvenixApplication.getContext()));
    result.success(hashMap);
  }

  public static void getUserInfo(MethodChannel.Result result) {
    HashMap<String, Object> hashMap = new HashMap<>(2);
    // Replies with the current Me fields under the keys userAvatar, jobNo, openId, id and eid.
    hashMap.put("userAvatar", Me.get().photoUrl);
    hashMap.put("jobNo", Me.get().jobNo);
    hashMap.put("openId", Me.get().openId);
    hashMap.put("id", Me.get().id);
    hashMap.put("eid", Me.get().open_eid);
    result.success(hashMap);
  }

  /**
   * The delete runs on the DB executor thread and the reply is posted to the main thread.
   */
  private static void clearItem(Activity activity, MethodCall call, MethodChannel.Result result, ObservableEmitter observableEmitter) throws Exception{
    HybridStorageDataHelper hybridStorageDataHelper = new HybridStorageDataHelper(activity);
    String appId = (String)call.argument("appId");
    // Replies with the boolean that removeApp returns for the "appId" argument.
    boolean clear = hybridStorageDataHelper.removeApp(appId);
    // The reply is posted to the UI thread, because a Flutter Result is answered on the platform
    // main thread.
    activity.runOnUiThread(() -> result.success(clear));
    YZJLog.debug("clearItemByAppId", "method =clear " + clear);
  }

  private static void getItem(Activity activity, MethodCall call, MethodChannel.Result result, ObservableEmitter observableEmitter) throws Exception {
    HybridStorageDataHelper hybridStorageDataHelper = new HybridStorageDataHelper(activity);
    String appId = (String)call.argument("appId");
    String key = (String)call.argument("key");
    // Replies with the stored string for appId and key, which may be null.
    String item = hybridStorageDataHelper.getValue(appId, key);
    activity.runOnUiThread(() -> result.success(item));
  }

  private static Boolean setItem(HybridStorageDataHelper hybridStorageDataHelper, MethodCall call) throws Exception {
    String appId = (String)call.argument("appId");
    String key = (String)call.argument("key");
    int itemDataLength = hybridStorageDataHelper.getStorageSize(appId);
    // The size is counted in characters of the value's toString. A missing value counts as 0.
    int valueLength = call.argument("value") != null ? call.argument("value").toString().length() : 0;

    if (valueLength > 0) {
      // The limit is 100 * 1024 * 1024 = 104,857,600. For example, 104,857,000 already stored plus
      // a 1,000-character value gives 104,858,000, which is over the limit, so the call returns
      // FALSE without writing.
      if ((itemDataLength + valueLength) > 100 * 1024 * 1024) {
        YZJLog.debug("setItemByEmailDataCache", "method =setItem error " + AndroidUtils.getStringRes(R.string.js_bridge_19));
        return Boolean.FALSE;
      }
    } else {
      YZJLog.debug("setItemByEmailDataCache", "method =setItem  value length " + valueLength);
    }

    return hybridStorageDataHelper.putValue(appId, key, (String)call.argument("value"));
  }

  private static void replySetItemResult(MethodChannel.Result result, Boolean presult) throws Exception {
    // Only logs whether the write succeeded, then forwards the same Boolean to Flutter.
    if (presult) {
      YZJLog.debug("setItemByEmailDataCache", "method =setItem success");
    } else {
      YZJLog.debug("setItemByEmailDataCache", "method =setItem error 500");
    }
    result.success(presult);
  }

  public static void openSearchTab(@NotNull MethodCall call) {
    Activity activity = FlutterBoost.instance().currentActivity();
    // "schedule" maps to search type "workSpace", "email" maps to "email", and anything else maps
    // to "unKnow". Non-map arguments open nothing. This call sends no reply.
    if (call.arguments instanceof Map) {
      //schedule(日程),email(邮箱)
      String showTabType = (String) ((Map) call.arguments).get("showTabType");
      String searchType = "unKnow";
      if ("schedule".equals(showTabType)) {
        searchType = "workSpace";
      } else if ("email".equals(showTabType)) {
        searchType = "email";
      }
      FlutterSearchMainActivity.Companion.start(activity, searchType);
    }
  }

  public static void updateFoldView(@NotNull MethodCall call) {
    if (call.arguments == null || !(call.arguments instanceof Map)) {
      return;
    }
    //左边页重绘
    boolean leftPageRefresh = (Boolean) ((Map) call.arguments).get("leftPageRefresh");
    //右边页关闭重绘
    boolean rightClosedRefresh = (Boolean) ((Map) call.arguments).get("rightClosedRefresh");
    // When the right page was closed, nothing is redrawn.
    if (rightClosedRefresh) {
      return;
    }
    Activity activity = FoldUtils.getHomeActivity();
    // updateView(leftPageRefresh) runs only when the home activity exists and FoldJumpUtils
    // identifies it as a fold activity.
    if (activity != null && FoldJumpUtils.isAFoldActivity(activity)) {
      ((BaseFoldActivity) activity).updateView(leftPageRefresh);
    }
  }

  public static void getItemAsync(MethodCall call, MethodChannel.Result result, Activity activity) {
    if (call.arguments == null) {
      return;
    }
    try {
      // Same scheduling as clearItemAsync, but it runs getItem.
      RxUtils.subscribeOnService(
          observableEmitter -> getItem(activity, call, result, observableEmitter),
          OCDThreadUtils.INSTANCE.getDbExecutorService());
    } catch (Throwable e) {
      YZJLog.debug("getItemByEmailDataCache", "method =getItem Throwable " + e.getMessage());
    }
  }

  public static void setItemAsync(MethodCall call, MethodChannel.Result result, Context context) {
    if (call.arguments == null) {
      // Null arguments are answered with false so the caller still gets a reply.
      result.success(false);
      return;
    }

    try {
      // The helper is built on the calling thread. RxTask.ofDb then runs setItem as a callable and
      // hands its Boolean to replySetItemResult.
      HybridStorageDataHelper hybridStorageDataHelper = new HybridStorageDataHelper(context);

      RxTask.<Boolean>ofDb()
          .fromCallable(() -> setItem(hybridStorageDataHelper, call))
          .setOnNext(aBoolean -> replySetItemResult(result, aBoolean))
          .subscribe();
    } catch (Throwable e) {
      YZJLog.debug("setItemByEmailDataCache", "method =setItem Throwable " + e.getMessage());
      // A Throwable while building or subscribing the task is logged and answered with false.
      result.success(false);
    }
  }
}
