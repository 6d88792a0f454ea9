/*
 * Builds the new-message notification settings screen. Its switches are tied to UserPrefs and
 * TeamPrefs values and to server state, and each change is sent to the server and tracked.
 * onCreate sets the binding, fills the items from local prefs, wires the listeners, and then asks
 * the server for the push config whose keys drive most switches. The cached pushConfig JSON is the
 * state that getPushConfig, setPushConfig and openMoreSettings share. A tap flips one key and
 * sends the whole object, and the switch and UserPrefs change only when that request succeeds.
 * Do-not-disturb and important-message state arrive through bus events, which rewrite prefs and
 * redraw the screen.
 */
package com.melvenix.android.ui.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.function.reminder.ChatReminderHelper;
import com.melvenix.android.todo.entity.TodoStrongReminderQueryResult;
import com.melvenix.android.todo.net.TodoStrongReminderQueryRequest;
import com.melvenix.android.todo.net.TodoStrongReminderSaveRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.controller.ReminderDialogHelper;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.ui.push.PushSettingActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.DistinguishRom;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.databinding.ActNewmsgNotifyBindingImpl;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.dialog.CustomDialog;
import com.oppo.im.dialog.DialogUtil;
import com.squareup.otto.Subscribe;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.im.events.ReminderChangeEvent;
import com.galvonex.im.focusAttention.FocusAttentionManager;
import com.galvonex.im.focusAttention.FocusEvent;
import com.galvonex.im.focusAttention.NoDisturbDetailEvent;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.navigatorlib.NavigatorManager;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.EcliteUserGetStatusRequest;
import com.galvonex.request.EcliteUserSetStatusRequest;
import com.galvonex.request.ReminderSetPushConfigRequest;
import com.galvonex.request.SubscriptionDisturbByGetRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.AppIdAndUrlUtil;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新消息通知
 *
 */
public class NewMsgNotifyActivity extends SwipeBackActivity {

    /**
     * Walk state for initChildItems, shared across its recursive calls. True means the next
     * visible CommonListItem starts a new group and gets no divider. It starts true and is changed
     * only inside initChildItems, which onCreate calls once.
     */
    private boolean firstVisibleItem = true;
    /**
     * Last push config object from the server. It is null until a getPushConfig call succeeds with
     * a "pushConfig" member. setPushConfig changes it in place before sending and its onFail flips
     * the key back, so between a tap and the answer it holds the new, unconfirmed value.
     * openMoreSettings does nothing while it is null.
     */
    JSONObject pushConfig;


    private CommonListItem receiveNewMsgItem;//接收新消息通知
    private CommonListItem showPushDialogItem;//提醒对话框显示信息
    private CommonListItem showDesktopIconItem;//桌面图标显示新消息数目
    private CommonListItem interceptModeItem;//勿扰模式

    private CommonListItem importantMsgItem;//仅通知重要消息
    private CommonListItem schedulePopItem;//日程提醒
    private CommonListItem startTimeItem;
    private CommonListItem endTimeItem;
    private CommonListItem voiceItem;//声音
    private CommonListItem vibrationItem;//震动
    private CommonListItem notificationChannelItem;
    private CommonListItem hideDetailsItem;
    private CommonListItem permissionGuideItem;// 权限设置引导
    private CommonListItem strongReminderItem;// 强提醒
    private CommonListItem reminderItem;// 消息提醒

    private LinearLayout timeEditLayout;
    private TextView importantTipText;
    private TextView strongReminderTipText;

    private ActNewmsgNotifyBindingImpl binding;

    // True while the strong reminder switch is being set back after a failed save.
    private boolean strongReminderRestoring;

    /**
     * Reads UserPrefs rather than its argument. The caller stores the new value first, so both
     * agree when it runs.
     */
    private void trackPushDialogState(boolean isChecked) {
        if (UserPrefs.isShowPushDialog()) {
            TrackUtil.reportKeyValue("settings_show_pushdialog", "开启状态");
        } else {
            TrackUtil.reportKeyValue("settings_show_pushdialog", "关闭状态");
        }
    }

    /**
     * Besides reporting the state, it registers or unregisters push through updatePushService.
     * Every checked change of the main notification switch therefore reaches the push service.
     */
    private void trackReceiveMsgState(boolean isChecked) {
        if (isChecked) {
            TrackUtil.reportKeyValue("settings_receive_msg", "开启状态");
        } else {
            TrackUtil.reportKeyValue("settings_receive_msg", "关闭状态");
        }
        updatePushService(isChecked);
    }

    private void trackDesktopIconState(boolean isChecked) {
        if (UserPrefs.isShowIconDesktop()) {
            TrackUtil.reportKeyValue("settings_showicon_ondesktop", "开启状态");
        } else {
            TrackUtil.reportKeyValue("settings_showicon_ondesktop", "关闭状态");
        }
    }


    /**
     * Redraws the message-setting rows from UserPrefs only and sends nothing. It is called from
     * onCreate, after getPushConfig copies server values into UserPrefs, on return from the
     * more-settings screen, and after a failed load started by a tap. The summary row is hidden
     * unless isNotifyAvailable holds and the main switch is on.
     */
    private void refreshDefaultData() {
        YZJLog.debug("NewMsgNotify", "intDefaultData");
        //消息
        receiveNewMsgItem.getSingleHolder().setChecked(UserPrefs.isPushNewMsg());
        binding.newMsgSettingItem.setVisibility(isNotifyAvailable() && receiveNewMsgItem.getSingleHolder().getSwitch().isChecked() ? View.VISIBLE : View.GONE);
        // When all messages are pushed the summary is a single text. Otherwise it joins the
        // enabled kinds with "、" in a fixed order: me mentions, all messages, my follow, private
        // chats. Example: with only pushAtMe and pushSingle on, the summary is the me-mentions
        // text, then "、", then the private-chats text. With none on, the summary is empty.
        if (UserPrefs.isPushAllMsg()) {
            binding.newMsgSettingItem.getSingleHolder().setSummaryText(FlutterMultiLangModel.getFormattedText("act_newmsg_notifications_layout_messages_all_new_messages",null));
        } else {
            String strPushSetting = "";
            if (UserPrefs.isPushAtMe()) {
                strPushSetting += FlutterMultiLangModel.getFormattedText("act_newmsg_notifications_layout_messages_me_mentions",null);
            }

            if (UserPrefs.isPushAtAll()) {
                if (!TextUtils.isEmpty(strPushSetting)) {
                    strPushSetting += "、";
                }
                strPushSetting += FlutterMultiLangModel.getFormattedText("act_newmsg_notifications_layout_messages_all_messages",null);
            }
            if (UserPrefs.isPushFav()) {
                if (!TextUtils.isEmpty(strPushSetting)) {
                    strPushSetting += "、";
                }
                strPushSetting += FlutterMultiLangModel.getFormattedText("act_newmsg_notifications_layout_messages_my_follow",null);
            }
            if (UserPrefs.isPushSingle()) {
                if (!TextUtils.isEmpty(strPushSetting)) {
                    strPushSetting += "、";
                }
                strPushSetting += FlutterMultiLangModel.getFormattedText("act_newmsg_notifications_layout_messages_private_chats",null);
            }
            binding.newMsgSettingItem.getSingleHolder().setSummaryText(strPushSetting);
        }
        //推送设置
        binding.pushMbMsgItem.getSingleHolder().setChecked(UserPrefs.isPushMbMsg());
        binding.pushMbSingleItem.getSingleHolder().setChecked(UserPrefs.isPushMbSingle());
        binding.pushMbAtMeItem.getSingleHolder().setChecked(UserPrefs.isPushMbAtMe());
        binding.pushMbFavItem.getSingleHolder().setChecked(UserPrefs.isPushMbFav());
        binding.pushPubMsgItem.getSingleHolder().setChecked(UserPrefs.isPushPubMsg());


        // After the switches are set, the sub-rows under the main mobile push switch are shown or
        // hidden from that switch's new state.
        refreshTimeEditVisibility();
    }

    /**
     * True only when the package is in none of three groups: push setting hidden, push setting
     * locked, or reminder hidden. Any one of them hides the summary row and the mobile push rows.
     */
    private boolean isNotifyAvailable() {
        return !AppPackageNameUtils.isPushSettingHiddenPackage(this) && !AppPackageNameUtils.isPushSettingLockedPackage(this) && !AppPackageNameUtils.isReminderHiddenPackage(this);
    }

    /**
     * Registers two kinds of handlers. Checked-change listeners store local prefs or report
     * tracking. Click listeners on the bare switches of server-backed items call setPushConfig,
     * and its success handler sets the final state. Row click listeners set the switch to the
     * inverse of the stored pref and leave the saving to the switch's own listener. It must run
     * after initViews, which assigns every item field it uses.
     */
    private void bindListeners() {
        strongReminderItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Skips the save while onFail below puts the switch back, so restoring the old
                // position does not send a second request with the old value.
                if (strongReminderRestoring) {
                    return;
                }
                //调用接口
                TodoStrongReminderSaveRequest request = new TodoStrongReminderSaveRequest(isChecked ? "on" : "off",
                        new Response.Listener<String>() {
                            @Override
                            protected void onSuccess(String result) {
                                // The local feature value is stored only when the server answers
                                // exactly "true". Tracking runs either way. With any other answer
                                // the switch keeps the new position.
                                if (TextUtils.equals(result, "true")) {
                                    GlobalPrefs.getUserFeature().putString("biz_todo_strong_reminder", isChecked ? "on" : "off");
                                }
                                Map<String, Object> props = new HashMap<>();
                                props.put("is_strongremind", isChecked);
                                SensorsManager.track2("setNotification", props);
                            }

                            @Override
                            protected void onFail(NetworkException exception) {
                                // The flag is raised only for the duration of this setChecked call
                                // and cleared right after. Only a callback raised during that call
                                // is suppressed.
                                strongReminderRestoring = true;
                                strongReminderItem.getSingleHolder().setChecked(!isChecked);
                                strongReminderRestoring = false;
                            }
                        });
                NetManager.getInstance().enqueue(request);
            }
        });
        hideDetailsItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Without a network connection the handler returns at once: nothing is sent or
                // tracked, and the switch keeps its new position. With a network the body is
                // {"name":"hidePushContent","value":<checked>}. Both the answer and a failure are
                // ignored, so the switch is not set back if the request fails.
                if (!DeviceTool.isNetworkConnected(NewMsgNotifyActivity.this)) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("name", "hidePushContent");
                    json.put("value", isChecked);
                } catch (JSONException e) {
                }
                NetManager.getInstance().enqueue(new EcliteUserSetStatusRequest(json.toString(), new Response.Listener<JSONObject>() {

                    @Override
                    protected void onSuccess(JSONObject json) {
                    }

                    @Override
                    protected void onFail(NetworkException ex) {

                    }
                }));
                Map<String, Object> props = new HashMap<>();
                props.put("is_hidedetails", isChecked);
                SensorsManager.track2("setNotification", props);
            }
        });
        //主开关
        receiveNewMsgItem.getSingleHolder().setOnCheckedChangeListener((buttonView, isChecked) -> onReceiveMsgChecked(buttonView,isChecked));
        interceptModeItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves only when the new state differs from UserPrefs, so refreshInterceptMode
                // can redraw the switch from the stored value without sending another update.
                // Tracking runs either way, using the times currently shown in the two rows.
                if (UserPrefs.isEnableInterpretMode() != isChecked) {
                    saveFocusTiming(isChecked, false);
                }
                Map<String, Object> props = new HashMap<>();
                props.put("is_timing", isChecked);
                props.put("start_time", startTimeItem.getSingleHolder().getRightTextValue());
                props.put("end_time", endTimeItem.getSingleHolder().getRightTextValue());
                SensorsManager.track2("setNotification", props);
            }
        });

        voiceItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the choice in UserPrefs first and then re-runs push setup through
                // initPush. The same order is used for vibration below.
                UserPrefs.setNotifyVoice(isChecked);
                //重新设置不同声音/震动
                MelvenixPushManager.initPush(NewMsgNotifyActivity.this);

                Map<String, Object> props = new HashMap<>();
                props.put("is_opensound", isChecked);
                SensorsManager.track2("setNotification", props);
            }
        });
        vibrationItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPrefs.setNotifyVibration(isChecked);
                MelvenixPushManager.initPush(NewMsgNotifyActivity.this);

                Map<String, Object> props = new HashMap<>();
                props.put("is_vibration", isChecked);
                SensorsManager.track2("setNotification", props);
            }
        });
        showPushDialogItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPrefs.setShowPushDialog(isChecked);
                trackPushDialogState(isChecked);
            }
        });
        showDesktopIconItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPrefs.setShowIconDesktop(isChecked);
                trackDesktopIconState(isChecked);
            }
        });
        importantMsgItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // As with do-not-disturb, setFocusAttention is sent only when the state differs
                // from TeamPrefs. Redrawing through refreshImportantItem therefore sends nothing.
                if (TeamPrefs.getBoolean("is_focus_attention") != isChecked) {
                    FocusAttentionManager.setFocusAttention(isChecked);
                }
                Map<String, Object> props = new HashMap<>();
                props.put("is_important", isChecked);
                SensorsManager.track2("setNotification", props);
            }
        });
        schedulePopItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPrefs.setEnableSchedulePoPMode(isChecked);

                Map<String, Object> props = new HashMap<>();
                props.put("is_open_schedule_popup", isChecked);
                SensorsManager.track2("setNotification", props);
            }
        });

        // On server-backed switches a click listener, not the checked-change listener, starts the
        // save. setPushConfig flips the key in pushConfig, and only its success handler rewrites
        // UserPrefs and the switch. The checked-change listeners on these items only track or
        // change visibility.
        reminderItem.getSingleHolder().getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushConfig("pushStrongMsg");
            }
        });

        binding.pushMbMsgItem.getSingleHolder().getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushConfig("pushMbMsg");
            }
        });

        binding.pushMbSingleItem.getSingleHolder().getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushConfig("pushMbSingle");
            }
        });

        binding.pushMbAtMeItem.getSingleHolder().getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushConfig("pushMbAtMe");
            }
        });

        binding.pushMbFavItem.getSingleHolder().getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushConfig("pushMbFav");
            }
        });

        binding.pushPubMsgItem.getSingleHolder().getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushConfig("pushPubMsg");
            }
        });

        // A tap on the row sets the switch to the inverse of the stored do-not-disturb flag. The
        // save itself is left to the switch's checked listener above.
        interceptModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = UserPrefs.isEnableInterpretMode();
                interceptModeItem.getSingleHolder().setChecked(!checked);
            }
        });
        // The click on the main switch, not its checked change, decides whether to ask before
        // turning notifications off; see onReceiveMsgClick.
        receiveNewMsgItem.getSingleHolder().getSwitch().setOnClickListener(v -> onReceiveMsgClick(v));
        showDesktopIconItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = UserPrefs.isShowIconDesktop();
                showDesktopIconItem.getSingleHolder().setChecked(!checked);
            }
        });
        showPushDialogItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = UserPrefs.isShowPushDialog();
                showPushDialogItem.getSingleHolder().setChecked(!checked);
            }
        });

        startTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(true);
            }
        });
        endTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(false);
            }
        });

        permissionGuideItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightAppUIHelper.startWebByUrlAndTitle(NewMsgNotifyActivity.this, AppIdAndUrlUtil.USER_REGULATION_URL, FlutterMultiLangModel.getFormattedText("ext_user_regulation",null));
            }
        });
        // Unlike the other rows, this one calls setFocusAttention directly with the inverse of the
        // current switch and leaves the switch untouched. The switch follows TeamPrefs when
        // refreshImportantItem runs.
        importantMsgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FocusAttentionManager.setFocusAttention(!importantMsgItem.getSingleHolder().isChecked());
            }
        });
        schedulePopItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = UserPrefs.isEnableSchedulePoPMode();
                schedulePopItem.getSingleHolder().setChecked(!flag);
            }
        });

        // Opens the system settings for the COMMON notification channel when DistinguishRom
        // reports support, and the app-level notification settings otherwise. Any exception from
        // building or starting the intent, such as no activity to handle it, ends in a toast
        // instead of a crash.
        notificationChannelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (DistinguishRom.supportsChannelNotificationSettings()) {
                        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, NotifyChannelType.COMMON.getValue());
                        NewMsgNotifyActivity.this.startActivity(intent);
                    } else {
                        //其它类型手机，跳转到应用通知设置
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(
                                Settings.EXTRA_APP_PACKAGE, getPackageName());
                        NewMsgNotifyActivity.this.startActivity(intent);
                    }

                } catch (Exception e) {
                    Toast.makeText(NewMsgNotifyActivity.this, FlutterMultiLangModel.getFormattedText("cannot_jump_to_app_notification_setting",null), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Rows reached through the binding are shown only when isNotifyAvailable holds. The main
        // mobile push switch's checked listener re-runs refreshTimeEditVisibility, so its sub-rows
        // follow it.
        if (binding != null) {
            binding.newMsgSettingItem.setVisibility(isNotifyAvailable() ? View.VISIBLE : View.GONE);
            binding.newMsgSettingItem.setOnClickListener(v -> openMoreSettings(v));
            binding.pushMbMsgItem.setVisibility(isNotifyAvailable() ? View.VISIBLE : View.GONE);
            binding.pushMbMsgItem.getSingleHolder().setOnCheckedChangeListener((buttonView, isChecked) -> onTurnOffNotificationChecked(buttonView,isChecked));
            binding.pushMbSingleItem.getSingleHolder().setOnCheckedChangeListener((buttonView, isChecked) -> trackSingleChatChecked(buttonView, isChecked));
            binding.pushMbAtMeItem.getSingleHolder().setOnCheckedChangeListener((buttonView, isChecked) -> trackAtMeChecked(buttonView, isChecked));
            binding.pushMbFavItem.getSingleHolder().setOnCheckedChangeListener((buttonView, isChecked) -> trackMyFollowChecked(buttonView, isChecked));
            binding.pushPubMsgItem.getSingleHolder().setOnCheckedChangeListener((buttonView, isChecked) -> trackSubscribeChecked(buttonView, isChecked));
        }
    }

    /**
     * The four static trackers only report the new state under their own property key. The server
     * change for these switches is made by the click listeners through setPushConfig.
     */
    private static void trackSingleChatChecked(CompoundButton buttonView, boolean isChecked) {
        Map<String, Object> props = new HashMap<>();
        props.put("is_still_singlechat", isChecked);
        SensorsManager.track2("setNotification", props);
    }

    private static void trackAtMeChecked(CompoundButton buttonView, boolean isChecked) {
        Map<String, Object> props = new HashMap<>();
        props.put("is_still_at_me", isChecked);
        SensorsManager.track2("setNotification", props);
    }

    private static void trackMyFollowChecked(CompoundButton buttonView, boolean isChecked) {
        Map<String, Object> props = new HashMap<>();
        props.put("is_still_myfollow", isChecked);
        SensorsManager.track2("setNotification", props);
    }

    private static void trackSubscribeChecked(CompoundButton buttonView, boolean isChecked) {
        Map<String, Object> props = new HashMap<>();
        props.put("is_open_subscribe_notifications", isChecked);
        SensorsManager.track2("setNotification", props);
    }

    /**
     * Cancel in the turn-off dialog. The tap had already turned the switch off, so it is set back
     * on and nothing is sent.
     */
    private void onCancelTurnOff(DialogInterface dialog, int which) {
        //如果取消，需要恢复开关状态
        receiveNewMsgItem.getSingleHolder().getSwitch().setChecked(true);
    }

    /**
     * Confirm keeps the switch off and sends the flip of pushNewMsg. On success setPushConfig
     * writes the inverse of the old UserPrefs value to both the switch and UserPrefs. On failure
     * it sets the switch back from UserPrefs.
     */
    private void onConfirmTurnOff(DialogInterface dialog, int which) {
        receiveNewMsgItem.getSingleHolder().getSwitch().setChecked(false);
        setPushConfig("pushNewMsg");
    }

    /**
     * Shows or hides the three sub-rows whenever the main mobile push switch changes, then tracks
     * the new state.
     */
    private void onTurnOffNotificationChecked(CompoundButton buttonView, boolean isChecked) {
        refreshTimeEditVisibility();
        Map<String, Object> props = new HashMap<>();
        props.put("is_turnoff_notification", isChecked);
        SensorsManager.track2("setNotification", props);
    }

    /**
     * Opens the detail screen with the cached config as a string and request code 2.
     * onActivityResult then redraws and reloads from the server. Without a loaded config the tap
     * is ignored.
     */
    private void openMoreSettings(View v) {
        if (pushConfig == null) {
            return;
        }
        NewMsgNotifySettingActivity.Companion.start(this, pushConfig.toString(), 2);
    }

    /**
     * When the click arrives, the switch already shows its new state. Off means the user is
     * turning notifications off, so a dialog asks first; back and outside taps are disabled, so
     * one of the two buttons must be chosen. On means turning back on, which is sent right away.
     */
    private void onReceiveMsgClick(View v) {
        //不勾选的时候，提示一下
        if (!receiveNewMsgItem.getSingleHolder().getSwitch().isChecked()) {
            CustomDialog dialog = DialogUtil.createSimpleDialog(
                    this,
                    R.string.when_turned_off_the_phone_will_no_longer_receive_notifications_of_new_messages,
                    R.string.confirm_close,
                    (dialog1, which) -> onConfirmTurnOff(dialog1, which),
                    R.string.dialog_light_app_action_share_other_cancel_text,
                    (dialog1, which) -> onCancelTurnOff(dialog1, which));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            setPushConfig("pushNewMsg");
        }
    }

    /**
     * Shows the summary row only when the main switch is on and notifications are available; this
     * step is skipped entirely for reminder-hidden packages. It then updates the push service
     * through trackReceiveMsgState and tracks the change.
     */
    private void onReceiveMsgChecked(CompoundButton buttonView, boolean isChecked) {
        if (!AppPackageNameUtils.isReminderHiddenPackage(getApplicationContext())) {
            if (binding != null) {
                binding.newMsgSettingItem.setVisibility(isNotifyAvailable() && receiveNewMsgItem.getSingleHolder().getSwitch().isChecked() ? View.VISIBLE : View.GONE);
            }
        }
        trackReceiveMsgState(isChecked);
        Map<String, Object> props = new HashMap<>();
        props.put("is_opennotification", isChecked);
        SensorsManager.track2("setNotification", props);
    }

    /**
     * Looks up the items by id and fills the local-only switches from prefs. It then starts the
     * server reads for do-not-disturb, focus attention, strong reminder and hidden push content,
     * whose answers later correct the switches. It must run after the binding is set, since it
     * reads binding.reminderContainer, and before bindListeners.
     */
    private void initViews() {
        receiveNewMsgItem = findViewById(R.id.layout_receive_newmsg);


        showPushDialogItem = findViewById(R.id.layout_newmsg_show_pushdialog);
        // The push dialog row is always hidden here, though its state and listeners are still set
        // up.
        showPushDialogItem.setVisibility(View.GONE);
        showDesktopIconItem = findViewById(R.id.layout_newmsg_showdesktopicon);
        interceptModeItem = findViewById(R.id.layout_intercept_mode);
        importantMsgItem = findViewById(R.id.layout_just_notify_important_msg);
        schedulePopItem = findViewById(R.id.layout_schedule_pop);

        voiceItem = findViewById(R.id.layout_notify_voice);
        vibrationItem = findViewById(R.id.layout_notify_vibration);

        startTimeItem = findViewById(R.id.layout_newmsg_starttime);
        endTimeItem = findViewById(R.id.layout_newmsg_endtime);
        timeEditLayout = findViewById(R.id.layout_timeedit);
        permissionGuideItem = findViewById(R.id.layout_permission_setting_guide);
        importantTipText = findViewById(R.id.tv_just_notify_important_msg);
        notificationChannelItem = findViewById(R.id.v_goto_notification_channel_setting);
        strongReminderItem = findViewById(R.id.todo_message_strong_reminder_mode);
        strongReminderTipText = findViewById(R.id.todo_msg_strong_reminder_tip);
        hideDetailsItem = findViewById(R.id.notice_hide_mode);
        reminderItem = findViewById(R.id.layout_reminder_item);
        reminderItem.getSingleHolder().setChecked(ChatReminderHelper.INSTANCE.isEnabled());
        reminderItem.setVisibility(AppPackageNameUtils.isReminderHiddenPackage(getApplicationContext()) ? View.GONE : View.VISIBLE);
        if (binding != null) {
            binding.reminderContainer.setVisibility(AppPackageNameUtils.isReminderHiddenPackage(getApplicationContext()) ? View.GONE : View.VISIBLE);
        }


        showDesktopIconItem.getSingleHolder().setChecked(UserPrefs.isShowIconDesktop());
        showPushDialogItem.getSingleHolder().setChecked(UserPrefs.isShowPushDialog());
        voiceItem.getSingleHolder().setChecked(UserPrefs.isNotifyVoice());
        vibrationItem.getSingleHolder().setChecked(UserPrefs.isNotifyVibration());

        interceptModeItem.getSingleHolder().setChecked(UserPrefs.isEnableInterpretMode());

        importantMsgItem.getSingleHolder().setChecked(TeamPrefs.getBoolean("is_focus_attention"));

        schedulePopItem.setVisibility(AppPackageNameUtils.isSchedulePopPackage(getApplicationContext()) ? View.VISIBLE : View.GONE);
        schedulePopItem.getSingleHolder().setChecked(UserPrefs.isEnableSchedulePoPMode());

        refreshAllItems();
        resetFocusAttention();
        loadPermissionGuide();
        queryStrongReminder();
        queryHidePushContent();

        // The push setting section is visible only when Me.get().open_eid equals this exact
        // string; for any other value it is hidden.
        findViewById(R.id.layout_pushsetting)
                .setVisibility(("12001905").equals(Me.get().open_eid) ? View.VISIBLE : View.GONE);

        // The Android O voice and vibration layout is always shown, and the older one is always
        // hidden.
        View ll_pre_android_o = findViewById(R.id.ll_voice_vib_pre_android_o);
        findViewById(R.id.ll_voice_vib_android_o).setVisibility(View.VISIBLE);
        ll_pre_android_o.setVisibility(View.GONE);

        // The battery row text shows whether the app is already exempt from battery optimization.
        // A null PowerManager counts as not exempt.
        findViewById(R.id.ll_battery_optimize).setVisibility(View.VISIBLE);
        CommonListItem batteryOptimizeItem = findViewById(R.id.line_battery_optimize);
        boolean isIgnored = false;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null && pm.isIgnoringBatteryOptimizations(getPackageName())) {
            isIgnored = true;
        }
        batteryOptimizeItem.getSingleHolder().setRightText(FlutterMultiLangModel.getFormattedText(
                isIgnored ? "battery_optimize_added" : "battery_optimize_not_added"
                ,null));
        batteryOptimizeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the exemption again at tap time, because it may have changed in system
                // settings since the text was drawn. When the app is not exempt, it asks the
                // system for the exemption with request code 1, which onActivityResult uses to
                // redraw the text. When it is already exempt, it only shows a toast.
                boolean isIgnored = false;
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    isIgnored = pm.isIgnoringBatteryOptimizations(getPackageName());
                }
                if (!isIgnored) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(NewMsgNotifyActivity.this, FlutterMultiLangModel.getFormattedText("battery_optimize_already_set",null), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Redraws the do-not-disturb switch and time rows from UserPrefs. The stored times pass
     * through TimeUtil.convertTimeZone with the stored offset before display, so the shown text
     * can differ from the stored strings. The time rows are visible only while the mode is on.
     */
    private void refreshInterceptMode() {
        boolean isInterceptMode = UserPrefs.isEnableInterpretMode();
        interceptModeItem.getSingleHolder().setChecked(isInterceptMode);
        TrackUtil.reportKeyValue("settings_intermode", isInterceptMode ? "开启状态" : "关闭状态");

        String startTimeStr = UserPrefs.getInterpretModeStartTime();
        String endTimeStr = UserPrefs.getInterpretModeEndTime();
        String timeZone = UserPrefs.getDoNotDisturbTimezoneOffset();

        String tempTimeStr = TimeUtil.convertTimeZone(startTimeStr, timeZone);
        startTimeItem.getSingleHolder().setRightText(tempTimeStr);
        tempTimeStr = TimeUtil.convertTimeZone(endTimeStr, timeZone);
        endTimeItem.getSingleHolder().setRightText(tempTimeStr);

        if (isInterceptMode) {
            timeEditLayout.setVisibility(View.VISIBLE);
        } else {
            timeEditLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the tip under the important-message switch. With do-not-disturb on, it uses tip1
     * when important-only is on and tip2 otherwise, each formatted with the start time and then
     * the end time. With do-not-disturb off, it uses tip3 unformatted.
     */
    private void refreshImportantTip() {
        String talkModeText_1 = FlutterMultiLangModel.getFormattedText("focus_push_timer_notify_tip1",null);
        String talkModeText_2 = FlutterMultiLangModel.getFormattedText("focus_push_timer_notify_tip2",null);
        String talkModeText_3 = FlutterMultiLangModel.getFormattedText("focus_push_timer_notify_tip3",null);

        String startTimeStr = UserPrefs.getInterpretModeStartTime();
        String endTimeStr = UserPrefs.getInterpretModeEndTime();
        String timeZone = UserPrefs.getDoNotDisturbTimezoneOffset();

        startTimeStr = TimeUtil.convertTimeZone(startTimeStr, timeZone);
        endTimeStr = TimeUtil.convertTimeZone(endTimeStr, timeZone);

        String talkModeTextFmt_1 = String.format(talkModeText_1, new Object[]{startTimeStr, endTimeStr});
        String talkModeTextFmt_2 = String.format(talkModeText_2, new Object[]{startTimeStr, endTimeStr});

        boolean isImportantAttention = TeamPrefs.getBoolean("is_focus_attention");
        if (UserPrefs.isEnableInterpretMode()) {
            if (isImportantAttention) {
                importantTipText.setText(talkModeTextFmt_1);
            } else {
                importantTipText.setText(talkModeTextFmt_2);
            }
        } else {
            importantTipText.setText(talkModeText_3);
        }
    }

    private void refreshImportantItem() {
        importantMsgItem.getSingleHolder().setChecked(TeamPrefs.getBoolean("is_focus_attention"));
    }

    /**
     * Redraws do-not-disturb first, then the important switch, then the tip, which reads both
     * prefs. All three read stored prefs, so calling this after a failed event returns the
     * switches to the last stored state.
     */
    private void refreshAllItems() {
        refreshInterceptMode();
        refreshImportantItem();
        refreshImportantTip();
    }

    private void refreshTimeEditVisibility() {
        binding.pushMbSingleItem.setVisibility(isNotifyAvailable() && binding.pushMbMsgItem.getSingleHolder().getSwitch().isChecked() ? View.VISIBLE : View.GONE);
        binding.pushMbAtMeItem.setVisibility(isNotifyAvailable() && binding.pushMbMsgItem.getSingleHolder().getSwitch().isChecked() ? View.VISIBLE : View.GONE);
        binding.pushMbFavItem.setVisibility(isNotifyAvailable() && binding.pushMbMsgItem.getSingleHolder().getSwitch().isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * The picker opens at the current clock time, not at the stored time, in 24-hour mode.
     */
    private void showTimePicker(final boolean isStart) {
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minuteOfHour = Calendar.getInstance().get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // The picked time is formatted and written to its row first.
                        // saveFocusTiming reads the rows, so the save uses the new value. While
                        // do-not-disturb is off, the time is only shown and not saved.
                        String timeStr = FocusAttentionManager.formatTime(hourOfDay, minute);
                        if (isStart) {
                            startTimeItem.getSingleHolder().setRightText(timeStr);
                        } else {
                            endTimeItem.getSingleHolder().setRightText(timeStr);
                        }
                        if (interceptModeItem.getSingleHolder().isChecked()) {
                            saveFocusTiming(true, true);
                        }
                    }
                }, hourOfDay, minuteOfHour, true) {

            @Override
            protected void onStop() {
                //不执行任何操作
            }
        };
        timePickerDialog.show();

    }

    /**
     * Walks the layout depth-first to turn dividers on. A visible CommonListItem met while the
     * flag is set gets no divider and clears the flag. Every other CommonListItem gets a divider,
     * including a hidden one met while the flag is set. A plain view that is neither a
     * CommonListItem nor a ViewGroup sets the flag again. Example: [plain view, A visible, B, C]
     * leaves A without a divider and gives B and C dividers. Nested groups share the flag.
     */
    private void initChildItems(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View item = parent.getChildAt(i);
            if (item instanceof CommonListItem) {
                if (firstVisibleItem && item.getVisibility() == View.VISIBLE) {
                    firstVisibleItem = false;
                } else {
                    CommonListItem commonItem = (CommonListItem) item;
                    if (commonItem.getSingleHolder() != null) {
                        commonItem.getSingleHolder().setDividerVisible(true);
                    }
                }
            } else if (item instanceof ViewGroup) {
                initChildItems((ViewGroup) item);
            } else {
                firstVisibleItem = true;
            }
        }
    }

    /**
     * Starts fetches of the do-not-disturb and focus-attention state through
     * FocusAttentionManager. Until they answer, the screen shows the stored values.
     */
    private void resetFocusAttention() {
        FocusAttentionManager.fetchDoNotDisturb();
        FocusAttentionManager.fetchFocusAttention();

    }

    private void updatePushService(Boolean isNotifyOpen) {
        if (isNotifyOpen) {
            MelvenixPushManager.initPush(this);
        } else {
            MelvenixPushManager.unregisterPush(this);
        }
    }

    /**
     * Builds the guide text from the device name only when a phone bean exists, then hides the row
     * anyway. Without a bean the row keeps its layout visibility.
     */
    private void loadPermissionGuide() {
        PermissionPhoneBean phoneBean = NavigatorManager.getInstance().getPhoneBean();
        if (phoneBean != null) {
            String text = String.format(FlutterMultiLangModel.getFormattedText("feature_setting_layout_permission_setting_guide_left_text",null), phoneBean.phoneName);
            permissionGuideItem.getSingleHolder().setLeftText(text);

            //隐藏界面
            permissionGuideItem.setVisibility(View.GONE);
        }
    }

    /**
     * Reads both times from the displayed rows, not from UserPrefs, and passes them with the
     * enable flag to updateDoNotDisturb. isTimeChanged is true only when called from the time
     * picker. Tracking is reported before the update is requested.
     */
    private void saveFocusTiming(boolean isEnable, boolean isTimeChanged) {
        String startTime = startTimeItem.getSingleHolder().getRightTextValue();
        String endTime = endTimeItem.getSingleHolder().getRightTextValue();
        Map<String, Object> props = new HashMap<>();
        props.put("is_timing", isEnable);
        props.put("start_time", startTime);
        props.put("end_time", endTime);
        SensorsManager.track2("setNotification", props);
        FocusAttentionManager.updateDoNotDisturb(isEnable, startTime, endTime, isTimeChanged);
    }

    private void hideStrongReminderIfDisabled() {
        if (getPackageName().equals("")) {
            strongReminderItem.setVisibility(View.GONE);
            strongReminderTipText.setVisibility(View.GONE);
        }
        // 强提醒功能被配置禁用时隐藏
        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("forceReminder")) {
            strongReminderItem.setVisibility(View.GONE);
            strongReminderTipText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(4);
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("ext_new_message_notice",null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the battery exemption request started in initViews, and only RESULT_OK
        // redraws its text. Code 2 is the detail screen opened by openMoreSettings; any result
        // redraws from UserPrefs and reloads the config with an empty type, which copies server
        // values and redraws again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            CommonListItem batteryOptimizeItem = findViewById(R.id.line_battery_optimize);
            boolean isIgnored = false;
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null && pm.isIgnoringBatteryOptimizations(getPackageName())) {
                isIgnored = true;
            }
            batteryOptimizeItem.getSingleHolder().setRightText(FlutterMultiLangModel.getFormattedText(
                    isIgnored ? "battery_optimize_added" : "battery_optimize_not_added"
                    ,null));
        } else if (requestCode == 2) {
            refreshDefaultData();
            getPushConfig("");
        }
    }

    /**
     * Opens PushSettingActivity with no extras; no method in this class calls it.
     */
    public void onClickPushSetting(View v) {
        ActivityIntentTools.startActivitySimple(this, PushSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The binding must exist before initViews and bindListeners, which read it. initChildItems
        // runs after refreshDefaultData so that it sees the rows' current visibility. The config
        // load comes after the views are filled, so its callback can redraw them.
        super.onCreate(savedInstanceState);
        BusProvider.register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.act_newmsg_notify);
        initActionBar(this);
        fullMyStatusBar(R.color.background_common_2);
        initViews();
        bindListeners();
        refreshDefaultData();
        initChildItems((ViewGroup) findViewById(R.id.newmsg_viewgroup));
        hideStrongReminderIfDisabled();
        getPushConfig("");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both buses that onCreate registered, so neither keeps delivering events
        // to the destroyed activity.
        super.onDestroy();
        BusProvider.unregister(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onDisallowDisturbEvent(NoDisturbDetailEvent event) {
        // Otto handler for do-not-disturb results, ignored while the activity is finishing. On
        // failure it redraws from the unchanged prefs, which puts the switch and times back, and
        // shows a toast only for commit updates that carry a message. On success it stores enable
        // (1 means on) and the timezone, and stores the times only when both are non-empty, then
        // redraws. After a committed enable it also fetches focus attention.
        if (ActivityUtils.isActivityFinishing(this)) {
            return;
        }

        if (!event.isSuccess()) {
            refreshAllItems();

            if (event.isCommitUpdate() && !TextUtils.isEmpty(event.getErrorMsg())) {
                ToastUtils.showShortToastText(this, event.getErrorMsg());
            }
        } else {
            UserPrefs.setEnableInterpretMode(event.getEnable() == 1);
            UserPrefs.setDoNotDisturbTimezoneOffset(event.getTimezone());
            if (!TextUtils.isEmpty(event.getFrom()) && !TextUtils.isEmpty(event.getTo())) {
                UserPrefs.setInterpretModeStartTime(event.getFrom());
                UserPrefs.setInterpretModeEndTime(event.getTo());
            }
            refreshAllItems();

            if (event.isCommitUpdate() && event.getEnable() == 1) {
                FocusAttentionManager.fetchFocusAttention();
            }
        }
    }

    @Subscribe
    public void onFocusEvent(FocusEvent event) {
        // Same pattern for the important-message state. Failure redraws from TeamPrefs. Success
        // stores isFocus under "is_focus_attention" and then redraws.
        if (ActivityUtils.isActivityFinishing(this)) {
            return;
        }

        if (!event.isSuccess()) {
            refreshAllItems();

            if (event.isCommitUpdate() && !TextUtils.isEmpty(event.getErrorMsg())) {
                ToastUtils.showShortToastText(this, event.getErrorMsg());
            }
        } else {
            TeamPrefs.putBoolean("is_focus_attention", event.isFocus());
            refreshAllItems();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderChangeEvent(ReminderChangeEvent event) {
        // EventBus handler on the main thread. When the chat reminder state changes, the reminder
        // switch is set from ChatReminderHelper.
        reminderItem.getSingleHolder().setChecked(ChatReminderHelper.INSTANCE.isEnabled());
    }

    private void queryStrongReminder() {
        // Reads the strongRemindSwitch setting. The switch is checked only for the exact value
        // "on", and a failure leaves it as it is.
        TodoStrongReminderQueryRequest request = new TodoStrongReminderQueryRequest("strongRemindSwitch", new Response.Listener<TodoStrongReminderQueryResult>() {

            @Override
            protected void onSuccess(TodoStrongReminderQueryResult data) {
                strongReminderItem.getSingleHolder().setChecked(TextUtils.equals("on", data.getStrongRemindSwitch()));
            }

            @Override
            protected void onFail(NetworkException ex) {

            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Flips one key of the cached pushConfig and sends the whole object to the server. Every value
     * is 0 or 1. A missing key reads as on, which is 1, or 0 for the keys stored inverted
     * (pushMbMsg, pushPubMsg), so its first flip stores off.
     */
    public void setPushConfig(final String type) {
        YZJLog.infoWithTag("NewMsgNotify", "setPushConfig[type]" + type);
        // An empty type does nothing. When no config is cached yet, it loads one first;
        // getPushConfig calls back here with the same type once pushConfig is set, so the flip
        // happens on the server's copy.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (pushConfig == null) {
            getPushConfig(type);
            return;
        }

        try {
            YZJLog.infoWithTag("NewMsgNotify", "1 setPushConfig[pushConfig]" + pushConfig);
            // Example: with pushConfig {"pushMbSingle":1} and type pushMbSingle, val is 1, the key
            // is set to 0, and the whole object is sent.
            int val = pushConfig.optInt(type, ("pushMbMsg".equals(type) || "pushPubMsg".equals(type)) ? 0 : 1);
            pushConfig.put(type, val == 1 ? 0 : 1);
            YZJLog.infoWithTag("NewMsgNotify", "2 setPushConfig[pushConfig]" + pushConfig);
            // On success, the strong reminder value is read back from pushConfig by
            // applyPushStrongMsg, which also stores it. Every other type inverts its current
            // UserPrefs value and writes the result to both the switch and UserPrefs. Example:
            // pushMbSingle true in UserPrefs makes both the switch and the pref false. These
            // branches do not read pushConfig, so they rely on UserPrefs having matched the config
            // before the tap.
            NetManager.getInstance().enqueue(new ReminderSetPushConfigRequest(pushConfig, new Response.Listener<JSONObject>() {
                        @Override
                        protected void onSuccess(JSONObject json) {
                            // 更新本地缓存值
                            if ("pushStrongMsg".equals(type)) {
                                // 强提醒开关
                                boolean isStrongReminderOn = applyPushStrongMsg(pushConfig);
                                reminderItem.getSingleHolder().setChecked(isStrongReminderOn);
                                // The reminder dialog refresh and the strong reminder tracking run
                                // only after the server has accepted the change.
                                ReminderDialogHelper.INSTANCE.refreshOnResume();

                                SensorsManager.StrongReminder.trackSetting(isStrongReminderOn);
                            } else if ("pushNewMsg".equals(type)) {
                                // 消息通知开关
                                boolean isPushNewMsg = UserPrefs.isPushNewMsg();
                                receiveNewMsgItem.getSingleHolder().setChecked(!isPushNewMsg);
                                UserPrefs.setPushNewMsg(!isPushNewMsg);
                            } else if ("pushMbMsg".equals(type)) {
                                // 接收消息推送
                                boolean isPushMbMsg = UserPrefs.isPushMbMsg();
                                binding.pushMbMsgItem.getSingleHolder().setChecked(!isPushMbMsg);
                                UserPrefs.setPushMbMsg(!isPushMbMsg);
                            } else if ("pushMbSingle".equals(type)) {
                                // 单聊
                                boolean isPushMbSignel = UserPrefs.isPushMbSingle();
                                binding.pushMbSingleItem.getSingleHolder().setChecked(!isPushMbSignel);
                                UserPrefs.setPushMbSingle(!isPushMbSignel);
                            } else if ("pushMbAtMe".equals(type)) {
                                // 提到我的
                                boolean isPushAtMe = UserPrefs.isPushMbAtMe();
                                binding.pushMbAtMeItem.getSingleHolder().setChecked(!isPushAtMe);
                                UserPrefs.setPushMbAtMe(!isPushAtMe);
                            } else if ("pushMbFav".equals(type)) {
                                // 我的关注
                                boolean isPushFavotite = UserPrefs.isPushMbFav();
                                binding.pushMbFavItem.getSingleHolder().setChecked(!isPushFavotite);
                                UserPrefs.setPushMbFav(!isPushFavotite);
                            } else if ("pushPubMsg".equals(type)) {
                                // 订阅通知
                                boolean isPushPubMsg = UserPrefs.isPushPubMsg();
                                binding.pushPubMsgItem.getSingleHolder().setChecked(!isPushPubMsg);
                                UserPrefs.setPushPubMsg(!isPushPubMsg);
                            }
                        }

                        @Override
                        protected void onFail(NetworkException ex) {
                            // 异常时还原值
                            // 更新本地缓存值
                            try {
                                // Undoes the local flip. The key exists after the put above, so
                                // the default of 1 is not used and val is the value that was sent.
                                // The switch is then redrawn from UserPrefs, which the failed
                                // request never changed, so the tapped switch goes back. For the
                                // strong reminder, applyPushStrongMsg also rewrites the prefs from
                                // the restored config.
                                int val = pushConfig.optInt(type, 1);
                                pushConfig.put(type, val == 1 ? 0 : 1);
                                if ("pushStrongMsg".equals(type)) {
                                    // 强提醒开关
                                    boolean isStrongReminderOn = applyPushStrongMsg(pushConfig);
                                    reminderItem.getSingleHolder().setChecked(isStrongReminderOn);
                                } else if ("pushNewMsg".equals(type)) {
                                    // 消息通知开关
                                    boolean isPushNewMsg = UserPrefs.isPushNewMsg();
                                    receiveNewMsgItem.getSingleHolder().setChecked(isPushNewMsg);
                                } else if ("pushMbMsg".equals(type)) {
                                    // 接收消息推送
                                    boolean isPushMbMsg = UserPrefs.isPushMbMsg();
                                    binding.pushMbMsgItem.getSingleHolder().setChecked(isPushMbMsg);
                                } else if ("pushMbSingle".equals(type)) {
                                    // 单聊
                                    boolean isPushMbSignel = UserPrefs.isPushMbSingle();
                                    binding.pushMbSingleItem.getSingleHolder().setChecked(isPushMbSignel);
                                } else if ("pushMbAtMe".equals(type)) {
                                    // 提到我的
                                    boolean isPushAtMe = UserPrefs.isPushMbAtMe();
                                    binding.pushMbAtMeItem.getSingleHolder().setChecked(isPushAtMe);
                                } else if ("pushMbFav".equals(type)) {
                                    // 我的关注
                                    boolean isPushFavotite = UserPrefs.isPushMbFav();
                                    binding.pushMbFavItem.getSingleHolder().setChecked(isPushFavotite);
                                } else if ("pushPubMsg".equals(type)) {
                                    // 订阅通知
                                    boolean isPushPubMsg = UserPrefs.isPushPubMsg();
                                    binding.pushPubMsgItem.getSingleHolder().setChecked(isPushPubMsg);
                                }
                            } catch (Exception e2) {
                                YZJLog.errorDefault(Log.getStackTraceString(e2));
                            }
                        }
                    })
            );
        } catch (Exception e) {
            // A JSON error while flipping the key is only logged. No request is sent, and the
            // switch keeps the state the tap gave it.
            YZJLog.errorDefault(Log.getStackTraceString(e));
        }
    }

    private void queryHidePushContent() {
        //投递
        String temp = "{\"name\":\"%s\"}";
        // Locale.US keeps the formatting independent of the device locale, giving
        // {"name":"hidePushContent"}. The switch is set from the hidePushContent boolean in the
        // answer, which reads as false when absent.
        String json = String.format(Locale.US, temp, "hidePushContent");
        EcliteUserGetStatusRequest request = new EcliteUserGetStatusRequest(json, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject json) {
                hideDetailsItem.getSingleHolder().setChecked(json.optBoolean("hidePushContent"));
            }

            @Override
            protected void onFail(NetworkException ex) {

            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 强提醒开关值存储到本地
     *
     * @param config 推送配置
     * @return 是否开启强提醒
     */
    boolean applyPushStrongMsg(JSONObject config) {
        // 强提醒开关
        boolean isStrongReminderOn = config.optInt("pushStrongMsg", 1) == 1;
        // A missing pushStrongMsg key reads as on. The value goes both to UserPrefs and to
        // ChatReminderHelper, which onReminderChangeEvent and the failure path of getPushConfig
        // read back for the reminder switch.
        UserPrefs.setPushStrongMsg(isStrongReminderOn);
        ChatReminderHelper.INSTANCE.setEnabled(isStrongReminderOn);
        return isStrongReminderOn;
    }

    /**
     * Loads the server push config into pushConfig. With an empty type it copies the values into
     * UserPrefs and refreshes the screen. With a type it only flips that key and skips the
     * refresh, unless the load fails: then the screen is refreshed from UserPrefs so the tapped
     * switch goes back.
     */
    public void getPushConfig(final String type) {
        NetManager.getInstance().enqueue(new SubscriptionDisturbByGetRequest(new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        // A null result, or a result without pushConfig, returns silently. When a
                        // type was given, the tap is then neither sent nor reverted.
                        if (result == null) {
                            return;
                        }

                        try {
                            pushConfig = result.optJSONObject("pushConfig");
                            if (pushConfig == null) {
                                return;
                            }

                            // 本地取pushConfig再设置到服务端
                            if (!TextUtils.isEmpty(type)) {
                                setPushConfig(type);
                                return;
                            }
                            YZJLog.debug("NewMsgNotify", "getPushConfig[pushConfig]" + pushConfig);
                            // 强提醒开关
                            boolean isStrongReminderOn = applyPushStrongMsg(pushConfig);
                            reminderItem.getSingleHolder().setChecked(isStrongReminderOn);

                            // 消息通知开关
                            boolean isNotificationOn = pushConfig.optInt("pushNewMsg", 1) == 1;
                            // Most keys read a missing value as 1 and store "== 1". pushMbMsg and
                            // pushPubMsg read a missing value as 0 and store "== 0", so a stored 0
                            // means on for them. Example: {"pushMbMsg":1,"pushSingle":0} stores
                            // pushMbMsg off and pushSingle off, and every other pref here on.
                            // refreshDefaultData then redraws.
                            UserPrefs.setPushNewMsg(isNotificationOn);

                            // 所有消息
                            UserPrefs.setPushAllMsg(pushConfig.optInt("pushAllMsg", 1) == 1);

                            // 有人@所有人时
                            UserPrefs.setPushAtAll(pushConfig.optInt("pushAtAll", 1) == 1);

                            // 有人@我时
                            UserPrefs.setPushAtMe(pushConfig.optInt("pushAtMe", 1) == 1);

                            //有人关注我时
                            UserPrefs.setPushFav(pushConfig.optInt("pushFav", 1) == 1);

                            //我的单聊信息
                            UserPrefs.setPushSingle(pushConfig.optInt("pushSingle", 1) == 1);

                            //接收消息通知
                            UserPrefs.setPushMbMsg(pushConfig.optInt("pushMbMsg", 0) == 0);

                            //接收单聊信息
                            UserPrefs.setPushMbSingle(pushConfig.optInt("pushMbSingle", 1) == 1);

                            //有人@我时
                            UserPrefs.setPushMbAtMe(pushConfig.optInt("pushMbAtMe", 1) == 1);

                            //有人关注时
                            UserPrefs.setPushMbFav(pushConfig.optInt("pushMbFav", 1) == 1);

                            //订阅通知
                            UserPrefs.setPushPubMsg(pushConfig.optInt("pushPubMsg", 0) == 0);

                            refreshDefaultData();
                        } catch (Throwable e) {
                            // Any throwable while parsing or storing is only logged. Prefs written
                            // before it stay written, and the screen is not redrawn.
                            YZJLog.errorDefault(Log.getStackTraceString(e));
                        }
                    }

                    @Override
                    protected void onFail(NetworkException ex) {
                        // A failed load with no type changes nothing. After a failed load started
                        // by a tap, the rows are redrawn from UserPrefs and the reminder switch
                        // from ChatReminderHelper, which undoes the tapped switch.
                        if (!TextUtils.isEmpty(type)) {
                            refreshDefaultData();
                            reminderItem.getSingleHolder().setChecked(ChatReminderHelper.INSTANCE.isEnabled());
                        }
                    }
                })
        );
    }
}
