/*
 * Handles the Flutter strong-reminder channel. It opens light apps or group messages from reminder
 * data, creates a message tag and reports the outcome, dismisses the reminder through a bus event,
 * and decides whether to show the alert page. The openers and the tag call read their data from a
 * params map inside the call arguments. A reminder of type "reminder" shows only while the message
 * tab is selected; any other type shows without checks.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.app.Activity;

import com.melvenix.android.flutter.activity.FlutterRemindActivity;
import com.melvenix.android.flutter.eventbus.FlutterReminderDismissEvent;
import com.melvenix.android.flutter.util.FlutterActivityJumpUtils;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SchemeUtil;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.RxUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Map;

public class StrongReminderChannelMethod {
  /**
   * 判断activity是不是 FlutterRemindActivity
   */
  private static boolean isRemindActivity(Activity activity) {
    if (null == activity) {
      return false;
    }
    if (activity instanceof FlutterRemindActivity) {
      return true;
    }
    return false;
  }

  // 始终返回 false
  public static boolean isHomeMainShowing() {
    Activity activity = FoldUtils.getHomeActivity();
    boolean isHomeActivity = activity instanceof HomeMainFragmentActivity;

    return false;
  }

  public static void openLightApp(MethodCall call, Activity activity) {
    // call.arguments must be a Map; a missing params entry makes the call a no-op.
    Map<String, String> args = (Map<String, String>) ((Map) call.arguments).get("params");
    if (args != null) {
      String url = args.get("url");
      String mobileUrl = args.get("mobileUrl");
      String appId = args.get("appId");
      String appName = args.get("appName");
      // Only mobileUrl decides the target. A URL the scheme helper recognises is dispatched as an
      // in-app scheme; anything else opens in the light-app web container with appId and appName.
      if (SchemeUtil.isGardavexScheme(mobileUrl)) {
        SchemeUtil.handleScheme(activity, mobileUrl, null);
      } else {
        LightAppUIHelper.startWebWithTitleAndExtra(activity, appId, appName, mobileUrl);
      }
    }
  }

  public static void openGroupMessage(MethodCall call, Activity activity) {
    Map<String, String> args = (Map<String, String>) ((Map) call.arguments).get("params");
    if (args != null) {
      String groupId = args.get("groupId");
      String msgId = args.get("msgId");
      ActivityIntentTools.openChatAtMessage(activity, groupId, msgId, "");
    }
  }

  public static void loadTagStatus(MethodCall call, MethodChannel.Result result, Activity mActivity) {
    Map<String, String> args = (Map<String, String>) ((Map) call.arguments).get("params");
    if (args != null) {
      String groupId = args.get("groupId");
      String msgId = args.get("msgId");
      // The tag request is synchronous, so it runs through RxUtils.runAsync. The reply is posted
      // to the main handler because a MethodChannel result must be answered on the platform
      // thread.
      RxUtils.runAsync(emitter -> setTagAndReply(groupId, msgId, result, emitter));
    }
  }

  private static void setTagAndReply(String groupId, String msgId, MethodChannel.Result result, ObservableEmitter emitter) throws Exception {
    Response response = TagViewModel.sendMarkCreate(groupId, msgId);
    Map<String, String> reply = new HashMap<>();
    // success is sent as the string "true" or "false", not as a boolean, so the Flutter side
    // compares strings.
    if (response.isOk()) {
      reply.put("success", "true");
    } else {
      reply.put("success", "false");
    }
    HandlerUtil.getMainHandler().post(() -> result.success(reply));
  }

  public static void dismissReminder(Activity activity) {
    // Only posts a FlutterReminderDismissEvent on the bus for its subscribers.
    BusProvider.post(new FlutterReminderDismissEvent());
  }

  /**
   * Flutter通知native显示强提醒消息
   */
  public static void showStrongReminder(MethodCall call, Activity activity) {
    String type = (String) call.argument("type");
    // height is unboxed to int, so it must be present; it goes to the alert page with type and an
    // empty parameter map.
    int height = (int) call.argument("height");
    YZJLog.debugDefault("StrongReminderChannelMethod#strongReminderViewShow：" + type);
    if ("reminder".equals(type)) {
      // On the home screen, the selected fragment is read through FoldUtils. On the remind page,
      // the home activity is fetched and its own getSelectedFragment is checked, whether it is the
      // foldable or the standard home activity. From any other activity, a reminder is dropped.
      if (FoldUtils.isHomeActivity(activity)) {
        if (FoldUtils.getSelectedFragment(activity) != null && FoldUtils.getSelectedFragment(activity).get() instanceof NewMsgFragment) {
          FlutterActivityJumpUtils.openAlertPage(activity, new HashMap<>(), height, type);
        }
      } else if (isRemindActivity(activity)) {
        Activity homeActivity = FoldUtils.getHomeActivity();
        if (homeActivity instanceof FoldHomeMainActivity) {
          if (((FoldHomeMainActivity) homeActivity).getSelectedFragment().get() instanceof NewMsgFragment) {
            FlutterActivityJumpUtils.openAlertPage(activity, new HashMap<>(), height, type);
          }
        } else if (homeActivity instanceof HomeMainFragmentActivity) {
          if (((HomeMainFragmentActivity) homeActivity).getSelectedFragment().get() instanceof NewMsgFragment) {
            FlutterActivityJumpUtils.openAlertPage(activity, new HashMap<>(), height, type);
          }
        }
      }
    } else {
      FlutterActivityJumpUtils.openAlertPage(activity, new HashMap<>(), height, type);
    }
  }
}
