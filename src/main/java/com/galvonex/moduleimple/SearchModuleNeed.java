/*
 * Implements the search module's dependency interface by forwarding each request to the host app's
 * caches, database helpers, routers, dialogs and activities. Search results arrive as SearchInfo
 * and become chat navigation, file actions, link shares and forwards; pickers for people, groups
 * and conversations hand their results back by callback or EventBus event. Two flows leave the
 * calling thread: startDeskChat creates or finds a one-to-one chat on the HTTP executor and
 * returns to the UI thread through runOnUiThread, and openMessageFile loads or rebuilds a message
 * on the database executor before a file validity check opens it. The person pickers read their
 * selection from the IntentExtraData singleton and clear it in the route callback. The only field
 * is the local search helper.
 */
package com.galvonex.moduleimple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.model.helper.GroupTransformer;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonsInGroupOperation;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.chatfile.model.FolderDetailViewModel;
import com.galvonex.chatfile.ui.action.GFArgs;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogFragment;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogPadFragment;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.framework.router.CommonRouteCallback;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TTH5Entity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityDelegate;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.search.base.ISearchModuleNeed;
import com.galvonex.search.core.IRxLocalSearch;
import com.galvonex.search.core.RxLocalSearchUtils;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.search.ingroup.event.SelectGroupMemCallbackEvent;
import com.galvonex.search.ingroup.event.SelectMoreGroupMemCallbackEvent;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.RxObserver;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.SpaceUserCheckerUtil;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import io.reactivex.ObservableEmitter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索模块依赖的实现
 */
public class SearchModuleNeed implements ISearchModuleNeed {
    /**
     * Built eagerly and shared by every getLocalSearch call; getLocalSearch only builds another
     * one if this field has been set to null.
     */
    private IRxLocalSearch localSearch = new RxLocalSearchUtils();

    /**
     * Returns the group cached under sourceId. getGroupById gives the same result for the same id.
     */
    @Override
    public Group findGroup(String sourceId) {
        Group group = Cache.loadGroupById(sourceId);
        return group;
    }

    @Override
    public Group getGroupById(String groupId) {
        return Cache.loadGroupById(groupId);
    }

    /**
     * Opens the chat scrolled to the found message; searchInfo.message must be non-null. Despite
     * its name, targetGroupId holds the message id. The chat's group id comes from
     * searchInfo.group when present and from the message otherwise, e.g. no group, groupId "g1",
     * msgId "m9" opens g1 at m9.
     */
    @Override
    public void locateInChat(Activity activity, SearchInfo searchInfo) {
        RecMessageItem item = searchInfo.message;
        String targetGroupId = item.msgId;
        String groupId = item.groupId;
        Group newgroup = searchInfo.group;
        String groupIds = "";
        if (newgroup != null) {
            groupIds = newgroup.groupId;
        } else {
            groupIds = groupId;
        }
        SearchModuleRouter.openChatMessage(activity, groupIds, targetGroupId, "");
    }

    /**
     * Passes null in place of xyTextView, so the highlight is applied only to mTvContent.
     */
    @Override
    public void applyLinkSpans(SpannableString messageDetailSpannable, int searchedTextTag, TextView mTvContent, Object xyTextView, List<MarkBlock> markBlock) {
        //红色关键词
        TextMsgHolder.applyHighlightSpans(messageDetailSpannable, searchedTextTag,
                mTvContent, null, markBlock);
    }

    @Override
    public void forwardShimoFile(Activity activity, SearchInfo searchInfo, String fileFilter) {
        // Does nothing when the search result or its shiMoFileBean is null. The file extension is
        // filled from the highlight content, and fileFilter goes into the argument slot that
        // openShimoFile fills with sourceId; it is sent as the message of the shared link.
        if (null != searchInfo && null != searchInfo.shiMoFileBean) {
            KdFileInfo fileInfo = new KdFileInfo();
            fileInfo.setFileName(searchInfo.shiMoFileBean.source.name);
            fileInfo.setDownloadUrl(searchInfo.shiMoFileBean.source.url);
            fileInfo.setFileExt(searchInfo.shiMoFileBean.highlight.content);
            fileInfo.setFileType(searchInfo.shiMoFileBean.source.type);

            ActivityIntentTools.shareFileLink(activity, fileInfo, fileFilter, false, false);
        }
    }

    @Override
    public void saveGroup(Activity activity, com.dornemex.eas.eclite.model.Group group) {
        // Both the activity and the group must be non-null, or nothing is written. The group is
        // first updated on its own and then passed again as a one-element list to
        // insertOrUpdateGroups with the flag true.
        if (activity != null && group != null) {
            XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(activity);
            messageDataHelper.updateGroup(group);
            List<com.dornemex.eas.eclite.model.Group> groupList = new ArrayList<com.dornemex.eas.eclite.model.Group>();
            groupList.add(group);
            messageDataHelper.insertOrUpdateGroups(groupList, true);
        }
    }

    /**
     * Opens a picker for one member of the group given by sourceId. The pick is not returned to
     * the caller; it is posted on the default EventBus as a SelectGroupMemCallbackEvent carrying
     * the display name and an id.
     */
    @Override
    public void gotoSearchReplyContact(Activity activity, String sourceId) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", sourceId);
        CommonRouter.route(activity, "gardavex://group_person_one/select/data/back")
                .withExtras(bundle)
                .navigate(new CommonRouteCallback<Pair<com.dornemex.eas.eclite.model.Group, PersonDetail>>() {
                    @Override
                    public void onRouteFinish() {

                    }

                    @Override
                    public void onRouteResult(boolean success, Pair<com.dornemex.eas.eclite.model.Group, PersonDetail> data) {
                        if (success && data != null) {
                            // For an external group where the picked person is the current user,
                            // the external id from Me is sent; in every other case the person's
                            // own id is sent. This line reads data.second without checking it for
                            // null.
                            String id = data.first != null && data.first.isExtGroup() &&
                                    TextUtils.equals(Me.get().id, data.second.id) ?
                                    Me.get().getExtId() : data.second.id;
                            EventBus.getDefault().post(new SelectGroupMemCallbackEvent(data.second.getDisplayName(), id));
                        }
                    }
                });
    }

    @Override
    public void openLightApp(Context context, PortalModel portalModel) {
        LightAppJump.openLightApp(context, portalModel);
    }

    @Override
    public void openLightApp(Context context, String appId, String title, String urlParams) {
        LightAppUIHelper.startWebWithTitleAndExtra(context, appId, title, urlParams);
    }

    /**
     * True when the DAO helper finds a PortalModel for appId, false when it returns null.
     */
    @Override
    public boolean isAppAdded(String appId) {
        XTAppChooseDaoHelper xtAppChooseDaoHelper = new XTAppChooseDaoHelper("");
        PortalModel portalModel = xtAppChooseDaoHelper.getApp(appId);
        return null != portalModel;
    }

    /**
     * The file is not opened at once: validateAndOpen first runs the validity check on the found
     * message, and the open step is its callback.
     */
    @Override
    public void openFileLocation(Activity activity, SearchInfo searchInfo) {
        validateAndOpen(activity, searchInfo.message, searchInfo.group);
    }

    /**
     * Only these four fields are set on a new KdFileInfo. Both trailing flags passed to
     * shareFileLink are false, as in forwardShimoFile, which uses the same call.
     */
    @Override
    public void openShimoFile(Activity activity, String fileName, String downloadUrl, String fileExt, String fileType, String sourceId) {
        KdFileInfo fileInfo = new KdFileInfo();
        fileInfo.setFileName(fileName);
        fileInfo.setDownloadUrl(downloadUrl);
        fileInfo.setFileExt(fileExt);
        fileInfo.setFileType(fileType);
        ActivityIntentTools.shareFileLink(activity, fileInfo, sourceId, false, false);
    }

    @Override
    public PersonDetail getGroupPerson(Group group) {
        PersonDetail personDetail = GroupTransformer.getSinglePerson(group);
        return personDetail;
    }

    /**
     * Despite the name, asSourceId is sent as the group id of a GroupInfoRequest. The group is
     * read from the response right after HttpRemoter.request returns, so the caller waits for the
     * network round trip.
     */
    @Override
    public com.dornemex.eas.eclite.model.Group getGroupByName(String asSourceId) {
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(asSourceId);
        GroupInfoResponse response = new GroupInfoResponse();
        HttpRemoter.request(request, response);
        return response.getGroup();
    }

    @Override
    public void openApp(Activity activity, PortalModel portalModel) {
        AppOperationsUtil.openApp(activity, portalModel);
    }

    @Override
    public PersonDetail getPersonById(String createId) {
        return Cache.getPersonDetailByPersonId(createId);
    }

    @Override
    public List<PersonDetail> searchPersons(String asSourceId) {
        return XTMessageDataHelper.queryGroupPersons(asSourceId);
    }

    /**
     * Always passes false for the two middle options. Only isNeedLargeImgSize is taken from the
     * caller.
     */
    @Override
    public int getFileIconByExt(String imagePath, boolean isNeedLargeImgSize) {
        return ImageUitls.getFileIconWithOptions(imagePath, false, false, isNeedLargeImgSize);
    }

    /**
     * isNeedLargeImgSize is not passed on; the icon depends only on imagePath.
     */
    @Override
    public int getShimoFileIcon(String imagePath, boolean isNeedLargeImgSize) {
        return ImageUitls.getFileIconForName(imagePath);
    }

    @Override
    public int getFileIcon(String imagePath) {
        return ImageUitls.getFileIcon(imagePath, false);
    }

    @Override
    public boolean canOpenUser(Context context, ComUserIds comUserIds) {
        return SpaceUserCheckerUtil.checkAndJumpToH5(context, comUserIds);
    }

    /**
     * Decides whether the current user may act as the file's owner, then shows the file action
     * dialog. isOwnMe becomes true when the cached group is managed by the current user or when
     * the message was sent by the current user. For example, with no group and fromUserId equal to
     * Me's id, isOwnMe is true and groupId stays the message's groupId.
     */
    @Override
    public void showFileMoreActions(FragmentActivity activity, SearchInfo info) {
        boolean isOwnMe = false;
        String groupId = info.message.groupId;

        Group group = info.group;
        Group mGroup = null;
        if (group != null) {
            // When the result carries a group, its id replaces the message's groupId, both for the
            // manager lookup and for the dialog arguments.
            groupId = group.groupId;
            mGroup = Cache.loadGroupById(groupId);
            if (mGroup != null && mGroup.isGroupManagerIsMe()) {
                isOwnMe = true;
            }
        }

        FolderDetailViewModel model = FolderDetailViewModel.obtainDetailModel(activity);
        // fromUserId must be non-null here, or equals throws.
        if (info.message.fromUserId.equals(Me.get().id)) {
            isOwnMe = true;
        }

        //数据赋值
        KdFileInfo mKdFileInfo = buildFileInfo(info);
        GFArgs args = new GFArgs(isOwnMe, mKdFileInfo, groupId);
        // Tablets get the pad dialog and other devices the phone dialog. Both are built with the
        // same arguments and shown under the phone fragment's TAG.
        if (AutoApplication.isPad(activity)) {
            GroupFileTipDialogPadFragment
                    .newInstance(activity)
                    .setViewModel(model)
                    .setTitle(args.getTitle())
                    .withData(args)
                    .show(activity.getSupportFragmentManager(),
                            GroupFileTipDialogFragment.TAG);
        } else {
            GroupFileTipDialogFragment
                    .newInstance()
                    .setViewModel(model)
                    .setTitle(args.getTitle())
                    .withData(args)
                    .show(activity.getSupportFragmentManager(),
                            GroupFileTipDialogFragment.TAG);
        }
    }

    /**
     * 转发消息
     */
    @Override
    public void returnForwardingResult(Activity activity, SearchInfo info) {
        // Does nothing for any other activity type. The result is packed under "search_info" and
        // set with RESULT_OK before finish(intent) closes the picker.
        if (activity instanceof SearchForwardingSelectActivity) {
            Intent intent = new Intent();
            intent.putExtra("search_info", info);
            SearchForwardingSelectActivity activity1 = (SearchForwardingSelectActivity) activity;
            activity1.setResult(Activity.RESULT_OK, intent);
            activity1.finish(intent);
        }
    }

    @Override
    public void addApp(Context context, PortalModel portalModel, AddAppCallBack callBack) {
        AccountUtil.addApp(context, portalModel, null, new AccountUtil.AddAppListener() {});
    }

    @Override
    public void openMessageInGroup(Activity activity, String msgId, String groupId) {
        SearchModuleRouter.openChatMessage(activity, groupId, msgId, "");
    }

    @Override
    public void startDeskChat(Activity activity, String createId, String name, String content) {
        // The work runs on the shared HTTP executor through RxUtils.runInBackground, tied to the
        // activity. The network call in createGroupAndSendMessage is synchronous, so it must not
        // run on the UI thread.
        RxUtils.runInBackground(activity, OCDThreadUtils.INSTANCE.getHttpExecutorService(),
                () -> createGroupAndSendMessage(createId, name, activity, content));
    }

    /**
     * Builds the file info from the message's paramJson. Missing keys fall back to
     * optString/optLong/optBoolean defaults ("", 0, false). A JSONException leaves the parsed
     * fields unset, and the group and cloud-file steps still run.
     */
    private KdFileInfo buildFileInfo(SearchInfo searchInfo) {
        KdFileInfo fileInfo = new KdFileInfo();
        String paramJson = searchInfo.message.paramJson;
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            fileInfo.setFileId(jsonObject.optString("file_id"));
            fileInfo.setFileName(jsonObject.optString("name"));
            fileInfo.setFileLength(jsonObject.optLong("size"));
            fileInfo.setUploadDate(jsonObject.optString("uploadDate"));
            fileInfo.setExpireDate(jsonObject.optLong("expireDate"));
            fileInfo.setEid(jsonObject.optString("eid"));
            fileInfo.setFileExt(jsonObject.optString("ext"));
            fileInfo.setEncrypted(jsonObject.optBoolean("isEncrypted"));
        } catch (JSONException e) {
        }
        fileInfo.setGroupId(searchInfo.message.groupId);
        // When the message carries no groupId, the group id comes from the search result's group,
        // or stays null when there is none.
        if (fileInfo.getGroupId() == null)
            fileInfo.setGroupId(null != searchInfo.group ? searchInfo.group.groupId : null);
        // Only cloud-file results (searchType 320 with a yunFile) reach this branch. It clears
        // fileId and moves the id into tpFileId, takes the download URL and md5 from yunFile, and
        // sets the owner to the current user. An only_read value other than 0 marks the file
        // read-only.
        if (320 == searchInfo.searchType && null != searchInfo.yunFile) {
            fileInfo.setYunFile(searchInfo.yunFile);
            fileInfo.setDownloadUrl(searchInfo.yunFile.getDownload_url());
            fileInfo.setFileOnlyRead(searchInfo.yunFile.getOnly_read() != 0);
            fileInfo.setFileId(null);
            fileInfo.setTpFileId(searchInfo.yunFile.getFile_id());
            fileInfo.setMd5(searchInfo.yunFile.getFile_md5());
            fileInfo.setOwnerId(Me.get().getUserId());
        }
        return fileInfo;
    }

    /**
     * openItemInChat is the callback handed to checkFileValid. The check data is built before the
     * check starts.
     */
    private void validateAndOpen(Activity activity, RecMessageItem item, Group group) {
        final ValidCheckData checkData = buildValidCheckData(item);
        FileValidityDelegate.checkFileValid(checkData, () -> openItemInChat(activity, item, group));
    }

    @NotNull
    private ValidCheckData buildValidCheckData(RecMessageItem item) {
        // Returns empty check data unless the message is a file message with a non-empty fileId.
        // In that case the file id and the parsed send time are filled in.
        final ValidCheckData data = new ValidCheckData();
        // 8: file message
        if (item.msgType == 8) {
            final FileMsgEntity fileMsgEntity = new FileMsgEntity(item);
            final String fileId = fileMsgEntity.fileId;
            if (!TextUtils.isEmpty(fileId)) {
                data.setFileId(fileId);
                data.setUploadTime(TimeUtil.parseTime(fileMsgEntity.sendTime));
            }
        }
        return data;
    }

    /**
     * Hands the message and group to shareRecMessage with 0, the same call forward makes.
     */
    private static void openItemInChat(Activity activity, RecMessageItem item, Group group) {
        ActivityIntentTools.shareRecMessage(activity, item, 0, group);
    }

    /**
     * Lets openMessageFile's observer run the private validateAndOpen on this instance.
     */
    static void proceedWithItem(SearchModuleNeed search, Activity activity, RecMessageItem item, Group group) {
        search.validateAndOpen(activity, item, group);
    }

    @Override
    public void shareFileToPerson(Activity activity, PersonDetail personDetail, KdFileInfo mKdFileInfo, String file_id) {
        // The trailing arguments are fixed: two nulls and two false flags. Only the person, file
        // info and file_id vary.
        FilePreviewDelegate.presentFile(activity, personDetail, mKdFileInfo, file_id, null,
                false, false, null);
        // Applies the slide-in transition to the activity transition that presentFile started, so
        // it must run after that call.
        activity.overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
    }

    /**
     * Emits the message cached for the map's groupId and msgId when one exists. Otherwise it
     * rebuilds the message from the map's keys, with "param" serialised to JSON by fastjson. It
     * emits at most one item and never calls onComplete here. A missing int or boolean key fails
     * the unboxing cast, the exception is caught, and nothing is emitted.
     */
    private static void loadOrBuildMessage(final Map map, final ObservableEmitter emitter) throws Exception {
        //一些操作可能回消耗数据库资源
        try {
            RecMessageItem item = MsgCacheItem.loadMsg((String) map.get("groupId"), (String) map.get("msgId"));
            if (null != item) {
                emitter.onNext(item);
            } else {
                RecMessageItem recMessageItem = new RecMessageItem();
                recMessageItem.groupId = (String) map.get("groupId");
                recMessageItem.content = (String) map.get("content");
                recMessageItem.direction = (int) map.get("direction");
                recMessageItem.fromClientId = (String) map.get("fromClientId");
                recMessageItem.fromUserId = (String) map.get("fromUserId");
                recMessageItem.msgId = (String) map.get("msgId");
                recMessageItem.msgLen = (int) map.get("msgLen");
                recMessageItem.msgType = (int) map.get("msgType");
                recMessageItem.originalGroupId = (String) map.get("originalGroupId");
                recMessageItem.paramJson = JSON.toJSONString(map.get("param"));
                recMessageItem.pin = (boolean) map.get("pin");
                recMessageItem.sendTime = (String) map.get("sendTime");
                recMessageItem.sourceMsgId = (String) map.get("sourceMsgId");
                recMessageItem.status = (int) map.get("status");
                recMessageItem.isVideo = (boolean) map.get("video");
                emitter.onNext(recMessageItem);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The group is read from the cache on the calling thread before subscribing, while the message
     * is loaded on the database executor. When no group is cached for the map's groupId, the
     * message is loaded but nothing opens.
     */
    @Override
    public void openMessageFile(Activity activity, final Map<String, Object> map) {
        final Group group = Cache.loadGroupById((String) map.get("groupId"));
        RxUtils.subscribe(emitter -> loadOrBuildMessage(map, emitter), new RxObserver<RecMessageItem>(activity) {
            @Override
            public void onNext(@NonNull RecMessageItem item) {
                if (null != group) {
                    proceedWithItem(SearchModuleNeed.this, activity, item, group);
                }
            }
        }, OCDThreadUtils.INSTANCE.getDbExecutorService());
    }

    /**
     * Rebuilds the helper only if the field was cleared, so callers share one instance.
     */
    @Override
    public IRxLocalSearch getLocalSearch() {
        if (null == localSearch) {
            localSearch = new RxLocalSearchUtils();
        }
        return localSearch;
    }

    /**
     * Shown when the create request succeeds but returns no result. The text is the default
     * message of a new ParseException.
     */
    private static void showCreateError(Activity activity) {
        ParseException exception = new ParseException();
        Toast.makeText(activity, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when the create request itself is not successful. It uses the same ParseException
     * message as showCreateError, so the user sees the same text in both cases.
     */
    private static void showCreateFailure(Activity activity) {
        ParseException exception = new ParseException();
        Toast.makeText(activity, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    private static void openChatActivity(Activity activity, String groupId) {
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivity(intent);
    }

    /**
     * Scheme jump results are ignored.
     */
    private static void onSchemeResult(String resp, String error, String code) {
        // 跳转结果不做处理
    }

    /**
     * Runs on a background thread. It reuses the cached one-to-one group for createId when there
     * is one; otherwise it creates the group with a synchronous CreateGroupRequestV3. It then
     * caches a local text message and opens the chat. For example, createId "u1" with no cached
     * group and a created group "g7" caches msgId "_desk_assign_msg_g7" in g7 and opens g7.
     */
    private static void createGroupAndSendMessage(String createId, String name, Activity activity, String content) {
        String groupId = Cache.toSingleGroupId(createId);
        if (TextUtils.isEmpty(groupId)) {
            Response respons = NetManager.getInstance().executeSync(
                    new CreateGroupRequestV3(createId, null));
            if (respons.isSuccess()) {
                if (respons.getResult() != null) {
                    try {
                        ((JSONObject) respons.getResult()).put("groupName",
                                name);
                    } catch (JSONException e) {
                    }
                    groupId = CreateGroupRequestV3
                            .parseAndCacheResponse((JSONObject) respons.getResult()).groupId;
                } else {
                    // UI work is posted only while the activity exists and is not finishing. This
                    // check is repeated for each runOnUiThread call below.
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(() -> showCreateError(activity));
                    }
                }
            } else {
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(() -> showCreateFailure(activity));
                }
            }
        }

        // Stays empty when creation failed, and then no message is cached and no chat opens.
        if (!TextUtils.isEmpty(groupId)) {
            RecMessageItem sendingItem = new RecMessageItem();
            sendingItem.msgType = 0;
            sendingItem.content = content;
            // The sender id is a fresh random UUID on each call.
            sendingItem.fromUserId = UUID.randomUUID().toString();
            sendingItem.groupId = groupId;
            sendingItem.sendTime = TimeUtil.formatTime(System
                    .currentTimeMillis());
            // The id depends only on the group, so every desk chat started for the same group
            // reuses this msgId.
            sendingItem.msgId = "_desk_assign_msg_" + groupId;
            Cache.cacheMessageWithFlag(groupId, sendingItem, false, "others");
            // Also makes the cached message the group's last message, after it has been cached.
            Cache.updateLastMessage("", groupId, sendingItem);

            if (activity != null && !activity.isFinishing()) {
                final String finalGroupId = groupId;
                activity.runOnUiThread(() -> openChatActivity(activity, finalGroupId));
            }
        }
    }

    @Override
    public void openTextContent(Context context, String content, String title, String showActionBar) {
        LightAppUIHelper.openContent(context, content, title, showActionBar);
    }

    /**
     * Chooses the handler from the message type and then the type string. "1" treats content as a
     * scheme, "2" opens it as an app share message, and any other value looks the link up among
     * the message's mark blocks.
     */
    @Override
    public void openLink(FragmentActivity activity, Group group, String type, String content, RecMessageItem item) {
        // 7: app share message
        if (item.msgType == 7) {
            //应用分享消息
            openAppShareMessage(activity, group, item);
        } else {
            if ("1".equals(type)) {
                SchemeUtil.handleScheme(activity, content, null);
            } else if ("2".equals(type)) {
                openAppShareMessage(activity, group, item);
            } else {
                // parseParam is called before markBlockRecs is read.
                item.parseParam();
                String[] strings = content.split("\\|");
                List<MarkBlock> markBlocks = item.markBlockRecs;
                if (null == strings || strings.length <= 0 || null == markBlocks || markBlocks.isEmpty()) {
                    return;
                }
                // Uses the text before the first "|" as the link text and finds the mark block
                // whose start equals that text's first index in item.content. For example, content
                // "docs|x" with item.content "see docs here" gives idx 4, so a block starting at 4
                // is chosen. Text that is not found gives idx -1 and no block matches.
                String first = strings[0];
                int idx = item.content.indexOf(first);
                MarkBlock link = null;
                for (int i = 0; i < markBlocks.size(); i++) {
                    if (markBlocks.get(i).getStart() == idx) {
                        link = markBlocks.get(i);
                        break;
                    }
                }
                if (null == link) {
                    return;
                }
                // This changes the matched block inside the item's own markBlockRecs list. A later
                // lookup on the same item will find it at 0, not at its old start.
                link.setStart(0);
                LightAppUIHelper.openWeb(activity, new WebParams.Builder()
                        .setUrlParams(link.getUrlmb())
                        .setAppId(link.getAppid()));
            }
        }
    }

    private void openAppShareMessage(FragmentActivity activity, Group group, RecMessageItem item) {
        AppShareMsgEntity mAppShareMsgEntity = new AppShareMsgEntity(item);
        final boolean isConsumed = TTH5Entity.consumeTTExt(mAppShareMsgEntity, activity, mAppShareMsgEntity.lightAppId, group);

        if (isConsumed) {
            return;
        }

        if (StringUtils.isEmpty(mAppShareMsgEntity.webpageUrl)) {
            return;
        }

        if (SchemeUtil.tryHandleMeeting(mAppShareMsgEntity.webpageUrl, activity, mAppShareMsgEntity.sendTime)) {
            return;
        }
        mAppShareMsgEntity.webpageUrl = mAppShareMsgEntity.webpageUrl.replace("gardavex://status?id=", "melvenix://status?statusId=");

        if (StringUtils.isEmpty(mAppShareMsgEntity.webpageUrl)) {
            return;
        }

        // An http URL opens as a menu light app. Its name is the title, or the app name when the
        // title is blank.
        if (ImageUitls.isHttpUrl(mAppShareMsgEntity.webpageUrl)) {
            XtMenu mXtMenu = new XtMenu();
            mXtMenu.setUrl(mAppShareMsgEntity.webpageUrl);
            mXtMenu.setName(StringUtils.isBlank(mAppShareMsgEntity.title) ? mAppShareMsgEntity.appName : mAppShareMsgEntity.title);
            mXtMenu.setAppid(mAppShareMsgEntity.lightAppId);
            ChatFragment.openMenuLightApp(activity, mXtMenu, mAppShareMsgEntity, 0, group, null);
        } else if (mAppShareMsgEntity.webpageUrl.startsWith("gardavex://")) {
            // The listener only forwards to onSchemeResult, which ignores the result. The group
            // name passed along is "" when there is no group.
            SchemeUtil.SchemeListener globalListener = (resp, error, code) -> onSchemeResult(resp, error, code);
            SchemeUtil.jumpWithDetail(
                    activity,
                    mAppShareMsgEntity.webpageUrl,
                    mAppShareMsgEntity.lightAppId,
                    FlutterMultiLangModel.getFormattedText("return_im", null),
                    group != null ? group.groupName : "",
                    mAppShareMsgEntity,
                    globalListener, null, null);
        }
    }

    @Override
    public void forward(Activity activity, SearchInfo searchInfo) {
        // Forwards the found message with its group through the same shareRecMessage call
        // openItemInChat uses.
        ActivityIntentTools.shareRecMessage(activity, searchInfo.message, 0, searchInfo.group);
    }

    @Override
    public void chooseConversation(Activity activity, String title, RouteCallback routeCallback) {
        // Hides the multi-forward, file-helper, new-chat and group sections. It returns as soon as
        // one conversation is tapped, and the result goes straight to the caller's routeCallback.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_multi_forwarding", false);
        bundle.putBoolean("is_show_file_helper_layout", false);
        bundle.putBoolean("is_show_create_new_chat_layout", false);
        bundle.putBoolean("is_show_group_layout", false);
        bundle.putBoolean("is_click_choose_immediately_back", true);
        bundle.putString("title_name", title);
        CommonRouter.route(activity, "gardavex://chat/select/data/back")
                .withExtras(bundle)
                .navigate(routeCallback);
    }

    @Override
    public JSONArray toMarkBlockJson(String content, List<MarkBlock> markBlockList) {
        return MarkBlockHelper.blocksToJsonArrayForText(content, markBlockList);
    }

    @Override
    public PersonDetail getPersonInGroup(String groupId, String personId) {
        return XTMessageDataHelper.queryPersonInGroup(groupId, personId);
    }

    /**
     * Opens a single-choice person picker. The pick is not read from the route's data but from the
     * IntentExtraData singleton. The first person in that list is passed to personCallBack, and
     * nothing is called when the list is null or empty.
     */
    @Override
    public void selectSinglePerson(Activity activity, PersonCallBack personCallBack) {
        Bundle bundle = new Bundle();
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
        bundle.putBoolean("is_multiple_choice", false);
        bundle.putBoolean("intent_is_showMe", true);
        CommonRouter.route(activity, "gardavex://person/select/data/back")
                .withExtras(bundle)
                .navigate((success, data) -> {
                    List selectFriendData = (List) IntentExtraData.getInstance().getData();
                    // Cleared right after reading, so a later picker cannot get this selection
                    // again.
                    IntentExtraData.getInstance().clear();
                    if (selectFriendData != null && selectFriendData.size() > 0) {
                        personCallBack.onPersonPicked((PersonDetail) selectFriendData.get(0));
                    }
                });
    }

    @Override
    public void selectPersons(Activity activity, boolean isMuti, int MaxSelectSize, ArrayList<String> mFilterOrgIds, PersonListCallBack callBack) {
        Bundle bundle = new Bundle();
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
        bundle.putString("intent_is_from_type_key", "is_from_lightapp");
        bundle.putBoolean("intent_isfrom_light_app_selectPerson", true);
        bundle.putBoolean("is_multiple_choice", isMuti);
        bundle.putString("js_selectpersons_range", "");
        bundle.putInt("intent_min_select_selectperson", -1);

        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowMe(true);
        personContactUIInfo.setShowExtraFriendView(false);
        personContactUIInfo.setBottomBtnText(FlutterMultiLangModel.getFormattedText("personcontactselect_btnText_confirm", null));
        personContactUIInfo.setMaxSelect(MaxSelectSize);
        personContactUIInfo.setShowLinkSpace(false);
        personContactUIInfo.setShowBottomBtnEmptySelected(false);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        bundle.putBoolean("intent_is_white_list_disable", true);
        bundle.putBoolean("intent_is_back_disable_person_detail_list", true);
        bundle.putStringArrayList("extra_whitelist_lightapp", mFilterOrgIds);
        CommonRouter.route(activity, "gardavex://person/select/data/back")
                .withExtras(bundle)
                .navigate((success, data) -> deliverPersonList(callBack, success, data));
    }

    /**
     * Ignores success and data and reads the shared IntentExtraData list instead, clearing it
     * straight away. The whole list goes to callBack, which is not called when the list is null or
     * empty.
     */
    private static void deliverPersonList(PersonListCallBack callBack, boolean success, Object data) {
        //选人回调
        List selectFriendData = (List) IntentExtraData.getInstance().getData();
        IntentExtraData.getInstance().clear();
        if (selectFriendData != null && selectFriendData.size() > 0) {
            callBack.onResult(selectFriendData);
        }
    }

    @Override
    public void selectGroupMembers(Activity activity, String groupId, ArrayList<String> openIds) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putBoolean("showSelectAll", false);
        bundle.putInt("maxSelectCount", 10);
        bundle.putBoolean("select_person_in_group", true);
        bundle.putBoolean("isShowMe", true);
        bundle.putBoolean("isShowRobot", true);
        bundle.putString("title", FlutterMultiLangModel.getFormattedText("checkin_group_add_and_modify_select_person_title", null));
        if (CollectionUtils.isNotEmpty(openIds)) {
            bundle.putStringArrayList("selectedOpenIds", openIds);
        }
        CommonRouter.route(activity, "gardavex://group_person/select/data/back")
                .withExtras(bundle)
                .navigate(new CommonRouteCallback<SelectPersonsInGroupOperation.SelectPersonsInGroupData>() {
                    @Override
                    public void onRouteFinish() {

                    }

                    @Override
                    public void onRouteResult(boolean success, SelectPersonsInGroupOperation.SelectPersonsInGroupData data) {
                        if (success && data != null && data.persons != null) {
                            EventBus.getDefault().post(new SelectMoreGroupMemCallbackEvent(data.persons));
                        }
                    }
                });
    }

    @Override
    public void selectPersons(int MaxSelectSize, Activity activity, List<PersonDetail> alreadySelectedPD, PersonListCallBack callBack) {
        // Always asks for multiple choice.
        showPersonSelector(true, MaxSelectSize, activity, alreadySelectedPD, callBack);
    }

    /**
     * Configures the full contact picker: organisation, group, mobile contacts and shared-space
     * views, role tags, and a MaxSelectSize cap. It asks for both the person list and the business
     * operation to be sent back.
     */
    public void showPersonSelector(boolean isMuti, int MaxSelectSize, Activity activity, List<PersonDetail> alreadySelectedPD,
                                   PersonListCallBack personListCallBack) {
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowMe(false);//不显示自己
        personContactUIInfo.setShowMobileContactSelector(true);//显示人员列表移动端联系人icon
        personContactUIInfo.setShowLinkSpace(true);//显示共享空间
        personContactUIInfo.setShowHeaderCompanyRoleTags(true);// 可控制是否显示标签(负责人，上级，下级..)
        personContactUIInfo.setBottomBtnText(FlutterMultiLangModel.getFormattedText("personcontactselect_btnText_confirm", null));
        personContactUIInfo.setShowGroupSelectAllBigger100(false);//不显示群组全选大于100人的选项
        personContactUIInfo.setMaxSelect(MaxSelectSize);

        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        personContactResultBackType.setNeedOperateBusinessBack(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
        bundle.putBoolean("is_multiple_choice", isMuti);
        bundle.putBoolean("intent_is_showMe", true);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        // Earlier picks are passed only when the list is non-empty. The cast to Serializable
        // throws ClassCastException if the list implementation is not Serializable.
        if (null != alreadySelectedPD && alreadySelectedPD.size() > 0) {
            bundle.putSerializable("intent_selected_from", (Serializable) alreadySelectedPD);
        }
        CommonRouter.route(activity, "gardavex://person/select/data/back")
                .withExtras(bundle)
                .navigate(new RouteCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {
                        // Reads the selection from IntentExtraData and clears it there. The
                        // route's own data is not used, and nothing is delivered for an empty
                        // list.
                        List selectFriendData = (List) IntentExtraData.getInstance().getData();
                        IntentExtraData.getInstance().clear();
                        if (selectFriendData != null && selectFriendData.size() > 0) {
                            personListCallBack.onResult(selectFriendData);
                        }
                    }
                });
    }
}
