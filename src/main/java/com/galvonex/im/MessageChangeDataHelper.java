/*
 * Applies message-change records (reactions, stream votes, reply counts, pins, strong reminders,
 * edits, voice transcription, smart-recognition data) to the local stores, and sends the current
 * user's pin and reaction toggles to the server. A single pushed change enters through
 * handleOneQuickExprActionDataFlow, which posts an event at once and then writes to the store on
 * the database executor. A successful reaction request is turned into a synthetic MessageChange
 * and fed back through that same path. syncMessageChanges pulls the full change set of each group
 * whose remote change timestamp is ahead of the local one, stores every data key, and posts a
 * compensation event for the conversation that is currently open. Pin toggling asks for
 * confirmation before removal and reports the server result on the main thread through
 * SwitchListener.
 */
package com.galvonex.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.GetMsgManager;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.router.app.AppRouterManager;
import com.galvonex.bean.SmartRecognizeData;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.im.events.CompensateWholeMsgChgEvent;
import com.galvonex.im.events.MessageChangeDirectPushEvent;
import com.galvonex.imsdk.entity.MessageChange;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pin.request.RemoveOrAddPinRequest;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.GroupUtils;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper with no fields; all state lives in GeneralMsgChgStore, QuickExprStore,
 * MsgCacheItem and the IMSP timestamps.
 */
public class MessageChangeDataHelper {
    /**
     * Shared by the pushed path (dataKey "msgParamEdit") and by the pull sync path, which passes
     * the raw change object.
     */
    static void saveAssistantReplyChange(final JSONObject json, final String groupId, final String msgId) {
        saveAssistantReply(json, groupId, msgId);
    }

    /**
     * Used by the sync path for both "quickExpr" and "msgStreamVote"; dataKey tells the store
     * which of the two sets to replace for the message.
     */
    static List parseQuickExprs(String groupId, String msgId, JSONObject json, String dataKey) {
        return swapQuickExprs(groupId, msgId, json, dataKey);
    }

    /**
     * Reads data.isRepliedByAi and stores it as the text "true" or "false". If "data" is absent,
     * nothing is written and nothing is logged. If the flag is missing or not a boolean,
     * getBoolean throws, and the error is logged with no write.
     */
    private static void saveAssistantReply(JSONObject json, final String groupId, final String msgId) {
        try {
            if (json.has("data")) {
                JSONObject jsonObject = json.getJSONObject("data");
                boolean isAi = jsonObject.getBoolean("isRepliedByAi");
                GeneralMsgChgStore.upsert(null, groupId, msgId, "isRepliedByAi", "" + isAi);
            }
        } catch (JSONException e) {
            YZJLog.error("MessageChangeDataHelper", "assistantReply  error " + e.getMessage());
        }
    }


    /**
     * Builds the list from the "data" array of {expr, personId} objects, skipping non-objects and
     * entries whose expr or personId is empty. Example:
     * [{"expr":"like","personId":"p1"},{"expr":""}] yields one item.
     */
    private static List<MsgQuickExpr> swapQuickExprs(@NonNull String groupId, @NonNull String msgId, @Nullable JSONObject json, String dataKey) {
        List<MsgQuickExpr> list = new ArrayList<>();
        if (json != null) {
            JSONArray quickExprArray = json.optJSONArray("data");
            if (quickExprArray != null) {
                for (int j = 0; j < quickExprArray.length(); j++) {
                    JSONObject quickExprObj = quickExprArray.optJSONObject(j);
                    if (quickExprObj != null) {
                        String quickExpr = quickExprObj.optString("expr");
                        String personId = quickExprObj.optString("personId");
                        if (!TextUtils.isEmpty(quickExpr) && !TextUtils.isEmpty(personId)) {
                            MsgQuickExpr msgQuickExpr = new MsgQuickExpr(quickExpr, personId);
                            list.add(msgQuickExpr);
                        }
                    }
                }
            }
        }
        // This runs outside the null checks, so a null json or a missing array still reaches the
        // store, as an empty list for this dataKey.
        QuickExprStore.swapAllByMsgId(null, groupId, msgId, list, dataKey);
        return list;
    }

    /**
     * 一次 增删 增删操作 数据处理 逻辑
     * 一次只处理一份消息变更数据，注意 减少粒度
     */
    public static void handleOneQuickExprActionDataFlow(MessageChange messageChange, String dataFlowFromPrefix) {
        // Logs the caller-supplied reason before validation, so dropped calls are traced too.
        YZJLog.logToChannel("yzj-im", "MessageChangeDataHelper handleOneQuickExprActionDataFlow, reason: " + dataFlowFromPrefix);
        // Changes without a group are dropped before any event or database work.
        if (messageChange == null || TextUtils.isEmpty(messageChange.groupId)) {
            return;
        }
        // The event is posted on the caller's thread before the store write is queued, so
        // subscribers can run before the change is persisted.
        EventBus.getDefault().post(new MessageChangeDirectPushEvent(messageChange));
        // All store writes run on the database executor; this method returns before they finish.
        OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Dispatch is on dataKey. Reactions and stream votes share saveOneAction. An
                    // unknown key gets only the event posted above, with no store write.
                    if ("quickExpr".equals(messageChange.dataKey)
                            || "msgStreamVote".equals(messageChange.dataKey)) {
                        QuickExprStore.saveOneAction(messageChange);
                    } else if ("replyCount".equals(messageChange.dataKey)) {
                        // The count is stored as decimal text under the fixed key "replyCount".
                        GeneralMsgChgStore.upsert(null, messageChange.groupId, messageChange.msgId,
                                "replyCount", "" + messageChange.replyCount);
                    } else if ("msgParamEdit".equals(messageChange.dataKey)) {
                        saveAssistantReplyChange(messageChange.json, messageChange.groupId, messageChange.msgId);
                    } else if ("pin".equals(messageChange.dataKey)) {
                        GeneralMsgChgStore.upsert(null, messageChange.groupId, messageChange.msgId,
                                "pin", String.valueOf(messageChange.pinned));
                    } else if ("strongReminder".equals(messageChange.dataKey)) {
                        GeneralMsgChgStore.upsert(null, messageChange.groupId,
                                messageChange.msgId, "strongReminder", String.valueOf(messageChange.strongReminderCount));
                    } else if ("voiceConvertText".equals(messageChange.dataKey) && messageChange.voiceConvertText != null) {
                        handleVoiceConvertText(messageChange);
                    } else if ("voiceRead".equals(messageChange.dataKey)) {
                        // Marks the cached voice message with state 1.
                        MsgCacheItem.updateState(messageChange.groupId, messageChange.msgId, 1);
                    } else if ("msgEdit".equals(messageChange.dataKey)) {
                        // The key passed here becomes the store key; applyMsgEditParams picks the
                        // source field from messageChange.dataKey.
                        applyMsgEdit(messageChange, "msgEdit");
                    } else if ("msgStreamEdit".equals(messageChange.dataKey)) {
                        applyMsgEdit(messageChange, "msgStreamEdit");
                    } else if ("smartRecognize".equals(messageChange.dataKey)) {
                        // The store key used there is messageChange.dataKey, which is
                        // "smartRecognize" on this branch.
                        saveSmartRecognizeChange(messageChange);
                    }
                } catch (IllegalStateException e) {
                    YZJLog.error("MessageChangeDataHelper", "数据库连接池已关闭: " + e.getMessage());
                } catch (Exception e) {
                    YZJLog.error("MessageChangeDataHelper", "数据库操作失败: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Writes only when both the data and the action are non-null. "add" and "update" store the
     * Gson JSON of SingletonListHelper.wrap(data). "del" stores the JSON of an empty list, "[]".
     * Any other action writes nothing.
     */
    private static void saveSmartRecognizeData(MessageChange messageChange) {
        if (messageChange.smartRecognizeData != null) {
            if (null != messageChange.smartRecognizeAction) {
                String data;
                if (messageChange.smartRecognizeAction.equals("add") ||
                        messageChange.smartRecognizeAction.equals("update")) {
                    data = GsonUtils.toJson(SingletonListHelper.wrap(messageChange.smartRecognizeData));
                    GeneralMsgChgStore.upsert(null, messageChange.groupId, messageChange.msgId, messageChange.dataKey, data);
                } else if (messageChange.smartRecognizeAction.equals("del")) {
                    data = GsonUtils.toJson(Collections.emptyList());
                    GeneralMsgChgStore.upsert(null, messageChange.groupId, messageChange.msgId, messageChange.dataKey, data);
                }
            }
        }
    }

    static void saveSmartRecognizeChange(final MessageChange messageChange) {
        saveSmartRecognizeData(messageChange);
    }

    /**
     * Reached from the database executor through handleVoiceConvertText. Cached message state
     * becomes 2 when the conversion succeeded with non-empty text, otherwise 3.
     */
    @WorkerThread
    private static void updateVoiceConvertParam(final MessageChange messageChange) {
        if (messageChange != null && messageChange.voiceConvertText != null) {
            try {
                RecMessageItem msg = MsgCacheItem.loadMsg(messageChange.groupId, messageChange.msgId);
                if (msg != null) {
                    // The existing params (or an empty object when there are none) are written
                    // back. On failure, or with empty text, only the state moves to 3.
                    JSONObject jsonObject = msg.getJsonParam();
                    if (jsonObject == null) {
                        jsonObject = new JSONObject();
                    }
                    // Example: isSuccess() true but getMsgText() "" keeps state 3 and writes the
                    // params back without a "voiceText" entry.
                    int state = 3;
                    if (messageChange.voiceConvertText.isSuccess()
                            && !TextUtils.isEmpty(messageChange.voiceConvertText.getMsgText())) {
                        jsonObject.put("voiceText", messageChange.voiceConvertText.getMsgText());
                        state = 2;
                    }
                    MsgCacheItem.updateParamJsonStr(messageChange.groupId, messageChange.msgId,
                            jsonObject.toString(), state);
                }
            } catch (Throwable e) {
                YZJLog.error("voiceConvertText", "onMessageChangeDirectPushEvent, voiceConvertText : " + Log.getStackTraceString(e));
            }
        }
    }

    static void handleVoiceConvertText(final MessageChange messageChange) {
        updateVoiceConvertParam(messageChange);
    }

    /**
     * dataKey is the key used for the store row. The cache update in applyMsgEditParams is chosen
     * by messageChange.dataKey.
     */
    static void applyMsgEdit(final MessageChange messageChange, String dataKey) {
        applyMsgEditParams(messageChange, dataKey);
    }

    private static void applyMsgEditParams(MessageChange messageChange, String dataKey) {
        // msgEditData is the default source; stream edits read msgStreamEditData instead.
        String data = messageChange.msgEditData;
        if ("msgStreamEdit".equals(messageChange.dataKey)) {
            data = messageChange.msgStreamEditData;
        }
        // The raw edit is stored before the cache is touched, so it is kept even when the message
        // is not cached or the parsing below fails.
        GeneralMsgChgStore.upsert(null, messageChange.groupId, messageChange.msgId, dataKey, data);
        try {
            RecMessageItem msg = MsgCacheItem.loadMsg(messageChange.groupId, messageChange.msgId);
            // The cached message is rewritten only when it exists and the edit data is non-empty.
            if (msg != null && !TextUtils.isEmpty(data)) {
                JSONObject paramJson = msg.getJsonParam();
                if (paramJson == null) {
                    paramJson = new JSONObject();
                }

                // data must be a JSON object whose "msgParamDesc" is itself JSON text. When that
                // field is absent, optString gives "", the constructor throws, and the catch below
                // leaves the cache untouched.
                JSONObject obj = new JSONObject(data);
                JSONObject paramObj = new JSONObject(obj.optString("msgParamDesc"));

                // desc and style are always replaced. A missing or non-array value becomes an
                // empty array, so earlier entries are cleared.
                if (paramObj.has("desc")) {
                    JSONArray array = paramObj.optJSONArray("desc");
                    paramJson.put("desc", array != null ? array : new JSONArray());
                } else {
                    paramJson.put("desc", new JSONArray());
                }

                if (paramObj.has("style")) {
                    JSONArray array = paramObj.optJSONArray("style");
                    paramJson.put("style", array != null ? array : new JSONArray());
                } else {
                    paramJson.put("style", new JSONArray());
                }

                // 更新流式响应状态
                if (paramObj.has("streamType")) {
                    // Unlike desc and style, the stream fields are copied only when present, so
                    // earlier values survive an edit that omits them.
                    paramJson.put("streamType", paramObj.optInt("streamType"));
                }
                if (paramObj.has("streamStatus")) {
                    paramJson.put("streamStatus", paramObj.optInt("streamStatus"));
                }
                if (paramObj.has("thinkingStatus")) {
                    paramJson.put("thinkingStatus", paramObj.optInt("thinkingStatus"));
                }
                if (paramObj.has("hasThinking")) {
                    paramJson.put("hasThinking", paramObj.optBoolean("hasThinking"));
                }
                if (paramObj.has("streamJson")) {
                    paramJson.put("streamJson", paramObj.optString("streamJson"));
                }

                YZJLog.logToChannel("yzj-im", "MessageChangeDataHelper change jsonObject after= " + paramJson.toString());
                // The in-memory item is updated first because its fields are what the update call
                // below persists.
                msg.paramJson = paramJson.toString();
                // optString returns "" when "cont" is absent, so such an edit clears the content.
                msg.content = obj.optString("cont");
                // The update call is chosen by the change's own key. sendTime is passed unchanged
                // from the cached message.
                if ("msgEdit".equals(messageChange.dataKey)) {
                    MsgCacheItem.updateMsgEditByMsgId(messageChange.groupId, messageChange.msgId, msg.content, msg.sendTime, msg.paramJson);
                } else if ("msgStreamEdit".equals(messageChange.dataKey)) {
                    MsgCacheItem.updateMsgStreamEditByMsgId(messageChange.groupId, messageChange.msgId, msg.content, msg.sendTime, msg.paramJson);
                }
                // The reminder service is given the edited content for this message id.
                AppRouterManager.Reminder.getAppReminderService().addReminder(msg.content, msg.msgId);
            }
        } catch (Throwable e) {
            YZJLog.errorDefault("msg change data:" + e);
        }
    }

    /**
     * Adding sends the request at once. Removal first shows a confirmation dialog whose cancel
     * button has no listener, and sends "del" only from the confirm button. callback runs only
     * after a server response.
     */
    public static void togglePin(Context context, final RecMessageItem recMessageItem, boolean needRemovePin, final SwitchListener callback) {
        if (needRemovePin) {
            MyDialogBtnNormal dialog = new MyDialogBtnNormal(context);
            dialog.setCancelable(true);
            // The dialog can be closed with back but not by touching outside it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTextColor(R.color.text_common_base_3);
            dialog.showWithButtonListeners(FlutterMultiLangModel.getFormattedText("pin_remove_title", null),
                    FlutterMultiLangModel.getFormattedText("pin_remove_content", null),
                    FlutterMultiLangModel.getFormattedText("cancel", null),
                    null,
                    FlutterMultiLangModel.getFormattedText("pin_remove1", null),
                    view -> onRemovePinConfirmed(recMessageItem, callback, view));
            // Applied after showing, letting a long title wrap.
            dialog.setTitleSingleLine(false);
        } else {
            sendPinRequest(recMessageItem, "add", callback);
        }
    }


    /**
     * Chooses "add" or "del" by whether the current user already has this reaction on the message.
     * It checks the tapped form first, then the value emojiAliasMapReverse maps it to. Example:
     * tapped "a" maps to "A", and quickExprs holds ("A", me), so the request is "del" with "A".
     */
    public static void toggleQuickExpr(final RecMessageItem recMessageItem, String quickExpr) {
        if (recMessageItem == null || TextUtils.isEmpty(quickExpr)) {
            return;
        }
        // This identity is compared with stored reactions. requestSetQuickExpr derives its own
        // identity from the "_ext" suffix of the group id.
        String personIdOrExtId = Me.get().getPersonIdOrExtId(GroupUtils.hasKdSuffix(recMessageItem.groupId));
        MsgQuickExpr msgQuickExpr = new MsgQuickExpr(quickExpr, personIdOrExtId);
        boolean needRemoveQuickExpr = recMessageItem.quickExprs != null && recMessageItem.quickExprs.contains(msgQuickExpr);
        if (!needRemoveQuickExpr) {
            //别名转化为其对应的标准表情来匹配
            String stdQuickExpr = quickExpr;
            if (ExpressionUtilCore.emojiAliasMapReverse.containsKey(quickExpr)) {
                stdQuickExpr = ExpressionUtilCore.emojiAliasMapReverse.get(quickExpr);
            }
            MsgQuickExpr rawMsgQuickExpr = new MsgQuickExpr(stdQuickExpr, personIdOrExtId);
            needRemoveQuickExpr = recMessageItem.quickExprs != null && recMessageItem.quickExprs.contains(rawMsgQuickExpr);
            // When the tapped form was not found, the mapped form is sent for both add and del. A
            // match on the tapped form sends it unchanged as "del".
            quickExpr = stdQuickExpr;
        }
        // type is fixed to "quickExpr", so the setQuickExpr endpoint is used and the reaction
        // branch applies on success.
        requestSetQuickExpr(recMessageItem.groupId, recMessageItem.msgId, quickExpr, needRemoveQuickExpr ? "del" : "add", "quickExpr");
    }

    private static void onRemovePinConfirmed(RecMessageItem recMessageItem, final SwitchListener callback, View view) {
        sendPinRequest(recMessageItem, "del", callback);
    }

    /**
     * Only a success consumer is subscribed. The response is delivered on the main thread, where
     * the callback may touch views.
     */
    private static void sendPinRequest(RecMessageItem recMessageItem, final String action, final SwitchListener callback) {
        RemoveOrAddPinRequest request = new RemoveOrAddPinRequest();
        request.groupId = recMessageItem.groupId;
        request.msgID = recMessageItem.msgId;
        request.action = action;
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onPinResponse(callback, response);
                });
    }

    /**
     * Passes the success flag and the error message of the response to the callback, when there is
     * one.
     */
    private static void onPinResponse(final SwitchListener callback, Response response) throws Exception {
        YZJLog.logToChannel("yzj-im", "pin, response.isSuccess() = " + response.isSuccess());
        if (callback != null) {
            callback.onResult(response.isSuccess(), response.getError().getErrorMessage());
        }
    }

    /**
     * Body carries groupId, msgId, expr and action. type "msgStreamVote" selects the vote
     * endpoint; any other value selects the quick-expression endpoint.
     */
    public static void requestSetQuickExpr(final String groupId, final String msgId, final String quickExpr, final String action, final String type) {
        final boolean isExternal = groupId != null && groupId.endsWith("_ext");
        // Computed before the request so the local record uses the identity at send time.
        final String personId = Me.get().getPersonIdOrExtId(isExternal);
        JSONObject object = new JSONObject();
        try {
            object.put("groupId", groupId);
            object.put("msgId", msgId);
            object.put("expr", quickExpr);
            object.put("action", action);
        } catch (JSONException e1) {
        }
        String url = "msgStreamVote".equals(type) ? "xuntong/ecLite/convers/chg/setVoteContent.action" : "xuntong/ecLite/convers/chg/setQuickExpr.action";
        JSONRequest request = new JSONRequest(url, object.toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // On success the server change is rebuilt locally and passed through
                // handleOneQuickExprActionDataFlow, so the UI event and store write match a pushed
                // change.
                MessageChange messageChange = new MessageChange();
                messageChange.groupId = groupId;
                messageChange.msgId = msgId;
                messageChange.dataKey = type;
                if ("quickExpr".equals(messageChange.dataKey)) {
                    messageChange.quickExpr = new MessageChange.QuickExpr();
                    messageChange.quickExpr.quickExpr = quickExpr;
                    messageChange.quickExpr.action = action;
                    messageChange.quickExpr.personId = personId;
                } else if ("msgStreamVote".equals(messageChange.dataKey)) {
                    messageChange.streamVote = new MessageChange.QuickExpr();
                    messageChange.streamVote.quickExpr = quickExpr;
                    messageChange.streamVote.action = action;
                    messageChange.streamVote.personId = personId;
                } else {
                    // Types other than the two known ones are sent but produce no local update.
                    return;
                }
                handleOneQuickExprActionDataFlow(messageChange, "set quick expr succ");
            }

            @Override
            protected void onFail(NetworkException ex) {
            }
        });
        NetManager.getInstance().enqueueWithCallback(true, request);
    }

    /**
     * For each named group, fetches every change since the local timestamp and stores it. Groups
     * with an empty id, a remote timestamp of 0, or a local timestamp already at or past the
     * remote one are skipped. Each remaining group gets its own request on the user HTTP executor.
     */
    public static void syncMessageChanges(final Set<String> groupIdSet) {
        YZJLog.logToChannel("yzj-im", "MessageChangeDataHelper updateMessageChange");
        if (groupIdSet == null || groupIdSet.size() == 0) {
            YZJLog.logToChannel("yzj-im", "MessageChangeDataHelper updateMessageChange, groupIdSet is null or empty, return");
            return;
        }
        final Context context = MelvenixApplication.getContext();
        for (final String groupId : groupIdSet) {
            if (TextUtils.isEmpty(groupId)) {
                continue;
            }
            long remoteMsgChgUpdateTime = IMSP.getRemoteMsgChgTs(context, groupId);
            if (remoteMsgChgUpdateTime == 0) {
                continue;
            }
            long localMsgChgTs = IMSP.getLocalMsgChgTs(context, groupId);
            if (localMsgChgTs == 0) {
                YZJLog.logToChannel("yzj-im", "MessageChangeDataHelper updateMessageChange, localMsgChgTs of " + groupId + " is 0, use remoteMsgChgUpdateTime minus 1s as local ts");
                // A group never synced fetches only the last second before the remote timestamp.
                // Example: remote 5000, local 0 gives startTime 4000.
                localMsgChgTs = remoteMsgChgUpdateTime - 1000;
            }
            if (localMsgChgTs >= remoteMsgChgUpdateTime) {
                continue;
            }
            final long startTime = localMsgChgTs;
            OCDThreadUtils.INSTANCE.getUserHttpExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject param = new JSONObject();
                    try {
                        param.put("groupId", groupId);
                        param.put("startTime", startTime);
                    } catch (JSONException e1) {
                    }
                    JSONRequest request = new JSONRequest("xuntong/ecLite/convers/chg/queryMsgChgDetails.action", param.toString(), null);
                    // Blocking call, allowed because this runs on the HTTP executor.
                    Response response = NetManager.getInstance().executeSync(request);
                    NetManager.logResponseDetail(request, response, true);

                    // A server error removes the group from the pending set. Other failures keep
                    // it pending and store nothing.
                    if (!response.isSuccess()) {
                        if (response.getError() instanceof ServerException) {
                            IMSP.removePendingMsgChgGroup(context, groupId);
                        }
                        return;
                    }
                    JSONObject body = null;
                    try {
                        // A non-JSON result leaves body null and ends the sync for this group.
                        body = new JSONObject((String) response.getResult());
                    } catch (JSONException e) {
                    }
                    if (body == null) {
                        return;
                    }
                    // The local timestamp moves to the server value before the changes are
                    // applied. The group leaves the pending set only if that value has reached the
                    // remote timestamp as read now, which may have grown during the request.
                    long msgChgUpdateTime = body.optLong("msgChgUpdateTime");
                    // 同步成功后，更新本地时间戳
                    IMSP.setLocalMsgChgTs(context, groupId, msgChgUpdateTime);

                    if (msgChgUpdateTime >= IMSP.getRemoteMsgChgTs(context, groupId)) {
                        IMSP.removePendingMsgChgGroup(context, groupId);
                    }
                    JSONObject msgChgData = body.optJSONObject("msgChgData");
                    if (msgChgData == null) {
                        return;
                    }
                    Iterator<String> keys = msgChgData.keys();
                    while (keys.hasNext()) {
                        // Each message starts from fresh defaults. reminderCount -1 means no
                        // strong-reminder change for it.
                        List<MsgQuickExpr> quickExprs = null;
                        List<MsgQuickExpr> streamVotes = null;
                        int replyCount = 0;
                        boolean pin = false;
                        int reminderCount = -1;
                        SmartRecognizeData smartRecognizeData = null;
                        List<SmartRecognizeData> smartRecognizeDataList = null;
                        String msgId = keys.next();
                        if (TextUtils.isEmpty(msgId)) {
                            continue;
                        }
                        JSONArray chgArray = msgChgData.optJSONArray(msgId);
                        JSONObject quickExprJson = null;
                        JSONObject streamVoteJson = null;
                        // Within one message, the last quickExpr or msgStreamVote entry wins. Both
                        // are applied after the loop.
                        if (chgArray != null) {
                            for (int j = 0; j < chgArray.length(); j++) {
                                JSONObject chgObj = chgArray.optJSONObject(j);
                                String dataKey;
                                if (chgObj != null && !TextUtils.isEmpty(dataKey = chgObj.optString("dataKey"))) {
                                    if ("quickExpr".equals(dataKey)) {
                                        quickExprJson = chgObj;
                                    } else if ("msgStreamVote".equals(dataKey)) {
                                        streamVoteJson = chgObj;
                                    } else if ("replyCount".equals(dataKey)) {
                                        replyCount = chgObj.optInt("data");
                                        YZJLog.logSilent("yzj-im", "SOURCE of replyCount chg: queryMsgChg, rc=" + replyCount);
                                        GeneralMsgChgStore.upsert(null, groupId, msgId, "replyCount", "" + replyCount);
                                    } else if ("msgParamEdit".equals(dataKey)) {
                                        MessageChangeDataHelper.saveAssistantReplyChange(chgObj, groupId, msgId);
                                    } else if ("pin".equals(dataKey)) {
                                        // The presence of a pin entry means pinned; its data is
                                        // not read.
                                        pin = true;
                                    } else if ("strongReminder".equals(dataKey)) {
                                        reminderCount = chgObj.optInt("data");
                                        YZJLog.logSilent("yzj-im", "SOURCE of reminderCount chg: queryMsgChg, rc=" + reminderCount);
                                        GeneralMsgChgStore.upsert(null, groupId, msgId, "strongReminder", "" + reminderCount);
                                        // The reminder list is refreshed after every
                                        // strong-reminder change.
                                        AppRouterManager.Reminder.getAppReminderService().refreshReminders();
                                    } else if ("msgEdit".equals(dataKey)) {
                                        JSONObject obj = chgObj.optJSONObject("data");
                                        // Edits are only stored here; the cached message content
                                        // is not rewritten as it is in applyMsgEditParams.
                                        GeneralMsgChgStore.upsert(null, groupId, msgId, "msgEdit", obj == null ? "" : obj.toString());
                                    } else if ("msgStreamEdit".equals(dataKey)) {
                                        JSONObject obj = chgObj.optJSONObject("data");
                                        GeneralMsgChgStore.upsert(null, groupId, msgId, "msgStreamEdit", obj == null ? "" : obj.toString());
                                    } else if ("smartRecognize".equals(dataKey)) {
                                        JSONArray dataObjArray = chgObj.optJSONArray("data");
                                        if (dataObjArray != null) {
                                            // Both values come from the same array. A missing
                                            // array stores "[]" and leaves both null.
                                            smartRecognizeData = SmartRecognizeData.fromJsonLast(dataObjArray);
                                            smartRecognizeDataList = SmartRecognizeData.fromJsonArray(dataObjArray);
                                        }
                                        String data = (dataObjArray != null ? dataObjArray : new JSONArray()).toString();
                                        GeneralMsgChgStore.upsert(null, groupId, msgId, dataKey, data);
                                    } else {
                                        if (!TextUtils.isEmpty(dataKey)) {
                                            Object dataObj = chgObj.opt("data");
                                            // Any other key is stored with the text form of its
                                            // data, or "" when data is absent.
                                            GeneralMsgChgStore.upsert(null, groupId, msgId, dataKey, dataObj == null ? "" : dataObj.toString());
                                        }
                                    }
                                }
                            }
                            // Written for every message that has a change array, so pin is stored
                            // as false unless a pin entry appeared.
                            GeneralMsgChgStore.upsert(null, groupId, msgId, "pin", String.valueOf(pin));
                        }
                        // These run for every message, so a message without reaction or vote
                        // entries has both sets replaced with empty lists.
                        quickExprs = parseQuickExprs(groupId, msgId, quickExprJson, "quickExpr");
                        streamVotes = parseQuickExprs(groupId, msgId, streamVoteJson, "msgStreamVote");
                        // 同步消息表情
                        if (groupId.equals(GetMsgManager.getInstance().getCurrentGroupId())) {
                            CompensateWholeMsgChgEvent event = new CompensateWholeMsgChgEvent(groupId, msgId, quickExprs, streamVotes, replyCount, pin);
                            event.setIndex(reminderCount);
                            event.setSmartRecognizeData(smartRecognizeData);
                            event.setSmartRecognizeDataList(smartRecognizeDataList);
                            EventBus.getDefault().post(event);
                        }
                    }


                }
            });
        }
    }

    /**
     * Callback carrying the action name and whether it succeeded.
     */
    public interface ActionSwitchListener {
        void onActionResult(String action, boolean success);
    }

    /**
     * Receives the pin request result; msg is the error message text taken from the response.
     */
    public interface SwitchListener {
        void onResult(boolean success, String msg);
    }
}
