/*
 * Handles the taps made inside a merged chat-record view: phone numbers, links, mark blocks,
 * sender avatars, nested merged messages and images. Each tap opens a dialog, a web page, a
 * mini-app, a profile or a viewer. Most handlers first call isActivityValid and drop the tap if
 * the host activity is gone or finishing. Link taps go through checkAndOpenUrl, which prefers the
 * chat fragment's own opener when one exists. Sender taps resolve the person from the local store
 * or from one synchronous batch request. That lookup runs inside an emitter lambda handed to
 * RxUtils.subscribeOnIo, and the result is passed to handlePerson.
 */
package com.galvonex.im.chat.adapter.listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.ChatRecord;
import com.melvenix.android.domain.MergeMsg;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.activity.OriginalImgPreviewActivity;
import com.melvenix.android.ui.viewmodel.wiki.WikiDataHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MtpReportUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.URLSafeChecker;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.message.openserver.BatchGetPersonInfoByEidAndOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewFragment;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.SpaceUserCheckerUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.miniapp.util.MiniAppUtil;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers use the public callBack field, whose anonymous methods read the activity, groupId and
 * group held here.
 */
public class TextMsgListenerForMergeMsg {
    private final Activity activity;
    private String groupId;
    private Group group;

    public TextMsgListenerForMergeMsg(Activity activity, String groupId, Group group) {
        this.activity = activity;
        this.groupId = groupId;
        this.group = group;
    }

    /**
     * Several handlers cast the activity to MergeMsgChatRecordActivity and do nothing when the
     * host is some other activity.
     */
    public TextMsgCallBack callBack = new TextMsgCallBack() {
        @Override
        public void sendTextMsg(String content) {
            if (!isActivityValid()) return;
        }

        @Override
        public void showCallDialog(String phone) {
            if (!isActivityValid()) return;
            // The dialog has an empty title and the phone number as its message. The cancel button
            // has no listener, and only the call button dials.
            DialogFactory.createNormalDialogWithTitle(activity, "", phone, FlutterMultiLangModel.getFormattedText("cancel", null), null, FlutterMultiLangModel.getFormattedText("ext_text_call", null), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View view) {
                    IntentUtils.dial(activity, phone);
                }
            });
        }

        @Override
        public void handleAtMention(String url, String title) {
            if (!isActivityValid()) return;
            checkAndOpenUrl(url, title);
        }

        @Override
        public void onMarkBlockClick(String scheme, MarkBlock mb, String selected, boolean isGroup) {
            if (!isActivityValid()) return;
            // Only the "linkindentify" scheme is handled; any other scheme falls through and
            // nothing happens.
            switch (scheme) {
                case "linkindentify": {
                    // An empty or null mobile URL means the block can only be opened on PC. The
                    // user gets a toast, and the blocked access is reported with the app id, PC
                    // URL and the group's access mode.
                    if (TextUtils.isEmpty(mb.getUrlmb())) {//无移动端链接、则不允许打开并提示!
                        ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_tt_only_pc_open", null));
                        //上报
                        MtpReportUtil mtpReportUtil = MtpReportUtil.INSTANCE;
                        String tipMsg = "仅支持PC端访问";
                        String errorCode = "TT识别拦截";
                        mtpReportUtil.reportPcAccessError(mb.getAppid(), mb.getUrlpc(), mtpReportUtil.getGroupAccessMode(group), errorCode, tipMsg);
                        return;
                    }
                    if (mb.getUrlmb() != null && mb.getUrlmb().startsWith("gardavex://")) {
                        SchemeUtil.handleScheme(activity, mb.getUrlmb(), null);
                        return;
                    }
                    LightAppUIHelper.openWeb(activity, new WebParams.Builder().setUrlParams(mb.getUrlmb())
                            .setAppId(mb.getAppid()));
                    break;
                }
            }

        }

        @Override
        public void onHighlightClick(String type, String id, boolean isGroup, RecMessageItem messageItem) {
            if (!isActivityValid()) return;
            // Only highlights of type "link" react, and for them the id itself is the scheme
            // string handed to SchemeUtil.
            switch (type) {
                case "link":
                    SchemeUtil.handleScheme(activity, id, null);
                    break;
            }
        }

        @Override
        public void onRecordClick(ChatRecord record) {
            // A bot-prefixed personId opens the robot page instead of a profile. A record with no
            // comUserIds and no bot id does nothing.
            if (!TextUtils.isEmpty(record.personId) && MessageConstantCopy.isBotPrefixed(record.personId)) {
                openRobotPage(record.personId);
                return;
            }
            if (record.comUserIds != null) {
                // The first lambda feeds loadPersonDetail an emitter. The second lambda hands each
                // emitted value to handlePerson.
                RxUtils.subscribeOnIo((emitter) -> {
                    loadPersonDetail(record, emitter);
                }, (obj) -> {
                    handlePerson(obj);
                });
            }
        }

        private void openRobotPage(String robotId) {
            if (TextUtils.isEmpty(robotId))
                return;
            // With no group, the name stays empty and admin stays false, so the robot page still
            // opens without group context.
            String battleName = "";
            boolean admin = false;
            if (group != null) {
                if (!TextUtils.isEmpty(group.groupName)) {
                    battleName = group.groupName;
                }
                admin = group.isGroupManagerIsMe();
            }
            // Uri.Builder URL-encodes each value. For example, groupId "g1" and robotId "r1"
            // outside a group give
            // robot.html?groupId=g1&groupName=&groupAdmin=false&redirectToDetail=true&robotId=r1.
            String url = Uri.parse(MiniAppUtil.Companion.buildMiniAppUrl("group/robot.html")).buildUpon()
                    .appendQueryParameter("groupId", groupId)
                    .appendQueryParameter("groupName", battleName)
                    .appendQueryParameter("groupAdmin", String.valueOf(admin))
                    .appendQueryParameter("redirectToDetail", "true")
                    .appendQueryParameter("robotId", robotId).build().toString();

            MiniAppActivity.start(activity,
                    new MiniAppParams.Builder().setAppId("imbu")
                            .setUrl(url));
        }

        private void loadPersonDetail(ChatRecord record, ObservableEmitter emitter) throws Exception {
            fetchPersonDetail(record, emitter);
        }

        private void fetchPersonDetail(ChatRecord record, ObservableEmitter emitter) {
            // A locally stored person is emitted right away and completed, so no network request
            // is made.
            PersonDetail localPerson = XTPersonDataHelper.getInstance().findByComUserIds(record.comUserIds);
            if (localPerson != null) {
                emitter.onNext(localPerson);
                emitter.onComplete();
                return;
            }
            // The request takes a list, but it is sent with exactly one PersonDetail that holds
            // only the record's personId, openId and eid.
            List<PersonDetail> queryBatch = new ArrayList<>();
            PersonDetail toQuery = new PersonDetail();
            toQuery.id = record.comUserIds.getPersonId();
            toQuery.setOpenId(record.comUserIds.getOpenId());
            toQuery.eid = record.comUserIds.getEid();
            queryBatch.add(toQuery);
            List<PersonsByIdsResponse> responses = BatchGetPersonInfoByEidAndOpenIdRequest.requestSync(null,
                    queryBatch, null);
            // Responses that failed or hold no persons are skipped. The first response whose first
            // person parses is cached with insertOrUpdateDetail, emitted and completed. If no
            // response qualifies, nothing is emitted and no profile opens.
            for (PersonsByIdsResponse item : responses) {
                if (!item.isOk() || item.personInfos == null || item.personInfos.isEmpty()) continue;
                PersonDetail remotePerson = item.personInfos.get(0).parserToPerson(null);
                if (remotePerson != null) {
                    XTPersonDataHelper.getInstance().insertOrUpdateDetail(remotePerson, true);
                    emitter.onNext(remotePerson);
                    emitter.onComplete();
                    break;
                }
            }
        }

        private void handlePerson(Object obj) throws Exception {
            // Values that are not a PersonDetail are ignored.
            if (obj instanceof PersonDetail) {
                openPersonInfo((PersonDetail) obj);
            }
        }

        private void openPersonInfo(PersonDetail person) {
            SpaceUserCheckerUtil.checkSpaceUser(activity, person.getComUserIds(), new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                @Override
                public void onResult(boolean isSpaceUser, ComUserIds comUserIds) {
                    // Space users get no profile page from here; only non-space users continue.
                    if (!isSpaceUser) {
                        Intent intent = new Intent();
                        intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
                        // The eid comes from the ComUserIds returned by the space check, not from
                        // the person object.
                        intent.putExtra("userId", person.id);
                        intent.putExtra("eid", comUserIds.getEid());
                        Bundle fragmentBundle = new Bundle();
                        fragmentBundle.putString("userId", person.id);
                        // The foldable-screen jump is tried first. The normal profile page opens,
                        // and the two contact events are tracked, only when that jump returns
                        // false.
                        if (!FoldJumpUtils.startAFoldActivity(activity, fragmentBundle, new FoldJumpBean(XTUserInfoFragmentNewFragment.class, XTUserInfoFragmentNewFragment.class.getSimpleName())
                                .setFoldTag(FoldJumpUtils.getActivityFoldTag(activity)))) {
                            ActivityIntentTools.openPersonDetailPage(comUserIds, null, activity, false, intent, -1);
                            TrackUtil.reportSimpleEvent("contact_personinfo");
                            TrackUtil.reportSimpleEvent("contact_total");
                        }
                    }
                }
            });
        }

        @Override
        public void onSubMergeMsgClick(MergeMsg msg) {
            YZJLog.error("im-merge", "subMergeMsgClick");
            // A nested merged message reopens this same record screen with the inner message. Any
            // other host ignores it.
            if (activity instanceof MergeMsgChatRecordActivity){
                ((MergeMsgChatRecordActivity) activity).gotoSelf(msg);
            }
        }

        @Override
        public void onMsgItemSelected(RecMessageItem item, View v, String category) {
            if (!isActivityValid()) return;
        }

        @Override
        public void onRecMsgClick(RecMessageItem item) {
            if (!isActivityValid()) return;
            // The click is forwarded only when the activity is a chat context that has a
            // ChatFragment. Otherwise it is dropped.
            if (FoldUtils.isChatContext(activity)) {
                ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                if (chatFragment != null) {
                    chatFragment.handleRecMsgClick(item);
                }
            }
        }

        @Override
        public void onImageClick(RecMessageItem item, String clickUrl) {
            // The ChatRecord passed on is null, so the original-emoji branch below can never
            // match, and a plain image click always goes to the picture viewer.
            onRichImageSpanClick(null, clickUrl);
        }

        @Override
        public void onRichImageSpanClick(ChatRecord content, String clickUrl) {
            YZJLog.error("im-merge", "richImageSpanClick");
            // Without picture permission, a guide dialog is shown instead of any viewer.
            if (UPMPermUtil.hasPicture()) {
                if (activity instanceof MergeMsgChatRecordActivity) {
                    // Records whose emojiType is "original" open the GIF preview with the image
                    // URL and its stored width and height. Everything else opens the picture
                    // viewer at clickUrl.
                    if (content != null && content.media != null && TextUtils.equals(content.media.emojiType,"original")){
                        SensorsManager.MessageClick.trackMessageClick("表情","");
                        Intent intent = new Intent(activity, OriginalImgPreviewActivity.class);
                        intent.putExtra("isGif",true);
                        intent.putExtra("imgUrl",content.media.imgUrl);
                        intent.putExtra("width", content.media.picWidth);
                        intent.putExtra("height", content.media.picHeight);
                        activity.startActivity(intent);
                    }else {
                        ((MergeMsgChatRecordActivity) activity).gotoPicViewerActivity(clickUrl);
                    }
                }
            } else {
                ChatDialogUtils.showNoPermissionGuide(activity, FlutterMultiLangModel.getFormattedText("image_no_permission", null));
            }
        }

        @Override
        public void onWikiClick(String url) {
            // The current group is passed along so the wiki helper can use the chat's context.
            WikiDataHelper.openWikiPage(activity, group, url);
        }
    };

    private boolean isActivityValid() {
        // False when there is no activity or it is finishing, which stops dialogs and screens from
        // being opened on a closing activity.
        return !(activity == null || activity.isFinishing());
    }

    private void checkAndOpenUrl(final String url, final String title) {
        // Both callbacks open the URL the same way; the malformed case uses the raw URL. An empty
        // URL does nothing. The title is carried into both paths.
        URLSafeChecker safeChecker = new URLSafeChecker(activity, new URLSafeChecker.CheckUrlCallBack() {
            @Override
            public void onUrlPassed(String safeUrl) {
                YZJLog.error("asos", "checkUrl==>loadUrl");
                if (!StringUtils.isEmpty(safeUrl)) {
                    // The chat fragment's own opener is tried before a standalone web screen, so
                    // the link can open inside the chat layout on foldable screens.
                    if (FoldUtils.isChatContext(activity)) {
                        ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                        if (chatFragment != null) {
                            chatFragment.openUrl(safeUrl, title);
                            return;
                        }
                    }
                    LightAppUIHelper.startWebByUrlAndTitle(activity, safeUrl, title);
                }
            }

            @Override
            public void onMalformedUrl(String url) {
                YZJLog.error("asos", "checkUrl==>Error");
                if (!StringUtils.isEmpty(url)) {
                    if (FoldUtils.isChatContext(activity)) {
                        ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                        if (chatFragment != null) {
                            chatFragment.openUrl(url, title);
                            return;
                        }
                    }
                    LightAppUIHelper.startWebByUrlAndTitle(activity, url, title);
                }
            }
        });
        safeChecker.checkUrl(url);
    }

    /**
     * Narrows the base callback and adds the merged-record events: record taps, nested
     * merged-message taps and image-span taps with their ChatRecord.
     */
    public interface TextMsgCallBack extends TextMsgListener.TextMsgCallBack {
        @Override
        void sendTextMsg(String content);

        @Override
        void showCallDialog(String phone);

        @Override
        void handleAtMention(String url, String title);

        void onRecordClick(ChatRecord record);

        void onSubMergeMsgClick(MergeMsg msg);

        void onRichImageSpanClick(ChatRecord content, String clickUrl);
    }
}
