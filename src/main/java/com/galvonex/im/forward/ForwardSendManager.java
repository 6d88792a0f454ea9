/*
 * Forwards chat messages to one or more targets, either one by one or combined into a single merge
 * card that a server request creates. A caller configures the instance through the setters
 * (context, combine mode, messages with their source id, targets, an optional note, callback) and
 * then calls startForward. startForward picks a path from the target count, the combine flag, the
 * first message's forwardType and whether the single target is the assistant bot. Each path hands
 * its work to an RxTask so the blocking network call and sleeps stay off the caller's thread.
 * Every path ends in MsgSender or FileUploader queues, or, for the assistant, in
 * AssistantImForwardHelper. An optional note message follows each forward and may carry a shared
 * combine marker.
 */
package com.galvonex.im.forward;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTPersonDao;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.viewmodel.ChatRobotPresenter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.concurrent.RxTask;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.forward.data.MergeMsgInfo;
import com.galvonex.im.msg.FileUploader;
import com.galvonex.im.msg.MsgSender;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateMergeMsgRequest;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownShowController;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.UploadFileTransUtil;
import com.galvonex.voiceassistant.agentproduct.AgentProductForwardTrackPending;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.multitask.AssistantImForwardHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合并转发消息发送管理器 负责处理合并转发的发送逻辑，包括合并消息的构建和发送
 */
public class ForwardSendManager {
    /**
     * Messages to forward, set by setMessagesAndSource. Several paths sort this list in place.
     * sendEachWithUpload also rewrites the type, target and msgId of its elements, so the caller's
     * objects change after a forward.
     */
    private List<SendMessageItem> messageItems;
    /**
     * Targets to forward to. The sequential multi-target path removes each entry once that target
     * is done, so the caller's list is emptied as sending progresses.
     */
    private List<IForwardData> forwardDataList;
    /**
     * Id of the chat the messages come from. buildMergePayload refuses to build without it,
     * createMergeCard passes it as the source group, and buildMergeCardItem uses it to look up the
     * group for the card title.
     */
    private String sourceId;
    private SendingCallback callback;
    private Context context;

    // 是否合并转发(false:逐条转发)
    private boolean combineMode;
    // 是否在发送后跳转到聊天界面
    private boolean openChatAfterSend = false;

    /**
     * Note typed by the user, built by setNoteContent; null means no note. sendNoteMessage and
     * sendForwardAndReport copy it for each target, so the stored item itself is never retargeted.
     */
    private SendMessageItem noteItem;

    /**
     * Reports progress to the caller. Most paths call it once with 0 right after scheduling. The
     * sequential multi-target path passes the count of targets still left after each one finishes,
     * so it reaches 0 last.
     */
    public interface SendingCallback {
        /**
         * 发送中回调
         *
         * @param remaining 剩余待发送的目标数
         */
        void onSending(int remaining);
    }

    /**
     * 构造函数
     */
    public ForwardSendManager() {
    }

    /**
     * 设置上下文
     *
     * @param context 上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置是否在发送后跳转到聊天界面
     *
     * @param openChatAfterSend 是否跳转
     */
    public void setOpenChatAfterSend(boolean openChatAfterSend) {
        this.openChatAfterSend = openChatAfterSend;
    }

    /**
     * 设置是否合并转发
     *
     * @param combineMode false:逐条转发
     */
    public void setCombineMode(boolean combineMode) {
        this.combineMode = combineMode;
    }

    /**
     * 设置消息项和来源ID
     *
     * @param items  消息项列表
     * @param sourceId 来源ID
     */
    public void setMessagesAndSource(List<SendMessageItem> items, String sourceId) {
        this.messageItems = items;
        this.sourceId = sourceId;
    }

    /**
     * 设置发送回调
     *
     * @param callback 回调接口
     */
    public void setCallback(SendingCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置转发目标列表
     *
     * @param targets 目标列表
     */
    public void setForwardDataList(List<IForwardData> targets) {
        this.forwardDataList = targets;
    }

    /**
     * 开始转发：根据目标数量、合并模式和目标类型选择发送方式
     */
    public void startForward() {
        // With no messages or no targets there is nothing to do, and the callback is not invoked.
        if (messageItems == null || messageItems.isEmpty() || forwardDataList == null || forwardDataList.isEmpty()) {
            return;
        }

        // With several targets the work runs in the background, and the caller is released
        // immediately unless the sequential path is taken.
        if (forwardDataList.size() > 1) {
            prepareItems(messageItems);

            // A combined forward whose first message has forwardType 100 needs one target at a
            // time, because sendToTargetsInOrder starts the next target only from the previous
            // one's onNext.
            if (combineMode && messageItems.size() > 1 && messageItems.get(0) != null && messageItems.get(0).forwardType == 100) {
                // Sorting by send time here means every target receives the messages in the same
                // chronological order.
                messageItems.sort((a, b) -> compareSendTime(a, b));
                sendToTargetsInOrder(forwardDataList, messageItems);
                AgentProductForwardTrackPending.trackForward(messageItems, forwardDataList);
            } else {
                // sendToAllTargets runs asynchronously, so the finish broadcasts and the callback
                // with 0 fire before any message is actually queued.
                sendAllInBackground();

                openChatForTarget(null);
                AgentProductForwardTrackPending.trackForward(messageItems, forwardDataList);
                if (callback != null) {
                    callback.onSending(0);
                }
            }
        } else {
            // With one target the list is not consumed, so index 0 stays valid for the whole
            // branch.
            IForwardData target = forwardDataList.get(0);
            if (target == null) return;

            // forbidden check
            if (target instanceof Group && ImUtils.isGroupBannedForMember((Group) target)) {
                // A member banned in the target group only gets a toast; nothing is sent, and the
                // callback is not invoked.
                ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getText("ext_you_are_forbidden_in_group", null));
                return;
            }

            // The assistant bot takes a separate path that reports to AssistantImForwardHelper
            // instead of queuing chat messages, and it clears pending tracking instead of tracking
            // the forward.
            if (isAssistantTarget(target)) {
                sendForwardToAssistant(target);
                AgentProductForwardTrackPending.clearPending();
                return;
            }

            prepareItems(messageItems);

            // A merge card is built only for combine mode with more than one message. forwardType
            // 100 items are still sent one by one, reloaded from the message cache in
            // sendEachWithUpload.
            if (combineMode && messageItems.size() > 1) {
                if (messageItems.get(0) != null && messageItems.get(0).forwardType == 100) {
                    sendEachAsync(target);
                } else {
                    // regular combine: create merge card asynchronously
                    sendSingleAsync(target);
                }
            } else {
                sendEachAsync(target);
            }

            // Tracking, the callback and opening the chat all happen right after the background
            // task is scheduled, not after it completes.
            AgentProductForwardTrackPending.trackForward(messageItems, forwardDataList);
            if (callback != null) {
                callback.onSending(0);
            }
            openChatForTarget(target);
        }
    }

    private static void prepareItems(List<SendMessageItem> items) {
    }

    /**
     * Decides whether a message can share a combine marker with the note in attachCombineInfo.
     * Only the listed msgType values qualify; 16 is the type buildMergeCardItem gives a merge card
     * and 2 is the type setNoteContent gives a note.
     */
    public static boolean isCombinableType(SendMessageItem item) {
        if (item == null) {
            return false;
        }
        int msgType = item.msgType;
        return msgType == 2 || msgType == 16 || msgType == 23 || msgType == 29 || msgType == 8;
    }

    /**
     * 顺序发送：同一个 message 对 targets 按顺序逐个发送
     */
    private void sendToTargetsInOrder(List<IForwardData> targets, List<SendMessageItem> items) {
        // Processes targets.get(0), removes it when its messages are queued, and recurses for the
        // next target. The list passed in is therefore consumed and must be mutable.
        if (targets == null || targets.isEmpty()) {
            return;
        }
        IForwardData target = targets.get(0);
        if (target == null) {
            return;
        }
        // A banned group is dropped and skipped synchronously. If it was the last target, the
        // caller is finished here because no onNext will ever run for it.
        if (target instanceof Group && ImUtils.isGroupBannedForMember((Group) target)) {
            ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                    FlutterMultiLangModel.getText("ext_you_are_forbidden_in_group", null));
            targets.remove(0);
            if (targets.isEmpty()) {
                if (callback != null) {
                    callback.onSending(0);
                }
                openChatForTarget(null);
                return;
            }
            sendToTargetsInOrder(targets, items);
            return;
        }
        // All messages for one target are queued inside a single observable; onNext then drives
        // the move to the next target.
        RxTask.<Object>ofDefault().fromObservable(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                for (SendMessageItem item : items) {
                    // The copy is only used for its groupId and msgId; the sent item is reloaded
                    // from the message cache on the next line.
                    SendMessageItem copied = SendMessageItem.copy(item);
                    if (copied == null) {
                        continue;
                    }
                    if (copied.msgType == 4) {
                        copied.msgType = 8;
                    }
                    // Reloading from MsgCacheItem yields a fresh share item from the stored
                    // message. A message missing from the cache yields null and is skipped.
                    SendMessageItem forwardItem = SendMessageItem.fromRecMsgForShare(
                            MsgCacheItem.loadMsg(copied.groupId, copied.msgId), 0);
                    if (forwardItem == null) {
                        continue;
                    }
                    // Gives the reloaded item this target and a new msgId, so each target gets a
                    // distinct message.
                    assignTarget(forwardItem, target);
                    // Items that need an upload but have no file_id in their param go through
                    // FileUploader first; all others go straight to MsgSender. A malformed param
                    // throws JSONException here and ends the observable with an error.
                    if (forwardItem.isNeedUpload() && !TextUtils.isEmpty(forwardItem.param)
                            && !new JSONObject(forwardItem.param).has("file_id")) {
                        FileUploader.INSTANCE.add(forwardItem);
                    } else {
                        MsgSender.INSTANCE.add(forwardItem);
                    }
                    // Only msgType 4, 8 and 7 get a send log; every other type moves on to the
                    // next item.
                    int msgType = forwardItem.msgType;
                    if (msgType != 4 && msgType != 8 && msgType != 7) {
                        continue;
                    }
                    UploadFileTransUtil.uploadSendMessageLog(forwardItem, 4);
                }
                // The note is passed no merge item, so attachCombineInfo adds no combine marker on
                // this path.
                sendNoteMessage(target, null);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).setOnNext(new Consumer<Object>() {
            @Override
            public void accept(Object result) throws Exception {
                // Removal happens on completion, so the count given to the callback is the number
                // of targets still waiting, e.g. 3 targets report 2, then 1, then 0.
                targets.remove(0);
                if (callback != null) {
                    callback.onSending(targets.size());
                }
                if (!targets.isEmpty()) {
                    sendToTargetsInOrder(targets, items);
                } else {
                    openChatForTarget(null);
                }
            }
        }).subscribe();
    }

    /**
     * Compares send times as plain strings. A null item or empty time becomes "", which sorts
     * before any non-empty time.
     */
    private static int compareSendTime(SendMessageItem a, SendMessageItem b) {
        String aTime = (a != null && !TextUtils.isEmpty(a.sendTime)) ? a.sendTime : "";
        String bTime = (b != null && !TextUtils.isEmpty(b.sendTime)) ? b.sendTime : "";
        return aTime.compareTo(bTime);
    }

    // --- One by one, no combine ---
    private void sendEachAsync(IForwardData target){
        // Runs sendEachWithUpload on the user-HTTP scheduler, because that method sleeps between
        // messages.
        RxTask.ofUserHttp().fromAction(() -> sendEachWithUpload(target)).subscribe();
    }

    /**
     * 后台发送给所有目标，多条消息时先创建合并消息
     */
    private void sendAllInBackground() {
        // Runs sendToAllTargets on the user-HTTP scheduler, because building a merge card blocks
        // on a network call.
        RxTask.ofUserHttp().fromAction(() -> sendToAllTargets()).subscribe();
    }

    /**
     * In combine mode several messages become one merge card built once for all targets;
     * otherwise each message is sent on its own. Each target then gets its own copies. Any
     * exception stops the remaining targets and is only printed.
     */
    private void sendToAllTargets() throws Exception {
        try {
            if (messageItems == null || messageItems.size() == 0) {
                return;
            }
            List<SendMessageItem> sendList;
            // One merge card stands for all messages; buildForwardItem is called once, and the
            // same mergeId is reused for every target.
            if (combineMode && messageItems.size() > 1) {
                SendMessageItem item = buildForwardItem(forwardDataList);
                if (item == null) {
                    return;
                }
                // A failed card build returns before any target is served, so nothing at all is
                // sent.
                sendList = Collections.singletonList(item);
            } else {
                sendList = collectSendableItems();
            }
            if (sendList.isEmpty()) {
                return;
            }
            for (IForwardData target : forwardDataList) {
                List<SendMessageItem> clones = new ArrayList<>();
                for (SendMessageItem item : sendList) {
                    // Each target gets its own copy, since assignTarget overwrites groupId,
                    // toUserId and msgId on the object it is given.
                    SendMessageItem cloned = SendMessageItem.copy(item);
                    if (cloned.msgType == 4) {
                        cloned.msgType = 8;
                    }
                    assignTarget(cloned, target);
                    clones.add(cloned);
                }
                // The note is prepared before the messages are queued, so any combine info is
                // already in the first message's param when it is handed off.
                sendNoteMessage(target, clones.get(0));
                for (SendMessageItem cloned : clones) {
                    if (cloned.isNeedUpload() && !TextUtils.isEmpty(cloned.param)
                            && !new JSONObject(cloned.param).has("file_id")) {
                        FileUploader.INSTANCE.add(cloned);
                    } else {
                        MsgSender.INSTANCE.add(cloned);
                    }
                }
                // A short pause between targets spaces out the queued sends when there is more
                // than one target.
                if (forwardDataList.size() > 1) {
                    Thread.sleep(100L);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends every message to one target, sorted by send time, pausing between messages. The note
     * goes last, linked to the first message that was sent.
     */
    private void sendEachWithUpload(IForwardData target) throws Exception {
        // 按发送时间排序
        if (messageItems.size() > 1) {
            Collections.sort(messageItems, new Comparator<SendMessageItem>() {
                @Override
                public int compare(SendMessageItem o1, SendMessageItem o2) {
                    String time1 = (o1 != null && !TextUtils.isEmpty(o1.sendTime)) ? o1.sendTime : "";
                    String time2 = (o2 != null && !TextUtils.isEmpty(o2.sendTime)) ? o2.sendTime : "";
                    return time1.compareTo(time2);
                }
            });
        }

        // Same forwardType 100 test as startForward. Those items are reloaded from the message
        // cache rather than sent as they are.
        boolean isAssistantCard = combineMode && messageItems.size() > 1
                                 && messageItems.get(0) != null && messageItems.get(0).forwardType == 100;

        SendMessageItem firstItem = null;
        for (int i = 0; i < messageItems.size(); i++) {
            SendMessageItem item = messageItems.get(i);
            if (item == null) continue;
            // This changes msgType on the caller's own item before it is sent.
            if (item.msgType == 4) item.msgType = 8;
            if (isAssistantCard) {
                // The reload uses the item's original groupId and msgId, which is why it happens
                // before assignTarget overwrites them.
                item = SendMessageItem.fromRecMsgForShare(MsgCacheItem.loadMsg(item.groupId, item.msgId), 0);
            }
            if (item == null) {
                continue;
            }

            // Without the reload, assignTarget retargets the original object from messageItems
            // itself.
            assignTarget(item, target);

            if (firstItem == null) {
                firstItem = item;
            }

            // A param without file_id means the file has not been uploaded yet, so FileUploader
            // takes the item; otherwise MsgSender sends it directly.
            if (item.isNeedUpload() && !TextUtils.isEmpty(item.param)
                    && !new JSONObject(item.param).has("file_id")) {
                FileUploader.INSTANCE.add(item);
            } else {
                MsgSender.INSTANCE.add(item);
            }

            if (item.msgType == 4
                    || item.msgType == 8
                    || item.msgType == 7) {
                UploadFileTransUtil.uploadSendMessageLog(item, 4);
            }
            // 多条转发时间隔发送
            if (messageItems.size() > 1) {
                // Messages to the same target are spaced 150 ms apart to keep their order, e.g. 4
                // messages take about 600 ms.
                Thread.sleep(150L);
            }
        }

        // firstItem stays null when every item was null or missing from the cache; the note is
        // still sent, just without combine info.
        sendNoteMessage(target, firstItem);
    }

    private void sendSingleAsync(IForwardData target) {
        RxTask.ofUserHttp().fromAction(() -> sendSingleForward(target)).subscribe();
    }

    private void sendSingleForward(IForwardData target) throws Exception {
        try {
            List<IForwardData> targets = Collections.singletonList(target);
            // The card is built for this target alone. If it is null, neither the card nor the
            // note is sent.
            SendMessageItem mergeItem = buildForwardItem(targets);
            if (mergeItem != null) {
                assignTarget(mergeItem, target);
                MsgSender.INSTANCE.add(mergeItem);
                // The note is queued after the card; sendNoteMessage also delays it by 200 ms so
                // it arrives after the card.
                sendNoteMessage(target, mergeItem);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** 创建合并消息卡片 */
    private SendMessageItem buildForwardItem(List<IForwardData> targets) {
        // A source id ending in the bot suffix whose group is not cached is treated as a bot task
        // and sent with the task id; any other source is sent as a group id.
        String taskId = stripBotSuffixFromSource();
        if (!TextUtils.isEmpty(taskId)) {
            return createMergeCard(targets, "BUDDY", null, taskId);
        }
        return createMergeCard(targets, "XUNTONG", sourceId, null);
    }

    private SendMessageItem createMergeCard(List<IForwardData> targets, String sourceChannel, String sourceGroupId,
            String sourceTaskId) {
        // A null payload means there were no messages or no source id, so no request is made.
        MergeCreatePayload payload = buildMergePayload();
        if (payload == null) {
            return null;
        }
        CreateMergeMsgRequest request = new CreateMergeMsgRequest(null);
        request.setParam(sourceChannel, sourceGroupId, sourceTaskId, payload.msgIds, payload.msgInfos);
        YZJLog.infoWithTag("AssistantImForward",
                "merge v2 create sourceChannel=" + sourceChannel + " sourceGroupId=" + sourceGroupId
                + " sourceTaskId=" + sourceTaskId + " msgCount=" + payload.msgIds.size());
        // executeSync blocks until the response arrives; each caller in this class runs it inside
        // an RxTask action.
        Response response = NetManager.getInstance().executeSync(request);
        // Only a successful response with a non-empty mergeId produces a card; every failure is
        // logged with the error and returns null.
        if (response.isSuccess() && response.getResult() != null
                && !TextUtils.isEmpty(((CreateMergeMsgRequest.Response) response.getResult()).mergeId)) {
            String mergeId = ((CreateMergeMsgRequest.Response) response.getResult()).mergeId;
            YZJLog.infoWithTag("AssistantImForward",
                    "merge v2 create OK sourceChannel=" + sourceChannel + " mergeId=" + mergeId);
            // The card is built from the original items, whose name fields were already filled in
            // by buildMergePayload.
            return buildMergeCardItem(mergeId, sourceId, payload.msgItems);
        }
        YZJLog.infoWithTag("AssistantImForward",
                "merge v2 create FAIL sourceChannel=" + sourceChannel + " err=" + response.getError());
        return null;
    }

    private void attachCombineInfo(IForwardData target, SendMessageItem mergeItem, SendMessageItem textItem) {
        // Combine info is added only for the assistant target, and only when the merge item's
        // msgType passes isCombinableType.
        if (mergeItem != null && textItem != null && isAssistantTarget(target) && isCombinableType(mergeItem)) {
            SendMessageItem preparedText = normalizeTextItem(textItem);
            // A fresh id per call, so each target's card and note pair share a marker that no
            // other pair uses.
            String combineId = UUID.randomUUID().toString();
            long combineTime = System.currentTimeMillis();
            JSONObject combine = new JSONObject();
            try {
                combine.put("combineId", combineId);
                // The count is fixed at 2 because the marker links exactly the merge item and the
                // note.
                combine.put("combineNum", 2);
                combine.put("combineTime", combineTime);
                putCombineInfo(mergeItem, combine);
                putCombineInfo(preparedText, combine);
            } catch (JSONException ignored) {
            }
        }
    }

    private SendMessageItem normalizeTextItem(SendMessageItem item) {
        if (item == null) {
            return null;
        }
        // A text note with no param is rebuilt through buildSendMessageItemParam. When that
        // returns null, the original item is used instead.
        if (item.msgType == 2 && TextUtils.isEmpty(item.param)) {
            SendMessageItem built = SendMessageItem.buildSendMessageItemParam(item, false, true);
            if (built != null) {
                return built;
            }
        }
        return item;
    }

    private void putCombineInfo(SendMessageItem item, JSONObject combine) {
        JSONObject param;
        try {
            // An empty or unparsable param is replaced by an empty object, so the combine key is
            // always written even if the old param is lost.
            if (TextUtils.isEmpty(item.param)) {
                param = new JSONObject();
            } else {
                param = new JSONObject(item.param);
            }
        } catch (JSONException e) {
            param = new JSONObject();
        }
        try {
            param.put("combine", combine);
        } catch (JSONException ignored) {
        }
        // The param string is rewritten in place, so the item's caller sees the added combine key.
        item.param = param.toString();
    }

    private MergeCreatePayload buildMergePayload() {
        if (messageItems == null || messageItems.size() == 0) {
            return null;
        }
        // The merge request needs a source id, so an empty one stops the whole merge card path.
        if (TextUtils.isEmpty(sourceId)) {
            return null;
        }
        // Caches each sender's PersonDetail for this call only, so repeated senders are looked up
        // in the person table just once.
        Map<String, PersonDetail> personDetailMap = new HashMap();
        List<String> msgIds = new ArrayList<>();
        List<SendMessageItem> veryGoodList = new ArrayList<>();
        List<MergeMsgInfo> mergeMsgInfos = new ArrayList();
        for (int i = 0; i < messageItems.size(); i++) {
            SendMessageItem item = messageItems.get(i);
            msgIds.add(item.msgId);
            PersonDetail person = null;
            String fromUserId = item.getFromUserId();
            // Bot senders are resolved through the group robot table, not the person table, and
            // are not cached in personDetailMap.
            if (MessageConstantCopy.isBotPrefixed(fromUserId)) {
                // For this bot id the robot is looked up under the bot id itself and its name
                // always replaces the item's name. Other bots are looked up under the message's
                // group and only fill an empty name.
                if ("BOT-13885".equals(fromUserId)) {
                    person = ChatRobotPresenter.toPersonDetail(XTGroupRobotDataHelper.queryRobot("BOT-13885", fromUserId));
                    if (person != null) {
                        item.name = person.name;
                    }
                } else {
                    person = ChatRobotPresenter.toPersonDetail(XTGroupRobotDataHelper.queryRobot(item.groupId, fromUserId));
                    if (person != null && TextUtils.isEmpty(item.name)) {
                        item.name = person.name;
                    }
                }
            } else if (!TextUtils.isEmpty(fromUserId)) {
                // Looks in the local cache first, then the person table, then the current user,
                // and caches whichever is found.
                person = personDetailMap.get(item.getFromUserId());
                if (person == null) {
                    person = XTPersonDao.findByPersonId(item.getFromUserId());
                    if (person == null && Me.get().isCurrentMe(item.getFromUserId())) {
                        person = Me.get().getMe();
                    }
                    if (person != null) {
                        personDetailMap.put(fromUserId, person);
                    }
                }
                if (person != null) {
                    item.name = person.name;
                }
            }
            // The MergeMsgInfo list stays in the same order as msgIds, one entry per message.
            MergeMsgInfo itemPayload = buildMergeMsgInfo(item, person);
            mergeMsgInfos.add(itemPayload);

            // Messages of type 4, 8 and 7 also get a receive log built from their cached copy.
            if (item.msgType == 4
                || item.msgType == 8
                || item.msgType == 7) {
                UploadFileTransUtil.uploadRecMessageLog(MsgCacheItem.loadMsg(item.groupId, item.msgId));
            }
            // Every message is kept, so msgItems matches msgIds in both size and order.
            veryGoodList.add(item);
        }
        MergeCreatePayload payload = new MergeCreatePayload();
        payload.msgIds = msgIds;
        payload.msgInfos = mergeMsgInfos;
        payload.msgItems = veryGoodList;
        return payload;
    }

    /**
     * Holds the result of buildMergePayload: message ids and sender info for the server request,
     * plus the items later used to build the card preview.
     */
    private static final class MergeCreatePayload {
        List<String> msgIds;
        List<MergeMsgInfo> msgInfos;
        List<SendMessageItem> msgItems;
    }

    private List<SendMessageItem> collectSendableItems() {
        List<SendMessageItem> list = new ArrayList<>();
        boolean isAssistantCard = combineMode && messageItems.size() > 1
            && messageItems.get(0) != null && messageItems.get(0).forwardType == 100;
        // Sorting a copy leaves the caller's list order unchanged, although the msgType change
        // below still touches the original items.
        List<SendMessageItem> sourceItems = new ArrayList<>(messageItems);
        if (sourceItems.size() > 1) {
            Collections.sort(sourceItems, (a, b) -> compareMessagesBySendTime(a, b));
        }
        for (SendMessageItem item : sourceItems) {
            if (item == null) continue;
            if (item.msgType == 4) item.msgType = 8;
            if (isAssistantCard) {
                // forwardType 100 messages are replaced by share items reloaded from the message
                // cache. Messages that are not found are dropped.
                item = SendMessageItem.fromRecMsgForShare(MsgCacheItem.loadMsg(item.groupId, item.msgId), 0);
            }
            if (item == null) continue;
            list.add(item);
        }
        return list;
    }

    private static int compareMessagesBySendTime(SendMessageItem o1, SendMessageItem o2) {
        String time1 = (o1 != null && !TextUtils.isEmpty(o1.sendTime)) ? o1.sendTime : "";
        String time2 = (o2 != null && !TextUtils.isEmpty(o2.sendTime)) ? o2.sendTime : "";
        return time1.compareTo(time2);
    }

    private void assignTarget(SendMessageItem item, IForwardData target) {
        // Both fields are cleared first so an item's old target cannot leak through. A target that
        // is neither a Group nor a PersonDetail leaves both fields empty.
        item.groupId = "";
        item.toUserId = "";
        if (target instanceof Group) {
            item.groupId = target.getTargetId();
        } else if (target instanceof PersonDetail) {
            // A fake person is addressed by group id, the same way openChatForTarget opens it as a
            // group.
            if (target.isFake()) {
                item.groupId = target.getTargetId();
            } else {
                item.toUserId = target.getTargetId();
            }
        }
        // A new UUID per call makes every copy a separate message, even when several copies come
        // from the same original.
        item.msgId = UUID.randomUUID().toString();
    }

    // --- Assistant target ---
    private boolean isAssistantTarget(IForwardData target) {
        // The assistant path applies only when the permission flag is on, BOT_ID is set and the
        // target id equals it exactly.
        if (!AppUiDiffConfigUtils.isUpmPermissionEnabled()) {
            return false;
        }
        if (target == null) {
            return false;
        }
        String botId = VoiceAssistantTaskFragment.BOT_ID;
        if (TextUtils.isEmpty(botId)) {
            return false;
        }
        return TextUtils.equals(botId, target.getTargetId());
    }

    private void sendForwardToAssistant(IForwardData target) {
        prepareItems(messageItems);
        // Runs on the user-HTTP scheduler because building a merge card may block on a network
        // call.
        RxTask.ofUserHttp().fromAction(() -> sendForwardAndReport(target)).subscribe();
    }

    private static String getItemTitle(SendMessageItem item) {
        if (item == null) {
            return "";
        }
        // For a merge card (msgType 16) the title in its param is preferred over its content.
        if (item.msgType == 16 && !TextUtils.isEmpty(item.param)) {
            try {
                JSONObject obj = new JSONObject(item.param);
                String title = obj.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    return title.trim();
                }
            } catch (JSONException ignored) {
            }
        }
        // For other items the trimmed content comes first, then param title, then param name; an
        // item with none of these gives "".
        if (!TextUtils.isEmpty(item.content)) {
            return item.content.trim();
        }
        if (!TextUtils.isEmpty(item.param)) {
            try {
                JSONObject obj = new JSONObject(item.param);
                String title = obj.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    return title.trim();
                }
                String name = obj.optString("name");
                if (!TextUtils.isEmpty(name)) {
                    return name.trim();
                }
            } catch (JSONException ignored) {
            }
        }
        return "";
    }

    /**
     * 如果 sourceId 以 "_BOT-13885" 结尾且本地不存在该 id 的群，去掉该后缀。
     *
     * @return 去掉后缀后的 id，未匹配时返回 null 表示不处理
     */
    private String stripBotSuffixFromSource() {
        if (TextUtils.isEmpty(sourceId)) {
            return null;
        }
        String botId = "BOT-13885";
        if (TextUtils.isEmpty(botId)) {
            return null;
        }
        String suffix = "_" + botId;
        // The length check stops a source id that is only the suffix from becoming an empty id,
        // e.g. "x_BOT-13885" gives "x" but "_BOT-13885" gives null.
        if (sourceId.endsWith(suffix) && sourceId.length() > suffix.length()) {
            // If a group with the full suffixed id is cached, the id is a real group, so it is not
            // stripped.
            if (Cache.loadGroupById(sourceId) != null) {
                return null;
            }
            return sourceId.substring(0, sourceId.length() - suffix.length());
        }
        return null;
    }

    /**
     * 如果转发时用户输入了备注，则发送一条备注消息
     */
    private void sendNoteMessage(IForwardData target, SendMessageItem mergeItem) {
        // With no note set this does nothing, so callers can always call it.
        if (noteItem == null) {
            return;
        }
        // Copying keeps the stored note free of any one target's ids and combine info.
        SendMessageItem note = SendMessageItem.copy(noteItem);
        assignTarget(note, target);
        // The combine marker is attached before queuing, so the merge item and the note carry the
        // same id when sent.
        attachCombineInfo(target, mergeItem, note);
        // The 200 ms delay lets the forwarded messages be queued and sent ahead of the note.
        MsgSender.INSTANCE.addDelayed(note, 200L);
    }

    private void sendForwardAndReport(IForwardData target) throws Exception {
        try {
            List<AssistantImForwardHelper.OutgoingMsg> outgoingMessages = new ArrayList<>();
            SendMessageItem mergeItem;
            String titleText;
            // The one-by-one path runs for non-combine mode, a single message, a null first item
            // or forwardType 100; only the remaining case builds a merge card.
            if (!combineMode || messageItems.size() <= 1 || messageItems.get(0) == null || messageItems.get(0).forwardType == 100) {
                List<SendMessageItem> items = collectSendableItems();
                if (items.isEmpty()) return;
                mergeItem = items.get(0);
                titleText = getItemTitle(mergeItem);
                for (SendMessageItem item : items) {
                    outgoingMessages.add(toOutgoingMsg(item));
                }
            } else {
                // For the assistant the card is built with the assistant as the only target; a
                // null card shows a failure toast on the main thread.
                mergeItem = buildForwardItem(Collections.singletonList(target));
                if (mergeItem == null) {
                    // Toasts must be shown on the main thread, while this method runs on a
                    // background task.
                    new Handler(Looper.getMainLooper()).post(() -> showShareFailToast());
                    return;
                }
                titleText = getItemTitle(mergeItem);
                outgoingMessages.add(toOutgoingMsg(mergeItem));
            }

            // The note is normalized before combine info is added, so the combine key goes into
            // the param that gets sent.
            if (noteItem != null && mergeItem != null) {
                SendMessageItem preparedNote = SendMessageItem.copy(noteItem);
                preparedNote = normalizeTextItem(preparedNote == null ? noteItem : preparedNote);
                attachCombineInfo(target, mergeItem, preparedNote);
                if (!outgoingMessages.isEmpty()) {
                    // attachCombineInfo may have added combine info to mergeItem.param, so the
                    // first outgoing entry is rebuilt from it.
                    outgoingMessages.set(0, toOutgoingMsg(mergeItem));
                }
                outgoingMessages.add(toOutgoingMsg(preparedNote));
            }

            // The result is handed to the main thread because onForwardDone sends broadcasts and
            // refreshes a fragment.
            new Handler(Looper.getMainLooper()).post(() -> onForwardDone(outgoingMessages, titleText));
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception on this path is printed and reported to the user as a share failure.
            new Handler(Looper.getMainLooper()).post(() -> showShareFailToastAfterError());
        }
    }

    private void onForwardDone(List<AssistantImForwardHelper.OutgoingMsg> outgoingMessages, String contentTitle) {
        // Hands the messages and title to the assistant helper instead of MsgSender; this path
        // never queues chat messages itself.
        AssistantImForwardHelper.enqueue(
            outgoingMessages, contentTitle, null);
        // These two broadcasts are the same ones openChatForTarget sends to close the forwarding
        // screens.
        MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
        AndroidUtils.getAppContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
        refreshChatFragment();
        if (callback != null) {
            callback.onSending(0);
        }
    }

    private static void showShareFailToast() {
        ToastUtils.showShortToastText(MelvenixApplication.getContext(),
            FlutterMultiLangModel.getText("share_dialog_fail_tv_share_text", null));
    }

    private static void showShareFailToastAfterError() {
        ToastUtils.showShortToastText(MelvenixApplication.getContext(),
            FlutterMultiLangModel.getText("share_dialog_fail_tv_share_text", null));
    }

    private static AssistantImForwardHelper.OutgoingMsg toOutgoingMsg(SendMessageItem item) {
        // A null content becomes "", so the outgoing message always has text.
        String content = item.content != null ? item.content : "";
        return new AssistantImForwardHelper.OutgoingMsg(content, item.msgType, item.param);
    }

    /**
     * 由消息及其发送人构建合并消息信息
     */
    private MergeMsgInfo buildMergeMsgInfo(SendMessageItem item, PersonDetail person) {
        String localId = item.msgId;
        MergeMsgInfo msgInfo = new MergeMsgInfo();
        // Without a msgId the info is returned empty, with no sender or quick expressions set.
        if (TextUtils.isEmpty(localId)) {
            return msgInfo;
        }
        msgInfo.setMsgId(localId);
        if (person != null) {
            msgInfo.setPersonId(person.id);
            msgInfo.setOpenId(person.getOpenId());
            msgInfo.setEid(person.eid);
            msgInfo.setName(person.name);
            msgInfo.setHeaderUrl(person.photoUrl);
        } else {
            // With no resolved person, only the raw sender id and the item's name are sent.
            msgInfo.setPersonId(item.getFromUserId());
            msgInfo.setName(item.name);
        }
        msgInfo.setQuickExprs(item.quickExprs);
        return msgInfo;
    }

    private SendMessageItem buildMergeCardItem(String mergeId, String groupId, List<SendMessageItem> items) {
        if (TextUtils.isEmpty(mergeId)) {
            return null;
        }
        // groupId is the source id; its cached group supplies the name and type used in the title.
        Group group = Cache.loadGroupById(groupId);
        if (group == null) {
            // 本地没有该群时，仅来源带助理后缀的情况继续构建
            String stripped = stripBotSuffixFromSource();
            if (TextUtils.isEmpty(stripped)) {
                return null;
            }

            group = new Group();
            group.groupId = groupId;
            group.groupType = 1;
            group.groupName = Me.get() != null ? Me.get().name : "";
        }
        SendMessageItem item = new SendMessageItem();
        item.msgType = 16;
        item.content = FlutterMultiLangModel.getText("ext_chat_history", null);
        try {
            JSONObject obj = new JSONObject();
            obj.put("mergeId", mergeId);
            // Group type 1 uses a title format with two names, the group name and the current
            // user; other types use only the group name.
            if (group.groupType == 1) {
                obj.put("title", String.format(FlutterMultiLangModel.getText("ext_two_chat_history", null), group.groupName, Me.get().name));
            } else {
                obj.put("title", String.format(FlutterMultiLangModel.getText("ext_ones_chat_history", null), group.groupName));
            }
            // Any group id containing the bot id gets the assistant title, which replaces the one
            // set above.
            if (group.groupId.contains("BOT-13885")) {
                //转发个人助理消息 卡片标题
                String personalAssistantTxt = FlutterMultiLangModel.getText("im_forward_personal_assistant_source_and", null);
                String groupName = String.format(personalAssistantTxt, Me.get().name);
                obj.put("title", String.format(FlutterMultiLangModel.getText("ext_ones_chat_history", null), groupName));
            }
            String content = "";
            for (int i = 0; i < items.size(); i++) {
                // The preview lists at most the first 3 messages, e.g. 5 messages give 3 lines of
                // the form "name: text".
                if (i >= 3) {
                    break;
                }
                SendMessageItem msgItem = items.get(i);
                // Messages without a sender name are shown under the current user's name, and that
                // name is written back to the item.
                if (TextUtils.isEmpty(msgItem.name)) {
                    msgItem.name = Me.get().name;
                }
                String msgContent = CoreMarkBlockHelper.replaceWithTitles("", msgItem.content, msgItem.param);
                // Newlines are removed so each message takes exactly one preview line.
                msgContent = msgContent.replace("\n", "");
                // Rich markdown is converted from content to plain text, and msgType 30 shows a
                // file count. The replaceWithTitles result above is used only for all other
                // messages.
                if (RecMessageItemTransformer.isRichMarkdownParseParam(msgItem.param)) {// 富文本 markdown 直接取 content 内容
                    msgContent = RichMarkdownShowController.markdownToPlainText(msgItem.content);
                    content += msgItem.name + ": " + msgContent + "\n";
                } else if (msgItem.msgType == 30) {
                    msgContent = summarizeFiles(msgItem.param);
                    content += msgItem.name + ": " + msgContent + "\n";
                } else {
                    content += msgItem.name + ": " + msgContent + "\n";
                }
            }
            obj.put("content", content);
            item.param = obj.toString();
        } catch (JSONException ignored) {
        }
        return item;
    }

    private String summarizeFiles(String paramStr) {
        // The literal string "null" is treated the same as an empty param.
        if (TextUtils.isEmpty(paramStr) || TextUtils.equals("null", paramStr)) {
            return "";
        }
        try {
            JSONObject paramJson = new JSONObject(paramStr);
            if (paramJson.has("files")) {
                JSONArray fileArray = paramJson.optJSONArray("files");
                if (fileArray != null) {
                    // Formats the length of the files array into the localized text, e.g. 3 files
                    // give the text with 3. A missing array or bad JSON gives "".
                    return String.format(FlutterMultiLangModel.getText("forward_multi_alone", null), fileArray.length());
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private void openChatForTarget(IForwardData target) {
        // With no single target (several targets, or a finished sequential run) only the finishing
        // broadcasts are sent and no chat is opened.
        if (target == null) {
            MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
            AndroidUtils.getAppContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
            return;
        }
        // Opening the chat needs the context set through setContext; it is used only when
        // openChatAfterSend is true.
        if (openChatAfterSend) {
            Intent goIntent = new Intent();
            if (target instanceof Group) {
                Group group = (Group) target;
                goIntent.putExtra("groupId", group.groupId);
                goIntent.putExtra("title", group.groupName);
                // A group with exactly one participant also passes that person's ids to the chat
                // screen.
                if (group.paticipant.size() == 1) {
                    goIntent.putExtra("userId", group.paticipant.get(0).id);
                    PersonDetail participant = group.paticipant.get(0);
                    goIntent.putExtra("comUserIds", new ComUserIds(participant.id, participant.getOpenId(), participant.eid));
                }
            } else if (target instanceof PersonDetail) {
                PersonDetail person = (PersonDetail) target;
                // A fake person is opened as a group chat whose id is the person's id.
                if (person.isFake) {
                    Group group = new Group();
                    group.groupId = person.id;
                    group.groupName = person.name;
                    group.photoUrl = person.photoUrl;
                    goIntent.putExtra("groupId", group.groupId);
                    goIntent.putExtra("title", group.groupName);
                } else {
                    goIntent.putExtra("userId", person.id);
                    goIntent.putExtra("personDetail", person);
                    goIntent.putExtra("title", person.name);
                    goIntent.putExtra("hasOpened", person.hasOpened());
                    goIntent.putExtra("defaultPhone", person.defaultPhone);
                    goIntent.putExtra("menu", (Serializable) person.menu);
                }
                // Both the fake and the real person branches pass the person's ids to the chat
                // screen.
                goIntent.putExtra("comUserIds", new ComUserIds(person.id, person.getOpenId(), person.eid));
            }
            // CLEAR_TOP reuses an existing ChatActivity on the back stack instead of stacking a
            // new one.
            goIntent.setClass(context, ChatActivity.class);
            goIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(goIntent);
        }
        // The forwarding screens are closed whether or not a chat was opened.
        MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
        AndroidUtils.getAppContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
    }

    private void refreshChatFragment() {
        try {
            // The chat fragment is looked for under the home activity first, then under the stored
            // context; any failure is only printed.
            ChatFragment chatFragment = FoldJumpUtils.getChatFragment(FoldUtils.getHomeActivity());
            if (chatFragment == null && context != null) {
                chatFragment = FoldJumpUtils.getChatFragment(context);
            }
            if (chatFragment != null) {
                chatFragment.refreshMessages();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<IForwardData> getForwardDataList() {
        return forwardDataList;
    }

    public List<SendMessageItem> getMessageItems() {
        return messageItems;
    }

    /**
     * Reads forwardDataList, so setForwardDataList must be called first for the group-specific
     * note handling to apply. An empty content clears the note.
     */
    public void setNoteContent(String content, WeakReference<ForwardDialog> dialogRef) {
        if (TextUtils.isEmpty(content)) {
            noteItem = null;
            return;
        }
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.content = content;

        // Mentions from the dialog's mark blocks are used only when there is one target and that
        // target is a group of type 2.
        if (forwardDataList != null && forwardDataList.size() == 1 && forwardDataList.get(0) instanceof Group) {
            Group group = (Group) forwardDataList.get(0);
            // A type 2 group gets the group id, the dialog's mark blocks and notify params before
            // the param is built.
            if (group.groupType == 2) {
                item.groupId = group.groupId;
                if (dialogRef != null && dialogRef.get() != null) {
                    ForwardDialog dialog = dialogRef.get();
                    item.markBlocks = dialog.getMarkBlocks();
                    SendMessageItem.parseNotifyParamsByMarkBlocks(item, group.groupId);
                }
                // A null result from buildSendMessageItemParam leaves the note unset, so no note
                // is sent.
                noteItem = SendMessageItem.buildSendMessageItemParam(item, false, true);
            } else {
                noteItem = item;
            }
        } else {
            noteItem = item;
        }
    }
}
