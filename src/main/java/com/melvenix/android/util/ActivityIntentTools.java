/*
 * Static helpers that turn chat, contact, company and login actions into Android activity starts,
 * mostly by filling an Intent or Bundle with string-keyed extras and starting ChatActivity,
 * ForwardingSelectActivity, the contact pickers, the home screen or a fold-screen fragment.
 * Forwarding flows build SendMessageItem objects from received messages through buildShareItem or
 * fillForwardMessages. fillForwardInfo adds the original sender, group and time to them, and they
 * then go to the forwarding screen or straight to ForwardSendManager. Person pages first pass a
 * space-user check; openPersonDetailPage then looks the person up on a background executor and
 * opens either the native page or the Flutter user page. The remaining helpers clear login data,
 * compare server update times with stored preference times, and batch-fetch person records into
 * the local person table, with shared state kept in Me, the preference stores and the database
 * helpers rather than in this class.
 */
package com.melvenix.android.util;

import com.melvenix.android.domain.ExtFreindInviteResult;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvenix.android.api.TargetApi;
import com.melvenix.android.config.ICloseDateBase;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.flutter.FlutterBoostFixedFragment;
import com.melvenix.android.flutter.activity.FlutterUserInfoActivity;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.service.AddCollaboratorsBatchHelper;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.activity.CompanyDetailsActivity;
import com.melvenix.android.ui.activity.FindCompanyActivity;
import com.melvenix.android.ui.activity.FindCompanySearchActivity;
import com.melvenix.android.domain.CompanyContact;
import com.galvonex.ui.activity.CompanyIntroduceActivity;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.source.HomeMenuRepository;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.openserver.BatchGetPersonInfoByEidAndOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.im.forward.ForwardSendManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.helper.AIStreamType;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.FileSamplePreviewActivity;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.dornemex.eas.eclite.ui.presenter.ShareMsgPresenter;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.melvenix.android.ui.fragment.XTColleagueOrgNullActivity;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.alnedex.im.func.fold.bean.OpenChatFgEvent;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.account.login.SchemeControl;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.OppoJobLoginFragment;
import com.galvonex.account.util.RegisterFlowUtil;
import org.apache.commons.io.IOUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.concurrent.RxTask;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewFragment;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.erp.alias.ErpAliasManager;
import com.galvonex.erp.model.ErpModel;
import com.galvonex.erp.model.local.ErpResRepositories;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.im.group.event.SaveDisplayNumberEvent;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.publicaccounts.PublicAccountsTrackHelper;
import com.galvonex.robot.helper.RobotSensorsUtils;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.activity.FragmentContainerActivity;
import com.galvonex.utils.ICompositeDisposable;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.SpaceUserCheckerUtil;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.ui.LightAppUIHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class holds no fields; callers pass the Context, Activity or
 * Fragment that owns each start, and several methods finish the caller or change the objects they
 * are handed, as noted at each one.
 */
public class ActivityIntentTools {
    /**
     * 将源文件复制到目标路径，目标已存在时直接返回目标路径
     */
    private static String copyFileToPath(String srcPath, String destPath) {
        // Either path being null gives null, and getEncryptPath hands that null straight back to
        // its own caller.
        if (srcPath == null || destPath == null) {
            return null;
        }
        // An existing destination counts as success even if its content differs from the source,
        // so a name built as in getEncryptPath works as a cache key and a second call for the same
        // message and size copies nothing.
        if (new File(destPath).exists()) {
            return destPath;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(destPath);
            IOUtils.copy(in, out);
            return destPath;
        } catch (Exception e) {
            YZJLog.errorWithThrowable("getEncryptPath", e.getMessage(), e);
            // On failure the output stream is closed before the delete so the partial destination
            // is removed; otherwise the next call's exists check would return a half-written file
            // as a finished copy.
            if (out != null) {
                IOUtils.closeQuietly(out);
                new File(destPath).delete();
            }
            return null;
        } finally {
            // Both streams are closed again here; commons-io closeQuietly ignores null and
            // swallows close errors, so the success path and the failure path end the same way.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Copies the received file into the encrypted-file directory under a name made of the message
     * id and the current ImageController.imageSize, e.g. msgId m1 with size 480x800 gives the
     * directory path followed by m1_480_800.xt. A null message or file gives null, and a failed
     * copy also gives null.
     */
    public static String getEncryptPath(Context context, RecMessageItem msg, File file) {
        if (msg != null && file != null) {
            String dirPath = YZJFileUtils.getEncryptDirPath();
            String msgId = msg.msgId;
            Point size = ImageController.imageSize;
            String path = dirPath + msgId + "_" + size.x + "_" + size.y + ".xt";
            return copyFileToPath(file.getAbsolutePath(), path);
        }
        return null;
    }

    /**
     * Wraps each file as a share item in list order and opens the forwarding screen once for all
     * of them through forwardItems; a null list opens nothing, while an empty list still opens the
     * screen with an empty item list.
     */
    public static void shareFileList(Context context, List<KdFileInfo> list, boolean extFriend, boolean isShowForwardWarning) {
        if (list == null) {
            return;
        }
        List<SendMessageItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            items.add(SendMessageItem.fromFileForShare(list.get(i)));
        }
        forwardItems(context, items, extFriend, isShowForwardWarning);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        return getDimenByName(resources, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        return getDimenByName(resources, "status_bar_height");
    }

    /**
     * Looks the dimension up by name in the "android" package and returns its size in pixels;
     * getIdentifier returns 0 for a name the running system does not define, and that case gives a
     * height of 0, which both bar-height helpers above pass on unchanged.
     */
    public static int getDimenByName(Resources resources, String name) {
        int height = 0;
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 分享文件链接
     */
    public static void shareFileLink(Context context, KdFileInfo file, String msg, boolean extFriend, boolean isShowForwardWarning) {
        if (file == null) {
            return;
        }
        // The block spans the whole download URL from offset 0, e.g. a 42-character URL gives
        // start 0 and length 42, and is typed as a recognized link so the forwarded text carries a
        // link block over the URL.
        final MarkBlock markBlock = new MarkBlock();
        markBlock.setLength(file.getDownloadUrl().length());
        markBlock.setOriginUrl(file.getDownloadUrl());
        markBlock.setType("linkindentify");
        markBlock.setStart(0);
        // A cached block with a non-empty title for the same URL is reused without any network
        // call, and copyCache fills the new block from it before the share is sent.
        MarkBlock cache = AddCollaboratorsBatchHelper.getBlockCache().get(file.getDownloadUrl());
        if (cache != null && cache.titleNotEmpty()) {
            markBlock.copyCache(cache, false);
            shareFileWithBlock(context, file, msg, extFriend, isShowForwardWarning, markBlock);
        } else {
            // Otherwise the title is fetched; only a result with a title is stored in the cache,
            // so a URL whose title comes back empty is fetched again on the next share. Either way
            // the share still goes on, and a network failure shares the bare URL with no block at
            // all.
            AddCollaboratorsBatchHelper.fetchUrlTitleInfo(markBlock, new AddCollaboratorsBatchHelper.ResponseListener<MarkBlock>() {
                @Override
                public void onSuccess(MarkBlock response) {
                    if (response.titleNotEmpty()) {
                        AddCollaboratorsBatchHelper.cacheBlock(file.getDownloadUrl(), response);
                        markBlock.copyCache(response, false);
                    }
                    shareFileWithBlock(context, file, msg, extFriend, isShowForwardWarning, markBlock);
                }

                @Override
                public void onFail(NetworkException exception) {
                    shareFileWithBlock(context, file, msg, extFriend, isShowForwardWarning, null);
                }
            });
        }
    }

    /**
     * Builds a type-2 message whose content is the URL followed by either the caller's text
     * prefixed with one space or, when that text is blank, the localized password label plus the
     * block's password. With a block, the one-element block list is also written under "desc" in
     * the param JSON.
     */
    private static void shareFileWithBlock(Context context, KdFileInfo file, String msg, boolean extFriend, boolean isShowForwardWarning, @Nullable MarkBlock block) {
        String message = "";
        if (!StringUtils.isBlank(msg)) {
            message += " " + msg;
        } else {
            if (block != null && !StringUtils.isBlank(block.getPassword())) {
                message += FlutterMultiLangModel.getFormattedText("search_shimo_access_password", null) + block.getPassword();
            }
        }
        SendMessageItem item = new SendMessageItem();
        item.content = file.getDownloadUrl() + message;
        item.msgType = 2;
        if (block != null) {
            item.markBlocks = Collections.singletonList(block);
            JSONObject param = new JSONObject();
            try {
                param.put("desc", MarkBlockHelper.blocksToJsonArray(item.markBlocks));
            } catch (JSONException e) {
            }
            item.param = param.toString();
        }
        forwardItem(context, item, extFriend, isShowForwardWarning);
    }

    /**
     * A null message does nothing; otherwise SharedUtil carries out the share with no extra data.
     */
    public static void shareRecMessage(Activity activity, RecMessageItem msg, int type, Group group) {
        if (msg == null) return;
        SharedUtil.shareRecMessage(activity, msg, null, type, group);
    }

    public static void shareRecMessages(Context context, List<RecMessageItem> items, int type, Group group) {
        // Nothing happens unless context, a non-empty list and the group are all given; context
        // must also be an Activity, because both branches below cast it for prepareShare.
        if (context == null || items == null || items.size() <= 0 || group == null) {
            return;
        }
        if (items.size() == 1) {
            // A lone voice message (type 3) is refused with a toast; inside a list of several
            // messages voice items are kept.
            if (items.get(0).msgType == 3) {
                ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("single_voice_msg_cannot_forward", null));
                return;
            }
            SendMessageItem sendItem;
            RecMessageItem recMessageItem = items.get(0);
            // News messages (type 6) are rebuilt with the group name as prefix; other types go
            // through the regular conversion, which can yield an image item (type 4).
            if (recMessageItem.msgType == 6) {
                sendItem = SendMessageItem.fromNewsForShare(group.groupName, recMessageItem, type, group);
            } else {
                sendItem = SendMessageItem.fromRecMsgForShare(recMessageItem, type);
                // An image item ends the method here in every case; the toast appears only when
                // the image is not in the image loader's cache.
                if (sendItem.msgType == 4) {
                    if (!ImageLoaderUtils.isCached(SendMessageItem.getMsgImageUrl(recMessageItem))) {
                        ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("toast_cannot_forward_no_download_res", null));
                    }
                    return;
                }
            }
            // Forward details are added to the single item only; the intent argument is null, so
            // no extfriend extra is touched.
            fillForwardInfo(context, sendItem, group, recMessageItem, null);
            prepareShare((Activity) context, sendItem, group, null, group.groupId, group.groupName, group.groupType, false);
        } else {
            // For several messages each item starts from fromRecMsgForShare with forward type 0
            // and then copies content, type, id, sender nickname and send time straight from its
            // source, overriding what the conversion set.
            List<SendMessageItem> sendItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                RecMessageItem recMessageItem = items.get(i);
                SendMessageItem sendItem = SendMessageItem.fromRecMsgForShare(recMessageItem, 0);
                sendItem.content = recMessageItem.content;
                sendItem.msgType = recMessageItem.msgType;
                sendItem.msgId = recMessageItem.msgId;
                sendItem.name = recMessageItem.nickname;
                sendItem.sendTime = recMessageItem.sendTime;
                sendItems.add(sendItem);
            }
            prepareShare((Activity) context, null, group, sendItems, group.groupId, group.groupName, group.groupType, false);
        }
    }

    /**
     * contentType 1 maps to message type 2 and any other value, including a missing key for which
     * optInt gives 0, maps to type 23. The markdowns array goes under "desc" in param, and the
     * item opens the forwarding screen with extFriend and the warning both off.
     */
    public static void forwardJsonContent(Context context, JSONObject params, JSONArray markdowns) {
        int xunk_type = params.optInt("contentType");
        SendMessageItem item = new SendMessageItem();
        item.content = params.optString("content");
        item.msgType = xunk_type == 1 ? 2 : 23;
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("desc", markdowns);
        } catch (JSONException e) {
        }
        item.param = paramsObj.toString();
        forwardItem(context, item, false, false);
    }

    /**
     * A null file does nothing; otherwise the file becomes one share item for forwardItem.
     */
    public static void forwardFile(Context context, KdFileInfo file, boolean extFriend, boolean isShowForwardWarning) {
        if (file == null) {
            return;
        }
        forwardItem(context, SendMessageItem.fromFileForShare(file), extFriend, isShowForwardWarning);
    }

    /**
     * Forwards one received message with no forward warning and an empty operation source, through
     * forwardRecMessageToSelect.
     */
    public static void forwardRecMessageDefault(Context context, RecMessageItem msg, int type, Group group) {
        forwardRecMessageWithSelect(context, msg, type, group, false);
    }

    /**
     * 转发消息
     */
    public static void forwardRecMessageWithSelect(Context context, RecMessageItem msg, int type, Group group, boolean isShowForwardWarning) {
        forwardRecMessageToSelect(context, msg, type, group, isShowForwardWarning, "");
    }

    /**
     * 转发消息
     *
     * @param operationFrom 操作发送处
     */
    public static void forwardRecMessageToSelect(Context context, RecMessageItem msg, int type, Group group, boolean isShowForwardWarning, String operationFrom) {
        // A null message or context does nothing; buildShareItem returning null, which happens for
        // image items, also stops before any screen opens.
        if (msg == null || context == null) {
            return;
        }
        SendMessageItem sendItem = buildShareItem(context, msg, type, group);
        if (sendItem == null) {
            return;
        }
        if (context.getPackageName().equals("")) {
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("no_permission_now", null));
            return;
        }
        // The forwarding screen is opened in create mode (grouplist "create", ActionType 1) as
        // coming from a chat; with a group, its id and first user eid are added as extras too.
        Intent intent = new Intent(context, ForwardingSelectActivity.class);
        intent.putExtra("grouplist", "create");
        //fromChatting
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("ActionType", 1);
        intent.putExtra("is_show_forward_warning", isShowForwardWarning);
        intent.putExtra("intent_operation_from_value", operationFrom);
        if (group != null) {
            intent.putExtra("shareMergeMsgGroupId", group.groupId);
            intent.putExtra("eid", group.firstUserEid);
        }
        // fillForwardInfo runs before the item is put, because it rewrites sendItem.param and may
        // set intent_extra_extfriend to false for robot senders.
        fillForwardInfo(context, sendItem, group, msg, intent);
        intent.putExtra("ShareMsg", sendItem);
        // From an Activity the result comes back with request code 201, the same code
        // forwardRecMessages uses; any other context starts the screen without a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 201);
        } else {
            context.startActivity(intent);
        }
        // For public-account groups a transmit-click event is tracked with the article's
        // webpageUrl read from the item's param; an unparsable param tracks a null URL, and an
        // empty param tracks nothing.
        if (group != null && group.isPublicAccount()) {
            if (!TextUtils.isEmpty(sendItem.param)) {
                String url = null;
                try {
                    JSONObject object = new JSONObject(sendItem.param);
                    url = object.optString("webpageUrl");
                } catch (JSONException ignored) {

                }
                PublicAccountsTrackHelper.trackMessageEvent("list_article_transmit_click", msg, url);
            }
        }
    }

    /**
     * 构建发送模型
     */
    public static SendMessageItem buildShareItem(Context context, RecMessageItem msg, int type, Group group) {
        SendMessageItem shareItem;
        // News messages (type 6) use the group name as prefix, or an empty prefix with no group.
        // Any other message whose converted item is an image (type 4) gives null, with a toast
        // only when the image is not cached, so callers must treat null as "do not forward".
        if (msg.msgType == 6) {
            String prefix = group != null ? group.groupName : "";
            shareItem = SendMessageItem.fromNewsForShare(prefix, msg, type, group);
        } else {
            shareItem = SendMessageItem.fromRecMsgForShare(msg, type);
            if (shareItem.msgType == 4) {
                if (!ImageLoaderUtils.isCached(SendMessageItem
                        .getMsgImageUrl(msg))) {
                    ToastUtils
                            .showShortToastText(
                                    context,
                                    FlutterMultiLangModel.getFormattedText("toast_cannot_forward_no_download_res", null));
                }
                return null;
            }
        }
        return shareItem;
    }

    /**
     * Shows a one-button confirm dialog and returns true when isFeatureEnabled reports true, so
     * callers can stop at once; otherwise it returns false without any dialog.
     */
    public static boolean checkFeatureDialog(Activity activity) {
        if (isFeatureEnabled()) {
            DialogFactory.createActivityConfirmDialog(activity, null,
                    FlutterMultiLangModel.getFormattedText("intent_tools_1", null),
                    FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), null);
            return true;
        }
        return false;
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Returns flag unchanged and shows the not-supported dialog only when it is false, so a caller
     * can write if (!showNotSupportDialogIfDisabled(a, allowed)) return;.
     */
    public static boolean showNotSupportDialogIfDisabled(Activity activity, boolean flag) {
        if (!flag) {
            DialogFactory.createActivityConfirmDialog(activity, null,
                    FlutterMultiLangModel.getFormattedText("not_support_change", null),
                    FlutterMultiLangModel.getFormattedText("confirm", null), null);
        }
        return flag;
    }

    /**
     * Stops as soon as checkFeatureDialog has shown its dialog; otherwise a non-admin whose
     * invitation switch is not "1" gets the upgrade dialog, the same rule isInviteConfigured
     * applies.
     */
    public static void checkPermissionAndPrompt(Activity activity, String value) {
        if (checkFeatureDialog(activity)) {
            return;
        }
        boolean admin = Me.get().isAdmin();
        String setting = ShellSPConfigModule.getInstance().getInvitation();
        if (!admin && !"1".equals(setting)) {
            showUpgradeDialog(activity);
        }
    }

    /**
     * Whether this user may invite: admins always, others when the invitation switch is "1".
     */
    public static boolean isInviteConfigured() {
        return Me.get().isAdmin() || "1".equals(ShellSPConfigModule.getInstance().getInvitation());
    }

    /**
     * The dialog can't be dismissed by touching outside it. The positive button dismisses it and
     * then sends the admin message of type "2".
     */
    public static void showUpgradeDialog(Activity activity) {
        Dialog dialog = new HookAlertDialog.Builder(activity).setMessage(FlutterMultiLangModel.getFormattedText("intent_tools_3", null))
                .setPositiveButton(FlutterMultiLangModel.getFormattedText("intent_tools_4", null),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                AppOperationsUtil.sendAdminMessageOfType(activity, "2");
                            }
                        }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Adds the original sender, source group and send time to a forwarded item, both as item
     * fields and as keys in its param JSON, for text (2), type 23, html items and AI messages that
     * allow forwarding. When an intent is given, robot senders can also force
     * intent_extra_extfriend to false. The item stays untouched when the message has no content or
     * the group is missing, not a normal chat or robot public group, or has no id.
     */
    public static void fillForwardInfo(Context context, SendMessageItem item, Group group, RecMessageItem msg, @Nullable Intent intent) {
        boolean html = isHtmlMessage(item);
        boolean needForwardInfo = item.msgType == 2 || AIStreamType.isCanForwardMsg(msg)
                || item.msgType == 23 || html;
        // The group id listed in the last condition is excluded outright, whatever the message
        // looks like.
        if (!needForwardInfo || TextUtils.isEmpty(msg.content) || group == null || !(group.isChatNormal() || group.isRobotPublicGroup())
                || TextUtils.isEmpty(group.groupId)
                || group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")
        ) {
            return;
        }
        // A message that was itself forwarded keeps its existing forward details; only the
        // extfriend extra may change, when the earlier forwarder is a bot whose robot record in
        // this group has type 0 or 1.
        TextMsgEntity entity = new TextMsgEntity(msg);
        if (!TextUtils.isEmpty(entity.forwardPersonName)) {
            if (intent != null && MessageConstantCopy.isBotPrefixed(entity.forwardPersonId)) {
                String senderId = entity.forwardPersonId;
                RobotCtoModel robotCtoModel = XTGroupRobotDataHelper.queryRobot(group.groupId, senderId);
                if (robotCtoModel != null && (robotCtoModel.type == 0 || robotCtoModel.type == 1)) {
                    intent.putExtra("intent_extra_extfriend", false);
                }
            }
            return;
        }
        String personName;
        String personId;
        // A bot-prefixed sender other than BOT-11000 takes its name and id from the group's robot
        // record; a record that is missing, or has type 0 or 1, also turns extfriend off on the
        // intent, and a missing record leaves the name null.
        boolean isOfficialRobot = MessageConstantCopy.isBotPrefixed(msg.fromUserId)
                && !"BOT-11000".equals(msg.fromUserId);
        if (isOfficialRobot) {
            String robotId = msg.fromUserId;
            RobotCtoModel robotCtoModel = XTGroupRobotDataHelper.queryRobot(group.groupId, robotId);
            personName = robotCtoModel != null ? robotCtoModel.getRobotNameWithEnv() : null;
            personId = robotCtoModel != null ? robotCtoModel.getRobotId() : null;
            if (intent != null) {
                if (robotCtoModel == null || (robotCtoModel.type == 0 || robotCtoModel.type == 1)) {
                    intent.putExtra("intent_extra_extfriend", false);
                }
            }
        } else {
            String senderId = msg.fromUserId;
            if (!TextUtils.isEmpty(senderId)) {
                // For other senders the id returned by EcoUtils.stripExtSuffix is compared with
                // the user's openId, and on a match the user's own id is looked up instead, so the
                // user's own messages resolve to their own person detail.
                PersonDetail person = ImUtils.getPersonDetail(EcoUtils.stripExtSuffix(senderId).equals(Me.get().openId) ? Me.get().id : senderId, null, null, null, group);
                personName = person != null ? person.name : null;
                personId = person != null ? person.id : null;
            } else {
                // Without a sender id both values stay null, which ends the method at the
                // empty-name check below unless the next block supplies a name.
                personName = null;
                personId = null;
            }
        }
        // In a group whose id contains BOT-13885 the shown sender is always the formatted text
        // with the current user's name, and an html item with no resolved id takes BOT-13885 as
        // its person id.
        if (group.groupId.contains("BOT-13885")) {
            personName = String.format(FlutterMultiLangModel.getFormattedText("im_forward_personal_assistant_source_and", null), Me.get().name);
            if (html && TextUtils.isEmpty(personId)) {
                personId = "BOT-13885";
            }
        }
        // No name means no forward details at all: param and the item's forward fields stay as
        // they were.
        if (TextUtils.isEmpty(personName)) {
            return;
        }
        String groupName = group.groupName;
        String dateStr;
        // A single chat (groupType 1) shows a formatted source built from the group name and the
        // user's own name, other chats show the plain group name, and the BOT-13885 group shows
        // its group name again, overriding the single-chat text.
        if (group.groupType == 1) {
            dateStr = String.format(FlutterMultiLangModel.getFormattedText("forward_from_single_chat", null), groupName, Me.get().name);
        } else {
            dateStr = groupName;
        }
        if (group.groupId.contains("BOT-13885")) {
            dateStr = group.groupName;
        }
        item.forwardPersonName = personName;
        item.forwardGroupName = dateStr;
        String date = msg.sendTime;
        item.forwardSendTime = date;
        // A parse result of -1 is treated as no timestamp: forwardSendTimestamp is left out of
        // param while the raw send-time string is still written.
        long timestamp = TimeUtil.parseToMillis(date);
        JSONObject object = null;
        // An unparsable param leaves object null, so the item's old param is dropped and replaced
        // by one holding only the forward keys.
        if (!TextUtils.isEmpty(item.param)) {
            try {
                object = new JSONObject(item.param);
            } catch (JSONException e) {
            }
        }
        // html 消息保留原 param，其余消息只带上需要的字段
        JSONObject forwardParam;
        if (html && object != null) {
            forwardParam = object;
        } else {
            forwardParam = new JSONObject();
        }
        // For non-html items only style, desc, isAI and aiResult are carried over; a missing array
        // is put as null, which makes org.json's put remove that key. Type 29 also keeps the
        // stream fields, with streamJson only when the source has it.
        if (!html && object != null) {
            JSONArray jsonArray = object.optJSONArray("desc");
            JSONArray styles = object.optJSONArray("style");
            boolean isAI = object.optBoolean("isAI", false);
            String aiResult = object.optString("aiResult", "");
            try {
                forwardParam.put("style", styles);
                forwardParam.put("desc", jsonArray);
                forwardParam.put("isAI", isAI);
                forwardParam.put("aiResult", aiResult);
                if (item.msgType == 29) {
                    forwardParam.put("streamType", object.optInt("streamType"));
                    forwardParam.put("streamStatus", object.optInt("streamStatus"));
                    if (object.has("streamJson")) {
                        forwardParam.put("streamJson", object.optString("streamJson"));
                    }
                    forwardParam.put("sourceMsgId", object.optString("sourceMsgId", ""));
                }
            } catch (JSONException e) {
            }
        }
        // The forward keys are written last, so for html items they overwrite any same-named keys
        // kept from the original param.
        try {
            forwardParam.put("forwardPersonName", item.forwardPersonName);
            forwardParam.put("forwardGroupName", item.forwardGroupName);
            forwardParam.put("forwardSendTime", item.forwardSendTime);
            if (timestamp != -1) {
                forwardParam.put("forwardSendTimestamp", timestamp);
            }
            if (!TextUtils.isEmpty(personId)) {
                forwardParam.put("forwardPersonId", personId);
            }
        } catch (JSONException e) {
        }
        // param is replaced as a whole, e.g.
        // {"forwardPersonName":"A","forwardGroupName":"G","forwardSendTime":"T"} plus the
        // timestamp and person id when present.
        item.param = forwardParam.toString();
    }

    /**
     * Only types 8 and 15 can be html; the item's ext field is checked first, then an "ext" key in
     * param, both case-insensitively so "HTML" also counts. A null item, an empty param or an
     * unparsable param is not html.
     */
    private static boolean isHtmlMessage(SendMessageItem item) {
        if (item == null) return false;
        if (item.msgType != 8 && item.msgType != 15) {
            return false;
        }
        if (!TextUtils.isEmpty(item.ext) && "html".equalsIgnoreCase(item.ext)) {
            return true;
        }
        if (TextUtils.isEmpty(item.param)) return false;

        try {
            JSONObject obj = new JSONObject(item.param);
            return "html".equalsIgnoreCase(obj.optString("ext"));
        } catch (JSONException ignored) {
            return false;
        }
    }

    /**
     * Builds a type-7 item whose content is the description and whose param carries app name,
     * message, title, page URL and thumbnail URL, then opens the forwarding screen for a result
     * with type used as the request code.
     */
    public static void shareWebpage(Activity activity, String desp, String appName, String title, String msg, String webpageUrl, String thumndUrl, int type) {
        Intent intent = new Intent(activity, ForwardingSelectActivity.class);
        SendMessageItem item = new SendMessageItem();
        item.msgType = 7;
        item.content = desp;
        JSONObject json = new JSONObject();
        try {
            json.put("appName", appName);
            json.put("content", msg);
            json.put("title", title);
            json.put("webpageUrl", webpageUrl);
            json.put("thumbUrl", thumndUrl);
        } catch (JSONException e) {
        }
        item.param = json.toString();
        intent.putExtra("ShareMsg", item);
        intent.putExtra("ActionType", 1);
        intent.putExtra("not_finish_itself", true);
        activity.startActivityForResult(intent, type);
    }

    /**
     * Opens the chat with the person, with no customer-service data and nothing to share.
     */
    public static void openPersonInfo(Activity activity, PersonDetail person) {
        openPersonChat(activity, person, null);
    }

    public static void openPersonChat(Activity activity, PersonDetail person, String intent_eventdata_from_customer_service) {
        openPersonChatWithShare(activity, person, intent_eventdata_from_customer_service, null);
    }

    /**
     * On a fold-screen activity the chat fragment is tried first with a bundle holding the same
     * keys as the fallback intent; only when that start is refused does ChatActivity open. A
     * non-empty customer-service string also sets intent_is_from_customer_service, shareObjects is
     * added only when not null, and person must not be null since its fields are read directly.
     */
    public static void openPersonChatWithShare(Activity activity, PersonDetail person, String intent_eventdata_from_customer_service, ArrayList<Object> shareObjects) {
        //折叠屏处理
        if (FoldJumpUtils.isAFoldActivity(activity)) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(intent_eventdata_from_customer_service)) {
                bundle.putString("intent_eventdata_from_customer_service", intent_eventdata_from_customer_service);
                bundle.putBoolean("intent_is_from_customer_service", true);
            }
            bundle.putString("userId", person.id);
            bundle.putSerializable("personDetail", person);
            bundle.putString("title", person.name);
            bundle.putBoolean("hasOpened", person.hasOpened());
            bundle.putString("defaultPhone", person.defaultPhone);
            bundle.putSerializable("menu", (Serializable) person.menu);
            bundle.putSerializable("comUserIds", new ComUserIds(person.id, person.getOpenId(), person.eid));
            if (shareObjects != null) {
                bundle.putSerializable("shareObject", shareObjects);
            }
            if (FoldJumpUtils.startAFoldActivity(activity, bundle,
                    new FoldJumpBean(ChatFragment.class, "").setFoldTag(FoldJumpUtils.getActivityFoldTag(activity)))) {
                return;
            }
        }
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(intent_eventdata_from_customer_service)) {
            intent.putExtra("intent_eventdata_from_customer_service", intent_eventdata_from_customer_service);
            intent.putExtra("intent_is_from_customer_service", true);
        }
        intent.putExtra("userId", person.id);
        intent.putExtra("personDetail", person);
        intent.putExtra("title", person.name);
        intent.putExtra("hasOpened", person.hasOpened());
        intent.putExtra("defaultPhone", person.defaultPhone);
        intent.putExtra("menu", (Serializable) person.menu);
        intent.putExtra("comUserIds", new ComUserIds(person.id, person.getOpenId(), person.eid));
        if (shareObjects != null) {
            intent.putExtra("shareObject", shareObjects);
        }
        intent.setClass(activity, ChatActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens a person's detail page unless the id is empty or starts with XT- or EXT_, or hasOpened
     * is negative. The space-user check answers through a callback, and only a non-space user
     * leads to openPersonDetailPage, with no animation and request code -1, followed by two report
     * events.
     */
    public static void openUserInfoIfNotSpace(Activity activity, PersonDetail mPerson) {
        if (mPerson != null && !StringUtils.isEmpty(mPerson.id) && !mPerson.id.startsWith("XT-")
                && !mPerson.id.startsWith("EXT_")) {
            if (mPerson.hasOpened < 0) {
                return;
            }
            SpaceUserCheckerUtil.checkSpaceUser(activity, new ComUserIds(mPerson),
                    new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                        @Override
                        public void onResult(boolean isSpaceUser, ComUserIds comUserIds) {
                            if (!isSpaceUser) {
                                Intent intent = new Intent();
                                intent.setClass(activity,
                                        XTUserInfoFragmentNewActivity.class);
                                intent.putExtra("userId", mPerson.id);
                                intent.putExtra("eid", comUserIds.getEid());
                                intent.putExtra("header", mPerson);
                                openPersonDetailPage(comUserIds, null, activity, false, intent, -1);
                                TrackUtil.logReport("contact_personinfo");
                                TrackUtil.logReport("contact_total");
                            }
                        }
                    });

        }
    }

    /**
     * Same id filter applied to userIds, with the hasOpened check only when header is a
     * PersonDetail. The page uses the ids returned by the space check and slides in from the right
     * (isNeedAnimator true); no report events are sent here.
     */
    public static void openUserInfoFromHeader(Activity activity, ComUserIds userIds, HeaderController.Header header) {
        if (!StringUtils.isEmpty(userIds.getPersonId())
                && !userIds.getPersonId().startsWith(
                "XT-")
                && !userIds.getPersonId().startsWith("EXT_")) {
            if (header instanceof PersonDetail
                    && ((PersonDetail) header).hasOpened < 0) {
                return;
            }
            SpaceUserCheckerUtil.checkSpaceUser(activity, userIds, new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                @Override
                public void onResult(boolean isSpaceUser, ComUserIds comUserIds) {
                    if (!isSpaceUser) {
                        Intent intent = new Intent();
                        intent.setClass(activity,
                                XTUserInfoFragmentNewActivity.class);
                        intent.putExtra("userId", comUserIds.getPersonId());
                        intent.putExtra("eid", comUserIds.getEid());
                        intent.putExtra("header", header);
                        openPersonDetailPage(comUserIds, null, activity, true, intent, -1);
                    }
                }
            });

        }
    }

    /**
     * Starts the space check from a ComUserIds holding only the id; the callback can arrive after
     * the activity is gone, hence the null and destroyed check before any start.
     */
    public static void openUserInfoById(final Activity activity, final String id) {
        if (!StringUtils.isEmpty(id)
                && !id.startsWith("XT-") && !id.startsWith("EXT_")) {
            SpaceUserCheckerUtil.checkSpaceUser(activity, new ComUserIds(id), new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                @Override
                public void onResult(boolean isSpaceUser, ComUserIds comUserIds) {
                    if (!isSpaceUser) {
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
                        intent.putExtra("userId", id);
                        intent.putExtra("eid", comUserIds.getEid());
                        // The fold-screen fragment is tried for every activity without the
                        // isAFoldActivity test used elsewhere; the detail page and the report
                        // events follow only when startAFoldActivity returns false.
                        Bundle extras = new Bundle();
                        extras.putString("userId", id);
                        //折叠屏处理
                        if (!FoldJumpUtils.startAFoldActivity(activity, extras, new FoldJumpBean(XTUserInfoFragmentNewFragment.class, XTUserInfoFragmentNewFragment.class.getSimpleName()).setFoldTag(FoldJumpUtils.getActivityFoldTag(activity)))) {
                            openPersonDetailPage(comUserIds, null, activity, false, intent, -1);
                            TrackUtil.logReport("contact_personinfo");
                            TrackUtil.logReport("contact_total");
                        }
                    }
                }
            });

        }
    }

    /**
     * The result of the detail page comes back to activity with requestCode.
     */
    public static void openUserInfoForResult(Activity activity, PersonDetail mPerson, int requestCode) {
        openUserInfoForResult(null, activity, mPerson, requestCode);
    }

    /**
     * Same as openUserInfoForResult for an activity; the result comes back to fragment.
     */
    public static void openUserInfoForResult(Fragment fragment, PersonDetail mPerson, int requestCode) {
        openUserInfoForResult(fragment, fragment.getActivity(), mPerson, requestCode);
    }

    /**
     * Shared body of both public overloads: when fragment is given it receives the result instead
     * of the activity, through startActivityWithAnimator, and the same id and hasOpened filters
     * apply.
     */
    private static void openUserInfoForResult(Fragment fragment, Activity activity, PersonDetail mPerson, int requestCode) {
        if (mPerson != null && !StringUtils.isEmpty(mPerson.id) && !mPerson.id.startsWith("XT-") && !mPerson.id.startsWith("EXT_")) {
            if (mPerson.hasOpened < 0) {
                return;
            }
            SpaceUserCheckerUtil.checkSpaceUser(activity, new ComUserIds(mPerson), new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                @Override
                public void onResult(boolean isSpaceUser, ComUserIds comUserIds) {
                    if (!isSpaceUser) {
                        Intent intent = new Intent();
                        intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
                        intent.putExtra("userId", mPerson.id);
                        intent.putExtra("eid", comUserIds.getEid());
                        intent.putExtra("header", mPerson);
                        openPersonDetailPage(comUserIds, fragment, activity, false, intent, requestCode);
                        TrackUtil.logReport("contact_personinfo");
                        TrackUtil.logReport("contact_total");
                    }
                }
            });

        }
    }

    /**
     * Same id filter on userIds' person id but without a hasOpened check or header extra; the
     * detail page is started for requestCode on the activity.
     */
    public static void openUserInfoForResultIds(Activity activity, ComUserIds userIds, int requestCode) {
        final String id = userIds.getPersonId();
        if (!StringUtils.isEmpty(id)
                && !id.startsWith("XT-") && !id.startsWith("EXT_")) {
            SpaceUserCheckerUtil.checkSpaceUser(activity, userIds, new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                @Override
                public void onResult(boolean isSpaceUser, ComUserIds comUserIds) {
                    if (!isSpaceUser) {
                        Intent intent = new Intent();
                        intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
                        intent.putExtra("userId", id);
                        intent.putExtra("eid", comUserIds.getEid());
                        openPersonDetailPage(comUserIds, null, activity, false, intent, requestCode);
                        TrackUtil.logReport("contact_personinfo");
                        TrackUtil.logReport("contact_total");
                    }
                }
            });

        }
    }

    /**
     * Reads the top activity of the most recent task; on newer Android versions getRunningTasks
     * reports only the caller's own tasks. Any exception, including get(0) on an empty list, is
     * logged and the result stays "".
     */
    public static String getTopActivityClassName(Context context) {
        String curActivityName = "";
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null) {
                curActivityName = tasks.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
            YZJLog.error("EContactApplication", "isClientTopActivy");
        }
        return curActivityName;
    }

    /**
     * True when that top activity's package name starts with this app's package name, so a package
     * such as com.a.b.remote also counts for com.a.b; any failure gives false.
     */
    public static boolean isAppOnTop(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null
                    && tasks.get(0).topActivity.getPackageName().startsWith(
                    context.getPackageName()))
                return true;
        } catch (Exception e) {
            YZJLog.error("EContactApplication", "isClientTopActivy");
        }
        return false;
    }

    /**
     * Case-insensitive check of the file extension, e.g. "a/B.GIF" is a GIF; null or empty is not.
     */
    public static boolean isGif(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".gif");
    }

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, since such a start has no
     * task to join; an Activity starts without it.
     */
    public static void startActivitySimple(Context context, Class<?> cls) {
        Intent i = new Intent(context, cls);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(i);
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }


    /**
     * Same task rule as startActivitySimple, with b's entries copied into the intent before the
     * start.
     */
    public static void startActivityWithBundle(Context context, Class<?> cls,
                                               Bundle b) {
        Intent i = new Intent(context, cls);
        i.putExtras(b);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(i);
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Opens the switch screen with the network id and fromWhere 1, then finishes an activity
     * caller 200 ms later on the main looper, so the caller stays alive while the new screen is
     * being started; a non-activity context is only used for the start.
     */
    public static void switchCompany(final Context context, String networkId) {
        Bundle b = new Bundle();
        b.putString("networkid", networkId);
        b.putInt("fromWhere", 1);
        startActivityWithBundle(context, SwitchCompanyActivity.class, b);
        if (context instanceof Activity) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    ((Activity) context).finish();
                }
            }, 200);
        }

    }

    /**
     * 工作圈详情
     */
    public static void gotoCompanyDetail(Activity activity, CompanyContact company, int fromType, String fromWhere) {
        // The three company extras use the same keys as openCompanyIntroduce, so both screens read
        // the company, from-type and from-where values the same way.
        Intent intent = new Intent(activity, CompanyDetailsActivity.class);
        intent.putExtra("BUNDLE_COMPANYCONTACT", company);
        intent.putExtra("BUNDLE_FROM_TYPE", fromType);
        intent.putExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
        activity.startActivity(intent);
    }

    /**
     * 工作圈介绍
     */
    public static void openCompanyIntroduce(Activity activity, CompanyContact company, int fromType, String fromWhere) {
        Intent intent = new Intent(activity, CompanyIntroduceActivity.class);
        intent.putExtra("BUNDLE_COMPANYCONTACT", company);
        intent.putExtra("BUNDLE_FROM_TYPE", fromType);
        intent.putExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
        activity.startActivity(intent);
    }

    /**
     * 加入工作圈：查找工作圈
     */
    public static void gotoJoinCompany(Activity activity, String fromWhere) {
        Intent intent = new Intent(activity, FindCompanyActivity.class);
        intent.putExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
        activity.startActivity(intent);
    }

    /**
     * 搜索工作圈
     */
    public static void gotoFindCompanySearch(Activity activity, String fromWhere) {
        Intent intent = new Intent(activity, FindCompanySearchActivity.class);
        intent.putExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
        activity.startActivity(intent);
    }

    /**
     * 组织架构为空时的提示页；来源页面名由 XTColleagueOrgNullActivity 按 from_activity 判断
     */
    public static void gotoColleagueOrgNull(Activity activity, String parentOrgId, boolean isAdmin) {
        Intent intent = new Intent(activity, XTColleagueOrgNullActivity.class);
        intent.putExtra(XTColleagueOrgNullActivity.BUNDLE_ISADMIN, isAdmin);
        intent.putExtra(XTColleagueOrgNullActivity.BUNDLE_PARENTID, parentOrgId);
        intent.putExtra(XTColleagueOrgNullActivity.BUNDLE_ACTIVITY_NAME, activity.getClass().getSimpleName());
        activity.startActivity(intent);
    }

    /**
     * 创建工作圈，companyName 预填到输入框
     */
    public static void openCreateEnterprise(Activity activity, String companyName, String fromWhere) {
        Intent intent = new Intent(activity, CreateEnterpriseActivity.class);
        intent.putExtra("BUNDLE_CREATE_COMPANY_NAME", companyName);
        intent.putExtra(CreateEnterpriseActivity.INTENT_FROMWHERE, fromWhere);
        activity.startActivity(intent);
    }

    /**
     * Same as switchCompany plus BUNDLE_COM_FROM_LOGIN; the slide-in transition is set right after
     * the start, where overridePendingTransition takes effect, and the caller still finishes 200
     * ms later.
     */
    public static void switchCompanyWithLogin(final Context context, String networkId, boolean isLogin) {
        Bundle b = new Bundle();
        b.putString("networkid", networkId);
        b.putBoolean("BUNDLE_COM_FROM_LOGIN", isLogin);
        b.putInt("fromWhere", 1);
        startActivityWithBundle(context, SwitchCompanyActivity.class, b);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        }
        if (context instanceof Activity) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    ((Activity) context).finish();
                }
            }, 200);
        }
    }

    /**
     * Starts a VIEW intent for the URI and reports whether the start went through: null gives
     * false, and any exception, such as ActivityNotFoundException when no app handles the URI,
     * also gives false.
     */
    public static boolean openUri(Context context, String uri) {
        if (uri == null) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void startActivityForResult2(Activity mActivity, Class<?> cls,
                                               int ret) {
        Intent i = new Intent(mActivity, cls);
        mActivity.startActivityForResult(i, ret);
    }

    public static void startActivityForResultWithBundle(Activity mActivity,
                                                        Class<?> cls, Bundle b, int ret) {
        Intent i = new Intent(mActivity, cls);
        i.putExtras(b);
        mActivity.startActivityForResult(i, ret);
    }

    /**
     * Finishes only Activity contexts; null and other context types are ignored.
     */
    public static void finishIfActivity(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            a.finish();
        }
    }

    /**
     * An activity starts the target and then finishes itself; any other context only starts it,
     * with NEW_TASK, as it has nothing to finish.
     */
    public static void startActivityAndFinish(Context context, Class<?> cls) {
        Intent i = new Intent(context, cls);
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            a.startActivity(i);
            a.finish();
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * SINGLE_TOP reuses the target when it already sits on top of the task, delivering the extras
     * to its onNewIntent instead of creating a second instance.
     */
    public static void startActivitySingleTop(Context context, Class<?> cls, Bundle b) {
        Intent i = new Intent(context, cls);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtras(b);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(i);
        } else {
            context.startActivity(i);
        }
    }

    /**
     * Same as the two-argument form, with b's entries copied in when b is not null.
     */
    public static void startActivityAndFinish(Context context, Class<?> cls, Bundle b) {
        Intent i = new Intent(context, cls);
        if (b != null) {
            i.putExtras(b);
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            a.startActivity(i);
            a.finish();
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Passes the caller's own intent extras on to the login screen, adding the fragment name under
     * extra_show_fagment, then finishes the caller; with no intent or no extras a fresh Bundle is
     * used.
     */
    public static void openOppoJobLogin(Activity activity) {
        Bundle extras;
        if (activity.getIntent() != null) {
            extras = activity.getIntent().getExtras();
        } else {
            extras = null;
        }
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("extra_show_fagment", OppoJobLoginFragment.class.getSimpleName());
        startActivityAndFinish(activity, LoginActivity.class, extras);
    }

    /**
     * Sends the "logout" data event with empty params on the Flutter channel first, then starts
     * the home screen: CLEAR_TOP with SINGLE_TOP closes everything above an existing home instance
     * and delivers the kick-out extras to it, and NEW_TASK lets a non-activity context make the
     * start.
     */
    public static void kickOutForBadToken(Context context, String error, boolean isUserInfoWiped) {
        HashMap<String, Object> params = new HashMap<>();
        ChannelManager.getInstance().sendDataEvent("logout", params);
        Intent intent = new Intent(context, FoldUtils.getHomeClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bad_token_kick_out", true);
        intent.putExtra("bad_token_kick_out_error", error);
        intent.putExtra("bad_token_kick_out_is_user_info_wiped", isUserInfoWiped);
        context.startActivity(intent);
    }

    /**
     * Marks the user logged out, drops cached open ids, disconnects the IM client and resets the
     * ERP sync time and the home menu cache, without the preference and file clearing that
     * clearLocalData does.
     */
    public static void clearSessionData() {
        ECUtils.clearOpenIds();
        AppPrefs.setLoggedIn(false);
        IMClient.getInstance().disconnect();
        ErpModel.resetErpSyncTime();
        HomeMenuRepository.getInstance().clear();
    }

    public static void clearLocalData(Context context, ICloseDateBase iCloseDateBase) {
        // The server type is read before AppPrefs.clearAll and written back after the wipe so it
        // survives it; moving the restore above clearAll would lose the value.
        int serverType = AppPrefs.getServerType();
        ECUtils.clearOpenIds();
        AppPrefs.clearAll();
        AppSPConfigModule.getInstance().clear2();
        ShellSPConfigModule.getInstance().clear3();
        SensitivePrefs.clearSensitiveInfo();
        CommonAdPrefs.clearAll();
        TeamPrefs.clearTeamPrefs();
        UserPrefsCompat.setShellKey("");
        IMClient.getInstance().disconnect();
        ECUtils.logout(context);
        DataCleanManager.clearAppData(context, ECContextParameter.msgRootPath);
        AppPrefs.setServerType(serverType);
        // UserManager.logout runs last, once every preference store and the message directory
        // under ECContextParameter.msgRootPath have been cleared.
        UserManager.logout(context, iCloseDateBase, false);
    }

    /**
     * 跳转到消息页
     */
    public static void openMessageMenu(Activity activity) {
        // A scheme handled by SchemeControl takes priority and the caller is left open; otherwise
        // home opens with MenuType.MESSAGE's name as its data URI and the caller finishes.
        if (SchemeControl.getInstance().dispatchScheme(activity)) {
            return;
        }
        Intent intent = new Intent(activity, FoldUtils.getHomeClass());
        intent.setData(Uri.parse(MenuType.MESSAGE.name()));
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * With a URI the home screen receives it as data; without one RegisterFlowUtil decides how to
     * enter home. The caller finishes in both cases.
     */
    public static void openHomeFromUri(Activity activity, Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(activity, FoldUtils.getHomeClass());
            intent.setData(uri);
            activity.startActivity(intent);
        } else {
            RegisterFlowUtil.getInstance().enterHomeAfterScheme(activity);
        }
        activity.finish();
    }

    /**
     * The incoming share intent itself is retargeted to the home class, so its action, data and
     * extras reach home along with share_from_outer; the caller's intent object is changed, and
     * the caller is not finished.
     */
    public static void openHomeWithShare(Activity activity, Intent shareIntent) {
        Intent intent = shareIntent;
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, FoldUtils.getHomeClass());
        intent.putExtra("share_from_outer", true);
        activity.startActivity(intent);
    }

    /**
     * Back to the home screen after the company flow: clearTop closes the screens above it,
     * finish closes the caller too.
     */
    public static void backToMain(Activity activity, boolean clearTop, boolean finish) {
        Intent intent = new Intent(activity, FoldUtils.getHomeClass());
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Builds the multi-select forwarding picker around forwardIntent. With forward confirmation
     * off it starts the picker at once with CLEAR_TOP; with it on, it only adds
     * intent_is_confirm_to_end and the caller must start the returned intent. A null context gives
     * null.
     */
    public static Intent startMultiForwardSelect(Context context, Intent forwardIntent) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.putExtra("forward_multi_send", true);
        intent.setClass(context, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("forward_multi_mode", true);
        intent.putExtra("share_to_other", true);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("forward_intent", forwardIntent);
        intent.putExtra("multi_forward_and_finish", true);
        if (!UserPrefs.isForwardConfirmEnabled()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            intent.putExtra("intent_is_confirm_to_end", true);
        }
        return intent;
    }

    /**
     * Fills blank names on each quick expression of each message, keeping names already set. The
     * current user is matched by id or by an openId contained in personId; an entry in persons
     * under personId is applied after that, so a stored record wins over the user's own name. A
     * null list or map does nothing.
     */
    public static void fillQuickExprNames(List<RecMessageItem> msgs, Map<String, PersonDetail> persons) {
        if (msgs == null || persons == null) {
            return;
        }
        for (RecMessageItem msg : msgs) {
            List<MsgQuickExpr> quickExprs = msg.quickExprs;
            if (quickExprs == null) {
                continue;
            }
            for (MsgQuickExpr expr : quickExprs) {
                if (!TextUtils.isEmpty(expr.name)) {
                    continue;
                }
                if (expr.personId.equals(Me.get().id) || expr.personId.contains(Me.get().openId)) {
                    expr.name = Me.get().name;
                }
                PersonDetail person = persons.get(expr.personId);
                if (person != null) {
                    expr.name = person.name;
                }
            }
        }
    }

    /**
     * Opens the new-message screen with the given ShowType through FoldActivityTools, which
     * handles the fold-screen case.
     */
    public static void openNewMsg(Activity activity, int showType) {
        Bundle bundle = new Bundle();
        bundle.putInt("ShowType", showType);
        FoldActivityTools.startNewMsgActivity(activity, NewMsgActivity.class, bundle);
    }

    /**
     * 分享
     */
    public static void openShareChoiceFromIntent(Activity activity, Group group, boolean isShowMessage) {
        if (activity == null) {
            return;
        }
        // The activity's own intent is reused and changed in place, so later getIntent calls see
        // the added keys. userId starts as an empty ComUserIds and, in a one-participant group, is
        // replaced by the first entry of newParticipantIds under the same key; group must not be
        // null.
        Intent intent = activity.getIntent();
        intent.putExtra("userId", new ComUserIds(""));
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("isShowMessage", isShowMessage);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.newParticipantIds.get(0));
        }
        intent.setClass(activity,
                DialogShareChoiceActivity.class);
        // Request code 1, with the fade transition applied right after the start.
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Same extras as openShareChoiceFromIntent but on a fresh intent seeded from bundle, and
     * without isShowMessage.
     */
    public static void openShareChoiceWithBundle(Activity activity, Group group, Bundle bundle) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.putExtra("userId", new ComUserIds(""));
        intent.putExtra("groupId", group.groupId);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.newParticipantIds.get(0));
        }
        intent.setClass(activity,
                DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 分享
     */
    public static void shareWithPresenter(Activity activity, Group group, Bundle bundle) {
        if (activity == null)
            return;
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.putExtra("userId", new ComUserIds(""));
        intent.putExtra("groupId", group.groupId);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.newParticipantIds.get(0));
        }
        // No screen opens here: the same extras go straight to a ShareMsgPresenter built on
        // activity, which handles the intent itself.
        ShareMsgPresenter presenter = new ShareMsgPresenter(activity);
        presenter.handleIntent(intent);
    }

    /**
     * 将接收的消息转换为待转发的消息
     */
    public static void fillForwardMessages(List<RecMessageItem> msgs, List<SendMessageItem> shareMsgs, int type) {
        if (msgs == null || shareMsgs == null) return;
        // Items are appended to shareMsgs in message order, so entries already there stay in
        // front. Each starts from fromRecMsgForShare with forward type 0, then takes content,
        // type, ids, nickname, send time, quick expressions and sender from the source, and the
        // caller's type as forwardType.
        for (int i = 0; i < msgs.size(); i++) {
            RecMessageItem item = msgs.get(i);
            SendMessageItem shareItem = SendMessageItem
                    .fromRecMsgForShare(item, 0);
            shareItem.content = item.content;
            shareItem.msgType = item.msgType;
            shareItem.msgId = item.msgId;
            shareItem.groupId = item.groupId;
            shareItem.name = item.nickname;
            shareItem.sendTime = item.sendTime;
            shareItem.quickExprs = item.quickExprs;
            shareItem.forwardType = type;
            shareItem.setFromUserId(item.fromUserId);
            shareMsgs.add(shareItem);
        }
    }

    public static void forwardRecMessages(Context context, List<RecMessageItem> msgs, Group group, int type) {
        if (msgs == null || msgs.size() <= 0) return;
        // A lone voice message (type 3) is refused with a toast; in a longer list voice messages
        // go through with the rest.
        if (msgs.size() == 1 && msgs.get(0).msgType == 3) {
            ToastUtils.showShortToastText(context,
                    FlutterMultiLangModel.getFormattedText("single_voice_msg_cannot_forward", null));
            return;
        }

        Intent intent = new Intent(context, ForwardingSelectActivity.class);

        intent.putExtra("grouplist", "create");

        List<SendMessageItem> shareMsgs = new ArrayList<>();
        fillForwardMessages(msgs, shareMsgs, type);
        // extfriend is set only for external groups; for others the extra is absent rather than
        // false.
        if (group != null && group.isExtGroup()) {
            intent.putExtra(
                    "intent_extra_extfriend",
                    group.isExtGroup());
        }
        // The whole list goes as one Serializable extra together with the source group's name, id,
        // type and first eid; group must not be null from here on, as its fields are read
        // directly.
        intent.putExtra("ShareMergeMsgs",
                (Serializable) shareMsgs);
        intent.putExtra("ShareMergeMsgGroupName",
                group.groupName);
        intent.putExtra("shareMergeMsgGroupId",
                group.groupId);
        intent.putExtra("shareMergeMsgGroupType",
                group.groupType);
        intent.putExtra("eid",
                group.firstUserEid);
        intent.putExtra("ActionType", 1);
        // Type 100 puts is_show_multi_forwarding false; every other type leaves that extra out.
        if (type == 100) {
            intent.putExtra("is_show_multi_forwarding", false);
        }

        // From an Activity the result comes back with request code 201; other contexts start
        // without a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 201);
        } else {
            context.startActivity(intent);
        }

    }

    public static void openPersonContactsByUri(Context context, String uri) {
        Intent intent = new Intent();
        intent.setClass(context,
                PersonContactsSelectActivity.class);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * Starts one of the activity names listed by ErpAliasManager: index 0 by default, or the index
     * equal to the user's ERP resource code when that alias is enabled, e.g. code 2 starts
     * activityNames[2]. NEW_TASK is always set so any context can start it, and an Activity caller
     * finishes afterwards.
     */
    public static void openErpApp(Context context, Uri uriString) {
        String packageName = ErpAliasManager.activityNames[0];
        Intent intent = new Intent();
        if (uriString != null) {
            intent.setData(uriString);
        }

        if (!TextUtils.isEmpty(Me.get().erpId)) {
            ErpResRepositories.ErpRes model = ErpResRepositories.getErpRes(Me.get().erpId);
            if (model != null && ErpAliasManager.getInstance().isAliasEnabled(model.code)) {
                packageName = ErpAliasManager.activityNames[model.code];
            }
        }

        intent.setComponent(new ComponentName(context, packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ActivityIntentTools.finishIfActivity(context);
    }

    /**
     * 打开应用市场详情页
     */
    public static void openAppMarket(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // A market: details link for the package id; when no app handles it the start throws,
            // and only for one specific package id does the catch fall back to opening a web page,
            // while others end with nothing shown.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + url));
            context.startActivity(intent);
        } catch (Exception e) {
            if ("cn.wps.moffice_eng".equals(url)) {
                AndroidUtils.openUrl(context, "http://mo.wps.cn");
            }
        }
    }

    /**
     * 打开应用详情
     */
    public static void openAppDetail(Activity activity, PortalModel portal) {
        // Opens the app detail screen for a result with request code 1, the same code as
        // openAppDetailWithCategory.
        Intent intent = new Intent();
        intent.putExtra("portal", portal);
        intent.setClass(activity, AppDetailActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    public static void openAppDetailWithCategory(Activity activity, PortalModel portal, String category) {
        Intent intent = new Intent();
        intent.putExtra("portal", portal);
        intent.putExtra("category", category);
        intent.setClass(activity, AppDetailActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 打开应用详情
     */
    public static void openAppDetailById(Context context, String appId, String appName) {
        Intent intent = new Intent();
        intent.putExtra("extra_appId", appId);
        intent.putExtra("extra_appName", appName);
        intent.setClass(context, AppDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same flow as openUserInfoIfNotSpace, plus isLinkSpaceGroup carrying ffromSpaceGroup to the
     * native page.
     */
    public static void openUserInfoLinked(Activity activity, PersonDetail mPerson, boolean ffromSpaceGroup) {
        if (mPerson != null && !StringUtils.isEmpty(mPerson.id) && !mPerson.id.startsWith("XT-")
                && !mPerson.id.startsWith("EXT_")) {
            if (mPerson.hasOpened < 0) {
                return;
            }
            SpaceUserCheckerUtil.checkSpaceUser(activity, new ComUserIds(mPerson),
                    new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                        @Override
                        public void onResult(boolean isSpaceUser, ComUserIds comUserIds) {
                            if (!isSpaceUser) {
                                Intent intent = new Intent();
                                intent.setClass(activity,
                                        XTUserInfoFragmentNewActivity.class);
                                intent.putExtra("userId", mPerson.id);
                                intent.putExtra("eid", comUserIds.getEid());
                                intent.putExtra("header", mPerson);
                                intent.putExtra("isLinkSpaceGroup", ffromSpaceGroup);
                                openPersonDetailPage(comUserIds, null, activity, false, intent, -1);
                                TrackUtil.logReport("contact_personinfo");
                                TrackUtil.logReport("contact_total");
                            }
                        }
                    });

        }
    }

    /**
     * On a fold-screen activity the chat fragment is tried first with userId and showMenu;
     * otherwise, or when refused, ChatActivity opens with CLEAR_TOP, closing activities above an
     * existing ChatActivity in the task.
     */
    public static void openChatWithUser(final Activity mActivity, String userId) {
        //折叠屏处理
        if (FoldJumpUtils.isAFoldActivity(mActivity)) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putBoolean("showMenu", true);
            if (FoldJumpUtils.startAFoldActivity(mActivity, bundle, new FoldJumpBean(ChatFragment.class, "").setFoldTag(FoldJumpUtils.getActivityFoldTag(mActivity)))) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("userId", userId);
        intent.putExtra("showMenu", true);
        mActivity.startActivity(intent);
    }

    /**
     * 把邀请链接分享到微信（邀请已发出后）
     */
    public static void shareInvite(Context context, String inviteUrl) {
        if (TextUtils.isEmpty(inviteUrl)) {
            return;
        }
        // The title is formatted from the user's name, current company name and job title, and the
        // icon is the user's photo URL with size spec 180 added by ImageLoaderUtils; an empty
        // invite URL shares nothing.
        MediaMessage media = new MediaMessage();
        media.shareTitle = context.getString(R.string.invite_link_friend, Me.get().name,
                Me.get().getCurrentCompanyName(), Me.get().jobTitle);
        media.shareUrl = inviteUrl;
        media.shareContent = context.getString(R.string.invite_share_wx_content);
        media.shareType = 3;
        media.shareTarget = 2;
        media.shareIconUrl = ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180);
        new SharedUtil(context).share(media);
    }

    /**
     * 邀请外部好友成功后：只邀请了一人且服务端返回了其 extId 时，进入与该人的会话
     */
    public static void openChatWithInviteResult(Context context, List<ExtFreindInviteResult> results) {
        // Non-activity contexts are skipped because openChatWithUser needs an Activity; a list of
        // any size other than one also does nothing.
        if (!(context instanceof Activity) || results == null || results.size() != 1) {
            return;
        }
        ExtFreindInviteResult result = results.get(0);
        if (result != null && result.success && !TextUtils.isEmpty(result.extId)) {
            openChatWithUser((Activity) context, result.extId);
        }
    }

    /**
     * 进入群聊
     */
    public static void openGroupChat(Context context, Group group) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("groupUnreadCount",
                group.unreadCount);
        // Header, title and the show-input flag are added only when the group has an id; eid only
        // when the group has a user-eid map.
        if (group.groupId != null) {
            intent.putExtra("extra_show_input", true);
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);
        }
        if (group.getUserEidMap() != null) {
            intent.putExtra("eid",
                    group.firstUserEid);
        }
        intent.putExtra("showMenu", false);

        //折叠屏处理
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // On a fold-screen activity an OpenChatFgEvent with group id, last message id and time
            // is posted on the default EventBus before the fold start; a refused fold start falls
            // back to the full intent, and either way the method returns here.
            if (FoldJumpUtils.isAFoldActivity(activity)) {
                Bundle e = new Bundle();
                e.putString("groupId", group.groupId);
                e.putString("msgId", group.lastMsgId);
                e.putString("msgSendTime", group.lastMsgSendTime);
                OpenChatFgEvent cEvent = new OpenChatFgEvent();
                cEvent.bundle = e;
                cEvent.fromCc = false;
                EventBus.getDefault().post(cEvent);
                if (!FoldJumpUtils.startAFoldActivity(activity, e, ChatFragment.class, null)) {
                    context.startActivity(intent);
                }
                return;
            }
        }
        context.startActivity(intent);
    }

    /**
     * Opens the forwarding picker in create mode for one item without asking for a result; a null
     * item does nothing, and extFriend is passed on as given.
     */
    public static void forwardItem(Context context, SendMessageItem item, boolean extFriend,
                                   boolean isShowForwardWarning) {
        if (item == null) return;
        Intent intent = new Intent(context, ForwardingSelectActivity.class);
        intent.putExtra("grouplist", "create");
        intent.putExtra("intent_extra_extfriend", extFriend);
        intent.putExtra("ShareMsg", item);
        intent.putExtra("ActionType", 1);
        intent.putExtra("is_show_forward_warning", isShowForwardWarning);
        context.startActivity(intent);
    }


    /**
     * Sends the local file's message to the group (the message already carries the file; its
     * type, source and extra are not sent apart). The selecting screen closes unless
     * notFinishItself.
     */
    public static void sendLocalFileToGroup(Activity activity, SendMessageItem item, Group group, KdFileInfo fileInfo,
                                            String fileType, String from, String extra, boolean notFinishItself) {
        ForwardSendManager manager = new ForwardSendManager();
        manager.setContext(activity);
        manager.setForwardDataList(new ArrayList<IForwardData>(Collections.singletonList(group)));
        manager.setMessagesAndSource(new ArrayList<>(Collections.singletonList(item)), null);
        manager.startForward();
        if (!notFinishItself) {
            activity.finish();
        }
    }

    /**
     * Like forwardItem for a list: the items go under BundleShareManyMsgAlone, unlike the merged
     * ShareMergeMsgs of forwardRecMessages, and is_show_multi_forwarding is false.
     */
    private static void forwardItems(Context context, List<SendMessageItem> items, boolean extFriend, boolean isShowForwardWarning) {
        if (items == null) return;
        Intent intent = new Intent(context, ForwardingSelectActivity.class);
        intent.putExtra("grouplist", "create");
        intent.putExtra("intent_extra_extfriend", extFriend);
        intent.putExtra("BundleShareManyMsgAlone", (Serializable) items);
        intent.putExtra("ActionType", 1);
        intent.putExtra("is_show_forward_warning", isShowForwardWarning);
        intent.putExtra("is_show_multi_forwarding", false);
        context.startActivity(intent);
    }

    public static void prepareShare(Activity activity, SendMessageItem item, Group group, List<SendMessageItem> items, String groupId,
                                    String groupName, int groupType, boolean isCreate) {
        if (item == null && items != null) {
            items.size();
        }
    }

    /**
     * Forwards the message, or else the messages as one merged record from the group groupId, to
     * the person (as stored on this device; one not stored gets nothing).
     */
    public static void prepareShareToPerson(Activity activity, SendMessageItem item, ComUserIds userIds, List<SendMessageItem> items, String groupId,
                                            String groupName, int groupType, boolean isCreate) {
        ForwardSendManager manager = new ForwardSendManager();
        manager.setContext(activity);
        List<SendMessageItem> sendMsg = new ArrayList<>();
        if (item != null) {
            sendMsg.add(item);
        } else if (items != null) {
            sendMsg.addAll(items);
            manager.setCombineMode(true);
        }
        manager.setForwardDataList(new ArrayList<IForwardData>(Collections.singletonList(Cache.getPersonDetailByComUserIds(userIds))));
        manager.setMessagesAndSource(sendMsg, groupId);
        manager.startForward();
    }

    /**
     * Calls listener.onPersonInfoUpdated at once on the calling thread; listener must not be null.
     */
    public static void notifyPersonInfoUpdated(Context context, String userId, SchemeUtil.UpdatePersonInfoListener listener, boolean isGetUserDetail, final boolean showDialog) {
        listener.onPersonInfoUpdated();
    }

    public static void openWebPage(Activity activity, String url, String title) {
        LightAppUIHelper.startWebByUrlAndTitle(activity, url, title);
    }

    /**
     * The file path is parsed as a URI and set as the intent data of the preview screen.
     */
    public static void openFilePreview(Context context, String filePath) {
        Intent intent = new Intent();
        intent.setClass(context, FileSamplePreviewActivity.class);
        intent.setData(Uri.parse(filePath));
        context.startActivity(intent);
    }

    /**
     * A blank user id opens nothing; the header extra is added only when a person is given.
     */
    public static void openPublicInfo(Activity mActivity, String userId, PersonDetail person) {
        if (StringUtils.isBlank(userId)) return;
        Intent intent = new Intent();
        intent.setClass(mActivity, PublicInfoActivity.class);
        intent.putExtra("userId", userId);
        if (person != null) {
            intent.putExtra("header", person);
        }
        mActivity.startActivity(intent);
    }

    public static void openChatPage(Activity activity, Group group, XTMessageDataHelper messageDataHelper, String publicId, int fromWhere) {
        if (group == null)
            return;
        String groupId = group.groupId;
        // Unread clearing is scheduled on the database scheduler and not awaited, so the chat may
        // open before the count is cleared; it runs only with a helper and a positive unread
        // count.
        if (messageDataHelper != null && group.unreadCount > 0) {
            RxTask.ofDb()
                    .fromAction(() -> {
                        messageDataHelper.clearUnreadCount(group.groupId);
                    }).subscribe();
        }
        Intent intent = new Intent();
        // Every source except fromWhere 3 adds CLEAR_TOP, closing activities above an existing
        // ChatActivity.
        if (fromWhere != 3) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.setClass(activity, ChatActivity.class);
        Bundle chatContext = buildChatBundle(group, publicId, fromWhere);
        intent.putExtras(chatContext);
        YZJLog.logElapsed("JumpChatAct onItem group = " + groupId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        if (group.isPublicAccount()) {
            PublicAccountsTrackHelper.trackEvent("enter_pubAcc", PublicAccountsTrackHelper.toPublicAccountId(group.groupId), null, null);//针对公众号的进入聊天界面的单独处理
        }
    }

    /**
     * Runs syncLocalGroups on the database scheduler without waiting for it.
     */
    public static void syncMessagesAsync() {
        RxTask.ofDb()
                .fromAction(() -> {
                    GetMsgManager.getInstance().syncLocalGroups();
                }).subscribe();
    }

    public static void openChatByGroupId(Activity activity, String groupId) {
        if (groupId == null) {
            return;
        }
        // The unread count is cleared on the database scheduler after a 500 ms sleep, using a new
        // helper on activity; this task runs apart from the lookup below and is not bound to the
        // activity's disposables.
        RxTask.ofDb()
                .fromAction(() -> {
                    SystemClock.sleep(500);
                    new XTMessageDataHelper(activity, 0, null).clearUnreadCount(groupId);
                }).subscribe();

        // An activity that implements ICompositeDisposable owns the lookup's subscription, so it
        // can be disposed along with the activity; other activities pass null.
        ICompositeDisposable compositeDisposable = activity instanceof ICompositeDisposable ? (ICompositeDisposable) activity : null;
        // The group is loaded on the database scheduler and the session report is sent; the
        // emitted flag tells whether a local group exists, and only true leads to
        // openChatAtMessage.
        RxTask.<Boolean>ofDb().fromObservable((emitter) -> {
                    Group group = Cache.loadGroupById(groupId);
                    RobotSensorsUtils.INSTANCE.reportSession(group, "消息通知");//埋点
                    emitter.onNext(group != null);
                    emitter.onComplete();
                })
                .setOnNext(isHasData -> {
                    openChatIfHasData(groupId, activity, isHasData);
                })
                .bindCompositeDisposable(compositeDisposable)
                .subscribe();
    }

    /**
     * Uses the same fold handling as openGroupChat: on a fold-screen activity an OpenChatFgEvent
     * with the same three values is posted and the fold fragment tried; otherwise the intent
     * starts through TargetApi.startActivityFromAnyContext, which accepts any kind of context.
     */
    public static void openChatAtMessage(Context context, String groupId, String msgId, String msgSendTime) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", groupId);
        intent.putExtra("msgId", msgId);
        intent.putExtra("msgSendTime", msgSendTime);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (FoldJumpUtils.isAFoldActivity(activity)) {
                Bundle extra = new Bundle();
                extra.putString("groupId", groupId);
                extra.putString("msgId", msgId);
                extra.putString("msgSendTime", msgSendTime);

                OpenChatFgEvent cEvent = new OpenChatFgEvent();
                cEvent.bundle = extra;
                cEvent.fromCc = false;
                EventBus.getDefault().post(cEvent);
                if (!FoldJumpUtils.startAFoldActivity(activity, extra, ChatFragment.class, null)) {
                    TargetApi.startActivityFromAnyContext(context, intent);
                }
                return;
            }
        }
        TargetApi.startActivityFromAnyContext(context, intent);
    }

    /**
     * A false flag means no local group was found, so nothing opens; otherwise the chat opens with
     * an empty message id and send time.
     */
    private static void openChatIfHasData(String groupId, Activity activity, Boolean isHasData) throws Exception {
        YZJLog.debug("yzj-im", "isHasData = " + isHasData + ", groupId = " + groupId);
        if (!isHasData) {
            return;
        }
        openChatAtMessage(activity, groupId, "", "");
    }

    /**
     * Builds the same bundle as openChatPage and tries the fold-screen chat fragment first. When
     * refused, openChatPage does the whole job, including its own unread clearing and tracking,
     * which is why the method returns before the tracking below; the clearing scheduled here has
     * already been queued by then.
     */
    public static void openChatFragment(Activity activity, Group group, XTMessageDataHelper messageDataHelper, String publicId, int fromWhere) {
        if (group == null)
            return;
        String groupId = group.groupId;
        if (messageDataHelper != null && group.unreadCount > 0) {
            RxTask.ofDb().fromAction(()->{
                messageDataHelper.clearUnreadCount(group.groupId);
            }).subscribe();
        }
        Bundle chatContext = buildChatBundle(group, publicId, fromWhere);
        YZJLog.logElapsed("gotoChatFragment JumpChatAct onItem group = " + groupId);
        //折叠屏处理
        if (!FoldJumpUtils.startAFoldActivity(activity, chatContext, new FoldJumpBean(ChatFragment.class, ChatFragment.class.getSimpleName()).setFoldTag(FoldJumpUtils.getActivityFoldTag(activity)))) {
            openChatPage(activity, group, messageDataHelper, publicId, fromWhere);
            return;
        }
        if (group.isPublicAccount()) {
            PublicAccountsTrackHelper.trackEvent("enter_pubAcc", PublicAccountsTrackHelper.toPublicAccountId(group.groupId), null, null);//针对公众号的进入聊天界面的单独处理
        }
    }

    /**
     * Assembles the chat extras shared by openChatPage and openChatFragment. showMenu is true when
     * there is no publicId and the group is a public account, or when fromWhere is 1 or 11, e.g.
     * fromWhere 11 with a normal group still shows it. A non-blank publicId also becomes userId
     * and adds the group's avatar when it has one.
     */
    private static Bundle buildChatBundle(Group group, String publicId, int fromWhere) {
        Bundle chatContext = new Bundle();
        chatContext.putString("groupId", group.groupId);
        chatContext.putInt("groupUnreadCount", group.unreadCount);
        //判断groupId是不是为空
        if (group.groupId != null) {
            if (!TextUtils.isEmpty(publicId)) {
                chatContext.putBoolean("extra_show_input", true);
            }
            chatContext.putString("publicId", publicId);
            chatContext.putSerializable("header", group);
            chatContext.putString("title", group.groupName);
        }
        chatContext.putString("lastMsgSendTime",
                group.lastMsgSendTime);
        if (group.getUserEidMap() != null) {
            chatContext.putString("eid", group.firstUserEid);
        }

        if (!VerifyTools.isBlank(publicId)) {
            chatContext.putString("userId", publicId);
            if (group.headerUrl != null) {
                chatContext.putString("publicUserAvatar",
                        group.headerUrl);
            }
        } else {
            if (group.isPublicAccount()) {
                chatContext.putBoolean("showMenu", true);
            }
        }
        if (group.getUserEidMap() != null) {
            chatContext.putString("eid", group.firstUserEid);
        }

        if (fromWhere == 1
                || fromWhere == 11) {
            chatContext.putBoolean("showMenu", true);
        }
        return chatContext;
    }

    /**
     * Opens the chat like openChatPage but always with CLEAR_TOP, with isCreate added, and with
     * participant lookup for public-account groups opened without a publicId.
     */
    public static void openChatWithPublicId(Activity activity, Group group, XTMessageDataHelper messageDataHelper, String publicId, boolean isCreate) {
        if (group == null)
            return;
        String groupId = group.groupId;
        if (messageDataHelper != null && group.unreadCount > 0) {

            RxTask.ofDb()
                    .fromAction(() -> {
                        messageDataHelper.clearUnreadCount(group.groupId);
                    }).subscribe();
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupUnreadCount",
                group.unreadCount);
        //判断groupId是不是为空
        if (group.groupId != null) {
            if (!TextUtils.isEmpty(publicId)) {
                intent.putExtra("extra_show_input", true);

            }
            intent.putExtra("publicId", publicId);
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);
        }

        if (!VerifyTools.isBlank(publicId)) {
            intent.putExtra("userId", publicId);
            if (group.headerUrl != null) {
                intent.putExtra("publicUserAvatar",
                        group.headerUrl);
            }
        } else {
            // A public-account group with no publicId loads its participants from the database
            // when it has none and writes them back into group, changing the caller's object;
            // exactly one participant then adds userId and comUserIds.
            if (group.isPublicAccount()) {
                List<PersonDetail> groupPersonDetails = null;
                if (group.paticipant == null || group.paticipant.size() == 0) {
                    groupPersonDetails = XTMessageDataHelper
                            .getGroupPersonDetails(group.groupId);
                    group.paticipant = groupPersonDetails;
                    if (groupPersonDetails != null && groupPersonDetails.size() == 1) {
                        intent.putExtra("userId", group.paticipant.get(0).id);
                        intent.putExtra("comUserIds", new ComUserIds(group.paticipant.get(0).id, group.paticipant.get(0).getOpenId(), group.paticipant.get(0).eid));
                    }
                } else if (group.paticipant.size() == 1) {
                    intent.putExtra("userId", group.paticipant.get(0).id);
                    intent.putExtra("comUserIds", new ComUserIds(group.paticipant.get(0).id, group.paticipant.get(0).getOpenId(), group.paticipant.get(0).eid));
                }
            }
        }
        intent.putExtra("isCreate", isCreate);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * With a blank publicId the id of the group's first participant is used, loading participants
     * from the database into group when it has none; an empty result keeps the blank id. ShowType
     * is fixed at 3, and the group and its name go along in the bundle.
     */
    public static void openNewMsgWithGroup(Activity activity, Group group, String publicId) {
        if (VerifyTools.isBlank(publicId)) {
            List<PersonDetail> groupPersonDetails = null;
            if (group.paticipant == null || group.paticipant.size() == 0) {
                groupPersonDetails = XTMessageDataHelper
                        .getGroupPersonDetails(group.groupId);
                group.paticipant = groupPersonDetails;
                if (groupPersonDetails != null && groupPersonDetails.size() > 0) {
                    publicId = group.paticipant.get(0).id;
                }
            } else {
                publicId = group.paticipant.get(0).id;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("ShowType", 3);
        bundle.putString("PublicId", publicId);
        if (group != null) {
            bundle.putSerializable("CurrentGroup", group);
            bundle.putString("GroupName", group.groupName);
        }
        FoldActivityTools.startNewMsgActivity(activity, NewMsgActivity.class, bundle);
    }

    /**
     * The fresh Group has only its name set, so when publicId is blank the participant lookup in
     * openNewMsgWithGroup runs with a null group id.
     */
    public static void openNewMsgWithGroupName(Activity activity, String groupName, String publicId) {
        Group group = new Group();
        group.groupName = groupName;
        openNewMsgWithGroup(activity, group, publicId);
    }

    /**
     * Sends the ids as one JSON array string in a single request and reads the filled response
     * right after, so the call holds the calling thread for the round trip. Parsed persons are
     * saved to the local person table with false as second argument and returned; empty input, a
     * failed response or no person infos give null.
     */
    public static List<PersonDetail> getPersonsByIdsFromRemote(List<String> ids) {
        if (ids == null || ids.isEmpty()) return null;
        JSONArray idjson = new JSONArray(ids);
        if (idjson.length() <= 0) return null;
        PersonsByIdsRequest request = new PersonsByIdsRequest();
        PersonsByIdsResponse response = new PersonsByIdsResponse();
        request.ids = idjson.toString();
        HttpRemoter.request(request, response);
        if (response.isOk() && response.personInfos != null && !response.personInfos.isEmpty()) {
            List<PersonDetail> personDetails = new ArrayList<>();
            for (PersonInfo info : response.personInfos) {
                if (info != null) {
                    PersonDetail person = info.parserToPerson(null);
                    personDetails.add(person);
                }
            }
            XTPersonDataHelper.getInstance().insertOrUpdateList(personDetails, false);
            return personDetails;
        }
        return null;
    }

    /**
     * 从消息进入群设置页
     */
    public static void openGroupSettingForMessage(final ChatActivity activity, String mGroupId, String mUserId, boolean isSetName, String msgId) {
        // A blank message id opens nothing; otherwise the keyboard is hidden first and the result
        // returns to the chat with request code 11.
        if (StringUtils.isBlank(msgId))
            return;
        ActivityUtils.hideSoftInput(activity);
        Intent intent = new Intent();
        intent.setClass(activity, GroupSettingActivity.class);
        intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
        intent.putExtra("intent_msgid", msgId);
        intent.putExtra("groupId", mGroupId);
        intent.putExtra("userId", mUserId);
        intent.putExtra("IsSetName", isSetName);

        activity.startActivityForResult(intent, 11);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Opens the chat that the intent's extras describe, clearing the activities above it.
     */
    public static void startChat(Activity activity, Intent intent) {
        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Only a null intent is skipped; any failure of the start itself still throws to the caller.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (intent == null) return;
        context.startActivity(intent);
    }

    /**
     * Opens the generic fragment container, copying args into the intent when they are given.
     */
    public static void openFragmentContainer(Context context, Bundle args) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        context.startActivity(intent);
    }

    /**
     * Maps the global SensorsManager.personCardSource values 0 to 4 to their localized string
     * resources; any other value gives "".
     */
    public static String getSensorsCardSource(Context context) {
        if (SensorsManager.personCardSource == 0) {
            return context.getString(R.string.sensors_person_card_from_chat);
        } else if (SensorsManager.personCardSource == 1) {
            return context.getString(R.string.sensors_person_card_from_group_member_ava);
        } else if (SensorsManager.personCardSource == 2) {
            return context.getString(R.string.sensors_person_card_from_search);
        } else if (SensorsManager.personCardSource == 3) {
            return context.getString(R.string.sensors_person_card_from_coll_recently);
        } else if (SensorsManager.personCardSource == 4) {
            return context.getString(R.string.sensors_person_card_from_coll_org);
        } else {
            return "";
        }
    }

    /**
     * Only for external groups: builds ids from every listed person, refreshes them through
     * batchFetchPersonsByIds and returns its result; any other group, or null, gives false without
     * a request.
     */
    public static boolean syncExtGroupPersons(List<PersonDetail> personDetails, Group group) {
        boolean syncSuccess = false;
        if (group != null && group.isExtGroup()) {
            List<ComUserIds> comUserIdsList = new ArrayList<>();
            for (PersonDetail detail : personDetails) {
                ComUserIds ids = new ComUserIds(detail);
                comUserIdsList.add(ids);
            }
            syncSuccess = batchFetchPersonsByIds(comUserIdsList);
        }
        return syncSuccess;
    }

    /**
     * Posts SaveDisplayNumberEvent when no time is stored yet or the server time is newer, then
     * stores the server time in every case. E.g. stored 100 and response 150 posts and stores 150;
     * a response of 90 posts nothing but still stores 90, so a later 95 posts again.
     */
    public static void updateSaveDisplayNumber(long responserTime) {
        // 更新记录
        long lastResponseTime = UserPrefs.getYzjDisplayNumberUpdateTime();
        if (lastResponseTime <= 0) {// 本地没有修改时间记录
            SaveDisplayNumberEvent filterEvent = new SaveDisplayNumberEvent();
            BusProvider.post(filterEvent);
        } else {
            if (responserTime > lastResponseTime) {// 如果返回时间大于本地记录的时间
                SaveDisplayNumberEvent filterEvent = new SaveDisplayNumberEvent();
                BusProvider.post(filterEvent);
            }
        }
        UserPrefs.setYzjDisplayNumberUpdateTime(responserTime);
    }

    public static void updateTodoNotice(long updatetime) {
        long lastTime = TeamPrefs.getLongValue("todo_notice_updatetime");
        if (lastTime <= 0) {// 本地没有修改时间记录
            GetMsgManager.getInstance().syncTodoNotice(updatetime);
        } else {
            if (updatetime > lastTime) {// 如果返回时间大于本地记录的时间
                GetMsgManager.getInstance().syncTodoNotice(updatetime);
            }
        }
    }

    /**
     * Stores the unread count and posts UnreadChangedEvent when no time is stored or updatetime is
     * newer; the time itself is stored in every case, as in updateSaveDisplayNumber.
     */
    public static void updateColleagueUnread(long updatetime, int unread) {
        long lastTime = TeamPrefs.getLongValue("colleague_unread_update_time");
        if (lastTime <= 0) {
            TeamPrefs.setIntValue("colleague_unread_count", unread);
            UnreadChangedEvent unreadChangedEvent = new UnreadChangedEvent();
            BusProvider.post(unreadChangedEvent);

        } else {
            if (updatetime > lastTime) {
                TeamPrefs.setIntValue("colleague_unread_count", unread);
                UnreadChangedEvent unreadChangedEvent = new UnreadChangedEvent();
                BusProvider.post(unreadChangedEvent);
            }
        }
        TeamPrefs.setLong("colleague_unread_update_time", updatetime);
    }

    public static void loadPendingMessages() {
        GetMsgManager.getInstance().syncUserStatus();
    }

    /**
     * With no stored update time the dictionary sync starts from "1"; otherwise it starts from the
     * stored time string.
     */
    private static void refreshMCloudParam() throws Exception {
        String lastParamUpdateTime = UserPrefs.getMCloudParamLastUpdateTime();
        YZJLog.infoWithTag("getMCloudParamLastUpdateTime", "getMCloudParamLastUpdateTime == " + lastParamUpdateTime);
        if (VerifyTools.isBlank(lastParamUpdateTime)) {
            GetMsgManager.getInstance().syncDictionary("1");
        } else {
            GetMsgManager.getInstance().syncDictionary(lastParamUpdateTime);
        }
    }

    /**
     * Runs refreshMCloudParam on the HTTP scheduler without waiting for it.
     */
    public static void startParamSync() {
        RxTask.ofHttp().fromAction(() -> {
            refreshMCloudParam();
        }).subscribe();
    }

    public static void openContactSelect(Activity activity, boolean isExtfriend, boolean isShowDeptChat) {
        openContactSelectWithOptions(activity, isExtfriend, isShowDeptChat, false, false);
    }

    /**
     * 跳转选择联系人
     *
     * @param isShowDeptChat 是否显示部门群选项
     */
    public static void openContactSelectWithOptions(Activity activity, boolean isExtfriend, boolean isShowDeptChat, boolean isCreateExtGroup, boolean isShowExtRecentList) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", isExtfriend);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("intent_is_show_dept_chat", isShowDeptChat);// 是否显示部门群
        intent.putExtra("intent_extra_create_extgroup", isCreateExtGroup);
        intent.putExtra("is_show_ext_recent_list", isShowExtRecentList);
        intent.putExtra("grouplist", "create");

        // setNeedOperateBusinessBack(true) is passed under personcontactselect_needresult_type,
        // and the picker starts without a result request.
        Bundle bundle = new Bundle();
        PersonContactResultBackType resultBackType = new PersonContactResultBackType();
        resultBackType.setNeedOperateBusinessBack(true);
        bundle.putSerializable("personcontactselect_needresult_type", resultBackType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Requests persons for ids through the batch request, which returns a list of responses, saves
     * the persons of each successful response with true as second argument, and returns true only
     * when every response is OK. Null or empty ids return true without a request.
     */
    public static boolean fetchPersonsBatch(List<String> ids, List<PersonDetail> persons) {
        boolean success = true;
        if (ids != null && !ids.isEmpty()) {
            JSONArray idJsonArray = new JSONArray(ids);
            if (idJsonArray.length() <= 0) {
                return success;
            }
            List<PersonsByIdsResponse> responses = BatchGetPersonInfoByEidAndOpenIdRequest.requestSync(idJsonArray, persons, null);

            // successCount starts at -1, so after n responses that are all OK it equals n - 1:
            // with 3 OK responses it goes -1, 0, 1, 2 and 2 == 3 - 1 passes. One failure leaves 1
            // and gives false; no responses leave -1, also false.
            int successCount = -1;
            for (int i = 0; i < responses.size(); i++) {
                PersonsByIdsResponse response = responses.get(i);
                if (response.isOk()) {
                    if (CollectionUtils.isNotEmpty(response.personInfos)) {
                        List<PersonDetail> personDetails = new ArrayList<>();
                        for (PersonInfo personInfo : response.personInfos) {
                            if (personInfo != null) {
                                PersonDetail personDetail = personInfo.parserToPerson(null);
                                personDetails.add(personDetail);
                            }
                        }
                        XTPersonDataHelper.getInstance().insertOrUpdateList(personDetails, true);

                    }

                    successCount += 1;
                }

            }
            if (successCount == -1 || successCount != responses.size() - 1) {//全部失败或是部分失败
                success = false;
            }
        }
        return success;
    }

    /**
     * Same counting as fetchPersonsBatch for requests built from full id sets; a null or empty
     * list returns true without a request.
     */
    public static boolean batchFetchPersonsByIds(List<ComUserIds> ids) {
        boolean success = true;
        if (ids != null && !ids.isEmpty()) {
            List<PersonsByIdsResponse> responses = BatchGetPersonInfoByEidAndOpenIdRequest.fetchByComUserIds(ids);

            int successCount = -1;
            for (int i = 0; i < responses.size(); i++) {
                PersonsByIdsResponse response = responses.get(i);
                if (response.isOk()) {
                    if (CollectionUtils.isNotEmpty(response.personInfos)) {
                        List<PersonDetail> personDetails = new ArrayList<>();
                        for (PersonInfo personInfo : response.personInfos) {
                            if (personInfo != null) {
                                PersonDetail personDetail = personInfo.parserToPerson(null);
                                personDetails.add(personDetail);
                            }
                        }
                        XTPersonDataHelper.getInstance().insertOrUpdateList(personDetails, true);

                    }

                    successCount += 1;
                }
            }
            if (successCount == -1 || successCount != responses.size() - 1) {//全部失败或是部分失败
                success = false;
            }
        }
        return success;
    }

    /**
     * Decides on a background executor which person page to open. The person comes from Me for the
     * user's own id and from the local table otherwise. A stored XT- or EXT_ person that is not a
     * digital user gets the native intent; any other stored person goes to the Flutter page with
     * its full details; a missing one goes there with only the ids.
     */
    public static void openPersonDetailPage(ComUserIds ids, Fragment fragment, final Context context, boolean isNeedAnimator, Intent intent, final int requestCode) {
        RxUtils.subscribeOnExecutor(emitter -> {
            try {
                PersonDetail personDetail;
                if (ids.getPersonId().equals(Me.get().id)) {
                    personDetail = Me.get().getMe();
                } else {
                    personDetail = XTPersonDataHelper.getInstance().findByComUserIds(ids);
                }
                // Most callers pass request code -1, and startActivityForResult with a negative
                // code returns no result, so those starts act as plain starts.
                if (personDetail != null && (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_")) && !personDetail.isDigitalUser()) {
                    startActivityWithAnimator(fragment, context, intent, requestCode, isNeedAnimator);
                    emitter.onComplete();
                } else if (personDetail != null) {
                    emitter.onNext(personDetail);
                } else {
                    emitter.onError(new RuntimeException("personDetail is null"));
                }
            } catch (Exception e) {

            }
        }, new Observer<PersonDetail>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PersonDetail personDetails) {
                // The Flutter page gets the stored details; clickLocation comes from
                // getSensorsCardSource, and willToNewChat and mFromGroupType are copied from the
                // caller's intent extras when present.
                HashMap map = new HashMap<>();
                map.put("personId", personDetails.id);
                map.put("digitalUser", personDetails.isDigitalUser());
                map.put("isHidePhone", personDetails.isHidePhone == 1);
                map.put("orgFlagId", personDetails.orgFlagId);
                map.put("orgFlagName", personDetails.orgFlagName);
                map.put("eid", personDetails.eid);
                map.put("openId", personDetails.getOpenId());
                map.put("wbUserId", personDetails.wbUserId);
                map.put("name", personDetails.name);
                map.put("photoUrl", personDetails.photoUrl);
                map.put("clickLocation", getSensorsCardSource(MelvenixApplication.getContext()));
                try {
                    if (intent != null && intent.getExtras() != null) {
                        Bundle bundle = intent.getExtras();
                        map.put("willToNewChat", bundle.getBoolean("will_to_new_chat"));
                        map.put("mFromGroupType", bundle.getInt("extra_group_type", 0));
                    }
                } catch (Exception ec) {
                    YZJLog.errorDefault(ec.toString());
                }

                // The page opens on the context's activity, or on the fragment's when the context
                // is not one; a finishing or missing activity opens nothing.
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else if (fragment != null) {
                    activity = fragment.getActivity();
                }
                if (activity != null && !activity.isFinishing()) {
                    openFlutterUserInfo(map, activity, requestCode);
                }
            }

            @Override
            public void onError(Throwable e) {
                // With no stored person the map carries only the ids the caller passed, plus the
                // same click location and intent extras.
                HashMap hashMap = new HashMap<>();
                hashMap.put("personId", ids.getPersonId());
                hashMap.put("eid", ids.getEid());
                hashMap.put("openId", ids.getOpenId());
                hashMap.put("clickLocation", getSensorsCardSource(MelvenixApplication.getContext()));
                try {
                    if (intent != null && intent.getExtras() != null) {
                        Bundle bundle = intent.getExtras();
                        hashMap.put("willToNewChat", bundle.getBoolean("will_to_new_chat"));
                        hashMap.put("mFromGroupType", bundle.getInt("extra_group_type", 0));
                    }
                } catch (Exception ec) {
                    YZJLog.errorDefault(ec.toString());
                }

                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else if (fragment != null) {
                    activity = fragment.getActivity();
                }
                if (activity != null && !activity.isFinishing()) {
                    openFlutterUserInfo(hashMap, activity, requestCode);
                }
            }

            @Override
            public void onComplete() {
            }
        }, OCDThreadUtils.INSTANCE.getDefaultExecutorService());
    }

    /**
     * A fragment, when given, receives the result; otherwise an Activity context starts for a
     * result and any other context starts plainly. The right-slide transition is then applied to
     * whichever activity made the start, and only when isNeedAnimator is true.
     */
    private static void startActivityWithAnimator(Fragment fragment, Context context, Intent intent, int requestCode, boolean isNeedAnimator) {
        if (fragment == null) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
        if (isNeedAnimator) {
            if (fragment == null) {
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                }
            } else {
                if (fragment.getActivity() != null) {
                    fragment.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                }
            }
        }
    }

    private static void openFlutterUserInfo(HashMap<String, Object> hashMap, Activity activity, int requestCode) {
        startFlutterUserInfo(hashMap, activity, requestCode);
    }

    /**
     * Starts FlutterUserInfoActivity with the parameter map and request code, passing null as the
     * start method's first argument.
     */
    private static void startFlutterUserInfo(HashMap<String, Object> hashMap, Activity activity, int requestCode) {
        FoldJumpBean jumpBean = new FoldJumpBean(FlutterBoostFixedFragment.class, FlutterBoostFixedFragment.class.getSimpleName());
        jumpBean.setFoldTag(FoldJumpUtils.getActivityFoldTag(activity)).setAdd(true);
        jumpBean.setFlutter(true);
        jumpBean.setFlutterUrl("userInfo");
        jumpBean.flutterParams = hashMap;

        FlutterUserInfoActivity.Companion.start(null, activity, hashMap, requestCode);
    }
}
