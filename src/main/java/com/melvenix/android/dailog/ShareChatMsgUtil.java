/*
 * Builds the long-press menu for one chat message and shows it in a PopupWindowGrid. A caller
 * first sets the message, the group and the chat mode through the setters, then calls one of the
 * show methods. Each show method clears the shared shareItems list, adds items through
 * createShareItem in a fixed order, may append quick-app items through loadShareApps, and opens
 * the popup. Every item's click listener reads the message and group fields when it is clicked,
 * not when it is built. It reports an analytics event and hands the action to ChatFragment, the
 * hosting activity or a helper class.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.flutter.activity.FlutterScheduleOrTaskActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.URLEncodeUtils;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.helper.AIStreamType;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.utils.H5OperationUtils;
import com.ocrm.im.R;
import com.oppo.im.utils.DateUtil;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.concurrent.RxTask;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.im.chat.adapter.listener.VideoMsgListener;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.ai.AIFaqMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.model.RecMsgViewModel;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.HyperLinkParseUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;
import com.galvonex.im.chat.zhiji.AssistantZhijiRememberHelper;
import com.galvonex.im.chat.zhiji.ZhijiGenerateImportMaterialSizeResult;
import com.galvonex.im.msg.FavoriteManager;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.util.SelectPictureLimitUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityDelegate;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.request.AssistantAddLibraryRequest;
import com.galvonex.request.ReminderSetRequest;
import com.galvonex.request.UserTicketGenerateReq;
import com.galvonex.ui.activity.DebugShowLongTextActivity;
import com.galvonex.ui.activity.MsgFastAppListActivity;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.ui.activity.chatnotification.ChatNotificationPopupWindow;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownDataTransform;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.AppListUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnNormal;
import com.galvonex.web.ui.LightAppUIHelper;
import com.zennoria.meeting.zoom.ZoomMeetingHelper;
import com.zennoria.meeting.zoom.info.ZoomInfoActivity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareChatMsgUtil {

    /**
     * Tag that YZJLog uses when buildContentWithAtSign fails to parse mention JSON and when
     * readFileWithAi logs debug lines.
     */
    private final String logTag = ShareChatMsgUtil.class.getSimpleName();
    /**
     * Receives most menu actions. It is set once in the constructor; some helpers check it for
     * null but many click listeners call it directly.
     */
    private final ChatFragment chatFragment;
    /**
     * Message the menu acts on, set through setMessage. Listeners read this field when they are
     * clicked, so calling setMessage again while a menu is open changes what its items act on.
     */
    private RecMessageItem message;
    /**
     * Chat the message belongs to. Several branches read group.groupId or group.groupName without
     * a null check, so those menus need a group.
     */
    private Group group;
    /**
     * One list reused by every show method: each clears it, refills it and passes it to
     * PopupWindowGrid. loadShareApps appends to it directly, so a menu's order depends on when
     * that call happens.
     */
    protected List<ShareOtherDialog.ShareItem> shareItems = new ArrayList<>();
    /**
     * Stored through setChatMode and only passed on by forwardMessage to the forward picker.
     */
    private int chatMode;
    private Activity activity;

    /**
     * Only the activity and fragment are set here; message, group and chatMode stay unset until
     * their setters are called.
     */
    public ShareChatMsgUtil(Activity activity, ChatFragment chatFragment) {
        this.activity = activity;
        this.chatFragment = chatFragment;
    }

    /**
     * Runs addToLibrary on RxTask's HTTP scheduler and subscribes with no callbacks, so the user
     * sees the outcome only through the toasts that addToLibrary and its request listener show.
     */
    private void addToLibraryAsync() {
        RxTask.ofHttp().fromAction(this::addToLibrary).subscribe();
    }

    /**
     * Analytics for the subject-replies screen. Nothing is sent once the activity is finishing or
     * while group or message is unset. The action label comes from getActionLabel, so the event
     * carries the fixed label for the key, not the translated menu text.
     */
    private void reportBoardClick(String shareKey) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (group == null || message == null) {
            return;
        }

        SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId,
                "回复详情界面", getActionLabel(shareKey));
    }

    /**
     * Menu entry for one quick app from the message fast-app cache. The listener opens the app's
     * URL through openLightAppUri with the current message's group and message ids.
     */
    private ShareOtherDialog.ShareItem createAppShareItem(ChatAppBean chatApp) {
        ShareOtherDialog.ShareItem shareItem = new ShareOtherDialog.ShareItem();
        shareItem.textRes = 1;
        shareItem.app = chatApp;
        shareItem.clickListener = (view) -> openAppUrl(chatApp, view);
        return shareItem;
    }

    /**
     * Maps a share key to an icon and a click listener through one long if-else chain. A key that
     * matches no branch returns an item with only shareKey set, so it shows with no icon and does
     * nothing on click. Each show method calls this once per entry, so the voice-player check
     * below runs once for every item in a menu.
     */
    private ShareOtherDialog.ShareItem createShareItem(final String shareKey, View parentView) {
        ShareOtherDialog.ShareItem shareItem = new ShareOtherDialog.ShareItem();
        shareItem.shareKey = shareKey;

        // When VoicePlayer.stopAndMarkPlayed() returns true and the screen is a chat, the fragment
        // is told to refresh through onTimezoneUpdated.
        if (VoicePlayer.stopAndMarkPlayed()) {
            if (isChatContext(activity)) {
                chatFragment.onTimezoneUpdated();
            }
        }

        if (shareKey.equals("longclick_close_sound_play")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_mute_play;
            // group.groupId and a VideoMsgEntity copy are read while the item is built, so this
            // branch needs a non-null group at build time, unlike most branches that read fields
            // at click time.
            VideoMsgListener listener = new VideoMsgListener(activity, group.groupId);
            VideoMsgEntity item = new VideoMsgEntity(message);
            shareItem.clickListener = listener.createShareClickListener(item);

        } else if (shareKey.equals("longclick_menu_forward")) { //转发
            shareItem.iconRes = R.drawable.ic_msg_forward;
            // Forward: report first, then stop on expired media, then forward, with an extra
            // validity check for file messages.
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChatContext(activity)) {
                        reportMessageRight(shareKey);
                    } else if (isSubjectRepliesActivity(activity)) {
                        reportBoardClick(shareKey);
                    }

                    SensorsManager.pendingSyncCount = 2;

                    if (activity != null && activity.getPackageName().equals("")) {
                        ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("no_permission_now", null));
                        return;
                    }

                    // Expired images and videos show a matching toast and stop here, so nothing is
                    // forwarded.
                    if (isMediaExpired()) {
                        if (message instanceof ImageMsgEntity) {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("image_expired", null));
                        }
                        if (message instanceof VideoMsgEntity) {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("video_expired", null));
                        }
                        return;
                    }

                    // File messages (msgType 8) with picture dimensions inside
                    // SelectPictureLimitUtil's limits are forwarded at once. Any other file, for
                    // example one with picWidth 0, first goes through a server validity check
                    // keyed by file id and send time, and is forwarded only from that check's
                    // callback.
                    if (message.msgType == 8 && message instanceof FileMsgEntity) {
                        FileMsgEntity fileEntity = (FileMsgEntity) message;
                        if (fileEntity.picWidth > 0 && fileEntity.picHeight > 0
                                && !SelectPictureLimitUtil.isOverSizeOrDimension(
                                        fileEntity.size, fileEntity.picWidth, fileEntity.picHeight)) {
                            forwardMessage(parentView);
                            return;
                        }
                        FileValidityDelegate.checkFileValid(ValidCheckData.make(
                                fileEntity.fileId, TimeUtil.parseTimeMillis(fileEntity.sendTime)), () -> {
                                    forwardMessage(parentView);
                                });
                        return;
                    }

                    forwardMessage(parentView);
                }
            };
        } else if (shareKey.equals("longclick_menu_sharetostatus")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_share;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same expired-media guard as forwarding, then shares the message with the
                    // current group as context.
                    if (isMediaExpired()) {
                        if (message instanceof ImageMsgEntity) {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("image_expired", null));
                        }
                        if (message instanceof VideoMsgEntity) {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("video_expired", null));
                        }
                        return;
                    }
                    if (message != null) {
                        ActivityIntentTools.shareRecMessage(activity, message, 0, group);
                    }
                }
            };
        } else if (shareKey.equals("longclick_menu_shareto")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_share;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
        } else if (shareKey.equals("longclick_menu_mark")) {
            // Mark for later: the chat screen shows its own tip, while other screens show a short
            // toast.
            shareItem.iconRes = R.drawable.chat_msg_long_click_later;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChatContext(activity)) {
                        reportMessageRight(shareKey);
                    } else if (isSubjectRepliesActivity(activity)) {
                        reportBoardClick(shareKey);
                    }

                    if (isChatContext(activity)) {
                        chatFragment.showTodoLaterTips();
                    } else {
                        Toast.makeText(activity,
                                FlutterMultiLangModel.getFormattedText("todo_later_tips1", null), Toast.LENGTH_SHORT).show();
                    }
                    // TagViewModel receives a message carrying a group id: when the message has
                    // none, it gets the current group's id before marking.
                    if (TextUtils.isEmpty(message.groupId) && group != null) {
                        message.groupId = group.groupId;
                    }
                    TagViewModel.markMessage(activity, message, false);
                    TrackUtil.reportKeyValue("mark_longpress", "msg");
                }
            };
        } else if (shareKey.equals("longclick_menu_work_plan")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_schedule_tt;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is sent on every click; the message-right report is sent
                    // only inside a chat.
                    Map<String, String> property = new HashMap<>();
                    property.put("source", "长按消息");
                    TrackUtil.reportEventMap("msg_tocalender", property);
                    boolean isChatContext = isChatContext(activity);
                    if (isChatContext) {
                        reportMessageRight(shareKey);
                    }
                    openScheduleOrTask("/schedule", "消息右键AI识别", "");
                }
            };
        } else if (shareKey.equals("longclick_menu_task")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_schedule;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isChatContext(activity);
                    openTaskPage("/task");
                }
            };
        } else if (shareKey.equals("longclick_menu_msg_clip_to_top") ||
                shareKey.equals("longclick_menu_msg_unclip")) {
            // The icon is picked from the clip state at build time, while the click below checks
            // it again, so the action follows the current state even if the icon is stale.
            shareItem.iconRes = (message != null && isClippedToTop())
                    ? R.drawable.chat_msg_long_click_unclip
                    : R.drawable.chat_msg_long_click_clip_to_top;
            shareItem.clickListener = new View.OnClickListener() {
                // Runs from the first-time tip's confirm button: clears the first-time flag so the
                // tip is not shown again, then clips.
                private void confirmClip(View view) {
                    AppPrefs.setFirstTopMsg(false);
                    clipToTop();
                }

                @Override
                public void onClick(View v) {
                    // Any Throwable from the clip flow is logged with its stack trace instead of
                    // crashing the click handler.
                    try {
                        if (message != null) {
                            reportMessageRight(shareKey);

                            if (isClippedToTop()) {
                                unclipFromTop();
                            } else {
                                // On the first clip ever, a tip dialog is shown and clipping waits
                                // for its confirm button. Dismissing it leaves the flag set, so
                                // the tip appears again next time.
                                if (AppPrefs.isFirstTopMsg()) {
                                    MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
                                    dialog.setCancelable(true);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setTextColor(R.color.text_common_base_3);
                                    dialog.showWithButtonListeners(
                                            "", FlutterMultiLangModel.getFormattedText("chat_msg_to_top_first_set_tips_content", null),
                                            "",
                                            null, FlutterMultiLangModel.getFormattedText("pin_got_it", null), (view1) -> this.confirmClip(view1));
                                    dialog.setTitleSingleLine(false);
                                } else {
                                    clipToTop();
                                }
                            }
                        }
                    } catch (Throwable t) {
                        YZJLog.error("msgTop",
                                "ShareChatMsgUtil, conShareItem, onClick: " + Log.getStackTraceString(t));
                    }
                }
            };
        } else if (shareKey.equals("longclick_menu_pin") ||
                shareKey.equals("longclick_menu_pin_remove")) {
            // message.pin is read while the item is built, so message must be set before this key
            // is created.
            shareItem.iconRes = message.pin ? R.drawable.chat_msg_icon_pin_remove : R.drawable.chat_msg_long_click_pin;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isChatContext(activity)) {
                        reportMessageRight(shareKey);
                    }

                    // On success the local pin flag is flipped and the fragment refreshes; on
                    // failure the text returned with the result is shown as a toast.
                    MessageChangeDataHelper.SwitchListener listener = new MessageChangeDataHelper.SwitchListener() {
                        @Override
                        public void onResult(boolean flag, String text) {
                            if (flag) {
                                message.pin = !message.pin;
                                chatFragment.onTimezoneUpdated();
                            } else {
                                ToastUtils.showShortToastText(activity, text);
                            }
                        }
                    };

                    // The first-use tip is shown only when pinning, not when removing. If the
                    // fragment has no context yet, the click does nothing at all.
                    if (!message.pin && AppPrefs.isFirstUsePin()) {
                        Context context = chatFragment.getContext();
                        if (context != null) {
                            MyDialogBtnNormal dialog = new MyDialogBtnNormal(context);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setTextColor(R.color.text_common_base_3);
                            dialog.showWithButtonListeners(
                                    FlutterMultiLangModel.getFormattedText("chat_pin_tips_title", null), FlutterMultiLangModel.getFormattedText("chat_pin_tips_content", null),
                                    null,
                                    null, FlutterMultiLangModel.getFormattedText("pin_got_it", null), (v1) -> {
                                        removePinAfterTip(listener, v1);
                                    });
                            dialog.setTitleSingleLine(false);
                        }
                    } else {
                        // Pinning and unpinning reach the server only while the user is still a
                        // member of the group; otherwise a toast explains why.
                        if (chatFragment.isUserInGroup()) {
                            MessageChangeDataHelper.togglePin(activity, message, message.pin,
                                    listener);
                        } else {
                            Toast.makeText(activity,
                                    FlutterMultiLangModel.getFormattedText("user_is_not_in_group", null), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Clears the first-use flag only when the toggle is actually sent, so a user who
                // is not in the group sees the tip again later.
                private void removePinAfterTip(MessageChangeDataHelper.SwitchListener listener, View view) {
                    if (chatFragment.isUserInGroup()) {
                        AppPrefs.setFirstUsePin(false);
                        MessageChangeDataHelper.togglePin(activity, message, message.pin,
                                listener);
                    } else {
                        Toast.makeText(activity,
                                FlutterMultiLangModel.getFormattedText("user_is_not_in_group", null), Toast.LENGTH_SHORT).show();
                    }
                }
            };
        } else if (shareKey.equals("longclick_menu_collection")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_favor;
            shareItem.clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isChatContext(activity)) {
                        reportMessageRight(shareKey);
                    } else if (isSubjectRepliesActivity(activity)) {
                        reportBoardClick(shareKey);
                    }

                    // Expired media cannot be added to favorites; the toast names the media type.
                    if (isMediaExpired()) {
                        if (message instanceof ImageMsgEntity) {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("image_expired", null));
                        }
                        if (message instanceof VideoMsgEntity) {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("video_expired", null));
                        }
                        return;
                    }

                    // File messages are collected only after the server validity check passes. The
                    // callback switches to the UI thread and skips when the activity is finishing.
                    if (message.msgType == 8 && message instanceof FileMsgEntity) {
                        FileMsgEntity fileEntity = (FileMsgEntity) message;
                        FileValidityDelegate.checkFileValid(
                                ValidCheckData.make(
                                        fileEntity.fileId, TimeUtil.parseTimeMillis(fileEntity.sendTime)),
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        if (activity != null && !activity.isFinishing()) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    collectMessage();
                                                }
                                            });
                                        }
                                    }
                                });
                        return;
                    }

                    collectMessage();
                }
            };
        } else if (shareKey.equals("longclick_ai_add_to_library")) {
            // Adding to the library runs in the background; see addToLibraryClick.
            shareItem.iconRes = R.drawable.ic_msg_assistant_zhiji_bright;
            shareItem.clickListener = (view) ->
                    addToLibraryClick(shareKey, view);

        } else if (shareKey.equals("longclick_menu_email")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_mail;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
        } else if (shareKey.equals("longclick_menu_copy")) {
            shareItem.iconRes = R.drawable.ic_msg_copy;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the field message, not the message shown when the menu opened, in
                    // case setMessage was called in between.
                    copyMessage(message, shareKey);
                }
            };
        } else if (shareKey.equals("longclick_menu_show_source_code")) {
            // Debug view: shows the message's toString, then the AI FAQ JSON when present, then
            // the sender's group-member record as JSON.
            shareItem.iconRes = R.drawable.ic_msg_copy;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sourceCode = message.toString();
                    if (message instanceof AIFaqMsgEntity) {
                        AIFaqMsgEntity entity = (AIFaqMsgEntity) message;
                        if (!TextUtils.isEmpty(entity.getAiStreamStatusMsgEntity().faqJson)) {
                            sourceCode = sourceCode + "\nfaqJson= " + entity.getAiStreamStatusMsgEntity().faqJson;
                        }
                    }

                    // A throwaway Group carries only the group id that findGroupPerson needs for
                    // the lookup.
                    Group tmp = new Group();
                    tmp.groupId = message.groupId;
                    PersonDetail detail = XTPersonDataHelper.getInstance().findGroupPerson(tmp, message.fromUserId);
                    if (detail != null) {
                        sourceCode += "\n" + JSON.toJSONString(detail);
                    }

                    // Long text goes to a separate activity rather than a dialog.
                    activity.startActivity(
                            DebugShowLongTextActivity.getStartIntent(activity, sourceCode)
                    );
                }
            };
        } else if (shareKey.equals("longclick_menu_reply")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_reply;
            shareItem.clickListener = new View.OnClickListener() {
                // Reply only acts in a chat screen: it hands the message to
                // chatFragment.sendItemInBackground and then reports.
                @Override
                public void onClick(View v) {

                    if (isChatContext(activity)) {
                        chatFragment.sendItemInBackground(message);
                        reportMessageRight(shareKey);
                    }
                }
            };
        } else if (shareKey.equals("longclick_ai_read_file")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_ai_read;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message instanceof FileMsgEntity) {
                        FileMsgEntity fileMsgEntity = (FileMsgEntity) message;
                        readFileWithAi(fileMsgEntity);
                    }
                }
            };
        } else if (shareKey.equals("longclick_menu_reference")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_icon_quote;
            shareItem.clickListener = new View.OnClickListener() {
                // Quote only acts in a chat screen, where it calls chatFragment.forwardMessage
                // with the message.
                @Override
                public void onClick(View v) {
                    if (isChatContext(activity)) {
                        chatFragment.forwardMessage(message);
                        reportMessageRight(shareKey);
                    }
                }
            };
        } else if (shareKey.equals("longclick_menu_todo_task")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_task;
            shareItem.clickListener = new View.OnClickListener() {
                @NonNull
                private Map<String, String> buildTaskParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("content", message.content);
                    params.put("msgId", message.msgId);
                    params.put("groupId", message.groupId);
                    params.put("chatName", group.groupName);
                    params.put("openPageType", "add");
                    // A group id containing this fixed id is sent with "fileAssistant" as both
                    // source and chat name; any other chat is tagged as a single or group chat.
                    if (group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                        params.put("createSource", "fileAssistant");
                        params.put("chatName", "fileAssistant");
                    } else {
                        params.put("createSource", group.isSingleChat() ? "singleChat" : "groupChat");
                    }
                    // Sends the content a second time, with each mentioned person's job number
                    // appended; see buildContentWithAtSign.
                    String contentWithAtSignInfo = buildContentWithAtSign(
                            message.groupId, message.content,
                            message.paramJson);
                    params.put("contentWithAtSignInfo", contentWithAtSignInfo);
                    return params;
                }

                // Uses the signature that fromCallable accepts and returns the raw Map that
                // openTaskWeb takes.
                private Map buildTaskParamsChecked() throws Exception {
                    return buildTaskParams();
                }

                private void openTaskWeb(Map map) throws Exception {
                    LightAppUIHelper.openMapWeb(activity, map);
                }

                @Override
                public void onClick(View view) {
                    Map<String, String> property = new HashMap<>();
                    property.put("source", "长按消息");

                    // Clears the preference that makes the show methods set isSelected on this
                    // entry, so later menus show it without that state.
                    UserPrefs.setLongClickMsgTaskRed(false);
                    boolean isChatContext = isChatContext(activity);
                    if (isChatContext) {
                        reportMessageRight(shareKey);
                    }
                    // Parameters are built on the DB scheduler, because buildContentWithAtSign
                    // looks people up in the person store. The page opens from onNext, and the
                    // task is bound to the fragment's composite disposable so it is disposed along
                    // with the fragment.
                    RxTask.<Map>ofDb().fromCallable(this::buildTaskParamsChecked)
                            .setOnNext(this::openTaskWeb)
                            .bindCompositeDisposable(chatFragment)
                            .subscribe();
                }
            };
        } else if (shareKey.equals("longclick_menu_collect_emotion")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_sticker;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving an expired image as a sticker is refused; for non-image media the
                    // guard returns without a toast.
                    if (isMediaExpired()) {
                        if (message instanceof ImageMsgEntity) {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("image_expired", null));
                        }
                        return;
                    }

                    if (isChatContext(activity)) {
                        chatFragment.collectEmotion(message);
                    }
                }
            };
        } else if (shareKey.equals("longclick_menu_withdraw")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_withdraw;
            shareItem.clickListener = new View.OnClickListener() {
                // Withdraw: own messages (not left-shown) are withdrawn directly through
                // markMessageReplied(message, false). Received messages, which only managers are
                // offered, need confirmation in a dialog first.
                @Override
                public void onClick(View v) {
                    if (isChatContext(activity)) {
                        reportMessageRight(shareKey);
                    }
                    if (!message.isLeftShow()) {
                        if (isChatContext(activity)) {
                            chatFragment.markMessageReplied(message, false);//发出的消息可以直接撤回
                        }
                    } else {
                        // 群主或者管理员直接撤回收到的消息
                        DialogFactory.createNormalDialogWithTitle(
                                activity,
                                null,
                                FlutterMultiLangModel.getFormattedText("msg_withdraw_by_manager_tip", null),
                                // 取消
                                FlutterMultiLangModel.getFormattedText("cancel", null),
                                null,
                                // 撤回
                                FlutterMultiLangModel.getFormattedText("longclick_menu_withdraw", null),
                                new MyDialogBase.onBtnClickListener() {
                                    @Override
                                    public void onBtnClick(View v) {
                                        if (isChatContext(activity)) {
                                            chatFragment.markMessageReplied(message, false);// 收到的消息可以直接撤回
                                        }
                                    }
                                });
                    }
                }
            };
        } else if (shareKey.equals("longclick_menu_delete")) {
            // In a chat the message is deleted; in the subject-replies screen the click is only
            // reported.
            shareItem.iconRes = R.drawable.chat_msg_long_click_delete;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChatContext(activity)) {
                        reportMessageRight(shareKey);
                        chatFragment.deleteMessage(message);
                    } else if (isSubjectRepliesActivity(activity)) {
                        reportBoardClick(shareKey);
                    }
                }
            };

        } else if (shareKey.equals("longclick_menu_strong_reminder")) {
            shareItem.iconRes = SkinManager.INSTANCE.resolveResourceId(R.drawable.chat_strong_reminder);
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Strong reminder: builds the same send item that sharing would use and fills
                    // in forward info. When buildShareItem returns null, nothing is reported
                    // further and no reminder is set.
                    boolean isChatContext = isChatContext(activity);
                    if (isChatContext) {
                        reportMessageRight(shareKey);
                        SendMessageItem sendingItem = ActivityIntentTools.buildShareItem(activity, message, 0, group);
                        if (sendingItem == null) {
                            return;
                        }
                        ActivityIntentTools.fillForwardInfo(activity, sendingItem, group, message, null);
                        ReminderSetRequest.SetParam setParam = new ReminderSetRequest.SetParam("add", message.msgId, message.groupId);
                        setParam.setMessageItems(message, sendingItem);
                        chatFragment.setReminder(setParam);
                    } else if (activity instanceof SubjectRepliesActivity) {
                    }
                }
            };
        } else if (shareKey.equals("longclick_menu_translate")) {//消息翻译
            shareItem.iconRes = R.drawable.chat_msg_long_click_translate;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports only when translateMessage returns true, so a refused translation is
                    // not counted.
                    boolean ret = ImUtils.translateMessage(activity, message, group, true);
                    if (ret && isChatContext(activity)) {
                        reportMessageRight(shareKey);
                    }
                }
            };
        } else if (shareKey.equals("longclick_menu_hide_translate")) {// 恢复原文
            shareItem.iconRes = R.drawable.chat_msg_long_click_back_to_msg;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restoring the original text clears the translation state kept for this group
                    // and message id.
                    boolean isChatContext = isChatContext(activity);
                    if (isChatContext) {
                        reportMessageRight(shareKey);
                        //恢复原文
                        MsgTranslationManager.getInstance().markTranslationDone(message.groupId, message.msgId);
                    }
                }
            };
        } else if (shareKey.equals("longclick_menu_resend")) {//重发
            shareItem.iconRes = R.drawable.chat_msg_long_click_reply;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChatContext(activity))
                        chatFragment.resendMessage(message);
                }
            };
        } else if (shareKey.equals("longclick_menu_more")) {//更多
            //多选
            TrackUtil.logReport("msg_more");
            // The log call above runs each time this item is built, not when it is clicked.
            shareItem.iconRes = R.drawable.ic_msg_select;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //多选从右键，日志埋点打在这里
                    if (isChatContext(activity)) {
                        // SubjectRepliesActivity handles multi-select itself even when it counts
                        // as a chat context; other chat screens hand it to the fragment.
                        if (activity instanceof SubjectRepliesActivity) {
                            reportBoardClick(shareKey);

                            ((SubjectRepliesActivity) activity).enterMultiSelectMode(message);
                        } else {
                            reportMessageRight(shareKey);

                            chatFragment.enterMultiSelectMode(message);
                        }
                    } else if (activity instanceof SubjectRepliesActivity) {
                        reportBoardClick(shareKey);

                        ((SubjectRepliesActivity) activity).enterMultiSelectMode(message);
                    }

                }
            };
        } else if (shareKey.equals("longclick_menu_itsm")) {//IT报障
            shareItem.iconRes = R.drawable.chat_msg_long_click_icon_itsm;
            // See reportItsm for the expired-media guard and the ITSM confirmation.
            shareItem.clickListener = (v) -> this.reportItsm(v);
        } else if (shareKey.equals("longclick_menu_more_apps")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_icon_more_apps;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full quick-app list for this message. loadShareApps builds this
                    // item with a null anchor, and the listener does not use one.
                    Intent intent = MsgFastAppListActivity.getStartIntent(activity, message.groupId, message.msgId);
                    activity.startActivity(intent);
                }
            };
        } else if (shareKey.equals("longclick_menu_meeting_detail")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_meeting_info;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View View) {
                    // Casts the message to AppShareMsgEntity. showMessageMenu only adds this item
                    // for that type, and the group arguments fall back to empty strings when no
                    // group is set.
                    if (group != null) {
                        ZoomInfoActivity.Companion.start(activity,
                                ((AppShareMsgEntity) message).webpageUrl,
                                group.groupId, group.getGroupTypeZhValue());
                    } else {
                        ZoomInfoActivity.Companion.start(activity,
                                ((AppShareMsgEntity) message).webpageUrl,
                                "", "");
                    }

                    if (isChatContext(activity)) {
                        reportMessageRight(shareKey);
                    }
                }
            };
        } else if (shareKey.equals("longclick_menu_back_to_msg")) {
            shareItem.iconRes = R.drawable.chat_msg_long_click_back_to_msg;
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only acts in SubjectRepliesActivity. showPartSelectMenu adds this item on
                    // every screen, so in a chat the click does nothing.
                    if (activity instanceof SubjectRepliesActivity) {
                        reportBoardClick(shareKey);

                        ((SubjectRepliesActivity) activity).onClickGoBackToMsg(message);
                    }
                }
            };
        } else if (shareKey.equals("longclick_menu_voice_to_text")) {// 转文字
            shareItem.iconRes = R.drawable.chat_msg_long_click_voice_to_text;
            // Both voice keys call toggleVoiceToText, which decides from the message's current
            // status whether to show or hide the text.
            shareItem.clickListener = (v) -> this.transformVoiceToText(v);
        } else if (shareKey.equals("longclick_menu_voice_hide_text")) {// 隐藏文字
            shareItem.iconRes = R.drawable.chat_msg_long_click_hide_text;
            shareItem.clickListener = (v) -> this.hideVoiceText(v);
        } else if (shareKey.equals("longclick_menu_msg_edit")) { //编辑消息
            // Non-light themes get the white edit icon.
            if (!SkinManager.INSTANCE.isLightTheme()) {
                shareItem.iconRes = R.drawable.chat_msg_long_click_edit_white;
            } else {
                shareItem.iconRes = R.drawable.chat_msg_long_click_edit;
            }
            shareItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChatContext(activity)) {
                        // Edit permission is checked again at click time, since the message may
                        // have been read after the menu was built.
                        if (!chatFragment.canEditMessage(message)) {//消息在所有已读会话中，不能编辑
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("msg_read_can_not_edit", null));
                            return;
                        }
                        chatFragment.startEditMessage(message);
                        reportMessageRight(shareKey);
                    }
                }
            };
        }

        // The listener captures the fields, so the returned item stays valid only while message
        // and group still describe the intended message.
        return shareItem;
    }

    private String buildContentWithAtSign(String groupId, String content, String paramJsonStr) {
        String tagged = content;
        try {
            JSONObject paramJson = new JSONObject(paramJsonStr);
            JSONArray descs = paramJson.getJSONArray("desc");
            for (int i = 0; i < descs.length(); i++) {
                JSONObject atItem = descs.getJSONObject(i);
                String personId = atItem.getString("data");
                final int start = atItem.getInt("start");
                final int length = atItem.getInt("length");
                // Offsets apply to the original content, not to tagged, so earlier insertions do
                // not shift later mentions.
                final String oldStr = content.substring(start, start + length).trim();
                PersonDetail detail = XTPersonDataHelper.getInstance().findPersonInGroup(groupId, personId);
                if (detail != null) {
                    String replacer = oldStr + "[" + detail.jobNo + "]";
                    if (!tagged.contains(replacer)) {
                        tagged = tagged.replace(oldStr, replacer);
                    }
                }
            }
        } catch (JSONException e) {
            YZJLog.error(logTag, "getContentWithAtSignInfo error = " + Log.getStackTraceString(e));
        }
        // tagged is still the unchanged content when paramJson has no desc, fails to parse, or no
        // mentioned person is found. valueOf keeps the "null" that a null content gave before.
        return String.valueOf(tagged);
    }

    /**
     * Walks up from view through its ancestors and returns the first with the given id, including
     * view itself. It returns null when the chain reaches a parent that is not a View. view must
     * be non-null.
     */
    public static View findParentViewById(View view, int id) {
        if (view.getId() == id) {
            return view;
        }

        ViewParent parent = view.getParent();
        if (!(parent instanceof View)) {
            return null;
        }

        return findParentViewById((View) parent, id);

    }

    /**
     * Turns a share key into the fixed analytics label. The translated text of action is compared
     * case-insensitively with the translated text of each known key, and the first match wins.
     * Example: "longclick_menu_copy" translates to the same text as itself and gives "复制". Two
     * keys with identical translations both get the earlier label. An unknown key returns the
     * lowercased pin translation, not the key. Each call fetches the translation of action once
     * per comparison.
     */
    private String getActionLabel(String action) {
        String pinLabel = FlutterMultiLangModel.getFormattedText("longclick_menu_pin", null).toLowerCase();

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_copy", null))) {
            return "复制";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_withdraw", null))) {
            return "撤回";
        }
        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_reply", null))) {
            return "回复";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_resend", null))) {
            return "重发";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_work_plan", null))) {
            return "日程";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_todo_task", null))) {
            return "任务";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_sharetostatus", null))) {
            return "分享";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_delete", null))) {
            return "删除";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_collection", null))) {
            return "收藏";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_shareto", null))) {
            return "分享到";
        }
        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_mark", null))) {
            return "稍后处理";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_pin", null))) {
            return "pin";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_pin_remove", null))) {
            return "移除pin";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_more", null))) {
            return "多选";
        }
        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_collect_emotion", null))) {
            return "存为表情";
        }
        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_close_sound_play", null))) {
            return "静音播放";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_translate", null))) {
            return "翻译";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_task", null))) {
            return "任务";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_email", null))) {
            return "邮件";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_back_to_msg", null))) {
            return "回到原文";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_obox", null))) {
            return "obox";
        }
        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_reference", null))) {
            return "引用";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_itsm", null))) {
            return "IT报障";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_more_apps", null))) {
            return "更多";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("zoom_meeting_info_copy_link", null))) {
            return "复制链接";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("zoom_meeting_info_join", null))) {
            return "加入会议";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("timeline_menu_cancel", null))) {
            return "取消";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("zoom_meeting_info", null)) ||
                FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_meeting_detail", null))) {
            return "会议详情";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("delete", null))) {
            return "删除";
        }
        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_forward", null))) {
            return "转发";
        }
        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_strong_reminder", null))) {
            return "强提醒";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_msg_clip_to_top", null))) {
            return "置顶";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_msg_unclip", null))) {
            return "取消置顶";
        }

        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_menu_msg_edit", null))) {
            return "编辑消息";
        }
        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_ai_read_file", null))) {
            return "AI解读";
        }
        if (FlutterMultiLangModel.getFormattedText(action, null).equalsIgnoreCase(FlutterMultiLangModel.getFormattedText("longclick_ai_add_to_library", null))) {
            return "帮我记";
        }
        return pinLabel;
    }

    /**
     * Asks for a user ticket on the HTTP executor and, once one arrives, opens the AI document
     * tool with a download link for the file. A blank ticket, a failed request or any error opens
     * nothing. The subscription goes into the activity's composite disposable when the activity is
     * a BaseFragmentActivity.
     */
    private void readFileWithAi(FileMsgEntity fileMsgEntity) {
        RxUtils.subscribeOnExecutor(this::requestUserTicket, new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) activity).getCompositeDisposable().add(d);
                }
            }

            @Override
            public void onNext(String ticket) {
                YZJLog.debug(logTag, "ticket received");
                if (!StringUtils.isBlank(ticket)) {
                    // Download URL for the file, carrying the file id and the fresh ticket as
                    // query parameters.
                    String filepath = MelvenixConfiguration.openEndpoint + "/docrest/doc/user/downloadfile" + "?fileId=" + fileMsgEntity.fileId
                            + "&ticket=" + ticket + "&appId=YOUR_APP_ID";
                    // The whole file URL is encoded into one value, so its own ? and & do not mix
                    // with the tool parameters appended after it.
                    String newFilepath = URLEncodeUtils.encode(filepath);
                    String query = "&toolType=doc&agentId=YOUR_AGENT_ID&query=帮我解析文档的主要内容";
                    newFilepath = newFilepath + query;
                    String schemeUri = "filepath=" + newFilepath;
                    YZJLog.debug(logTag, "ai 解读点击");
                    // The light app receives "filepath=" followed by the encoded URL and the tool
                    // query, opened in mode 2.
                    LightAppUIHelper.startWebWithUrlAndMode(activity, "YOUR_APP_ID", schemeUri, 2);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, OCDThreadUtils.INSTANCE.getHttpExecutorService());
    }

    /**
     * Clips the message to the top. If the notification popup already holds a top message, a
     * dialog asks before replacing it, and "add" is sent only on confirm. With no fragment or no
     * popup, "add" is sent at once.
     */
    private void clipToTop() {
        boolean canAdd = true;
        ChatFragment chatFragment = this.chatFragment;

        if (chatFragment != null) {
            ChatNotificationPopupWindow popup = chatFragment.getNotificationPopup();
            if (popup != null) {
                canAdd = !popup.hasTopMsg();
            }
        }

        if (canAdd) {
            performTopAction("add");
        } else {
            MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTextColor(R.color.text_common_base_3);
            dialog.showWithButtonListeners(
                    null, FlutterMultiLangModel.getFormattedText("chat_msg_to_top_replace_tips_content", null),
                    FlutterMultiLangModel.getFormattedText("cancel", null),
                    null, FlutterMultiLangModel.getFormattedText("sure", null), (view) -> confirmClipToTop(view));
            dialog.setTitleSingleLine(false);
        }
    }

    /**
     * Unclipping is allowed only in single and multi chats; any other chat, or no group, gets the
     * failure toast.
     */
    private void unclipFromTop() {
        if (group != null && (group.isSingleChat() || group.isMultiChat())) {
            performTopAction("del");
        } else {
            ToastUtils.showShortToastText(activity,
                    FlutterMultiLangModel.getFormattedText("ext_failed_to_operate", null));
        }
    }

    /**
     * Shows or hides the text recognized from a voice message. Status 2 is the state in which
     * showMessageMenu offers "hide text". From any other status: with no recognized text yet,
     * conversion starts and its callback sets the status and scrolls; with text already present,
     * the status is set to 2. From status 2 the status becomes 4. Each set status is saved to the
     * message cache on the DB executor.
     */
    private void toggleVoiceToText() {
        if (!(message instanceof VoiceMsgEntity)) {
            return;
        }

        final VoiceMsgEntity msg = (VoiceMsgEntity) message;
        int state = msg.getRecognizedTextStatus();
        if (state != 2) {
            if (TextUtils.isEmpty(msg.recognizedText)) {
                ImUtils.convertVoiceToText(msg, group,
                        new ImUtils.MessageChangeStatusCallback() {
                            @Override
                            public void onStatusChanged(int status) {
                                // The status from the conversion callback is applied and the chat
                                // scrolls to the message, so the list redraws its bubble.
                                msg.setRecognizedTextStatus(status);
                                chatFragment.scrollToMessage(msg.msgId);
                            }
                        });
            } else {
                // Text recognized earlier is shown again without another conversion.
                msg.setRecognizedTextStatus(2);
                chatFragment.scrollToMessage(msg.msgId);

                Disposable d = RxUtils.subscribeOnService(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        MsgCacheItem.updateTransformationState(group.groupId, msg.msgId,
                                2);
                    }
                }, OCDThreadUtils.INSTANCE.getDbExecutorService());

                // Adds the cache write to the activity's disposables when the activity has them;
                // otherwise the write is left to run on its own.
                if (activity instanceof BaseFragmentActivity && ((BaseFragmentActivity) activity).getCompositeDisposable() != null) {
                    ((BaseFragmentActivity) activity).getCompositeDisposable().add(d);
                }
            }
        } else {
            // Hiding sets status 4, so a later "to text" click takes the branch that shows the
            // text again.
            msg.setRecognizedTextStatus(4);
            chatFragment.scrollToMessage(msg.msgId);

            Disposable d = RxUtils.subscribeOnService(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    MsgCacheItem.updateTransformationState(group.groupId, msg.msgId,
                            4);
                }
            }, OCDThreadUtils.INSTANCE.getDbExecutorService());
            if (activity instanceof BaseFragmentActivity && ((BaseFragmentActivity) activity).getCompositeDisposable() != null) {
                ((BaseFragmentActivity) activity).getCompositeDisposable().add(d);
            }
        }
    }

    /**
     * Records the favorite in analytics first, then saves it. The success message is the
     * fragment's own in a chat and a plain toast elsewhere; no failure callback is handled here.
     */
    private void collectMessage() {
        TrackUtilCompat.trackCollectMessage(message);
        FavoriteManager.collectMessage(activity, message, new FavoriteManager.FavoriteMsgCallBack() {
            @Override
            public void onCollectSuccess() {
                if (isChatContext(activity)) {
                    chatFragment.showCollectionSuccess();
                } else {
                    Toast.makeText(activity,
                            FlutterMultiLangModel.getFormattedText("collection_succ", null), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void forwardMessage(View view) {
        // True only when a group is set and isExtGroup() returns false; it is passed on as the
        // forward picker's isExGroup argument.
        boolean isExGroup = false;
        if (group != null && !group.isExtGroup())
            isExGroup = true;

        ActivityIntentTools.forwardRecMessageToSelect(activity, message, chatMode, group, isExGroup, "operation_from_message");
        TrackUtil.logReport("msg_forward");

    }

    /**
     * Delegates to FoldUtils, which decides what counts as a chat screen.
     */
    public static boolean isChatContext(Activity activity) {
        return FoldUtils.isChatContext(activity);
    }

    /**
     * True only when the notification popup reports this message as a top message owned by the
     * current user. With no fragment or no popup it is false.
     */
    private boolean hasNotificationForMessage() {
        if (chatFragment == null) {
            return false;
        }

        ChatNotificationPopupWindow popup = chatFragment.getNotificationPopup();
        if (popup != null) {
            return popup.isMsgTopOwnedByMe(message);
        }

        return false;
    }

    public static boolean isSubjectRepliesActivity(Activity activity) {
        if (activity instanceof SubjectRepliesActivity) {
            return true;
        }
        return false;
    }

    /**
     * AI reading needs, in order: a chat screen, a file message (msgType 8) that is still
     * available, both the AI-file and file permissions, and one of the listed extensions. The
     * extension check is exact and case-sensitive, so "PDF" is refused while "pdf" passes.
     */
    private boolean canReadFileWithAi(Activity activity) {
        if (!isChatContext(activity)) {
            return false;
        }

        if (message.msgType != 8 || !isFileAvailable()) {
            return false;
        }
        if (!UPMPermUtil.hasAiFile() || !UPMPermUtil.hasFile()) {
            return false;
        }
        if (message instanceof FileMsgEntity) {
            FileMsgEntity fileMsgEntity = (FileMsgEntity) message;
            return "pdf".equals(fileMsgEntity.ext) || "doc".equals(fileMsgEntity.ext) ||
                    "docx".equals(fileMsgEntity.ext) || "ppt".equals(fileMsgEntity.ext) ||
                    "pptx".equals(fileMsgEntity.ext) || "xls".equals(fileMsgEntity.ext)
                    || "xlsx".equals(fileMsgEntity.ext) || "xlsm".equals(fileMsgEntity.ext)
                    || "csv".equals(fileMsgEntity.ext) || "txt".equals(fileMsgEntity.ext);
        }
        return false;
    }

    /**
     * Text here means msgType 2 or 23, or rich markdown; null is not text.
     */
    private boolean isTextMessage(RecMessageItem msgItem) {
        return msgItem != null && (msgItem.msgType == 2
                || msgItem.msgType == 23
                || RecMessageItemTransformer.isRichMarkdown(msgItem));
    }

    /**
     * Clipped means the popup lists the message among its visible or hidden top messages. With no
     * fragment or no popup it is false.
     */
    private boolean isClippedToTop() {
        if (chatFragment == null) {
            return false;
        }
        ChatNotificationPopupWindow popup = chatFragment.getNotificationPopup();
        if (popup != null && (popup.hasAdapterMsg(message) || popup.hasHiddenMsg(message))) {
            return true;
        }
        return false;
    }

    /**
     * Opens schedule management at path for this message. The group id doubles as the session id,
     * with session_type 3 and the current date. A JSON failure leaves the object partly filled and
     * still opens the page.
     */
    private void openTaskPage(String path) {
        Map<String, String> property = new HashMap<>();
        property.put("source", "长按消息");
        TrackUtil.reportEventMap("msg_totask", property);
        JSONObject json = new JSONObject();
        try {
            json.put("group_id", message.groupId);
            json.put("message_id", message.msgId);
            json.put("session_id", message.groupId);
            json.put("session_type", 3);
        } catch (JSONException je) {
        }
        String jsonParams = json.toString();
        YZJLog.debugDefault("MessageActivity onBottom click Task jsonParams=" + jsonParams);
        H5OperationUtils.openScheduleManagement(activity, path, DateUtil.getCurrentRecentDate(System.currentTimeMillis()), jsonParams);
    }

    public static void openLightAppUri(String lightAppUri, String groupId, String messageId, Activity activity) {
        String appId = null;
        String urlParam = "";
        Uri uri = null;
        try {
            uri = Uri.parse(lightAppUri);
        } catch (Exception e) {
        }
        if (uri != null && "gardavex".equals(uri.getScheme()) && "lightapp".equals(uri.getHost())) {
            appId = uri.getQueryParameter("appid");
            urlParam = uri.getQueryParameter("urlparam");
        }

        if (TextUtils.isEmpty(appId)) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("group_id", groupId);
            json.put("message_id", messageId);
            json.put("session_id", groupId);
            json.put("session_type", 3);
        } catch (JSONException je) {
        }
        String jsonParams = json.toString();
        H5OperationUtils.openWebPage(activity, appId, urlParam, DateUtil.getCurrentRecentDate(System.currentTimeMillis()), jsonParams);
    }

    /**
     * Sends the current message to the assistant library. It builds parameters for a one-message
     * list; when none result, it shows a toast and stops. A size check follows, then the request
     * is queued, and its listener shows a success or failure toast.
     */
    private void addToLibrary() throws Exception {
        Response.Listener<AssistantAddLibraryRequest.Resp> callback = new Response.Listener<AssistantAddLibraryRequest.Resp>() {
            @Override
            protected void onSuccess(AssistantAddLibraryRequest.Resp result) {
                ToastUtils.showShortToastText(activity,
                        FlutterMultiLangModel.getFormattedText("im_msg_add_assistant_toast_text", null));
            }

            @Override
            protected void onFail(NetworkException netEx) {
                ToastUtils.showShortToastText(activity,
                        FlutterMultiLangModel.getFormattedText("ext_failed_to_operate", null));
            }
        };
        AssistantAddLibraryRequest assistantAddLibraryRequest = new AssistantAddLibraryRequest(callback);
        List<RecMessageItem> items = Collections.singletonList(message);
        List<AssistantAddLibraryRequest.AddLibraryParam> params = AssistantZhijiRememberHelper.buildAddLibraryParams(items, group, false);
        if (params == null || params.isEmpty()) {
            ToastUtils.showShortToastText(activity,
                    FlutterMultiLangModel.getTextByKey("im_chat_add_lib_none_effective_tips"));
            return;
        }
        ZhijiGenerateImportMaterialSizeResult result =
                AssistantZhijiRememberHelper.generateImportMaterialSize(1, params);
        // The oversize toast can show even when sending goes on; only getBlockSend stops the
        // request.
        if (result.getToastTextIfOversize() != null) {
            ToastUtils.showShortToastText(activity, result.getToastTextIfOversize());
        }
        if (result.getBlockSend()) {
            return;
        }

        // The parameter list is attached only after both checks pass, just before the request is
        // queued.
        assistantAddLibraryRequest.setParamsList(params);
        NetManager.getInstance().enqueue(assistantAddLibraryRequest);
    }

    /**
     * Must be called before a show method; many menu checks and listeners read group.
     */
    public void setGroup(Group group) {
        this.group = group;
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    /**
     * Must be called before a show method; a null message makes every show method return at once.
     */
    public void setMessage(RecMessageItem message) {
        this.message = message;
    }

    /**
     * Menu for partially selected text: copy, mark, forward, multi-select, pin, favorite,
     * schedule, task and back-to-message, then translate and the quick apps. It is a shorter list
     * than showMessageMenu and needs no chat screen. With a callBack the popup opens at the
     * bubble; without one it opens with an offset.
     */
    public void showPartSelectMenu(View anchor, PartSelectableTextHelper.PartSelectCopyCallBack callBack) {
        if (message == null) {
            return;
        }
        //设置分享弹出框中的内容

        shareItems.clear();
        ShareOtherDialog.ShareItem item = null;


        // Unavailable files (see isFileAvailable) lose the forward, add-pin and favorite entries.
        boolean canShow = isFileAvailable();

        if (isTextMessage(message) || RecMessageItemTransformer.isVoiceCanCopy(message)) {
            if (!message.isGroupNoteMsgType()) {
                item = createShareItem("longclick_menu_copy", anchor);
                shareItems.add(item);
            }
        }
        if (message.ifCanMark(group)) {
            item = createShareItem("longclick_menu_mark", anchor);
            shareItems.add(item);
        }
        if (canShow && RecMessageItemTransformer.ifCanRelay(message)) {
            item = createShareItem("longclick_menu_forward", anchor);
            shareItems.add(item); // 转发到
        }

        addMergeShareItem(shareItems, anchor);

        if (group != null && RecMessageItemTransformer.isCanCollection(message)
                && !message.isGroupNoteMsgType()) {
            // Removing a pin is offered even when the file is unavailable; adding one needs the
            // file.
            if (message.pin) {
                item = createShareItem("longclick_menu_pin_remove", anchor);
                shareItems.add(item);
            } else if (canShow) {
                item = createShareItem("longclick_menu_pin", anchor);
                shareItems.add(item); // PIN
            }
        }
        if (canShow && group != null && RecMessageItemTransformer.isCanCollection(message)
                && !message.isGroupNoteMsgType()) {
            item = createShareItem("longclick_menu_collection", anchor);
            shareItems.add(item); // 收藏
        }
        if (group != null && RecMessageItemTransformer.isShowWorkPlan(message)) {
            item = createShareItem("longclick_menu_work_plan", anchor);
            shareItems.add(item); // 日程
        }
        if (group != null && RecMessageItemTransformer.isShowWorkPlan(message) && UserPrefs.isAppTaskEnable()) {// 任务
            item = createShareItem("longclick_menu_todo_task", anchor);
            // isSelected is set while UserPrefs still flags the task entry; the task click clears
            // that flag.
            if (UserPrefs.isLongClickMsgTaskRed()) {
                item.isSelected = true;
            }
            shareItems.add(item);
        }
        // Added for every message. Only SubjectRepliesActivity reacts to it.
        item = createShareItem("longclick_menu_back_to_msg", anchor);
        shareItems.add(item); // 回到原文

        // Translate and hide-translation exclude each other through translationState: 2 offers
        // hide, any other value offers translate.
        if (TeamPrefs.isTranslationEnable() && isTextMessage(message) && !(message instanceof CharExprMsgEntity)
                && message.translationState != 2 && !message.isGroupNoteMsgType()) {
            item = createShareItem("longclick_menu_translate", anchor);
            shareItems.add(item); // 翻译
        }

        if (TeamPrefs.isTranslationEnable() && isTextMessage(message) && !(message instanceof CharExprMsgEntity)
                && message.translationState == 2 && !message.isGroupNoteMsgType()) {
            item = createShareItem("longclick_menu_hide_translate", anchor);
            shareItems.add(item);
        }

        // Quick apps are skipped for messages in status 3 or 5.
        if (message.status != 3 && message.status != 5) {
            loadShareApps();
        }


        // The quick-expression row is passed to PopupWindowGrid as 1 or 0.
        boolean isSupportQuickExpr = TeamPrefs.isQuickExprEnabled()
                && group != null && RecMessageItemTransformer.isSupportQuickExpr(message, group);
        if (callBack != null) {
            new PopupWindowGrid(activity, chatFragment, isSupportQuickExpr ? 1 : 0, anchor,
                    message, shareItems, group, callBack).showAtBubble();
        } else {
            new PopupWindowGrid(activity, chatFragment, isSupportQuickExpr ? 1 : 0, anchor,
                    message, shareItems, group, null).showWithOffset();
        }

    }

    /**
     * Full long-press menu. It returns without showing anything for a null message, for msgType 0,
     * and for a video in status 3. An outgoing message (direction 1) in status 5 gets only delete
     * among the main entries. Any other message gets the long ordered list. Quote, IT report, AI
     * read and add-to-library are checked after that branch, for both cases.
     */
    public void showMessageMenu(View anchor, PartSelectableTextHelper.PartSelectCopyCallBack callBack, boolean isZhijiMenu) {
        if (message != null && message.msgType != 0) {
            // 视频消息处于该状态时不显示弹出框
            if (message instanceof VideoMsgEntity && message.status == 3) {
                return;
            }
        } else {
            return;
        }

        //设置分享弹出框中的内容
        shareItems.clear();
        ShareOtherDialog.ShareItem item = null;

        // Outgoing messages in status 5 skip all the checks below; only delete is offered here.
        if (message.direction == 1 && message.status == 5) {
            item = createShareItem("longclick_menu_delete", anchor);
            shareItems.add(item);
        } else {
            // 关闭声音播放
            if (message.isVideoMsg() && UPMPermUtil.hasPicture()
                    && message instanceof VideoMsgEntity && ((VideoMsgEntity) message).isFileValid()) {
                item = createShareItem("longclick_close_sound_play", anchor);
                shareItems.add(item);
            }

            if (isTextMessage(message) || AIStreamType.isCanCopy(message) || RecMessageItemTransformer.isVoiceCanCopy(message)) {
                if (!message.isGroupNoteMsgType()) {
                    item = createShareItem("longclick_menu_copy", anchor);
                    shareItems.add(item);
                }
            }

            //添加长按消息中 存为表情
            if (isChatContext(activity) && chatFragment.canOperateMessage()
                    && RecMessageItemTransformer.isSupportCollectEmotion(message)) {
                if (message.isOriginalEmoji()) {
                    item = createShareItem("longclick_menu_collect_emotion", anchor);
                    shareItems.add(item);
                } else if (ImUtils.isFromXtOrBotMessage(message)) {
                    if (message instanceof ImageMsgEntity
                            && ((ImageMsgEntity) message).isFileValid()) {
                        item = createShareItem("longclick_menu_collect_emotion", anchor);
                        shareItems.add(item);
                    }
                }
            }

            if (RecMessageItemTransformer.isSupportReply(activity, group, message)) {
                item = createShareItem("longclick_menu_reply", anchor);//回复
                shareItems.add(item);
            }

            // The voice entry's key depends on whether the text is shown now (status 2), and both
            // keys call the same toggle.
            if (RecMessageItemTransformer.isShowVoiceTransTT(message) && message instanceof VoiceMsgEntity) {
                final VoiceMsgEntity voice = (VoiceMsgEntity) message;
                if (voice.getRecognizedTextStatus() != 2) {
                    item = createShareItem("longclick_menu_voice_to_text", anchor);// 转文字
                } else {
                    item = createShareItem("longclick_menu_voice_hide_text", anchor);// 隐藏文字
                }
                shareItems.add(item);
            }

            if (activity != null && !activity.getPackageName().equals("")) {
                if (!message.isGroupNoteMsgType()) {
                    if (message.ifCanMark(group)) {
                        item = createShareItem("longclick_menu_mark", anchor);
                        shareItems.add(item);
                    }
                }
            }

            boolean canShow = isFileAvailable();
            // Forward also needs the fragment's relay permission and excludes msgType 3.
            if (isChatContext(activity) && canShow && chatFragment.canRelayOrShare(message) &&
                    message.msgType != 3 && RecMessageItemTransformer.ifCanRelay(message)) {
                item = createShareItem("longclick_menu_forward", anchor);
                shareItems.add(item); // 转发到
            }

            //编辑消息
            if (UserPrefs.isEditMessage() && isChatContext(activity)
                    && message.msgType == 2
                    && !message.isLeftShow()
                    && group.isSingleChat() && RecMessageItemTransformer.ifMsgCanEdit(message, 5) && chatFragment.canEditMessage(message)) {
                item = createShareItem("longclick_menu_msg_edit", anchor);
                shareItems.add(item);
            }

            // Withdraw: own messages, or received messages when the user manages the group, within
            // the team's time limit. In a banned group only a manager gets the entry.
            if (isChatContext(activity) && (chatFragment.canOperateMessage() || chatFragment.canWithdrawMessage())

                    && (!message.isLeftShow() || (group != null && group.isGroupManagerIsMe()))
                    && RecMessageItemTransformer.ifMsgCanWithdraw(message, MelvenixConfiguration.getTeamLimit())) {
                // 群禁言管理员可以撤回消息
                if (group == null || !group.isGroupBanned() || (group.isGroupBanned() && group.isGroupManagerIsMe())) {
                    item = createShareItem("longclick_menu_withdraw", anchor);
                    shareItems.add(item); // 撤回
                }
            }

            // 翻译
            if (TeamPrefs.isTranslationEnable() && isTextMessage(message) && !(message instanceof CharExprMsgEntity)
                    && message.translationState != 2 && !message.isGroupNoteMsgType()) {
                item = createShareItem("longclick_menu_translate", anchor);
                shareItems.add(item);
            }

            if (TeamPrefs.isTranslationEnable() && isTextMessage(message) && !(message instanceof CharExprMsgEntity)
                    && message.translationState == 2 && !message.isGroupNoteMsgType()) {
                item = createShareItem("longclick_menu_hide_translate", anchor);
                shareItems.add(item);
            }

            // pin
            if (RecMessageItemTransformer.isCanPin(group, message,
                    chatFragment.personDetail)) {
                if (message.pin) {
                    item = createShareItem("longclick_menu_pin_remove", anchor);
                    shareItems.add(item);
                } else if (canShow) {
                    item = createShareItem("longclick_menu_pin", anchor);
                    shareItems.add(item); // PIN
                }
            }

            //置顶
            if (canShow && message != null
                    && (RecMessageItemTransformer.isCanStickMsg(group,
                    message, chatFragment.personDetail)
                    || hasNotificationForMessage())) {
                item = isClippedToTop() ? createShareItem("longclick_menu_msg_unclip", anchor)
                        : createShareItem("longclick_menu_msg_clip_to_top", anchor);
                shareItems.add(item);
            }

            if (isChatContext(activity)
                    && RecMessageItemTransformer.isCanReminder(group, message)) {
                item = createShareItem("longclick_menu_strong_reminder", anchor);
                shareItems.add(item);
            }

            if (canShow && group != null && RecMessageItemTransformer.isCanCollection(message)
                    && !message.isGroupNoteMsgType()) {
                item = createShareItem("longclick_menu_collection", anchor);
                shareItems.add(item); // 收藏
            }

            // Schedule is offered here only when the caller asks for the assistant menu.
            if (isZhijiMenu && isTextMessage(message)
                    && !message.isGroupNoteMsgType()) {
                item = createShareItem("longclick_menu_work_plan", anchor);
                shareItems.add(item); // 日程
            }

            // Task needs the task preference and a text message, and is marked selected like in
            // showPartSelectMenu.
            if (UserPrefs.isAppTaskEnable() && isTextMessage(message)
                    && !message.isGroupNoteMsgType()) {// 任务
                item = createShareItem("longclick_menu_todo_task", anchor);
                if (UserPrefs.isLongClickMsgTaskRed()) {
                    item.isSelected = true;
                }
                shareItems.add(item);
            }

            if (message instanceof AppShareMsgEntity) {
                AppShareMsgEntity shareMsgEntity = (AppShareMsgEntity) message;

                // Meeting detail is offered for meeting links recognized by ZoomMeetingHelper and
                // for the two listed meetType values.
                if (ZoomMeetingHelper.INSTANCE.isZoomMeetingUrl(shareMsgEntity.webpageUrl) ||
                        "breenoMeet".equals(shareMsgEntity.meetType) || "tencentMeet".equals(shareMsgEntity.meetType)) {
                    item = createShareItem("longclick_menu_meeting_detail", anchor);
                    shareItems.add(item); // zoom会议详情
                }
            }

            // Delete is offered for everything except group-note messages, and it comes before
            // multi-select.
            if (!message.isGroupNoteMsgType()) {
                item = createShareItem("longclick_menu_delete", anchor);
                shareItems.add(item); // 删除
            }

            addMergeShareItem(shareItems, anchor);
        }

        // Quote is checked outside the branch above, so a failed outgoing message can be quoted
        // too.
        if (message.ifCanQuote() || RecMessageItemTransformer.isRichMarkdown(message)) {
            item = createShareItem("longclick_menu_reference", anchor);
            shareItems.add(item); // 引用
        }

        // Quick apps come after quote and before the IT-report, AI-read and library entries.
        if (message.status != 3 && message.status != 5) {
            loadShareApps();
        }
        // The IT-report entry needs a group, a status other than 3 or 5, support from
        // isSupportItsm, and a message id that isBotPrefixed rejects.
        if (group != null
                && (group.groupType == 1
                || group.groupType == 2 || RecMessageItemTransformer.isSupportItsm(message))
                && (message.status != 3 && message.status != 5)
                && (RecMessageItemTransformer.isSupportItsm(message) && !MessageConstantCopy.isBotPrefixed(message.msgId))) {
            item = createShareItem("longclick_menu_itsm", anchor);
            shareItems.add(item); // IT报障
        }

        if (canReadFileWithAi(activity)) {
            item = createShareItem("longclick_ai_read_file", anchor);
            shareItems.add(item);
        }
        if (AssistantZhijiRememberHelper.isRememberableInGroup(message, group)) {
            item = createShareItem("longclick_ai_add_to_library", anchor);
            shareItems.add(item);
        }

        // Same popup choice as showPartSelectMenu: the callback picks the bubble position, and the
        // quick-expression flag picks 1 or 0.
        boolean isSupportQuickExpr = TeamPrefs.isQuickExprEnabled()
                && group != null && RecMessageItemTransformer.isSupportQuickExpr(message, group);
        if (callBack != null) {
            new PopupWindowGrid(activity, chatFragment, isSupportQuickExpr ? 1 : 0, anchor,
                    message, shareItems, group, callBack).showAtBubble();
        } else {
            new PopupWindowGrid(activity, chatFragment, isSupportQuickExpr ? 1 : 0, anchor,
                    message, shareItems, group, null).showWithOffset();
        }
    }

    /**
     * Single-entry menu with only copy, and no quick-expression row.
     */
    public void showCopyMenu(View anchor) {
        if (message == null) {
            return;
        }
        shareItems.clear();
        ShareOtherDialog.ShareItem item = null;

        item = createShareItem("longclick_menu_copy", anchor);
        shareItems.add(item);
        new PopupWindowGrid(activity, chatFragment, 0, anchor,
                message, shareItems, group, null).showWithOffset();
    }

    /**
     * Single-entry menu with only delete, and no quick-expression row.
     */
    public void showDeleteMenu(View anchor) {
        if (message == null) {
            return;
        }
        shareItems.clear();
        ShareOtherDialog.ShareItem item = null;

        item = createShareItem("longclick_menu_delete", anchor);
        shareItems.add(item);
        new PopupWindowGrid(activity, chatFragment, 0, anchor,
                message, shareItems, group, null).showWithOffset();
    }

    /**
     * Confirm button of the replace dialog in clipToTop; the clicked view is ignored.
     */
    private void confirmClipToTop(View v) {
        performTopAction("add");
    }

    /**
     * Sends "add" or "del" for the top message through RecMsgViewModel. After a successful "del"
     * the message is removed from the popup by id. target holds the message at call time, so a
     * later setMessage cannot change which id is removed. Without a fragment or a message nothing
     * is sent.
     */
    private void performTopAction(String actionType) {
        if (chatFragment != null) {
            RecMsgViewModel vm = chatFragment.getViewModels().getRecMsgViewModel();
            final RecMessageItem target = message;
            if (message != null) {
                vm.updateTopMsg(message, actionType, new MessageChangeDataHelper.ActionSwitchListener() {
                    @Override
                    public void onActionResult(String actionType, boolean flag) {
                        if (flag && "del".equals(actionType)) {
                            ChatNotificationPopupWindow popup = chatFragment.getNotificationPopup();
                            if (popup != null) {
                                popup.removeMsg(target.msgId);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Appends quick-app entries. If the general fast-app cache is empty or unparsable, nothing is
     * added, not even "more apps". Otherwise up to two apps from the added-apps cache come first,
     * then the "more apps" entry. Example: five added apps give two app entries plus "more apps";
     * an unparsable added-apps cache gives only "more apps".
     */
    private void loadShareApps() {
        JSONArray jsonArray = null;
        String appsStr = IMSP.getMsgFastAppCache();
        try {
            jsonArray = new JSONArray(appsStr);
        } catch (Exception e) {
        }
        if (jsonArray == null || jsonArray.length() == 0)
            return;
        appsStr = IMSP.getAddedMsgFastAppCache();
        List<ChatAppBean> appList = null;
        try {
            jsonArray = new JSONArray(appsStr);
            appList = AppListUtils.parseChatAppList(jsonArray, false);
        } catch (Exception e) {
        }

        int appsLen = 0;
        if (appList != null) {
            // Caps the entries at two, whatever the list size; null entries are skipped but still
            // count toward the two.
            appsLen = Math.min(appList.size(), 2);
            for (int i = 0; i < appsLen; i++) {
                ChatAppBean app = appList.get(i);
                if (app != null) {
                    ShareOtherDialog.ShareItem item = createAppShareItem(app);
                    shareItems.add(item);
                }
            }
        }

        ShareOtherDialog.ShareItem item = createShareItem("longclick_menu_more_apps", null);
        shareItems.add(item);
    }

    /**
     * Adds multi-select only for an available file or a non-file message, with a group whose type
     * allows merging, and when AIStreamType allows merging this message.
     */
    private void addMergeShareItem(List<ShareOtherDialog.ShareItem> shareItems, View anchor) {
        // 未下载文件（正在下载或下载失败）弹出的分享列表，屏蔽合并操作
        if (!isFileAvailable()) {
            return;
        }
        if (group == null || !message.isCanMerge(group.groupType)) {
            return;
        }

        if (AIStreamType.isCanMergeMsg(message)) {
            ShareOtherDialog.ShareItem item = createShareItem("longclick_menu_more", anchor);
            shareItems.add(item);
        }
    }

    /**
     * Copies text from the message passed in. Rich markdown copies itself through
     * RichMarkdownDataTransform and leaves text null, so the later clipboard write is skipped.
     * Text types copy the shown content only on chat, subject-replies or merged-record screens.
     * Voice copies its recognized text. Analytics runs in every case, even when nothing was
     * copied.
     */
    public void copyMessage(RecMessageItem message, String shareKey) {
        CharSequence text = null;
        if (RecMessageItemTransformer.isRichMarkdown(message)) {
            RichMarkdownDataTransform.copyMessageToClipboard(message, activity);
        } else if (message.msgType == 2
                || AIStreamType.isCanCopy(message) || message.msgType == 23) {

            if (isChatContext(activity)) {
                text = RecMessageItemTransformer.getMsgContentForShowing(message);
            } else if (activity instanceof SubjectRepliesActivity) {
                text = RecMessageItemTransformer.getMsgContentForShowing(message);
            } else if (activity instanceof MergeMsgChatRecordActivity) {
                text = RecMessageItemTransformer.getMsgContentForShowing(message);
            }
        } else if (RecMessageItemTransformer.isVoiceCanCopy(message)) {
            // A VoiceMsgEntity is built from the message to read recognizedText, so a plain
            // RecMessageItem works here too.
            final VoiceMsgEntity voice = new VoiceMsgEntity(message);
            text = voice.recognizedText;
        }
        if (!TextUtils.isEmpty(text)) {
            // 转换人话
            text = HyperLinkParseUtils.unwrapLinks(text);
        }

        if (isChatContext(activity)) {
            reportMessageRight(shareKey);
        } else if (isSubjectRepliesActivity(activity)) {
            reportBoardClick(shareKey);
        }
        if (text != null) {
            ActivityUtils.copyToClipboard(activity, text.toString());
        }
        TrackUtil.logReport("msg_copy");

    }

    /**
     * 上报数据采集
     */
    private void reportMessageRight(String shareKey) {
        // Same event as reportMessageRightWith, with empty content type and affect value.
        reportMessageRightWith(shareKey, "", "");
    }

    /**
     * Sends the message-right event with the group, the fixed action label, the message summary
     * and whether the user sent (direction 1) or received it. Nothing is sent when the activity is
     * finishing or group or message is unset.
     */
    private void reportMessageRightWith(String shareKey, String contentType, String affectValue) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (group == null || message == null) {
            return;
        }
        SensorsManager.MessageRight.trackMessageRight(group.groupId, group.getGroupTypeZhValue(),
                getActionLabel(shareKey), MessageConstant.getMsgSummaryText(message), contentType, affectValue,
                message.direction == 1
                        ? "发送人" : "接收人");

    }

    public Group getGroup() {
        return group;
    }

    /*
     * Accessors for the listener classes of this package (AddLibraryListener, the delete
     * listeners), which reach the private state of the util they belong to.
     */
    static Activity activityOf(ShareChatMsgUtil util) {
        return util.activity;
    }

    static ChatFragment chatFragmentOf(ShareChatMsgUtil util) {
        return util.chatFragment;
    }

    static RecMessageItem messageOf(ShareChatMsgUtil util) {
        return util.message;
    }

    static void onReportMessageRight(ShareChatMsgUtil util, String shareKey) {
        util.reportMessageRight(shareKey);
    }

    static void onReportMessageRightWith(ShareChatMsgUtil util, String shareKey, String contentType, String affectValue) {
        util.reportMessageRightWith(shareKey, contentType, affectValue);
    }

    /**
     * Reports "转文字" and toggles. The toggle itself decides from the status, so this and
     * hideVoiceText differ only in the label.
     */
    private void transformVoiceToText(View v) {
        if (isChatContext(activity)) {
            trackMessageClick("转文字");
            toggleVoiceToText();
        }
    }

    /**
     * Reports "隐藏文字" and toggles; outside a chat screen it does nothing.
     */
    private void hideVoiceText(View v) {
        if (isChatContext(activity)) {
            trackMessageClick("隐藏文字");
            toggleVoiceToText();
        }
    }

    /**
     * IT report: expired images and videos show a toast and stop. In a chat the fragment confirms
     * recording a one-message list; with false as the second argument.
     */
    private void reportItsm(View v) {
        if (isMediaExpired()) {
            if (message instanceof ImageMsgEntity) {
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("image_expired", null));
            }
            if (message instanceof VideoMsgEntity) {
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("video_expired", null));
            }
            return;
        }

        if (isChatContext(activity)) {
            List<RecMessageItem> list = new ArrayList<>();
            list.add(message);
            chatFragment.confirmRecordItsm(list, false);
        }
    }

    /**
     * Starts the background library add and reports right away, before the request finishes;
     * outside a chat nothing happens.
     */
    private void addToLibraryClick(String shareKey, View v) {
        if (isChatContext(activity)) {
            addToLibraryAsync();
            reportMessageRight(shareKey);
        }
    }

    private void openAppUrl(ChatAppBean chatApp, View v) {
        // Uses the current message's ids, not those of the message the app entry was built for.
        openLightAppUri(chatApp.getAppUrl(), message.groupId, message.msgId, activity);
    }

    /**
     * Emits the ticket only on success. A failed request emits nothing and never completes, so
     * readFileWithAi opens nothing and shows nothing.
     */
    private void requestUserTicket(ObservableEmitter<String> e) throws Exception {
        UserTicketGenerateReq request = new UserTicketGenerateReq(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String ticket) {
                e.onNext(ticket);
            }

            @Override
            protected void onFail(NetworkException netEx) {
            }
        });
        // The same app id string appears in the download URL and the light-app call in
        // readFileWithAi.
        request.setAppid("YOUR_APP_ID");
        NetManager.getInstance().enqueue(request);
    }

    private void trackMessageClick(String eventLabel) {
        if (isChatContext(activity)) {
            SensorsManager.MessageClick.trackMessageClick("语音", eventLabel);
        }
    }

    /**
     * Non-file messages always count as available. A file is available when it is an original
     * emoji, when the server still holds it, or when a local copy exists.
     */
    boolean isFileAvailable() {
        if (message instanceof FileMsgEntity) {
            if (((FileMsgEntity) message).isOriginalEmoji()) {
                return true;
            }
            return ((FileMsgEntity) message).isFileValid() || ((FileMsgEntity) message).localFileExist;
        }
        return true;
    }

    /**
     * Only images and videos can expire; either one expires once isFileValid() is false. Every
     * other type returns false.
     */
    boolean isMediaExpired() {
        if (!(message instanceof ImageMsgEntity) && !(message instanceof VideoMsgEntity)) {
            return false;
        }

        if (message instanceof ImageMsgEntity) {
            return !((ImageMsgEntity) message).isFileValid();
        }

        return !((VideoMsgEntity) message).isFileValid();
    }

    /**
     * Opens the schedule or task editor for this message. The group id is passed both as the group
     * and as the session, with an empty string, the content, the sender id and the message itself.
     * The three parameters are not forwarded.
     */
    public void openScheduleOrTask(String pagePath, String labelName, String fromRole) {
        FlutterScheduleOrTaskActivity.Companion.jumpFlutterCreateCalendarOrTaskMore(activity,
                message.groupId,
                message.msgId,
                message.groupId,
                "",
                message.content,
                message.fromUserId,
                message);
    }

}
