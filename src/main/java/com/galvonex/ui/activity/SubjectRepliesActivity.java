package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.viewmodel.ChatRobotPresenter;
import com.melvenix.android.ui.viewmodel.IChatRobotPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ReplyMsgStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.oppo.im.autosize.AutoApplication;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.im.ChatLongClickMenuHost;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.MultiForwardModeDialog;
import com.galvonex.im.MultiForwardModePadDialog;
import com.galvonex.im.cardkit.IRenderedCardMemCache;
import com.galvonex.im.cardkit.MsgListViewUpdater;
import com.galvonex.im.cardkit.RenderedCardMemCacheEntity;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.model.ChatGroupData;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.model.MarkdownLiveDataModel;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.client.CompatibleUtils;
import com.galvonex.im.msg.SendMsgManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.dialog.DialogFactory;
import io.reactivex.ObservableEmitter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话　话题详情的回复列表
 *
 */
public class SubjectRepliesActivity extends ChatSlideUpDownActivity implements ChatLongClickMenuHost, AudioController.MsgListUiImpl,
        MarkBlockHelper.DataProvider, IRenderedCardMemCache, MsgListViewUpdater {
    private static ChatFragment chatFragment;

    private View headerView;
    private View footerView;

    private ImageView faceImageView;
    private ImageView bottomIcon;
    private ImageView longClickIconView;

    private View watermarkView;
    private View inputBoxContainer;

    private TextView titleText;

    private Group group;
    private IChatRobotPresenter robotPresenter;

    private int statusBarHeight;

    private boolean multiSelectMode; //多选状态

    private PopupWindow popupWindow;

    private Activity hostActivity;

    private AudioController audioController;
    private AudioController.AudioSensorManager audioSensorManager;

    private List<MarkBlock> markBlocks;
    private List<PersonDetail> newMentions;
    private Map<String, String> extraMap;
    private HashMap<String, String> mentionCache;

    private Adapter adapter;

    ChatShareViewModel shareViewModel;

    private RecMessageItem rootMessage;
    private boolean isFirstLoad;

    private int baseTopMargin;

    private String groupId;
    private String groupId2;

    private RecyclerView recyclerView;

    private View loadingView;

    private final List<RecMessageItem> messageList = new ArrayList<>();
    private final Map<String, PersonDetail> personMap = new HashMap<>();
    private final Set<String> pendingMsgIds = new HashSet<>();

    private Map<String, RenderedCardMemCacheEntity> renderedCardCache = new HashMap<>();

    private boolean autoScroll = true;

    private BroadcastReceiver translationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive after the screen is finishing, so they are dropped instead of
            // touching views.
            if (isActivityFinish()) return;
            String msgId = intent.getStringExtra("INTENT_KEY_MSG_ID");
            YZJLog.debugDefault("SubjectRepliesActivity bindText=receiver " + msgId);
            RecMessageItem item = null;
            // The root message is not in messageList, so it is matched first and the reply list is
            // scanned only when it does not match.
            if (rootMessage != null && TextUtils.equals(rootMessage.msgId, msgId)) {
                item = rootMessage;
            } else {
                for (int i = 0; i < messageList.size(); i++) {
                    RecMessageItem candidate = messageList.get(i);
                    if (candidate != null && msgId.equals(candidate.msgId)) {
                        item = candidate;
                        break;
                    }
                }
            }
            if (item != null) {
                int state = intent.getIntExtra("INTENT_KEY_TRANSLATION_STATE", 0);
                String translation = intent.getStringExtra("INTENT_KEY_TRANSLATION");
                String jsonStr = intent.getStringExtra("INTENT_KEY_TRANSLATION_EXTRA");
                // A broadcast without this extra counts as manual, so its errors always show a
                // toast.
                boolean isManualTranslate = intent.getBooleanExtra("INTENT_KEY_TRANSLATION_MANUAL", true);

                // The state is always overwritten, but an empty translation or extra keeps the
                // previous value instead of clearing it.
                item.translationState = state;
                if (!TextUtils.isEmpty(translation)) {
                    item.translation = translation;
                }

                if (!TextUtils.isEmpty(jsonStr)) {
                    item.translationExtra = jsonStr;
                }

                if (adapter != null) {
                    adapter.updateTranslationState(msgId, state);
                }

                // Only state 3 is treated as a failure. Error 1005 is silent, 1006 has its own
                // text, and 103 gets the too-long text.
                if (state == 3) {
                    int errorCode = intent.getIntExtra("errorCode", 0);
                    if (errorCode == 1005) {
                        return;
                    } else if (errorCode == 1006) {
                        if (isManualTranslate) {
                            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("chat_translate_error_1006", null));
                        } else {
                            // For automatic translation, this flag is cleared after the first
                            // error toast, so later automatic failures stay silent. Manual
                            // requests always toast.
                            if (autoScroll) {
                                autoScroll = false;
                                ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("chat_translate_error_1006", null));
                            }
                        }
                        return;
                    }
                    String errorTip;
                    if (errorCode == 103) {
                        errorTip = FlutterMultiLangModel.getFormattedArgs("translation_error_too_long", null, errorCode);
                    } else {
                        errorTip = FlutterMultiLangModel.getFormattedArgs("translation_error_fail", null, errorCode);
                    }
                    if (isManualTranslate) {
                        ToastUtils.showShortToastText(context, errorTip);
                    } else {
                        if (autoScroll) {
                            autoScroll = false;
                            ToastUtils.showShortToastText(context, errorTip);
                        }
                    }
                }
            }
        }
    };

    private void onMergeForwardClick(List<RecMessageItem> list, View view) {
        realMergeForwardMsg(list);
    }

    private void showCollectionSucc() {
        Toast.makeText(hostActivity, FlutterMultiLangModel.getFormattedText("collection_succ", null), Toast.LENGTH_SHORT).show();
    }

    private void showCollectionSuccAgain() {
        Toast.makeText(hostActivity, FlutterMultiLangModel.getFormattedText("collection_succ", null), Toast.LENGTH_SHORT).show();
    }

    private void reloadReplyList() {
        SubjectRepliesActivity.this.requestReplyList("");
    }

    /**
     * idWellId[0] is the paging cursor returned by ReplyMsgStore. An empty cursor requests the
     * list from the start. The network request is always made after the local replies are shown.
     */
    private void onReplyListLoaded(List<RecMessageItem> replyMsgs, String[] idWellId) {
        if (replyMsgs != null && replyMsgs.size() > 0) {
            mergeAndSortMessages(replyMsgs);
            SubjectRepliesActivity.this.notifyDataSetChanged();
        }
        String cursor = "";
        if (!TextUtils.isEmpty(idWellId[0])) {
            cursor = idWellId[0];
        }
        SubjectRepliesActivity.this.notifyDataSetChanged();
        SubjectRepliesActivity.this.requestReplyList(cursor);
    }

    /**
     * This does database reads. Every view update is posted with runOnUiThread.
     */
    private void loadLocalReplies() {
        group = XTMessageDataHelper.queryGroup(this.groupId, null, false);
        mentionCache = GroupNicknameStore.getNicknamesByGroupId(this.groupId);

        List<PersonDetail> persons = XTMessageDataHelper.getGroupPersonDetails(this.groupId);

        robotPresenter = new ChatRobotPresenter();
        robotPresenter.setDisposables(mCompositeDisposable);
        // The presenter gets the same personMap instance that buildNameToIdMap receives next.
        robotPresenter.setPersonDetails(personMap);
        extraMap = MarkBlockHelper.buildNameToIdMap(this.groupId, persons, personMap, robotPresenter);

        rootMessage = MsgCacheItem.loadMsg(this.groupId, this.groupId2, true);
        runOnUiThread(() -> SubjectRepliesActivity.this.updateRootMessageView());

        YZJLog.logSilent("morgan", "get rootReplyMsg from db done, isNull ? " + (rootMessage == null));
        // If no root message is cached, the local reply lookup is skipped and the whole list is
        // fetched from the network.
        if (rootMessage == null) {
            runOnUiThread(()-> SubjectRepliesActivity.this.reloadReplyList());
        } else {
            String[] idWellId = new String[1];
            List<String> msgIds = ReplyMsgStore.getMsgIdsByReplyRootMsgId(this.groupId, this.groupId2, idWellId);
            List<RecMessageItem> replyMsgs = MsgCacheItem.loadMsg(this.groupId, msgIds, true);
            YZJLog.logSilent("morgan", "get replyMsgs from db done, count = " + (replyMsgs != null ? replyMsgs.size() : 0));
            runOnUiThread(()->{
                SubjectRepliesActivity.this.onReplyListLoaded(replyMsgs, idWellId);
            });
        }
    }

    private static void ignoreView(View a) {

    }

    private void onForwardRunnableClick(Runnable runnable, List<RecMessageItem> selected, View v) {
        if (runnable != null) {
            runnable.run();
        } else {
            realMergeForwardMsg(selected);
        }
    }

    /**
     * getSelectedMessages(1) can return fewer items than were picked. In that case the user
     * confirms before only the returned subset is forwarded.
     */
    private void forwardSelectedWithCheck(List<RecMessageItem> list, Runnable runnable) {
        List<RecMessageItem> selected = getSelectedMessages(1);
        if (selected.size() < list.size()) {
            DialogFactory.createNormalDialogWithTitle(hostActivity, "", getNotForwardTip(), FlutterMultiLangModel.getFormattedText("cancel", null), SubjectRepliesActivity::ignoreView,
                    FlutterMultiLangModel.getFormattedText("ext_text_forward", null), view -> onForwardRunnableClick(runnable, selected, view));
        } else {
            if (runnable != null) {
                runnable.run();
            } else {
                // A null runnable means forward each selected message directly, with request code
                // 101.
                ActivityIntentTools.forwardRecMessages(hostActivity, selected, group, 101);
            }
        }
    }

    /**
     * Null messages or null times compare as "", so they sort first. The comparison is on strings,
     * so "9" sorts after "10" unless the times have equal width.
     */
    private static int compareBySendTime(RecMessageItem a, RecMessageItem b) {
        String t1 = (a != null && a.sendTime != null) ? a.sendTime : "";
        String t2 = (b != null && b.sendTime != null) ? b.sendTime : "";
        return t1.compareTo(t2);
    }

    /**
     * This emits only when a cached group exists. Lookup errors are swallowed, and nothing here
     * completes the emitter.
     */
    private void loadGroupCache(ObservableEmitter<Group> emitter) throws Exception {
        try {
            Group cache = XTMessageDataHelper.findGroup(groupId, "");
            if (cache != null) {
                emitter.onNext(cache);
            }
        } catch (Exception ignored) {
        }
    }

    private void sendItemDirectly(SendMessageItem rsp) {
        rsp = SendMessageItem.buildSendMessageItemParam(rsp, false, true);
        SendMsgManager.getInstance().sendMessage(rsp);
        LoadingDialog.getInstance().showLoading(hostActivity, null, true, true);
    }

    /**
     * Top margin is the status bar inset plus the base margin, for example 24 + 48 = 72. The
     * insets are returned unconsumed, so child views still receive them.
     */
    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        statusBarHeight = insets.getSystemWindowInsetTop();
        int topMargin = insets.getSystemWindowInsetTop() + baseTopMargin;
        this.dragLayout.setTopMargin(topMargin);
        return insets;
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
        hideSoftInput();
    }

    /**
     * Returning false lets the touch continue to the list after the keyboard is hidden.
     */
    private boolean onTouchHideInput(View v, MotionEvent event) {
        hideSoftInput();
        return false;
    }

    private void scrollToLastItem() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * The root message is written under the "reply_msg_list" cache key.
     */
    private void cacheRootMessage(RecMessageItem rootMessage) {
        List<RecMessageItem> replyMessageItems = new ArrayList<>(1);
        replyMessageItems.add(rootMessage);
        Cache.cacheMessages(this.groupId, "", "", replyMessageItems, "reply_msg_list");
    }

    private static void ignoreViewAlt(View a) {

    }

    private void onCollectConfirmed(List<RecMessageItem> selected, View v) {
        favoriteSelectedMsgs(selected);
        multiSelectMode = false;
        refreshMultiSelectUi();
    }

    private void refreshMarkdownItem(MarkdownLiveDataModel md) {
        int[] indexs = new int[1];
        // indexs[0] receives the position of the found message. Markdown updates for messages not
        // in this list are ignored.
        RecMessageItem item = findMessageById(md.getMsgId(), indexs);
        if (item == null) return;

        YZJLog.debug("im-chat-md", "notifyItemChanged pos = " + indexs[0] + ", msgId = " + md.getMsgId());
        notifyItemChangedAt(indexs[0]);
    }

    private static void onFirstStreamChanged(Boolean started) {

    }

    private void sendMarkedItem(SendMessageItem sendMessage, SendMessageItem sendMsg) {
        sendMessage = SendMessageItem.buildSendMessageItemParam(sendMessage, false, true);
        SendMsgManager.getInstance().sendMessage(sendMessage);
        LoadingDialog.getInstance().showLoading(hostActivity, null, true, true);
    }

    private void sendWithMarkBlocks(SendMessageItem sendMessageItem) {
        //由MarkdownEditText触发的消息必须为text类型或card类型消息
        sendMessageItem.groupId = this.groupId;
        SendMessageItem.parseNotifyParamsByMarkBlocks(sendMessageItem, sendMessageItem.groupId, false,
                sendMessage -> sendMarkedItem(sendMessageItem, sendMessage), this);
    }

    private void mentionPerson(String name, String wbUserId) {
        PersonDetail detail = new PersonDetail();
        detail.wbUserId = wbUserId;
        detail.name = name;
        List<PersonDetail> list = new ArrayList<>(1);
        list.add(detail);
        MarkBlockHelper.insertMentions(editText, this, list);
    }

    private void addReplyItem(RecMessageItem replyMsg) {
        List<RecMessageItem> list = new ArrayList<>(1);
        list.add(replyMsg);
        mergeAndSortMessages(list);
    }

    /**
     * The whole list is re-sorted after every merge, so messageList stays in sendTime order.
     * Collections.sort is stable, so equal times keep their merged order.
     */
    private void mergeAndSortMessages(List<RecMessageItem> newMessages) {
        ChatAdapterWrapper.mergeMessagesFiltered(messageList, newMessages, 0);
        Collections.sort(messageList, (o1, o2) -> compareBySendTime(o1, o2));
    }

    private void notifyItemChangedAt(int pos) {
        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyItemChanged(pos);
    }

    private void onCollectAllClick(View v) {

        // getSelectedMessages(2) returns only the collectable messages. An empty result stops with
        // a toast.
        List<RecMessageItem> selected = getSelectedMessages(2);
        if (selected.size() == 0) {
            Toast.makeText(hostActivity, FlutterMultiLangModel.getFormattedText("all_msg_cannot_collection", null), Toast.LENGTH_SHORT).show();
            return;
        }

        checkFileValidityThen(selected, new Runnable() {
            @Override
            public void run() {
                checkCollectThenFavorite(selected);
            }
        });

    }

    private void onForwardSelectedClick(View v) {
        List<RecMessageItem> selected = getSelectedMessages(1);
        if (selected.size() == 0) {
            return;
        }
        // A single message is forwarded as-is after the file check. Two or more open the
        // forward-mode dialog, which differs between pad and phone but uses the same tag.
        if (selected.size() == 1) {
            checkFileValidityThen(selected, new Runnable() {
                @Override
                public void run() {
                    forwardSingleMessage(selected.get(0));
                }
            });
            return;
        }
        mergeForward(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putSerializable("msgs", (Serializable) selected);
                bundle.putSerializable("group", group);
                if (AutoApplication.isPad(getActivity())) {
                    MultiForwardModePadDialog dialog = new MultiForwardModePadDialog(getActivity());
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), "multi_forward_mode_df");
                } else {
                    MultiForwardModeDialog dialog = new MultiForwardModeDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), "multi_forward_mode_df");
                }
            }
        });
    }

    /**
     * 处理话题根消息响应，返回是否还有更多回复
     */
    private boolean handleRootMsgResponse(String body) {
        // Malformed or null JSON leaves object null, and the method then returns false with no
        // state changed.
        JSONObject object = null;
        if (body != null) {
            try {
                object = new JSONObject(body);
            } catch (JSONException e) {
            }
        }

        boolean more = false;
        if (object != null) {
            JSONObject rootMsgObj = object.optJSONObject("rootMsg");
            String resGroupId = object.optString("groupId");
            more = object.optBoolean("more");

            if (rootMsgObj != null) {
                RecMessageItem item = CompatibleUtils.parseTransformedRecMessageItem(rootMsgObj);
                if (item != null) {
                    item.groupId = resGroupId;

                    YZJLog.logSilent("morgan", "retrieve root msg from network done ");

                    // The translation fields of the previous root message are kept. The network
                    // copy replaces the object, and these values are written back onto it
                    // afterwards.
                    int temTranslationState = rootMessage != null ? rootMessage.translationState : 0;
                    String temtranslationExtra = rootMessage != null ? rootMessage.translationExtra : "";
                    String temTranslation = rootMessage != null ? rootMessage.translation : "";
                    rootMessage = item;

                    List<RecMessageItem> sideLoadMsgs = new ArrayList<>();
                    sideLoadMsgs.add(rootMessage);
                    MsgCacheItem.sideloadMsgChg(this.groupId, sideLoadMsgs);

                    rootMessage.translationState = temTranslationState;
                    rootMessage.translationExtra = temtranslationExtra;
                    rootMessage.translation = temTranslation;
                    // This is queued after the translation fields are restored, so the cached root
                    // message carries them.
                    OCDThreadUtils.INSTANCE.getDbExecutorService().execute(() -> cacheRootMessage(item));

                    // Auto-translation is skipped when the state is already 2.
                    if (ImUtils.isAutoTranslateEnabled(group)) {
                        if (rootMessage != null && rootMessage.translationState != 2) {
                            ImUtils.translateMessage(hostActivity, rootMessage, group, false);
                        }
                    }
                }
            } else if (object.has("rootMsg") && object.isNull("rootMsg")) {//根消息为空
                isFirstLoad = true;
            }
        }
        return more;
    }

    private void checkCollectThenFavorite(List<RecMessageItem> selected) {
        int needCount = selected.size();
        // The difference between the selection size and pendingMsgIds decides the path. Zero
        // favorites at once, and anything else asks for confirmation first.
        int ignoreCount = needCount - pendingMsgIds.size();
        if (ignoreCount == 0) {
            favoriteSelectedMsgs(selected);
            multiSelectMode = false;
            refreshMultiSelectUi();
        } else {
            DialogFactory.createNormalDialogWithTitle(hostActivity, "", getNotCollectTip(), FlutterMultiLangModel.getFormattedText("cancel", null),
                    SubjectRepliesActivity::ignoreViewAlt, FlutterMultiLangModel.getFormattedText("ext_text_collection", null), view -> onCollectConfirmed(selected, view));
        }
    }

    private void initViewModel() {
        // Without a groupId, no view model is created and none of the markdown or send observers
        // below are registered.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        shareViewModel = new ViewModelProvider(this).get(ChatShareViewModel.class);
        shareViewModel.initialize(this, getCompositeDisposable(), new ChatGroupData(groupId, "", "", "", robotPresenter, buildReferenceData()));
        shareViewModel.getMarkdownModel().getMarkdownLiveData().observe(this, md -> refreshMarkdownItem(md));
        shareViewModel.getMarkdownModel().getFirstStreamLiveData().observe(this, started -> onFirstStreamChanged(started));
        shareViewModel.getSendMessageLiveData().observe(this, message -> sendWithMarkBlocks(message));
    }
}
