/*
 * Builds a scrollable list of developer and test settings and routes each row tap to an action.
 * onCreate inflates the layout, then initViews attaches the shared adapter to the RecyclerView and
 * initData fills it with rows. Every row carries the same click listener, which switches on the
 * row's label resource to open another screen, flip a stored preference, start location, clear
 * caches or launch a system settings page. A location test writes running success and failure
 * counts into a text view that can be tapped to hide or long-pressed to copy. onDestroy removes
 * the location listeners registered under fixed tags.
 */
package com.galvonex.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.snackbar.Snackbar;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.coloreggs.PrivateEnvCheckActivity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.TestPrefs;
import com.melvenix.android.flutter.activity.FlutterSettingActivity;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TrafficMobileBytesActivity;
import com.melvenix.android.ui.push.PushSettingActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.alnedex.im.router.location.LocationRouterManager;
import com.galvonex.camera.activity.CameraActivity;
import com.galvonex.checkin.SignInTimeRangeManager;
import com.galvonex.checkin.auto.AlarmWakeUpTestActivity;
import com.galvonex.common.util.FileUtils;
import com.galvonex.im.client.IMClient;
import com.galvonex.location.Location;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationListener;
import com.galvonex.location.LocationType;
import com.galvonex.log.XLogUploadManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.adapter.CommonAdapter;
import com.galvonex.ui.adapter.data.AdapterData;
import com.galvonex.ui.adapter.viewholder.ViewHolderClickListener;
import com.galvonex.ui.adapter.viewholder.ViewHolderFactory;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebSettingActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColorEggsActivity extends SwipeBackActivity {

  /**
   * Created with the activity and attached to the RecyclerView in initViews; initData later hands
   * it the finished row list.
   */
  private CommonAdapter adapter = new CommonAdapter();
  /**
   * Rows in display order; initData only appends and never clears, so calling it a second time
   * would duplicate every row.
   */
  private List<AdapterData> dataList = new ArrayList<>();
  private RecyclerView settingListView;
  /**
   * Hidden until a location callback arrives; both location callbacks overwrite its whole text
   * with the current counts.
   */
  private TextView locationTextView;
  /**
   * One listener shared by every row: it dispatches on labelResId, so each row needs a distinct
   * label resource, and a label with no matching case falls to default and does nothing.
   */
  private ViewHolderClickListener<ColorEggSettingItem> itemClickListener = new ViewHolderClickListener<ColorEggSettingItem>() {
    @Override
    public void onItemClick(ColorEggSettingItem colorEggSettingItem, int position) {
      switch (colorEggSettingItem.labelResId) {
        case R.string.about_findbugs_tv_flutter_setting_text:
          FlutterSettingActivity.start(ColorEggsActivity.this);
          break;
        case R.string.about_findbugs_tv_mobilebytes_text:
          ActivityIntentTools.startActivitySimple(ColorEggsActivity.this, TrafficMobileBytesActivity.class);
          break;
        case R.string.about_findbugs_tv_pushsetting_text:
          ActivityIntentTools.startActivitySimple(ColorEggsActivity.this, PushSettingActivity.class);
          break;
        case R.string.about_findbugs_tv_private_check_text:
          ActivityIntentTools.startActivitySimple(ColorEggsActivity.this, PrivateEnvCheckActivity.class);
          break;
        case R.string.jump_to_sing_in:
          final String signInLocalHtml = "file:///android_asset/LocalOfficeAreaAccess/access.html";
          LightAppUIHelper.startWebWithTitle(ColorEggsActivity.this, "100000", signInLocalHtml);
          break;
        case R.string.about_findbugs_js_bridge_test_text:
          final String jsBridgeTestLocalHtml = "file:///android_asset/flutter_assets/packages/biz_webview/assets/js/index.html";
          LightAppUIHelper.startWebWithTitle(ColorEggsActivity.this, "100000", jsBridgeTestLocalHtml);
          break;
        case R.string.web_core:
          WebSettingActivity.start(ColorEggsActivity.this);
          break;
        case R.string.about_findbugs_use_yzj_file_download_text:
          // Flips the stored flag in place; the row's value was read once in initData, so the list
          // keeps showing the old value until it is built again.
          AppPrefs.setUseYzjFileDownloadEnable(!AppPrefs.isUseYzjFileDownloadEnable());
          break;
        case R.string.about_findbugs_use_ffmpeg_download_text:
          AppPrefs.setDownloadFfmpegEnable(!AppPrefs.isDownloadFfmpegEnable());
          break;
        case R.string.about_findbugs_use_fps_trace_text:
          // Changes no setting; this branch only shows a short toast.
          Toast.makeText(ColorEggsActivity.this, "非 debug 模式的包不可开启！",
                  Toast.LENGTH_SHORT)
                  .show();
          break;
        case R.string.about_findbugs_use_mars_backup_ports:
          // The pref is written before disconnect and reconnect, so the new IM connection is
          // opened after the backup-port flag has already changed.
          AppPrefs.setUseBackupPorts(!AppPrefs.isUseBackupPorts());
          IMClient.getInstance().disconnect();
          IMClient.getInstance().reconnect();
          break;
        case R.string.about_findbugs_clear_miniapp:
          // Deletes the folder named by the current user's open_eid under the mini app path; the
          // snackbar is anchored to the list because a Snackbar needs a view to find its parent.
          File file = new File(YZJFileUtils.getMiniAppPath(), Me.get().open_eid);
          FileUtils.deleteFile(file);
          Snackbar.make(settingListView, "资源包已清除，请杀进程重启应用后尝试打开小程序。", Snackbar.LENGTH_LONG)
                  .show();
          break;
        case R.string.hybrid_setting:
          Intent intent = new Intent(ColorEggsActivity.this, HybridColorEggsActivity.class);
          startActivity(intent);
          break;
        case R.string.set_notify_style_config:
          // Two-way toggle between 1 and -1: a stored 1 becomes -1, and any other value, such as 0
          // or -1, becomes 1.
          if (TestPrefs.getNotifyStyleType() == 1) {
            TestPrefs.setNotifyStyleType(-1);
          } else {
            TestPrefs.setNotifyStyleType(1);
          }
          break;
        case R.string.about_findbugs_monkey:
          // Same read-then-invert pattern as the two toggles below; the new state is written
          // straight to TestPrefs.
          boolean isMonkey = TestPrefs.isMonkeyTest();
          TestPrefs.setMonkeyTest(!isMonkey);
          break;
        case R.string.about_findbugs_db_dialog:
          boolean isOpen = TestPrefs.isDbShowDialog();
          TestPrefs.setDbShowDialog(!isOpen);
          break;
        case R.string.share_tencent_log:
          ChannelManager.getInstance().sendDataEvent("shareTencentLogs", new HashMap<>());
          break;
        case R.string.start_location:
          // The service lookup is repeated for the call, and nothing happens when it returns null.
          // The "ColorEggs" tag passed below is the one onDestroy later removes.
          if (LocationRouterManager.Companion.getNewLocationManagerService() != null) {
            LocationRouterManager.Companion.getNewLocationManagerService().startLocation(ColorEggsActivity.this, new LocationListener() {
                      @Override
                      public void onLocationChanged(LocationType type, Location location) {
                        locationTextView.setVisibility(View.VISIBLE);
                        // The counters are fields, not locals, so they keep growing across
                        // repeated starts while the activity lives. For example, two fixes then
                        // one failure makes the next text show 2 successes and 1 failure.
                        locateSuccessCount++;
                        locationTextView.setText(
                                "定位成功 = " + locateSuccessCount + "， 失败 = " + locateFailCount + "\n" + JSON.toJSONString(location));
                        YZJLog.debugDefault("定位成功 = " + locateSuccessCount + "， 失败 = " + locateFailCount + "\n" + JSON.toJSONString(location));
                      }

                      @Override
                      public void onLocationFailed(LocationType type, int errorCode, LocationErrorType errorType, String reason) {
                        locationTextView.setVisibility(View.VISIBLE);
                        // Shares both counters with the success callback, so every line written to
                        // the view shows the running totals of both outcomes.
                        locateFailCount++;
                        locationTextView.setText(
                                "定位成功 = " + locateSuccessCount + "， 失败 = " + locateFailCount + "\n" + "errorCode = " + errorCode + ", reason = " + reason);
                        YZJLog.debugDefault("定位成功 = " + locateSuccessCount + "， 失败 = " + locateFailCount + "\n" + "errorCode = " + errorCode + ", reason = " + reason);
                      }
                    }, false,
                    "ColorEggs", true);
          }
          break;
        case R.string.clear_sign_in:
          // Delegates to the shared SignInTimeRangeManager instance, so the cache is cleared for
          // the whole process, not just this screen.
          SignInTimeRangeManager.Companion.getInstance().clearAllCache();
          break;
        case R.string.test_auto_launch:
          Intent alarmWakeUpIntent = new Intent(ColorEggsActivity.this, AlarmWakeUpTestActivity.class);
          startActivity(alarmWakeUpIntent);
          break;
        case R.string.set_http_dns_type:
          Intent intent1 = new Intent(ColorEggsActivity.this, CameraActivity.class);
          startActivity(intent1);
          break;
        case R.string.xlog_upload_open:
          XLogUploadManager.manualUpload(ColorEggsActivity.this, -1L, null, null, false);
          break;
        case R.string.about_findbugs_add_yzj_to_battery_optimize_whitelist:

          // Starts as false so that a null PowerManager is treated like "not ignoring" and still
          // opens the system request screen.
          boolean isIgnoring = false;
          PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
          if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
          }

          // Only asks the system when the app is not yet exempt; otherwise a dialog just confirms
          // the current state.
          if (!isIgnoring) {
            Intent settingIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            settingIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(settingIntent);
          } else {
            AlertDialog.Builder builder = new HookAlertDialog.Builder(ColorEggsActivity.this);
            builder.setMessage("已成功设置");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
          }

          break;
        case R.string.bugly_pro_test_activity:
          Intent buglyTestIntent = new Intent(ColorEggsActivity.this, BuglyProTestActivity.class);
          startActivity(buglyTestIntent);
          break;
        case R.string.flutter_config:
          // Builds a cached-engine FlutterBoost intent with an opaque background that opens the
          // "workbench" route; destroyEngineWithActivity(true) ties the engine's lifetime to the
          // launched activity.
          Intent intentFlutter = new FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostActivity.class)
                  .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                  .destroyEngineWithActivity(true)
                  .url("workbench")
                  .build(ColorEggsActivity.this);
          ColorEggsActivity.this.startActivity(intentFlutter);
          break;
        case R.string.webview_remote_debug_mode:
          // Toggles the TeamPrefs flag with the same read-then-invert pattern as the other
          // switches.
          TeamPrefs.setOpenWebViewRemoteDebug(!TeamPrefs.isOpenWebViewRemoteDebug());
          break;
        default:
          break;
      }
    }
  };

  /**
   * Used only by onActivityResult to check whether the overlay permission is held once a request
   * returns.
   */
  private boolean hasOverlayPermission() {
    return Settings.canDrawOverlays(this);
  }

  /**
   * Must run after setContentView, since it looks up views in the inflated layout. It wires the
   * list and the result text's tap handlers.
   */
  private void initViews() {
    settingListView = (RecyclerView) findViewById(R.id.rv_setting_list);
    settingListView.setLayoutManager(new LinearLayoutManager(this));
    settingListView.setAdapter(adapter);

    locationTextView = findViewById(R.id.rv_setting_text);
    locationTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the result hides it; the next location callback makes it visible again.
        locationTextView.setVisibility(View.GONE);
      }
    });
    // Long press copies the location result text
    locationTextView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", locationTextView.getText());
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(ColorEggsActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
        // Returning false leaves the long press unconsumed, so the release that follows can still
        // reach the click listener above and hide the view after copying.
        return false;
      }
    });
  }

  private void initListener() {
  }

  /**
   * Builds the rows in the order they appear on screen. Rows that only launch or act pass null as
   * value; switch rows pass the pref state read at this moment.
   */
  private void initData() {
    AdapterData<ColorEggSettingItem> item0 = new AdapterData<>();
    item0.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item0.data = new ColorEggSettingItem<>(R.string.about_findbugs_tv_flutter_setting_text, null, itemClickListener);
    dataList.add(item0);

    AdapterData<ColorEggSettingItem> item1 = new AdapterData<>();
    item1.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item1.data = new ColorEggSettingItem<>(R.string.about_findbugs_tv_pushsetting_text, null, itemClickListener);
    dataList.add(item1);

    AdapterData<ColorEggSettingItem> item2 = new AdapterData<>();
    item2.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item2.data = new ColorEggSettingItem<>(R.string.about_findbugs_tv_mobilebytes_text, null, itemClickListener);
    dataList.add(item2);

    AdapterData<ColorEggSettingItem> item3 = new AdapterData<>();
    item3.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item3.data = new ColorEggSettingItem<>(R.string.web_core, null, itemClickListener);
    dataList.add(item3);

    AdapterData<ColorEggSettingItem> item4 = new AdapterData<>();
    item4.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item4.data = new ColorEggSettingItem<>(R.string.hybrid_setting, null, itemClickListener);
    dataList.add(item4);

    AdapterData<ColorEggSettingItem> item5 = new AdapterData<>();
    item5.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    // Boolean snapshot of the stored flag, taken when the list is built.
    item5.data = new ColorEggSettingItem<>(R.string.about_findbugs_use_yzj_file_download_text,
            AppPrefs.isUseYzjFileDownloadEnable(), itemClickListener);
    dataList.add(item5);

    AdapterData<ColorEggSettingItem> item6 = new AdapterData<>();
    item6.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item6.data = new ColorEggSettingItem<>(R.string.about_findbugs_use_ffmpeg_download_text,
            AppPrefs.isDownloadFfmpegEnable(), itemClickListener);
    dataList.add(item6);

    AdapterData<ColorEggSettingItem> item7 = new AdapterData<>();
    item7.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item7.data = new ColorEggSettingItem<>(R.string.about_findbugs_clear_miniapp, null, itemClickListener);
    dataList.add(item7);

    AdapterData<ColorEggSettingItem> item8 = new AdapterData<>();
    item8.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item8.data = new ColorEggSettingItem<>(R.string.about_findbugs_use_mars_backup_ports, AppPrefs.isUseBackupPorts(), itemClickListener);
    dataList.add(item8);

    AdapterData<ColorEggSettingItem> item9 = new AdapterData<>();
    item9.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    // The value here is an int, not a boolean, because notify style is stored as a number (1 or -1
    // after a tap).
    item9.data = new ColorEggSettingItem<>(R.string.set_notify_style_config, TestPrefs.getNotifyStyleType(), itemClickListener);
    dataList.add(item9);

    AdapterData<ColorEggSettingItem> item10 = new AdapterData<>();
    item10.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item10.data = new ColorEggSettingItem<>(R.string.start_location, null, itemClickListener);
    dataList.add(item10);

    AdapterData<ColorEggSettingItem> item11 = new AdapterData<>();
    item11.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item11.data = new ColorEggSettingItem<>(R.string.flutter_config, null, itemClickListener);
    dataList.add(item11);

    AdapterData<ColorEggSettingItem> item12 = new AdapterData<>();
    item12.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item12.data = new ColorEggSettingItem<>(R.string.about_findbugs_monkey, TestPrefs.isMonkeyTest(), itemClickListener);
    dataList.add(item12);

    AdapterData<ColorEggSettingItem> item13 = new AdapterData<>();
    item13.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item13.data = new ColorEggSettingItem<>(R.string.about_findbugs_db_dialog, TestPrefs.isDbShowDialog(), itemClickListener);
    dataList.add(item13);

    AdapterData<ColorEggSettingItem> item14 = new AdapterData<>();
    item14.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item14.data = new ColorEggSettingItem<>(R.string.share_tencent_log, null, itemClickListener);
    dataList.add(item14);

    AdapterData<ColorEggSettingItem> item15 = new AdapterData<>();
    item15.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item15.data = new ColorEggSettingItem<>(R.string.clear_sign_in, null, itemClickListener);
    dataList.add(item15);

    AdapterData<ColorEggSettingItem> item16 = new AdapterData<>();
    item16.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item16.data = new ColorEggSettingItem<>(R.string.set_http_dns_type, null, itemClickListener);
    dataList.add(item16);

    AdapterData<ColorEggSettingItem> item17 = new AdapterData<>();
    item17.viewType = ViewHolderFactory.ViewType.SIMPLE_SETTING;
    item17.data = new ColorEggSettingItem<>(R.string.test_auto_launch, null, itemClickListener);
    dataList.add(item17);

    // replaceItems hands over the filled list, and notifyDataSetChanged makes the attached
    // RecyclerView redraw with it.
    adapter.replaceItems(dataList);
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void initTitleBar() {
    super.initTitleBar();
    mTitleBar.setTopTitle(R.string.contact_develop_setting_open);
    // The title tap listener is installed only when the current user's open_eid equals this fixed
    // string; for everyone else, title taps do nothing here.
    if ("14504481".equals(Me.get().open_eid)) {
      // Ten quick taps on the title toggle the login device check
      mTitleBar.setTitleClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (DeviceTool.isMultiClick(v, 10, 2000)) {
            // Toggles first and then reads the flag back, so the toast reports the new state: once
            // skipping is on, it shows the "close" check message.
            AppPrefs.setLoginSkipAuthDevice(!AppPrefs.isLoginSkipAuthDevice());
            if (AppPrefs.isLoginSkipAuthDevice()) {
              ToastUtils.showShortToastText(ColorEggsActivity.this, AndroidUtils.getStringRes(R.string.close_login_device_check));
            } else {
              ToastUtils.showShortToastText(ColorEggsActivity.this, AndroidUtils.getStringRes(R.string.open_login_device_check));
            }
          }
        }
      });
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    YZJLog.debug("matrix", String.format("requestCode:%s resultCode:%s", requestCode, resultCode));
    // Only request code 2 is checked, and a toast appears only if the overlay permission is still
    // missing after the request returns.
    if (requestCode == 2 && !hasOverlayPermission()) {
      Toast.makeText(this, "fail to request ACTION_MANAGE_OVERLAY_PERMISSION", Toast.LENGTH_LONG).show();
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Order matters: the layout must be inflated before initViews looks up views, and initData
    // runs last so the adapter is already attached when it is notified.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_color_eggs);
    initActionBar(this);
    initViews();
    initListener();
    initData();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes listeners by tag; "ColorEggs" matches the tag passed to startLocation, so the
    // service stops calling back into this activity's views.
    if (LocationRouterManager.Companion.getNewLocationManagerService() != null) {
      LocationRouterManager.Companion.getNewLocationManagerService().removeLocationListener("ColorEggs 2");
      LocationRouterManager.Companion.getNewLocationManagerService().removeLocationListener("ColorEggs");
    }

  }

  /**
   * Row model read by the adapter's view holders. labelResId is both the displayed text and the
   * dispatch key in itemClickListener, and value may be null, a Boolean or an int depending on the
   * row.
   */
  public static class ColorEggSettingItem<Value> {
    public int labelResId;
    public Value value;
    public ViewHolderClickListener listener;

    public ColorEggSettingItem(int labelResId, Value value, ViewHolderClickListener listener) {
      this.labelResId = labelResId;
      this.value = value;
      this.listener = listener;
    }
  }

  /**
   * Running totals across all location results while this activity lives; both are reset only when
   * a new activity is created.
   */
  private int locateSuccessCount = 0;
  private int locateFailCount = 0;
}
