package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.viewmodel.IChatRobotPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.FormatUtils;
import com.galvonex.common.util.OCDRxUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.ChatLongClickMenuHost;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.cardkit.IRenderedCardMemCache;
import com.galvonex.im.cardkit.MsgListViewUpdater;
import com.galvonex.im.cardkit.RenderedCardMemCacheEntity;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.client.CompatibleUtils;
import com.galvonex.im.msg.FavoriteManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityDelegate;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.request.MsgReplyListRequest;
import com.galvonex.response.MsgListResponse;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.SpaceUserCheckerUtil;
import com.galvonex.utils.dialog.DialogFactory;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * 回复详情页
 */
public class SubjectRepliesActivity extends ChatSlideUpDownActivity
        implements ChatLongClickMenuHost, AudioController.MsgListUiImpl,
        MarkBlockHelper.DataProvider, IRenderedCardMemCache, MsgListViewUpdater {
    /**
     * Shared by every instance of this page. It is set in getStartIntent, so it always holds the
     * fragment passed in the most recently built intent, even when several reply pages are open.
     */
    private static ChatFragment chatFragment;
    private View headerView;
    private View footerView;
    private ImageView faceImageView;
    private ImageView bottomIcon;
    private ImageView longClickIconView;
    private View inputBoxContainer;
    private TextView titleText;
    private Group group;
    private IChatRobotPresenter robotPresenter;
    private int replyCount;
    private boolean multiSelectMode;
    private Activity activity;
    private AudioController.AudioSensorManager audioSensorManager;
    private List<MarkBlock> markBlocks;
    private List<PersonDetail> newMentions;
    private Map<String, String> extraMap;
    ChatShareViewModel shareViewModel;
    private RecMessageItem rootMessage;
    private String groupId;
    private String groupId2;
    private View loadingView;
    /**
     * Holds only the replies. The root message is kept separately in rootMessage and is never
     * stored in this list.
     */
    private final List<RecMessageItem> messageList = new ArrayList<>();
    /**
     * Ids selected in multi-select mode. They can include the root message's id, because
     * getSelectedMessages checks the root as well as the replies.
     */
    private final Set<String> pendingMsgIds = new HashSet<>();
    private Map<String, RenderedCardMemCacheEntity> renderedCardCache = new HashMap<>();

    /**
     * size[0] is the width and size[1] is the height. Both entries must be present.
     */
    private void resizeImageView(int[] size, ImageView view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        view.setLayoutParams(layoutParams);
        // Sets the current bounds to zero so nothing is drawn at the old size until the next
        // layout pass applies the new params.
        view.layout(0, 0, 0, 0);
    }

    public static Intent getStartIntent(Context context, String groupId, String rootMsgId, ChatFragment fragment) {
        Intent intent = new Intent(context, SubjectRepliesActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("replyRootMsgId", rootMsgId);
        // Assigned while the intent is built, before the activity exists. A later call overwrites
        // it even if the earlier page has not opened yet.
        chatFragment = fragment;
        return intent;
    }

    static ChatFragment getChatFragment() {
        return chatFragment;
    }

    private void stopSensorListening() {
        audioSensorManager.stopListening();
    }

    private void updateRootMsgVisibility() {
        // Without a root message there is nothing to reply to, so the input box stays hidden.
        if (rootMessage == null) {
            inputBoxContainer.setVisibility(View.GONE);
        } else {
            // 撤回的消息, 底部不显示输入框
            if (rootMessage instanceof SystemMsgEntity && "withdrawMsg".equals(((SystemMsgEntity) rootMessage).sysType)) {
                inputBoxContainer.setVisibility(View.GONE);
            } else {
                inputBoxContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshMultiSelectUi() {
        notifyDataSetChanged();
        loadingView.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
        titleText.setText(multiSelectMode ? com.ocrm.im.R.string.chat_subject_multi_sel_mode : com.ocrm.im.R.string.chat_subject);
    }

    /**
     * Does nothing for an empty list, a null message, or an oldMsg that is not in the list. Only
     * the first match by equals() is replaced.
     */
    private void replaceMessage(List<RecMessageItem> list, RecMessageItem oldMsg, RecMessageItem newMsg) {
        if (list == null || list.size() == 0) return;
        if (oldMsg == null || newMsg == null) return;
        if (!list.contains(oldMsg)) return;

        int index = list.indexOf(oldMsg);
        list.set(index, newMsg);
    }

    /**
     * With no files to check, onValid runs at once. Otherwise it runs only from the checkValidity
     * callback. A null onValid is allowed.
     */
    private void checkFileValidityThen(List<RecMessageItem> fileMsgs, Runnable onValid) {
        List<ValidCheckData> checkDataList = buildFileCheckData(fileMsgs);
        if (!AndroidUtils.isCollectionEmpty(checkDataList)) {
            FileValidityDelegate.checkValidity(checkDataList, new Runnable() {
                @Override
                public void run() {
                    if (onValid != null) {
                        onValid.run();
                    }
                }
            });
        } else if (onValid != null) {
            onValid.run();
        }
    }

    private void forwardSelectedMsgs(List<RecMessageItem> allSelectedMsg) {
        // Appends to the caller's list, which may already hold entries.
        for (RecMessageItem item : messageList) {
            if (ImUtils.isMsgOperable(item, false)) {
                allSelectedMsg.add(item);
            }
        }
        // The dialog is skipped only when the list holds more entries than there are replies.
        // Example: with 3 replies, the dialog shows unless the list ends up with 4 or more
        // entries.
        if (allSelectedMsg.size() < messageList.size() + 1) {
            DialogFactory.showConfirmDialog(activity, "", getNotForwardTip(),
                    FlutterMultiLangModel.getFormattedText("cancel", null),
                    v -> onForwardDialogCancel(v),
                    FlutterMultiLangModel.getFormattedText("ext_text_forward", null),
                    v -> onForwardConfirm(allSelectedMsg, v));
        } else {
            realMergeForwardMsg(allSelectedMsg);
        }
    }

    private ReferenceData buildReferenceData() {
        ReferenceData referenceData = new ReferenceData();
        referenceData.group = this.group;
        referenceData.groupId = this.getGroupId();
        referenceData.robotPresenter = this.robotPresenter;
        return referenceData;
    }

    private void favoriteSelectedMsgs(List<RecMessageItem> allSelectedMsg) {
        if (allSelectedMsg.size() == 1) {
            FavoriteManager.favoriteMessage(this,
                    allSelectedMsg.get(0),
                    () -> onSingleFavoriteDone()
            );
        } else {
            String groupId = this.groupId;
            String groupPic = group != null ? group.headerUrl : "";
            String groupName = group != null ? group.groupName : "";
            FavoriteManager.favoriteMessages(this, allSelectedMsg, groupId, groupPic, groupName,
                    () -> onMultiFavoriteDone()
            );
        }
    }

    private void onClickSend(View v) {
        if (group != null) {
            // Tracked before the empty-text check, so every click is counted, even one that sends
            // nothing.
            SensorsManager.ChatBoardClick.track(group.getGroupTypeZhValue(), group.groupId, "回复详情",
                    "使用输入框点击发送");
        }
        // 文本不为空才发送
        if (TextUtils.isEmpty(editText.getText())) {
            return;
        }

        String temp = editText.getText().toString();

        // 输入的信息是否超过限制
        String sSingleLimit = TeamPrefs.getTextLimit();
        // Compared against the Java string length. Example: with a limit of 2000, 2000 characters
        // pass and 2001 are rejected with the toast.
        int single_limit_num = FormatUtils.parseLimit(sSingleLimit);
        int total = temp.length();
        if (total > single_limit_num) {
            String flutter_single_text_length_limit_tip = FlutterMultiLangModel.getFormattedText("single_text_cannot_exceed_2000_chars", null);
            // The raw limit string from TeamPrefs fills the placeholder in the tip, not the parsed
            // number.
            Toast.makeText(getApplicationContext(),
                    String.format(flutter_single_text_length_limit_tip, sSingleLimit),
                    Toast.LENGTH_SHORT
            ).show();
            // 输入字符超上限时弹框的打点
            RxUtils.subscribe(emitter -> emitGroupForLimit(emitter), new Observer<Group>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Added to mCompositeDisposable together with this page's other subscriptions.
                    SubjectRepliesActivity.this.mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(Group o) {
                    Map<String, String> extMap = new HashMap<>();
                    extMap.put("is_more_limit", "字符上限（" + sSingleLimit + "）");
                    ChatFragment.trackInputLimit(SubjectRepliesActivity.this, o, null, null, extMap);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
            return;
        }
        // Returns before the input is cleared, so the typed text stays in the box when there is no
        // root message.
        if (rootMessage == null) return;
        // 构建消息实体
        SendMessageItem item = ImUtils.buildReplyItem(rootMessage, null, group);
        // For a reply item marked as the user's own, replyPersonId is set to an empty string.
        if (item.isMe()) {
            item.replyPersonId = "";
        }
        List<MarkBlock> newMarkBlocks = null;
        // If cloning throws, newMarkBlocks stays null, and that null is what the formatted text
        // and item.markBlocks receive.
        try {
            newMarkBlocks = MarkBlockHelper.cloneMarkBlocks(markBlocks);
        } catch (CloneNotSupportedException e) {
        }
        String formatedContent = CoreMarkBlockHelper.buildTextWithTitles(temp, newMarkBlocks);
        item.groupId = groupId;
        item.content = formatedContent;
        item.msgType = 2;

        item.markBlocks = newMarkBlocks;
        // The text was already copied into temp, so clearing the input here does not affect what
        // is sent.
        editText.setText("");

        SendMessageItem.parseNotifyParamsByMarkBlocks(item, groupId, false, this::sendParsedItem, this);
    }

    private void setToolbarEnabled(boolean enabled) {
        headerView.setEnabled(enabled);
        footerView.setEnabled(enabled);
        faceImageView.setEnabled(enabled);
        bottomIcon.setEnabled(enabled);
        longClickIconView.setEnabled(enabled);
    }

    /**
     * Returns null and writes -1 when nothing matches. msgId must not be null. The root message
     * maps to index 0.
     */
    private RecMessageItem findMessageById(String msgId, int[] outIndex) {
        RecMessageItem msg = null;
        int index = -1;
        if (rootMessage != null && msgId.equals(rootMessage.msgId)) {
            msg = rootMessage;
            index = 0;
        } else if (messageList != null) {
            for (int i = 0; i < messageList.size(); i++) {
                RecMessageItem item = messageList.get(i);
                if (item != null && msgId.equals(item.msgId)) {
                    msg = item;
                    // reply positions are offset by 2
                    index = i + 1 + 1;
                    break;
                }
            }
        }
        // outIndex is optional. Only its first slot is written.
        if (outIndex != null && outIndex.length > 0) {
            outIndex[0] = index;
        }
        return msg;
    }

    private void openReplyMessage(RecMessageItem msg) {
        // The multi-select option is offered only in groups that are not external. Opening a
        // message always leaves multi-select mode.
        boolean showMultiSel = group != null && !group.isExtGroup();
        ActivityIntentTools.openMessage(this, msg, 0, group, showMultiSel);
        multiSelectMode = false;
        refreshMultiSelectUi();
    }

    @NotNull
    private List<ValidCheckData> buildFileCheckData(List<RecMessageItem> fileMsgs) {
        List<ValidCheckData> checkDataList = new ArrayList<>();
        for (RecMessageItem item : fileMsgs) {
            // Only type-8 file entities with a non-empty fileId are checked. Other messages are
            // skipped.
            if (item.msgType == 8 && item instanceof FileMsgEntity) {
                FileMsgEntity fem = (FileMsgEntity) item;
                String fileId = fem.fileId;
                if (TextUtils.isEmpty(fileId)) continue;
                String sendTime = TimeUtil.formatTime(fem.sendTime);
                ValidCheckData checkData = ValidCheckData.make(fileId, sendTime);
                checkDataList.add(checkData);
            }
        }
        return checkDataList;
    }

    private String getNotCollectTip() {
        return FlutterMultiLangModel.getFormattedText("message_not_collect", null);
    }

    private String getNotForwardTip() {
        String tipText = "";
        if (UserPrefs.isNewForwardTip()) {
            tipText = FlutterMultiLangModel.getFormattedText("message_not_forward_v2", null);
        } else {
            tipText = FlutterMultiLangModel.getFormattedText("message_not_forward", null);
        }
        return tipText;
    }

    private void loadReplyMessagesAsync() {
        RxUtils.runOnExecutor(this,
                OCDThreadUtils.INSTANCE.getDbExecutorService(), () -> loadReplyMessagesInBackground());
    }

    /**
     * lastMsgId is passed through to MsgReplyListRequest together with both group ids.
     */
    private void requestReplyList(final String lastMsgId) {
        NetManager.getInstance().enqueue(new MsgReplyListRequest(groupId, groupId2, lastMsgId, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String response) {
                List<RecMessageItem> replyMessageList =
                        ((MsgListResponse) CompatibleUtils.requestMsgList(response, false).getResult()).messageList;
                int count = replyMessageList != null ? replyMessageList.size() : 0;
                YZJLog.logSilent("jordan", "get reply msgs from network done, count = " + count);

                // Writing the cache runs on the DB executor, separately from the UI work below. An
                // empty or null result is not cached.
                if (replyMessageList != null && replyMessageList.size() > 0) {
                    // 缓存新获取的回复信息
                    OCDThreadUtils.INSTANCE.getDbExecutorService().execute(() -> cacheReplyList(replyMessageList));
                }

                OCDRxUtils.subscribeWithDisposable(() -> checkMessageState(response),
                        ret -> handleLoadedReplies(replyMessageList, ret),
                        SubjectRepliesActivity.this.mCompositeDisposable);
            }

            private void cacheReplyList(List<RecMessageItem> replyMessageList) {
                Cache.cacheMessages(getGroupIdOf(SubjectRepliesActivity.this), "", "", replyMessageList, "reply_msg_list");
            }

            private Boolean checkMessageState(String response) throws Exception {
                return isReplyMsgValid(SubjectRepliesActivity.this, response);
            }

            private void refreshListUi() {
                SubjectRepliesActivity.this.notifyDataSetChanged();
            }

            private void translateLoadedItem(RecMessageItem item) {
                if (item.translationState != 2) {
                    ImUtils.translateMessage(getActivityOf(SubjectRepliesActivity.this), item, getGroupOf(SubjectRepliesActivity.this), false);
                }
            }

            private void translateEmptyItem(RecMessageItem item) {
                if (item.translationState != 2) {
                    ImUtils.translateMessage(getActivityOf(SubjectRepliesActivity.this), item, getGroupOf(SubjectRepliesActivity.this), false);
                }
            }

            // Merges the replies and refreshes the list, then finishes loading whether or not
            // anything arrived.
            private void handleLoadedReplies(List<RecMessageItem> replyMessageList, Boolean ret) throws Exception {
                if (replyMessageList != null && replyMessageList.size() > 0) {
                    mergeReplyMessages(SubjectRepliesActivity.this, replyMessageList);

                    SubjectRepliesActivity.this.runOnUiThread(() -> refreshListUi());

                    // With auto-translate on, every message in messageList is translated, not only
                    // the new replies. Each item is posted to the UI thread separately.
                    if (ImUtils.isAutoTranslate(getGroupOf(SubjectRepliesActivity.this))
                            && getRootMessageOf(SubjectRepliesActivity.this) != null
                            && !getMessageListOf(SubjectRepliesActivity.this).isEmpty()) {
                        for (final RecMessageItem item : (List<RecMessageItem>) getMessageListOf(SubjectRepliesActivity.this)) {
                            SubjectRepliesActivity.this.runOnUiThread(() -> translateLoadedItem(item));
                        }
                    }
                }

                // Reached on every successful response, including an empty one.
                finishReplyLoading(SubjectRepliesActivity.this);

                // The last reply's id is saved only when the validity check returned true and the
                // list is non-empty. An entry without an msgId is not saved.
                if (ret && replyMessageList != null && replyMessageList.size() > 0) {
                    RecMessageItem lastMsg = replyMessageList.get(replyMessageList.size() - 1);
                    if (lastMsg != null && !TextUtils.isEmpty(lastMsg.msgId)) {
                        saveLastReplyMsgId(SubjectRepliesActivity.this, lastMsg.msgId);
                    }
                } else if (replyMessageList == null || replyMessageList.size() == 0) {
                    if (ImUtils.isAutoTranslate(getGroupOf(SubjectRepliesActivity.this))
                            && getRootMessageOf(SubjectRepliesActivity.this) != null
                            && !getMessageListOf(SubjectRepliesActivity.this).isEmpty()) {
                        for (final RecMessageItem item : (List<RecMessageItem>) getMessageListOf(SubjectRepliesActivity.this)) {
                            SubjectRepliesActivity.this.runOnUiThread(() -> translateEmptyItem(item));
                        }
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // Failures are only logged. finishReplyLoading is not called on this path.
                YZJLog.error("SubjectRepliesActivity", "getRemoteData error: " + exception.getMessage());
            }
        }));
    }

    /**
     * startIndex selects the filter. 0 returns every selected message. 1 returns selected messages
     * that can be operated on. 2 returns selected messages that can be collected and operated on.
     * Any other value returns an empty list. The root message, if selected, comes first.
     */
    private List<RecMessageItem> getSelectedMessages(int startIndex) {
        List<RecMessageItem> result = new ArrayList<>();
        List<RecMessageItem> all = new ArrayList<>();
        if (rootMessage != null) {
            all.add(rootMessage);
        }
        if (messageList != null) {
            all.addAll(messageList);
        }
        for (int i = 0; i < all.size(); i++) {
            RecMessageItem msg = all.get(i);
            if (msg == null || !pendingMsgIds.contains(msg.msgId)) {
                continue;
            }
            if (startIndex == 0) {
                result.add(msg);
            } else if (startIndex == 1) {
                if (ImUtils.isMsgOperable(msg, false)) {
                    result.add(msg);
                }
            } else if (startIndex == 2) {
                if (RecMessageItemTransformer.isCanCollection(msg) && ImUtils.isMsgOperable(msg, true)) {
                    result.add(msg);
                }
            }
        }
        return result;
    }

    private boolean isSpecialGroup() {
        // A null or empty groupId, or a null group, gives false whatever the type.
        return !TextUtils.isEmpty(groupId) && group != null && group.groupType == 2;
    }

    private static void onForwardDialogCancel(View view) {
    }

    @Override
    public boolean canAtAll() {
        // With a null group this returns false. A manager can always use @all. Other members can
        // only when @all is not restricted to managers.
        return group != null && (group.isGroupManagerIsMe() || !group.isOnlyManagerCanAtAll());
    }

    @Override
    public void clearInteractiveCardMemoryCache(String bizMarker) {
        // shareViewModel must be set before this is called.
        shareViewModel.getCardModel().removeCache(bizMarker);
    }

    /**
     * Clears any earlier selection. msg is preselected only when its checkbox is shown in this
     * mode. The keyboard is hidden so the selection UI is visible.
     */
    public void enterMultiSelectMode(RecMessageItem msg) {
        multiSelectMode = true;
        pendingMsgIds.clear();
        if (RecMessageItemTransformer.showCheckboxInMultiSelMode(msg)) {
            pendingMsgIds.add(msg.msgId);
        }
        refreshMultiSelectUi();
        if (keyboardVisible) {
            hideSoftInput();
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Resources getActivityResources() {
        return getResources();
    }

    public RenderedCardMemCacheEntity getCardCache(String id) {
        return this.renderedCardCache.get(id);
    }

    @Override
    public String getGroupId() {
        return this.groupId;
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public List<PersonDetail> getNewMentions() {
        return newMentions;
    }

    @Override
    public Map<String, String> getParticipantNameToIdMap() {
        return extraMap;
    }

    @Override
    public String getPublicId() {
        return null;
    }

    @Override
    protected int getRealContentViewLayoutId() {
        return com.ocrm.im.R.layout.activity_subject_replies;
    }

    @Override
    public int getSystemWindowInsetTop() {
        return replyCount;
    }

    @Override
    public List<RecMessageItem> getUiMsgs() {
        // Always returns a new empty list.
        return new ArrayList<>(0);
    }

    @Override
    protected int getVerticalScrollCheckViewId() {
        return com.ocrm.im.R.id.recycler_view;
    }

    public void gotoPersonInfoActivity(String userId, PersonDetail personDetail) {
        // Does nothing when the group is not yet known, because the intent below reads the group's
        // type and link state.
        if (group != null) {
            SpaceUserCheckerUtil.checkSpaceUser(this,
                    personDetail == null ? new ComUserIds(userId) : new ComUserIds(personDetail),
                    new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                        @Override
                        public void onChecked(boolean isSpaceUser, ComUserIds ids) {
                            // Only users who are not space users open the native profile page
                            // here. The other branch takes no action in this callback.
                            if (!isSpaceUser) {
                                Intent intent = new Intent();
                                intent.setClass(SubjectRepliesActivity.this, XTUserInfoFragmentNewActivity.class);
                                intent.putExtra("extra_group_type",
                                        getGroupOf(SubjectRepliesActivity.this).groupType);
                                intent.putExtra("ParentActivityName", "SubjectRepliesActivity");
                                intent.putExtra("isLinkSpaceGroup",
                                        getGroupOf(SubjectRepliesActivity.this).isLinkSpaceGroup());
                                intent.putExtra("userId", userId);
                                // eid is sent as null when the profile was opened by userId alone.
                                intent.putExtra("eid", personDetail != null ? personDetail.eid : null);
                                intent.putExtra("isFromChat", true);
                                intent.putExtra("readOnly", false);
                                ActivityIntentTools.gotoPersonInfo(ids, null, SubjectRepliesActivity.this, false, intent, -1);
                            }
                        }
                    });
        }
    }
}
