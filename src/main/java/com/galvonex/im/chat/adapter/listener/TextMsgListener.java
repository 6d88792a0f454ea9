/*
 * Routes taps on parts of a chat text message (mentions, highlighted links, mark blocks, cue
 * blocks, images, wiki tags) to a screen, dialog or web page. The public callBack field implements
 * TextMsgCallBack, and most of its handlers first confirm the host activity exists and is not
 * finishing, then pick a target from the activity's runtime class, chatFragment or
 * voiceAssistantFragment. Group context comes from listenerManager.referenceData when the manager
 * constructor was used, otherwise from the groupId and group given to the four-argument
 * constructor. Links go through handleCheckUrl, which runs a URLSafeChecker before opening them,
 * while openPersonInfo resolves a person or robot on a database executor and hands the result back
 * through runOnUiThread.
 */
package com.galvonex.im.chat.adapter.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.viewmodel.wiki.RequestPersonInfoHelper;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.MtpReportUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.URLSafeChecker;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.im.chat.utils.ChatHelper;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.pin.ui.PinListActivity;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

public class TextMsgListener {

    /**
     * Every dialog, toast and navigation uses this activity, and isActivityAlive gates most
     * handlers on it.
     */
    private final Activity activity;
    /**
     * Some branches null-check this fragment and others call it once the activity's class or chat
     * context has been confirmed.
     */
    private ChatFragment chatFragment;
    /**
     * Set only by the four-argument constructor; with the manager constructor it stays null and
     * referenceData.groupId is read instead.
     */
    private String groupId;
    /**
     * Under the manager constructor this stays null, so openPersonInfo skips its tracking call and
     * getGroupAccessMode receives null in the "linkindentify" reports.
     */
    private Group group;
    /**
     * Set only from the manager, so with the four-argument constructor the voice assistant
     * fallbacks in onImageClick and openPersonInfo are never reached.
     */
    private VoiceAssistantTaskFragment voiceAssistantFragment;
    /**
     * Non-null only with the first constructor; its null check decides whether group context is
     * read from referenceData or from the fields above.
     */
    private MsgListenerManager listenerManager;

    /**
     * Handlers for taps inside a text message; onCueClick is the only member with a default, an
     * empty body, so implementers may leave it out.
     */
    public interface TextMsgCallBack {
        void sendTextMsg(String data);

        void showCallDialog(String data);

        void handleAtMention(String data, String fallbackName);

        void onMarkBlockClick(String type, MarkBlock mark, String backupStr, boolean isLiming);

        void onHighlightClick(String type, String data, boolean isLiming, RecMessageItem msgEntity);

        void onMsgItemSelected(RecMessageItem msgEntity, View view, String backupStr);

        void onRecMsgClick(RecMessageItem msgEntity);

        void onImageClick(RecMessageItem msg, String backupStr);

        default void onCueClick(MarkBlock markBlock, RecMessageItem msg, boolean isLiming){};

        void onWikiClick(String data);
    }

    /**
     * This constructor leaves groupId and group null. Branches that test listenerManager read the
     * group from listenerManager.referenceData instead.
     */
    public TextMsgListener(MsgListenerManager listenerManager) {
        // The fragment, activity and voice assistant fragment are copied once here, so later
        // reassignment of those manager fields is not seen, while referenceData is still read from
        // the manager on each click.
        this.listenerManager = listenerManager;
        this.chatFragment = listenerManager.chatFragment;
        this.activity = listenerManager.activity;
        this.voiceAssistantFragment = listenerManager.voiceAssistantFragment;
    }

    /**
     * Without a manager, onMsgItemSelected does nothing and voiceAssistantFragment stays null.
     */
    public TextMsgListener(Activity activity, ChatFragment chatFragment, String groupId, Group group) {
        this.activity = activity;
        this.chatFragment = chatFragment;
        this.groupId = groupId;
        this.group = group;
    }

    /**
     * One callback instance per listener; it reads this listener's fields when each click arrives,
     * not when it is created.
     */
    public TextMsgCallBack callBack = new TextMsgCallBack() {
            @Override
            public void sendTextMsg(String data) {
                // Returns early when the activity is null or finishing, so no screen is opened
                // from a dead host.
                if (!isActivityAlive()) {
                    return;
                }
                // Despite its name, this handler opens member info for data, passing the manager's
                // current group when a manager exists and the constructor's group otherwise.
                if (listenerManager != null) {
                    GetMsgManager.getInstance().openMemberInfo(activity, data, listenerManager.referenceData.group);
                } else {
                    GetMsgManager.getInstance().openMemberInfo(activity, data, group);
                }
            }

            @Override
            public void showCallDialog(String data) {
                if (!isActivityAlive()) {
                    return;
                }
                // The dialog has an empty title and shows data as its message; the cancel button
                // has a null listener, and only the call button dials data.
                DialogFactory.createNormalDialogWithTitle(activity, "", data,
                        FlutterMultiLangModel.getFormattedText("cancel", null),
                        null, FlutterMultiLangModel.getFormattedText("ext_text_call", null), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                IntentUtils.dial(activity, data);
                            }
                        });
            }

            @Override
            public void handleAtMention(String data, String fallbackName) {
                if (!isActivityAlive()) {
                    return;
                }
                String uri = data;
                // data 可能以 @all 结尾，这里去掉
                if (data != null && data.endsWith("@all")) {
                    uri = data.substring(0, data.length() - "@all".length());
                }
                handleCheckUrl(uri, fallbackName);
            }

            @Override
            public void onMarkBlockClick(String type, MarkBlock mark, String backupStr, boolean isLiming) {
                if (!isActivityAlive()) {
                    return;
                }
                // type must be non-null, because a string switch on null throws
                // NullPointerException; only "linkindentify" is acted on and any other type does
                // nothing.
                switch (type) {
                    case "linkindentify":
                        String urlmb = mark.getUrlmb();
                        String appid = mark.getAppid();
                        // With no urlmb, a toast is shown and an access error is reported with the
                        // appid and getUrlpc(); otherwise urlmb opens in a recorded web page tied
                        // to appid.
                        if (TextUtils.isEmpty(urlmb)) {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_tt_only_pc_open", null));
                            MtpReportUtil.INSTANCE.reportPcAccessError(appid, mark.getUrlpc(), MtpReportUtil.INSTANCE.
                                    getGroupAccessMode(group), "TT识别拦截", "仅支持PC端访问");
                        } else {
                            LightAppUIHelper.startRecordedWeb(activity,new WebParams.Builder().setUrlParams(urlmb).setAppId(appid));
                        }
                        break;
                }
            }

            @Override
            public void onHighlightClick(String type, String data, boolean isLiming, RecMessageItem msgEntity) {
                if (!isActivityAlive()) {
                    return;
                }
                // The log line reads msgEntity.msgId, so msgEntity must be non-null for every
                // call, including the ones forwarded from onCueClick.
                YZJLog.debug("im-chat-textMsg", String.format("点击高亮文本：type = %s, data = %s, msgEntity.msgId = %s", type, data, msgEntity.msgId));
                switch (type) {
                    case "linkindentify"://TT识别
                        // For null or empty data the toast and report use an empty app id, and the
                        // method returns before any dialog is built.
                        if(data == null || data.isEmpty()){
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_tt_only_pc_open", null));
                            MtpReportUtil.INSTANCE.reportPcAccessError("", data, MtpReportUtil.INSTANCE.
                                    getGroupAccessMode(group), "TT识别拦截", "仅支持PC端访问");
                            return;
                        }
                        // The list comes from R.array.msg_link_clicks; index 0 copies data to the
                        // clipboard and any other index passes it to SchemeUtil.handleScheme.
                        new AlertDialog.Builder(activity).setItems(R.array.msg_link_clicks,
                                (dialog, which) -> {
                                    if (which == 0) {
                                        ActivityUtils.copyText(activity, data);
                                    } else {
                                        SchemeUtil.handleScheme(activity, data, null);
                                    }
                                }).create().show();
                        break;
                    case "link":
                        SchemeUtil.handleScheme(activity, data, null);
                        break;
                    case "at":
                        // Mentions are ignored when isLiming is true; otherwise openPersonInfo
                        // runs, which also skips empty ids and "all".
                        if(isLiming){
                            return;
                        }
                        openPersonInfo(data);
                        break;
                    case "__android_local_reply":
                        String uid = data;
                        // A bot-prefixed id is looked up among the group's robots on the calling
                        // thread, unlike openPersonInfo which queries on the database executor; a
                        // found robot opens its detail page, otherwise the robot mini app opens.
                        if (MessageConstantCopy.isBotPrefixed(uid)) {
                            // These locals shadow the field of the same name, which is why the
                            // else branch reads TextMsgListener.this.group.
                            Group group;
                            String gid;
                            if (listenerManager != null) {
                                group = listenerManager.referenceData.group;
                                gid = listenerManager.referenceData.groupId;
                            } else {
                                group = TextMsgListener.this.group;
                                gid = groupId;
                            }
                            RobotCtoModel robotInfo = XTGroupRobotDataHelper.queryRobot(gid, uid);
                            if (robotInfo != null) {
                                ChatFragment.openRobotDetail(activity, robotInfo, gid, group);
                            } else {
                                ChatFragment.openRobotMiniApp(activity, uid, gid, group);
                            }
                        } else {
                            // Non-bot ids open person info with a null detail, only in
                            // SubjectRepliesActivity or a chat context; any other host gets no
                            // reaction.
                            if (activity instanceof SubjectRepliesActivity) {
                                ((SubjectRepliesActivity)activity).gotoPersonInfoActivity(uid, null);
                            } else if (FoldUtils.isChatContext(activity) ) {
                                chatFragment.openPersonDetail(uid, null);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onMsgItemSelected(RecMessageItem msgEntity, View view, String backupStr) {
                if (!isActivityAlive()) {
                    return;
                }
                // Without a manager the selection is ignored; with one, the AI recognition view
                // gets the manager's current group, a fixed 0 and backupStr.
                if (listenerManager != null) {
                    listenerManager.showAiRecognition(msgEntity, listenerManager.referenceData.group, 0, backupStr);
                }
            }

            @Override
            public void onRecMsgClick(RecMessageItem msgEntity) {
                if (!isActivityAlive()) {
                    return;
                }
                // Only these two host types forward the click, so in other hosts the tap has no
                // effect.
                if (activity instanceof ChatActivity || activity instanceof FoldHomeMainActivity) {
                    chatFragment.handleRecMsgClick(msgEntity);
                }
            }

            @Override
            public void onImageClick(RecMessageItem msg, String backupStr) {
                // This handler skips the isActivityAlive check; when ImUtils.isFromXtOrBotMessage
                // accepts the message, the host class, then chatFragment, then
                // voiceAssistantFragment is tried in that order, and with none matching nothing
                // opens.
                if (ImUtils.isFromXtOrBotMessage(msg)) {
                    // 消息预览
                    if(activity instanceof SubjectRepliesActivity){
                        ((SubjectRepliesActivity)activity).gotoPicViewerActivity(msg, backupStr);
                    } else if(activity instanceof PinListActivity) {
                        ((PinListActivity) activity).gotoPicViewerActivity(msg, backupStr);
                    } else if(chatFragment != null) {
                        ChatHelper.openImagePreview(activity, msg, backupStr, true, chatFragment.publicId, chatFragment.groupId);
                    }else if(voiceAssistantFragment != null){
                        // In the voice assistant case the task id is passed where the group id
                        // goes, with a null public id.
                        String taskId = voiceAssistantFragment.getTaskId();
                        ChatHelper.openImagePreview(activity, msg, backupStr, true, null, taskId);
                    }

                } else {
                    String noPermission = FlutterMultiLangModel.getFormattedText("image_no_permission", null);
                    ChatDialogUtils.showNoPermissionGuide(activity, noPermission);
                }
            }

            @Override
            public void onCueClick(MarkBlock markBlock, RecMessageItem msg, boolean isLiming) {
                // A "cue" block with subtype "user" opens person info and "group" opens that
                // group's chat, other subtypes do nothing, and any non-cue type is forwarded to
                // onHighlightClick with the block's type and data.
                if ("cue".equals(markBlock.getType())) {
                    if("user".equals(markBlock.getSubtype())){
                        openPersonInfo(markBlock.getData());
                    }else if("group".equals(markBlock.getSubtype())){
                        openGroupFromCue(markBlock.getData());
                    }
                } else {
                    onHighlightClick(markBlock.getType(), markBlock.getData(), isLiming, msg);
                }
            }

            @Override
            public void onWikiClick(String data) {
                /*
                * 标签Wiki跳转
                * */
                try {
                    // Null or empty data is ignored, and any exception thrown by the page jumps
                    // below is caught and logged rather than passed to the caller.
                    if (!TextUtils.isEmpty(data)) {
                        if (activity instanceof SubjectRepliesActivity) {
                            ((SubjectRepliesActivity)activity).jumpWikiPage(data);
                        } else if (activity instanceof PinListActivity) {
                            ((PinListActivity)activity).jumpWikiPage(data);
                        } else {
                            // Outside a chat context, or with no chatFragment, the wiki tap has no
                            // effect.
                            if (FoldUtils.isChatContext(activity)) {
                                if (chatFragment != null)
                                    chatFragment.openWiki(data);
                            }
                        }
                    }
                }catch (Exception e){
                    YZJLog.errorException(e);
                }
            }
        };

    /**
     * True only for a non-null activity that is not finishing; isDestroyed is not checked.
     */
    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    private void handleCheckUrl(String data, String fallbackText) {
        // A new checker is built for each call; both outcomes open the url the same way, except a
        // passed url is first offered to meeting handling, and blank urls do nothing.
        URLSafeChecker checker = new URLSafeChecker(activity, new URLSafeChecker.CheckUrlCallBack() {
            @Override
            public void onMalformedUrl(String url) {
                YZJLog.debug("asos", "checkUrl==>Error");
                if (!StringUtils.isBlank(url)) {
                    // Chat hosts with a fragment open the url inside the chat with fallbackText as
                    // the title; any other host opens a light app web page with that title.
                    if ((activity instanceof ChatActivity || activity instanceof FoldHomeMainActivity) && chatFragment != null) {
                        chatFragment.openUrl(url, fallbackText);
                    } else {
                        LightAppUIHelper.startWebByUrlAndTitle(activity, url, fallbackText);
                    }
                }
            }

            @Override
            public void onUrlPassed(String url) {
                YZJLog.debug("asos", "checkUrl==>loadUrl");
                if (!StringUtils.isBlank(url)) {
                    // When meeting handling reports the url as consumed, returning here keeps a
                    // second web page from opening for it.
                    if (SchemeUtil.tryHandleMeeting(url, activity, "")) {
                        return;
                    }
                    if ((activity instanceof ChatActivity || activity instanceof FoldHomeMainActivity) && chatFragment != null) {
                        chatFragment.openUrl(url, fallbackText);
                    } else {
                        LightAppUIHelper.startWebByUrlAndTitle(activity, url, fallbackText);
                    }
                }
            }
        });
        checker.checkUrl(data);
    }

    private void openGroupFromCue(String gid){
        // Null or empty group ids return without starting anything.
        if(TextUtils.isEmpty(gid)){
            return;
        }

        // The cached group may be null, in which case only the groupId extra is sent and the
        // header and title extras are left out.
        Group group = GroupCacheItem.loadGroup(gid, "");
        Intent it = new Intent(activity, ChatActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a ChatActivity is already in the task, the activities
        // above it are closed and this intent goes to that instance.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("groupId", gid);
        if (group != null) {
            it.putExtra("header", group);//群头像
            it.putExtra("title", group.groupName);//群名字
        }
        activity.startActivity(it);
    }

    private void openPersonInfo(String data) {
        // Null, empty and the literal id "all" are ignored, so a mention of everyone opens no
        // profile.
        if (TextUtils.isEmpty(data) || data.equals("all")) {
            return;
        }

        // Tracking uses only the group field, so with the manager constructor it is skipped even
        // when referenceData holds a group.
        if (group != null) {
            SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(),
                    group.groupId,"系统消息点击","人名");
        }
        // Database and network lookups run on the database executor, and each UI step is posted
        // back with runOnUiThread.
        OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                PersonDetail personDetail = null;
                boolean personExist = false;

                if(MessageConstantCopy.isBotPrefixed(data)){
                    Group group;
                    String groupId;
                    if(listenerManager != null){
                        group = listenerManager.referenceData.group;
                        groupId = listenerManager.referenceData.groupId;
                    } else {
                        group = TextMsgListener.this.group;
                        groupId = TextMsgListener.this.groupId;
                    }
                    RobotCtoModel robotInfo = XTGroupRobotDataHelper.queryRobot(groupId, data);
                    YZJLog.debug("im-chat-textMsg", "点击高亮文本：查询结果 robotInfo = " + (robotInfo != null));
                    if (robotInfo != null) {
                        // Copies into new locals because group and groupId are assigned in both if
                        // and else branches, so they are not effectively final and the anonymous
                        // Runnable could not capture them.
                        Group finalGroup = group;
                        String finalGroupId = groupId;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatFragment.openRobotDetail(activity, robotInfo, finalGroupId, finalGroup);
                            }
                        });

                    } else {
                        String finalGroupId = groupId;
                        Group finalGroup = group;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatFragment.openRobotMiniApp(activity, data, finalGroupId, finalGroup);
                            }
                        });
                    }
                } else {
                    // Lookup order is findByPersonIdWithFallback with false, then with true; for
                    // example, an id missed by the first call but found by the second sets
                    // personExist and skips every later lookup.
                    personDetail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(data, false);
                    if (personDetail == null) {
                        YZJLog.debug("im-chat-textMsg", "点击高亮文本：外圈查询 data = " + data);
                        personDetail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(data, true);
                        if (personDetail != null) {
                            personExist = true;
                        }
                    } else {
                        personExist = true;
                    }
                    // The same pair of lookups is run a second time only when the first pair found
                    // nothing.
                    if (!personExist) {
                        YZJLog.debug("im-chat-textMsg", "点击高亮文本：补偿查询 data = " + data);
                        personDetail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(data, false);
                        if (personDetail == null) {
                            personDetail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(data, true);
                            if (personDetail != null) {
                                personExist = true;
                            }
                        } else {
                            personExist = true;
                        }
                    }
                    YZJLog.debug("im-textMsg", "personDetail: " + (personDetail != null) + ", personExist: " + (personExist));
                    if (!personExist) {
                        // Only ids ending in "ext" get a final remote request through ComUserIds;
                        // a null result leaves personExist false.
                        if(data.endsWith("ext")){
                            personDetail = RequestPersonInfoHelper.INSTANCE.loadPersonDetail(new ComUserIds(data));
                            if(personDetail != null){
                                personExist = true;
                            }
                        }
                    }

                    YZJLog.debug("im-chat-textMsg", "点击高亮文本：查询结果 personExist = " + personExist);
                    // When every lookup fails, nothing opens and no message is shown.
                    if (personExist) {
                        PersonDetail finalPersonDetail = personDetail;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The target is chosen on the UI thread: SubjectRepliesActivity
                                // first, then a chat context through chatFragment, then the voice
                                // assistant fragment, otherwise nothing.
                                if (activity instanceof SubjectRepliesActivity) {
                                    ((SubjectRepliesActivity) activity).gotoPersonInfoActivity(data, finalPersonDetail);
                                } else if (FoldUtils.isChatContext(activity)) {
                                    chatFragment.openPersonDetail(data, finalPersonDetail);
                                } else if (voiceAssistantFragment != null) {
                                    voiceAssistantFragment.openPersonInfo(data, finalPersonDetail);
                                }
                            }
                        });
                    }

                }

            }
        });
    }

}
