/*
 * Turns taps inside a chat's system messages into actions: member and robot profiles, a dial
 * dialog, web and light-app pages, scheme jumps, event-bus posts and refilling the input box. The
 * constructor copies the fragment, activity, group and group id from a MsgListenerManager, and the
 * anonymous msgCallBack is what message views receive. Most handlers first check that the activity
 * is not finishing, and where the manager is set they read its live reference data rather than the
 * copies. URL clicks go through checkUrlSafe, whose checker opens the page on either outcome.
 * @-mention lookups run on the database executor, then return to the UI thread with runOnUiThread.
 */
package com.galvonex.im.chat.adapter.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.FillInMsgEvent;
import com.melvenix.android.domain.QuickShareMsgEvent;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.MtpReportUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.URLSafeChecker;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

public class SystemMsgListener {

    /**
     * Kept so handlers can read the manager's reference data at click time; the other fields are
     * copies taken once in the constructor.
     */
    private MsgListenerManager listenerManager;
    private ChatFragment chatFragment;
    private final Activity activity;
    private Group group;
    private String groupId;

    /**
     * The manager must be non-null here, since its fragment, activity and reference data are read
     * at once; if manager.referenceData.group or groupId is later reassigned, the group and
     * groupId fields keep the old values.
     */
    public SystemMsgListener(MsgListenerManager manager) {
        listenerManager = manager;
        chatFragment = manager.chatFragment;
        this.activity = listenerManager.activity;
        this.group = manager.referenceData.group;
        groupId = manager.referenceData.groupId;
    }

    /**
     * Everything runs on the calling thread except the @-mention lookup, which moves its database
     * work to a background executor.
     */
    public SystemMsgCallBack msgCallBack = new SystemMsgCallBack() {
        @Override
        public void onPersonClick(final String personId) {
            if (!isActivityAlive()) {
                return;
            }
            if (listenerManager != null) {
                // Prefers the manager's current group and group id; the fallback takes the id from
                // the constructor-time group object, so a null group passes null for both.
                ChatFragment.openMemberInfo(activity, personId, listenerManager.referenceData.groupId, listenerManager.referenceData.group);
            } else {
                ChatFragment.openMemberInfo(activity, personId, group == null ? null : group.groupId, group);
            }
        }

        @Override
        public void onPhoneClick(final String phone) {
            if (!isActivityAlive()) {
                return;
            }
            // Shows a dialog with an empty title and the number as its body; the cancel button has
            // no listener, and only the call button dials through IntentUtils.
            DialogFactory.createNormalDialogWithTitle(activity, "", phone, FlutterMultiLangModel.getFormattedText("cancel", null), null, FlutterMultiLangModel.getFormattedText("ext_text_call", null), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View rightBtn) {
                    IntentUtils.dial(activity, phone);
                }
            });
        }

        @Override
        public void onUrlClick(String webpageUrl, String vb_title) {
            if (!isActivityAlive()) {
                return;
            }
            // Both outcomes of the URL check open the link, so this step routes the link rather
            // than blocking it.
            checkUrlSafe(webpageUrl, vb_title);
        }

        @Override
        public void onMarkBlockClick(String markType, MarkBlock markBlock, String msgId, boolean history) {
            if (!isActivityAlive()) {
                return;
            }
            // Only the linkindentify type is acted on; any other mark type does nothing.
            switch (markType) {
                case "linkindentify":
                    // A block without a mobile URL can only be opened on PC: the user gets a
                    // toast, and the PC URL and app id are reported together with the group's
                    // access mode.
                    if (TextUtils.isEmpty(markBlock.getUrlmb())) {
                        ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_tt_only_pc_open", null));
                        MtpReportUtil.INSTANCE.reportPcAccessError(markBlock.getAppid(), markBlock.getUrlpc(), MtpReportUtil.INSTANCE.getGroupAccessMode(group), "TT识别拦截", "仅支持PC端访问");
                    } else {
                        // Otherwise the mobile URL opens as a light-app web page tagged with the
                        // block's app id.
                        LightAppUIHelper.openWeb(activity, new WebParams.Builder().setUrlParams(markBlock.getUrlmb()).setAppId(markBlock.getAppid()));
                    }
                    break;
            }
        }

        @Override
        public void onLinkClick(final String markType, final String msgId, boolean history, final RecMessageItem item) {
            if (!isActivityAlive()) {
                return;
            }
            // Here msgId carries the clicked payload: a scheme for link, a person or robot id for
            // at, and the link text for linkindentify.
            switch (markType) {
                case "link":
                    SchemeUtil.handleScheme(activity, msgId, null);
                    break;
                case "at":
                    //埋点
                    if (group != null) {
                        // Tracking needs the group type and id, so it is skipped when no group is
                        // known.
                        SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId,
                                "系统消息点击", "人名");
                    }
                    // History views, empty ids and the all-members mention do no lookup; for
                    // example msgId all only records the tracking event above.
                    if (!history && !TextUtils.isEmpty(msgId) && !msgId.equals("all")) {
                        // Database queries run on the executor to keep them off the UI thread;
                        // each navigation they lead to is posted back with runOnUiThread.
                        OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
                            @Override
                            public void run() {
                                //判断是否是bot后台数据是否合法
                                if (MessageConstantCopy.isBotPrefixed(msgId)) {
                                    Group group;
                                    String groupId;
                                    // Read when the task runs, so the lookup uses the manager's
                                    // current group, with the constructor copies only when no
                                    // manager is set.
                                    if (listenerManager != null) {
                                        group = listenerManager.referenceData.group;
                                        groupId = listenerManager.referenceData.groupId;
                                    } else {
                                        group = SystemMsgListener.this.group;
                                        groupId = SystemMsgListener.this.groupId;
                                    }
                                    // A robot stored for this group and id opens the robot page;
                                    // an id with the bot prefix but no stored robot falls back to
                                    // the member page.
                                    RobotCtoModel robotCtoModel = XTGroupRobotDataHelper.queryRobot(groupId, msgId);
                                    if (robotCtoModel != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ChatFragment.openRobotInfo(activity, robotCtoModel, groupId, group);
                                            }
                                        });
                                    } else {
                                        //否则跳转个人详情页面
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ChatFragment.openMemberInfo(activity, msgId, groupId, group);

                                            }
                                        });
                                    }
                                } else {
                                    // The first lookup passes false and the second true as the
                                    // fallback flag; isValidId stays true if either returns a
                                    // person.
                                    PersonDetail personDetail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(msgId, false);
                                    boolean isValidId = true;//markType 是 LinkMarkType.LINKATPERSON 时，当值为非法的 personId 时，不做任何处理
                                    if (personDetail == null) {
                                        personDetail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(msgId, true);
                                        if (personDetail == null) {
                                            isValidId = false;
                                        }
                                    }
                                    if (!isValidId) {
                                        personDetail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(msgId, false);
                                        if (personDetail == null) {
                                            personDetail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(msgId, true);
                                            if (personDetail != null) {
                                                isValidId = true;
                                            }
                                        } else {
                                            isValidId = true;
                                        }
                                    }
                                    // A found person opens through SubjectRepliesActivity's own
                                    // handler or, in a chat context, through the fragment; any
                                    // other activity gets no navigation.
                                    if (isValidId) {
                                        final PersonDetail finalPerson = personDetail;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (activity instanceof SubjectRepliesActivity) {
                                                    ((SubjectRepliesActivity) activity).gotoPersonInfoActivity(msgId, finalPerson);
                                                } else if (FoldUtils.isChatContext(activity)) {
                                                    chatFragment.gotoPersonInfo(msgId, finalPerson);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                    break;
                case "linkindentify":
                    // An empty link can only be opened on PC, so a toast is shown and the error is
                    // reported with an empty app id.
                    if (msgId == null || msgId.isEmpty()) {
                        ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_tt_only_pc_open", null));
                        MtpReportUtil.INSTANCE.reportPcAccessError("", msgId, MtpReportUtil.INSTANCE.getGroupAccessMode(group), "TT识别拦截", "仅支持PC端访问");
                    } else {
                        // Offers a choice list from msg_link_clicks; the chosen index goes to
                        // onLinkItemClick.
                        new AlertDialog.Builder(activity).setItems(R.array.msg_link_clicks,
                                (dialog, which) -> onLinkItemClick(msgId, dialog, which)).create().show();
                    }
                    break;
            }
        }

        // Index 0 copies the link text; any other index opens it as a scheme.
        private void onLinkItemClick(String msgId, DialogInterface dialog, int which) {
            if (which == 0) {
                ActivityUtils.copyText(activity, msgId);
            } else {
                SchemeUtil.handleScheme(activity, msgId, null);
            }
        }

        @Override
        public void onGroupNameModify(Group group) {
            // Acts only while the manager's activity is present, not finishing and a chat context.
            if (listenerManager != null && listenerManager.activity != null && !listenerManager.activity.isFinishing() && FoldUtils.isChatContext(listenerManager.activity)) {
                // Clears isLoaded before opening the rename screen, so the chat's reference data
                // is flagged as not loaded.
                listenerManager.referenceData.isLoaded = false;
                listenerManager.chatFragment.openGroupNameModify();
            }
        }

        @Override
        public void onSystemEntityClick(SystemMsgEntity baseSystemEntity) {
            if (!StringUtils.isEmpty(baseSystemEntity.appId)) {
                if (!StringUtils.isEmpty(baseSystemEntity.webpageUrl)
                        && baseSystemEntity.webpageUrl.startsWith("gardavex://")) {
                    SchemeUtil.jumpWithDetail(listenerManager.activity, baseSystemEntity.webpageUrl, baseSystemEntity.appId, "", baseSystemEntity.appName,
                            baseSystemEntity, null, listenerManager.referenceData.personId, null);
                } else {
                    listenerManager.openApp(baseSystemEntity.webpageUrl, "", baseSystemEntity.appId, null, null, 0);
                }
            } else if (!StringUtils.isEmpty(baseSystemEntity.webpageUrl)) {
                if (baseSystemEntity.webpageUrl.startsWith("http")
                        || baseSystemEntity.webpageUrl.startsWith("https")) {
                    LightAppUIHelper.startWebByUrl(listenerManager.activity, baseSystemEntity.webpageUrl);
                } else if (baseSystemEntity.webpageUrl.startsWith("chatdetail")) {
                    // A blank group id is passed as an empty string, along with the person id and
                    // the entity's message id.
                    listenerManager.chatFragment.gotoChatDetail(StringUtils.isBlank(listenerManager.referenceData.groupId) ? "" : listenerManager.referenceData.groupId, listenerManager.referenceData.personId, false, baseSystemEntity.msgId);
                } else if (baseSystemEntity.webpageUrl.startsWith("gardavex://")) {
                    if (baseSystemEntity.webpageUrl.startsWith("gardavex://groupadminaudit")) {

                    }
                    SchemeUtil.jumpWithDetail(listenerManager.activity, baseSystemEntity.webpageUrl, baseSystemEntity.appId, "", baseSystemEntity.appName,
                            baseSystemEntity, null, listenerManager.referenceData.personId, null);
                }
            }
        }

        @Override
        public void onQuickShare(String jsonStr) {
            // The share payload is posted on the event bus for subscribers to handle; nothing is
            // posted once the screen is finishing or is not a chat context.
            if (listenerManager != null && listenerManager.activity != null && !listenerManager.activity.isFinishing() && FoldUtils.isChatContext(listenerManager.activity)) {
                QuickShareMsgEvent quickShareMsgEvent = new QuickShareMsgEvent(jsonStr);
                BusProvider.post(quickShareMsgEvent);
            }
        }

        @Override
        public void onFillIn(String id, String type) {
            if (listenerManager != null && listenerManager.activity != null
                    && !listenerManager.activity.isFinishing()
                    && FoldUtils.isChatContext(listenerManager.activity)) {
                // As with quick share, the id and type are posted on the bus instead of being
                // acted on here.
                FillInMsgEvent fillInMsgEvent = new FillInMsgEvent(id, type);
                BusProvider.post(fillInMsgEvent);
            }
        }

        @Override
        public void onReEditClick(String content, String paramJson) {
            // Empty content or a missing fragment leaves the input untouched.
            if (listenerManager == null || listenerManager.chatFragment == null || TextUtils.isEmpty(content)) {
                return;
            }
            EditText input = listenerManager.chatFragment.inputEditText;
            if (input != null) {
                // Replaces the input text with the plain content and focuses the box; with no
                // input view nothing changes.
                ChatFragment.setEditTextContent(input, new SpannableString(content));
                input.requestFocus();
            }
        }

    };

    /**
     * Builds a new checker per click; both callbacks open the link the same way, in the chat
     * fragment when the activity is ChatActivity or FoldHomeMainActivity and as a light-app web
     * page elsewhere, and an empty URL opens nothing.
     */
    private void checkUrlSafe(String webpageUrl, String vb_title) {
        URLSafeChecker loadUrlHandler = new URLSafeChecker(activity, new URLSafeChecker.CheckUrlCallBack() {
            @Override
            public void onMalformedUrl(String originUrl) {
                // Logged at error level under tag asos, then the link is still opened.
                YZJLog.error("asos", "checkUrl==>Error");
                if (!StringUtils.isEmpty(originUrl)) {
                    if (activity instanceof ChatActivity || activity instanceof FoldHomeMainActivity) {
                        chatFragment.openLinkUrl(originUrl, vb_title);
                    } else {
                        LightAppUIHelper.startWebByUrlAndTitle(activity, originUrl, vb_title);
                    }
                }
            }

            @Override
            public void onUrlPassed(String originUrl) {
                YZJLog.error("asos", "checkUrl==>loadUrl");
                if (!StringUtils.isEmpty(originUrl)) {
                    // A passed URL is first offered to the meeting handler; when it takes the URL,
                    // no page is opened.
                    if (SchemeUtil.tryHandleMeeting(originUrl, activity, "")) {
                        return;
                    }
                    if (activity instanceof ChatActivity || activity instanceof FoldHomeMainActivity) {
                        chatFragment.openLinkUrl(originUrl, vb_title);
                    } else {
                        LightAppUIHelper.startWebByUrlAndTitle(activity, originUrl, vb_title);
                    }
                }
            }
        });
        loadUrlHandler.checkUrl(webpageUrl);
    }

    /**
     * 检查Activity是否存活
     *
     * @return Activity 存在且未结束时为 true
     */
    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * In msgCallBack, onMarkBlockClick and onLinkClick take the mark type as their first argument
     * and the message id as their third and second argument respectively; a true boolean skips the
     * @-mention lookup in onLinkClick.
     */
    public interface SystemMsgCallBack {

        void onPersonClick(String personId);

        void onPhoneClick(String phone);

        void onUrlClick(String url, String title);

        void onMarkBlockClick(String url, MarkBlock markBlock, String markType, boolean b);

        void onLinkClick(String url, String markType, boolean b, RecMessageItem recMessageItem);

        void onGroupNameModify(Group group);

        void onSystemEntityClick(SystemMsgEntity baseSystemEntity);

        void onQuickShare(String jsonStr);

        void onFillIn(String id, String type);

        /**
         * The sender's own withdrawn message is edited again: its text goes back into the input.
         */
        void onReEditClick(String content, String paramJson);
    }
}
