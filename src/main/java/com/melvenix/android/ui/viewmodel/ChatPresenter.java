/*
 * Drives a chat screen and hands every result to the IChatView. It turns picked files into
 * outgoing file messages, builds menu URLs for chat apps and sends click events. It also adds
 * received file messages as custom emoji. Calls must come in order: onCreate builds the light-app
 * model and registers this object as a callback. setChatView must precede setContext, because
 * setContext builds the ChatAppModel from the current view, and init supplies the group and user
 * ids that outgoing file messages carry. The chat-app methods delegate to that ChatAppModel, so
 * they work only after setContext.
 */
package com.melvenix.android.ui.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.abstractview.IChatView;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.model.LightAppModel;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.oppo.im.CommUtilsEnv;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.concurrent.RxTask;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.event.AppListChgEvent;
import com.galvonex.im.chat.event.UpdateGroupAppEvent;
import com.galvonex.im.chat.model.ChatAppModel;
import com.galvonex.im.chat.ui.ChatFragment;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.json.JSONObject;

public class ChatPresenter implements IChatPresenter, LightAppModel.ILightAppUpdateCallback
        , CustomEmotionModel.ICallback {

    /**
     * Stays null until setGroup is called, so getGroup may return null.
     */
    @Nullable
    private Group group;
    private String groupId;
    private String userId;
    private LightAppModel lightAppModel;
    private ChatAppModel chatAppModel;
    private IChatView chatView;
    private Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Builds a type-9 message whose param is a single-quoted JSON-like string and sends it through
     * the fragment, e.g. eventData "menu1" gives {'eventKey':'click','eventData':'menu1'}. Any
     * exception propagates to the RxTask running it.
     */
    private static void sendClickEvent(String groupId,
                                       String toUserId,
                                       String eventData,
                                       ChatFragment chatFragment) throws Exception {
        SendMessageItem el = new SendMessageItem();
        el.groupId = groupId;
        el.toUserId = toUserId;
        el.msgType = 9;
        el.param = String.format("{'eventKey':'click','eventData':'%s'}", eventData);
        chatFragment.sendMessage(el);
    }

    /**
     * Reads the serializable "fileList" extra as a list of KdFileInfo and sends each file; if the
     * cast yields null, sendFiles2 ignores it.
     */
    private void handleIntentFiles(Intent intent) throws Exception {
        List<KdFileInfo> fileList = AndroidUtils.castTo(intent.getSerializableExtra("fileList"));
        sendFiles2(fileList);
    }

    private void sendFileList(List<KdFileInfo> list) throws Exception {
        sendFiles2(list);
    }

    /**
     * Reports a multi-select action to analytics with a fixed label and send type 16; a null group
     * records nothing.
     */
    public static void trackMultiSelect(Group group,
                                        String title,
                                        String buttonContent) {

        if (group != null) {
            SensorsManager.MessageRight.trackMessageRight(
                    group.groupId,
                    group.getGroupTypeZhValue(),
                    "多选",
                    MessageConstant.getSendTypeText(16, 0),
                    title,
                    buttonContent,
                    "");
        }
    }

    /**
     * Turns one file into an outgoing message and hands it to the view: msgType 8, or 15 when
     * encrypted, with the file metadata in a JSON param. It also writes the presenter's groupId
     * into the passed KdFileInfo.
     */
    private void sendFileMessage(KdFileInfo fileInfo) {

        fileInfo.setGroupId(groupId);

        SendMessageItem el = new SendMessageItem();
        String fileName = fileInfo.getFileName();
        String fileExt = fileInfo.getFileExt();
        String fileSize = String.valueOf(fileInfo.getFileLength());
        String fileId = fileInfo.getFileId();
        String file_modifytime = fileInfo.getUploadDate();
        String folderId = fileInfo.getFolderId();
        String folderName = fileInfo.getFolderName();
        boolean isEncrypted = fileInfo.isEncrypted();
        // If any step throws, the exception is swallowed and no message reaches the view.
        try {
            el.msgType = 8;
            JSONObject obj = new JSONObject();
            obj.put("name", fileName);
            obj.put("ext", fileExt);
            obj.put("size", fileSize);
            obj.put("file_id", fileId);
            obj.put("mtime", file_modifytime);
            obj.put("isEncrypted", isEncrypted);
            if (!TextUtils.isEmpty(folderId)) {
                obj.put("folderId", folderId);
            }
            if (!TextUtils.isEmpty(folderName)) {
                obj.put("folderName", folderName);
            }

            // Images get ftype 1; every other file gets ftype 0 plus unreadMonitor "1". E.g. an
            // unencrypted "report.pdf" that is not an image yields msgType 8, ftype 0,
            // unreadMonitor "1" and msgLen 10.
            if (ImageUitls.isImageFile(fileExt)) {
                obj.put("ftype", 1);
            } else {
                obj.put("ftype", 0);
            }
            //非图片添加unreadMonitor对象
            if (!ImageUitls.isImageFile(fileExt)) {
                obj.put("unreadMonitor", "1");
            }

            //如果是加密的文件
            if (isEncrypted) {
                el.msgType = 15;
            }
            el.groupId = groupId;
            el.toUserId = userId;
            // msgLen is the character count of the file name; with a null name it keeps its
            // default.
            if (fileName != null)
                el.msgLen = Integer.parseInt(fileName.length() + "");
            el.content = (isEncrypted ? SendMessageItem.FILE_SEC_NORMAL_CONTENT : SendMessageItem.FILE_NORMAL_CONTENT) + ":" + fileName;
            el.param = obj.toString();

            chatView.addSentMessage(el);
        } catch (Exception ignore) {
        }
    }

    /**
     * Ignores a null or empty list and skips folders, so only plain files produce messages, each
     * sent separately in list order.
     */
    private void sendFiles2(List<KdFileInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (KdFileInfo fileInfo : list) {
            if (fileInfo.isFolder()) {
                continue;
            }
            sendFileMessage(fileInfo);
        }
    }

    @Override
    public void onRemoveEmotionSuccess() {

    }

    @Override
    public void onMoveToFirstFail() {

    }

    @Override
    public void onRemoveEmotionFail() {

    }

    @Override
    public void setChatView(IChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public void onDataSourceChange() {

    }

    @Override
    public void onSyncSuccess() {

    }

    /**
     * Called by CustomEmotionModel after an emoji add succeeds: shows a localized toast, then asks
     * the model to sync emoji.
     */
    @Override
    public void onAddEmotionSuccess() {
        chatView.renderToast(FlutterMultiLangModel.getFormattedText("im_success_add_emoji", null));
        CustomEmotionModel.getInstance().syncEmotions();
    }

    @androidx.annotation.Nullable
    @Override
    public Group getGroup() {
        return group;
    }

    /**
     * Stores the group and pushes it to the view at once, so setChatView must have been called
     * first.
     */
    @Override
    public void setGroup(Group group) {
        this.group = group;
        chatView.updateGroup(group);
    }

    @Override
    public void onSyncFail() {

    }

    /**
     * Supplies the ids that later file messages carry: groupId goes into the message and the file
     * info, and userId becomes toUserId.
     */
    @Override
    public void init(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    /**
     * Builds the menu item and URL for a chat app and hands both to the view; a null bean, or one
     * without an app URL, does nothing.
     */
    @Override
    public void addChatApp(ChatAppBean bean, String openGroupId, String openId, int openChannelType, int openGroupType) {

        if (bean == null || TextUtils.isEmpty(bean.getAppUrl())) return;

        XtMenu xtMenu = new XtMenu();
        Uri uri = Uri.parse(bean.getAppUrl());
        String appId = uri.getQueryParameter("appid");
        xtMenu.setAppid(appId);
        xtMenu.setName(bean.getAppName());
        String url = "";
        String param = "";
        // An open id takes precedence: the param is built from it, otherwise from the group type,
        // channel type and group id.
        if (!TextUtils.isEmpty(openId)) {
            param = lightAppModel.buildOpenIdParams(bean.getAppName(), openId);
        } else {
            param = lightAppModel.buildGroupParams(
                    bean.getAppName(),
                    openGroupType,
                    openChannelType,
                    openGroupId);
        }

        // The schedule management app is sent with no param at all.
        if (!TextUtils.isEmpty(appId)) {
            if (appId.equals(CommUtilsEnv.getScheduleManagementAppId())) {
                param = "";//日程管理不需要param字段
            }
        }

        // 加载urlParam参数
        String urlParam = uri.getQueryParameter("urlparam");
        // getQueryParameter already decodes once, so a urlparam value x%3D2 comes back as x=2.
        // With param "a=1" the passed URL is then "a=1&x=2". With no urlparam it is "a=1&".
        if (!TextUtils.isEmpty(urlParam)) {
            url = uri.decode(urlParam);
        }

        // The menu keeps only the decoded urlparam; the param prefix goes only into the URL passed
        // alongside it.
        xtMenu.setUrl(url);

        if (!TextUtils.isEmpty(param)) {
            url = param + "&" + url;
        }

        chatView.handleMenu(xtMenu, url);
    }

    /**
     * Treats a received file message as a custom emoji: its file id serves as the image URL and
     * its emoji type as the sign. The outcome returns through onAddEmotionSuccess or
     * onAddEmotionFail. Other messages are ignored.
     */
    @Override
    public void handleRecMessage(RecMessageItem msg) {
        if (msg.isFileMsg()) {
            FileMsgEntity ms = new FileMsgEntity(msg);
            String imgUrl = ms.fileId;
            String sign = ms.emojiType;

            CustomEmotionModel.getInstance().addEmotion(sign, imgUrl);
        }
    }

    /**
     * Like onAppListChanged and onGroupAppUpdated, this delegates to the ChatAppModel created in
     * setContext and needs that call to have happened.
     */
    @Override
    public void updateChatApp(ChatAppBean bean) {
        chatAppModel.updateRedTimestamp(bean);
    }

    @Override
    public void onAppListChanged(AppListChgEvent event) {
        chatAppModel.onAppListChanged(event);
    }

    /**
     * Must run before setContext, which uses the light-app model created here.
     */
    @Override
    public void onCreate() {
        lightAppModel = new LightAppModel();
        lightAppModel.addCallback(this);
        CustomEmotionModel.getInstance().addCallback(this);
    }

    /**
     * Reverses the registrations from onCreate so the shared CustomEmotionModel stops calling back
     * into this presenter.
     */
    @Override
    public void onDestroy() {
        lightAppModel.removeCallback(this);
        CustomEmotionModel.getInstance().removeCallback(this);
        disposables.dispose();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onMoveToFirstSuccess() {

    }

    /**
     * Passes the context to the light-app model and creates the ChatAppModel from the current chat
     * view, so both onCreate and setChatView must come first.
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
        lightAppModel.setContext(context);
        chatAppModel = new ChatAppModel(chatView);
    }

    /**
     * Sends a click event through an RxTask IO action unless both eventErpId and wbUserName are
     * empty. eventErpId becomes the group id, wbUserName the recipient and eventKey the event
     * data.
     */
    @Override
    public void startChatFragment(String eventErpId, String wbUserName, String eventKey, ChatFragment chatFragment) {
        if (StringUtils.isEmpty(eventErpId) && StringUtils.isEmpty(wbUserName))
            return;

        RxTask.ofIo()
                .fromAction(() -> sendClickEvent(eventErpId, wbUserName, eventKey, chatFragment))
                .subscribe();
    }

    /**
     * Sends the files listed in the intent from an RxTask IO action; a null intent does nothing.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        RxTask.ofIo()
                .fromAction(() -> handleIntentFiles(intent))
                .subscribe();
    }

    /**
     * Same path as handleIntent but for a list already in hand; only a null list is rejected here,
     * while empty lists stop in sendFiles2.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void sendFiles(List<KdFileInfo> list) {
        if (list == null) {
            return;
        }
        RxTask.ofIo()
                .fromAction(() -> sendFileList(list))
                .subscribe();
    }

    @Override
    public void onGroupAppUpdated(UpdateGroupAppEvent event) {
        chatAppModel.onGroupAppUpdated(event);
    }

    /**
     * Called by CustomEmotionModel when an emoji add fails; shows a localized failure toast.
     */
    @Override
    public void onAddEmotionFail() {
        chatView.renderToast(FlutterMultiLangModel.getFormattedText("ext_failed_to_add_emoji", null));
    }

}
