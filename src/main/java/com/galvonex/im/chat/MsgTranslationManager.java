/*
 * Translates chat messages through a synchronous network request, then stores the result in the
 * message cache and announces each state change with a local "MSG_TRANSLATION_CHANGE" broadcast.
 * translate is the entry point: it records the message id in pendingMsgIds and broadcasts state 1.
 * Automatic requests go to the MsgTranslator queue, and manual ones run doTranslate on the HTTP
 * scheduler. doTranslate sends the request, clears the pending id and has parseTranslateResponse
 * sort out server error codes. It then restores placeholder tokens with replaceUuidKeywords before
 * persisting and broadcasting.
 */
package com.galvonex.im.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.viewmodel.ChatTranslateHelper;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.common.util.GsonTools;
import com.galvonex.concurrent.RxTask;
import com.galvonex.im.msg.MsgTranslator;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.MsgTranslateRequest;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.PatternUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONObject;

public class MsgTranslationManager {

    /**
     * Ids of messages whose translation is in flight, used by isTranslating to drop duplicate
     * requests. translate and requestTranslation add to it and doTranslate removes from it,
     * possibly on different threads, hence the synchronized wrapper.
     */
    private Set<String> pendingMsgIds = Collections.synchronizedSet(new HashSet<>());

    private static MsgTranslationManager instance = new MsgTranslationManager();

    private MsgTranslationManager() {

    }

    /**
     * Chinese UI gives "en"; every other case gives "zh".
     */
    public static String getSystemLanguageCode() {
        return AppLanguageManager.isChinese() ? "en" : (AppLanguageManager.isEnglish() ? "zh" : "zh");
    }

    /**
     * Maps the app language to the other one: "zh" gives "en", "en" gives "zh", anything else
     * gives "auto".
     */
    public static String getTranslateTargetLanguage() {
        String appLanguage = getAppLanguageCode();
        return "zh".equals(appLanguage) ? "en" : ("en".equals(appLanguage) ? "zh" : "auto");
    }

    /**
     * 获取与指定语言相反的语言
     */
    private String getOppositeLanguage(String languageType) {
        if ("zh".equals(languageType)) {
            return "en";
        } else if ("en".equals(languageType)) {
            return "zh";
        }
        return "auto";
    }

    public static MsgTranslationManager getInstance() {
        return instance;
    }

    /**
     * Chinese UI gives "zh"; every other case gives "en", so callers only ever see one of these
     * two codes.
     */
    public static String getAppLanguageCode() {
        return AppLanguageManager.isChinese() ? "zh" : (AppLanguageManager.isEnglish() ? "en" : "en");
    }

    /**
     * 替换uuid为正常的字符printString恢复正常
     */
    private static String replaceUuidKeywords(RecMessageItem msgItem,
                                              String strResponse,
                                              List<MarkBlock> markBlocks) {
        if (markBlocks != null && !markBlocks.isEmpty()) {
            Collections.sort(markBlocks);
            int uuidIndexLength = 0;
            for (MarkBlock block : markBlocks) {
                String uuid = block.getUuid();
                // Each uuid is compiled as a pattern and only its first match is located, but
                // String.replace then swaps every occurrence of the matched text. The block's
                // start, length and a reset originStart (-1) are recorded so the blocks describe
                // positions in the translated text. Example: "Hi U1 there" with uuid "U1" and
                // keyword "@Tom" becomes "Hi @Tom there", with start 3 and length 4.
                Matcher uuidMatcher = PatternUtils.compile(uuid).matcher(strResponse);
                if (uuidMatcher.find()) {
                    YZJLog.error("im-translate", "翻译后 response = start" + uuidMatcher.start() + "，" + uuidMatcher.end() + ",length " + block.getUuidKeyword().length() + ",value " + block.getUuidKeyword());
                    strResponse = strResponse.replace(strResponse.substring(uuidMatcher.start(), uuidMatcher
                            .end()), block.getUuidKeyword());
                    block.setStart(uuidMatcher.start());
                    block.setOriginStart(-1);
                    block.setLength(block.getUuidKeyword().length());
                }
            }
            // For a reply to a person, the first block's length is cut from the front of the text
            // and every later block's start is shifted left by the same amount. Example: first
            // block length 5, later start 12, new start 7. The cut is skipped when the text is not
            // longer than that first block, and the first block's own start is left unchanged.
            if (msgItem.isReplyMsg() && !TextUtils.isEmpty(msgItem.replyPersonId)) {
                for (int i = 0; i < markBlocks.size(); i++) {
                    if (i == 0 && strResponse.length() > markBlocks.get(i).getLength()) {
                        uuidIndexLength = markBlocks.get(i).getLength();
                        strResponse = strResponse.substring(uuidIndexLength);
                    } else if (uuidIndexLength > 0) {
                        markBlocks.get(i).setStart(markBlocks.get(i).getStart() - uuidIndexLength);
                        markBlocks.get(i).setOriginStart(-1);
                    }
                }
            }
        }
        return strResponse;
    }

    public static boolean isChineseLanguage(String languageType) {
        return "zh".equals(languageType);
    }

    /**
     * Persists state 4 with no translation text or block JSON; used by markTranslationDone.
     */
    private static void updateMsgTranslationText(String groupId, String msgId) throws Exception {
        MsgCacheItem.updateMsgTranslation(groupId, msgId, 4, null, null);
    }

    private static void updateTranslationState(RecMessageItem msg, int state) throws Exception {
        MsgCacheItem.updateMsgTranslationState(msg.groupId, msg.msgId, state);
    }

    /**
     * Both wrappers only delegate to doTranslate, giving the RxTask lambdas a method that may
     * throw.
     */
    private void runTranslationTask(TranslateData data) throws Exception {
        doTranslate(data);
    }

    private void runTranslationTaskForActivity(TranslateData data) throws Exception {
        doTranslate(data);
    }

    private void updateTranslationStateAsync(RecMessageItem msg, int state) {
        // Fire-and-forget on the DB scheduler, so the caller does not wait for the write.
        RxTask.ofDb().fromAction(() -> updateTranslationState(msg, state)).subscribe();
    }

    private void broadcastTranslationStart(RecMessageItem msg) {
        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        intent.putExtra("INTENT_KEY_MSG_ID", msg.msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 1);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Persists state 3 asynchronously and broadcasts it at once; errorCode is added only when an
     * exception is supplied.
     */
    private void broadcastTranslationFailure(RecMessageItem msg, NetworkException error) {
        updateTranslationStateAsync(msg, 3);
        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        intent.putExtra("INTENT_KEY_MSG_ID", msg.msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 3);
        if (error != null) {
            intent.putExtra("errorCode", error.getErrorCode());
        }
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Returns null whenever the outcome has already been handled here; doTranslate relies on that
     * to stop early. Example: success with code 1005 when not manual counts as failure; the same
     * code when manual falls to the branch that shows the original text with state 2. Code 1006
     * fails only for manual requests.
     */
    private String parseTranslateResponse(MsgTranslateRequest.TranslateMsg result, TranslateData data) {
        if (result == null) {
            return null;
        }
        boolean isUnSuccess = !(result.getSuccess() &&
                (result.getErrorCode() != 1005 ||
                        data.manual));
        boolean isLoseDirection = result.getErrorCode() == 1006
                && data.manual;
        if (isUnSuccess || isLoseDirection) {
            YZJLog.error("im-translate", "翻译后 ErrorCode = " + result.getErrorCode());
            broadcastTranslationFailure(data.msgItem, new ServerException(result.getErrorCode(),
                    result.getTranslation()));
            return null;
        }
        if (result.getErrorCode() == 1005 && data.manual) {
            YZJLog.error("im-translate", "翻译后 response = 手动翻译失败了");
            updateTranslationFailData(data.msgItem, 2, true);
            return null;
        }
        String translation = result.getTranslation();
        // Real newlines are stripped before the marker is turned back into "\n", so only line
        // breaks that were encoded with the marker survive.
        if (translation.contains("\n")) {
            translation = translation.replace("\n", "");
        }

        if (translation.contains(data.lineBreakMarker)) {
            translation = translation.replace(data.lineBreakMarker, "\n");
        }
        return translation;
    }

    /**
     * Stores the untranslated content as the "translation" with the given status. To do so it
     * rebuilds its mark blocks from the "desc" array in paramJson, plus emotion and web-link
     * blocks found in the rendered text. Any failure while building or serializing the blocks
     * still writes the row without block JSON; if even that throws, the outer catch broadcasts
     * state 3.
     */
    private void updateTranslationFailData(RecMessageItem msgItem, int status, boolean isManual) {
        try {
            String markBlockStr = "";
            try {
                String content = msgItem.content;
                List<MarkBlock> markBlocks = CoreMarkBlockHelper.parseMarkBlocks(new JSONObject(msgItem
                        .paramJson).optJSONArray("desc"));
                if (markBlocks == null) {
                    markBlocks = new ArrayList<>(0);
                }
                String displayText = ImExpressionUtilCore.replaceMarkBlocks(MelvenixApplication.getContext(), content, markBlocks, 0, true, null, null).toString();
                markBlocks.addAll(ExpressionUtilCore.findEmotionBlocks(displayText));
                markBlocks.addAll(ActivityUtils.findWebLinkBlocks(displayText));
                YZJLog.error("im-translate", "updateTranslationFailData 翻译后 translated =  " + status);
                markBlockStr = GsonTools.toJson(markBlocks);
                YZJLog.error("im-translate", "updateTranslationFailData 翻译后 markBlockStr =  " + markBlockStr);
                MsgCacheItem.updateMsgTranslation(msgItem.groupId, msgItem.msgId, status,
                        msgItem.content, markBlockStr);
            } catch (Throwable e) {
                YZJLog.error("im-translate", "updateTranslationFailData 翻译后 toJson error =  " + e.getMessage());
                MsgCacheItem.updateMsgTranslation(msgItem.groupId, msgItem.msgId, status,
                        msgItem.content, null);
            }
            Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
            intent.putExtra("INTENT_KEY_MSG_ID", msgItem.msgId);
            intent.putExtra("INTENT_KEY_TRANSLATION_STATE", status);
            intent.putExtra("INTENT_KEY_TRANSLATION", msgItem.content);
            intent.putExtra("INTENT_KEY_TRANSLATION_EXTRA", !TextUtils.isEmpty(markBlockStr) ? markBlockStr : null);
            intent.putExtra("INTENT_KEY_TRANSLATION_MANUAL", isManual);
            LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
        } catch (Exception e) {
            Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
            intent.putExtra("INTENT_KEY_MSG_ID", msgItem.msgId);
            intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 3);
            intent.putExtra("INTENT_KEY_TRANSLATION_MANUAL", isManual);
            LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Blocks on a DB write and on executeSync, so it must run off the main thread, as translate
     * and translateAsync arrange. A failure to set state 1 is only logged and the request still
     * goes out.
     */
    public void doTranslate(TranslateData data) {
        try {
            updateTranslationState(data.msgItem, 1);
        } catch (Exception e) {
            YZJLog.error("im-translate", "updateTranslationState error = " + e.getMessage());
        }
        String language = getAppLanguageCode();
        String dest = getOppositeLanguage(language);
        String arg = MsgTranslateRequest.genArg(data.content, dest, language);
        MsgTranslateRequest request = new MsgTranslateRequest(arg, null);
        Response<MsgTranslateRequest.TranslateMsg> response = NetManager.getInstance()
                .executeSync(request);
        MsgTranslateRequest.TranslateMsg result = response.getResult();
        // The pending id is cleared as soon as the network call returns, before the outcome is
        // known, so the message can be requested again even if parsing or storage fails.
        pendingMsgIds.remove(data.msgItem.msgId);
        if (response.isSuccess()) {
            String translated = parseTranslateResponse(result, data);
            // A null translation with a non-null result means parseTranslateResponse already
            // stored or broadcast the failure. A null result falls through and is treated as an
            // empty translation.
            if (translated == null && result != null) {
                return;
            }
            if (translated != null) {
                translated = replaceUuidKeywords(data.msgItem, translated, data.markBlocks);
            }
            boolean isEmpty = StringUtils.isEmpty(translated);
            //翻译内容为空，翻译失败
            int translateState = isEmpty ? 4 : 2;
            String markBlockStr = "";
            try {
                if (isEmpty) {  //翻译失败时 ，数据库content字段不存储翻译内容
                    translated = "";
                }
                // Block JSON is stored only when blocks exist and serialize. Otherwise the row
                // gets null extra data, and the broadcast's extra is null whenever markBlockStr
                // stayed empty.
                if (data.markBlocks != null) {
                    try {
                        YZJLog.error("im-translate", "翻译后 translated =  " + translated);
                        String json = GsonTools.toJson(data.markBlocks);
                        YZJLog.error("im-translate", "翻译后 markBlockStr =  " + json);
                        MsgCacheItem.updateMsgTranslation(data.msgItem.groupId, data.msgItem.msgId, translateState, translated, json);
                        markBlockStr = json;
                    } catch (Throwable e) {
                        YZJLog.error("im-translate", "翻译后 toJson error =  " + e.getMessage());
                        MsgCacheItem.updateMsgTranslation(data.msgItem.groupId, data.msgItem.msgId, translateState, translated, null);
                    }
                } else {
                    MsgCacheItem.updateMsgTranslation(data.msgItem.groupId, data.msgItem.msgId, translateState, translated, null);
                }
                Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
                intent.putExtra("INTENT_KEY_MSG_ID", data.msgItem.msgId);
                intent.putExtra("INTENT_KEY_TRANSLATION_STATE", translateState);
                intent.putExtra("INTENT_KEY_TRANSLATION", translated);
                intent.putExtra("INTENT_KEY_TRANSLATION_EXTRA", !TextUtils.isEmpty(markBlockStr) ? markBlockStr : null);
                intent.putExtra("INTENT_KEY_TRANSLATION_MANUAL", data.manual);
                LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
            } catch (Exception e) {
                // Any storage or broadcast failure is reported as state 3 without touching the
                // cache row.
                Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
                intent.putExtra("INTENT_KEY_MSG_ID", data.msgItem.msgId);
                intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 3);
                intent.putExtra("INTENT_KEY_TRANSLATION_MANUAL", data.manual);
                LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
            }
        } else {
            broadcastTranslationFailure(data.msgItem, response.getError());
        }
    }

    /**
     * 将消息标记为已翻译
     *
     * @param groupId 会话id
     * @param msgId   消息id
     */
    public void markTranslationDone(String groupId, String msgId) {
        // The DB write is asynchronous while the broadcast is sent immediately, so listeners may
        // see state 4 before it is persisted.
        RxTask.ofDb().fromAction(() -> updateMsgTranslationText(groupId, msgId)).subscribe();
        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        intent.putExtra("INTENT_KEY_MSG_ID", msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 4);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * 判断当前消息是否正在翻译
     */
    public boolean isTranslating(String msgId) {
        return pendingMsgIds.contains(msgId);
    }


    /**
     * 异步执行翻译
     */
    public Disposable translateAsync(TranslateData data) {
        // Does not add the id to pendingMsgIds itself, though doTranslate still removes it; the
        // returned Disposable lets the caller cancel.
        return RxTask.ofHttp().fromAction(() -> MsgTranslationManager.this.runTranslationTask(data)).subscribe();
    }


    /**
     * 请求翻译消息
     *
     * @param content 消息内容文本
     */
    public Response<MsgTranslateRequest.TranslateMsg> requestTranslation(String content, ChatTranslateHelper.ChatTranslateRequestCallback callback) {
        // The callback's source key is marked pending but nothing here clears it. The request is
        // synchronous and is returned unparsed, so the caller handles the result and must not call
        // this on the main thread.
        pendingMsgIds.add(callback.getSourceKey());
        String language = MsgTranslationManager.getAppLanguageCode();
        // A non-empty language from the callback overrides the app language as the source.
        if (!TextUtils.isEmpty(callback.getLanguageType())) {
            language = callback.getLanguageType();
        }
        String dest = getOppositeLanguage(language);
        String arg = MsgTranslateRequest.genArg(content, dest, language);
        MsgTranslateRequest request = new MsgTranslateRequest(arg, null);
        return NetManager.getInstance().executeSync(request);
    }

    public void translate(Activity activity, RecMessageItem msgItem, String content, boolean manual, String lineBreakMarker, List<MarkBlock> markBlocks) {
        // Skips a message already in flight. Adding the id and broadcasting state 1 happen before
        // any work is scheduled, so listeners see the start even for queued automatic requests.
        if (isTranslating(msgItem.msgId)) {
            return;
        }
        pendingMsgIds.add(msgItem.msgId);
        broadcastTranslationStart(msgItem);
        TranslateData data = new TranslateData(msgItem, content, manual, lineBreakMarker, markBlocks);
        if (!manual) {
            //自动翻译走统一的翻译队列
            MsgTranslator.INSTANCE.add(data);
            return;
        }

        //手动翻译
        Activity currentActivity = activity;
        BaseFragmentActivity bindActivity = null;
        // Only a BaseFragmentActivity is used to bind the task's disposable; for any other
        // activity bindActivity stays null.
        if (currentActivity instanceof BaseFragmentActivity) {
            bindActivity = (BaseFragmentActivity) currentActivity;
        }
        RxTask.ofHttp().fromAction(() -> MsgTranslationManager.this.runTranslationTaskForActivity(data)).bindCompositeDisposable(bindActivity).subscribe();
    }

    /**
     * Carries one request from translate through the queue to doTranslate. markBlocks is changed
     * in place by replaceUuidKeywords and then serialized into the cache, and lineBreakMarker is
     * the token that parseTranslateResponse turns back into "\n".
     */
    public static class TranslateData {
        public RecMessageItem msgItem;
        String content;
        boolean manual;
        String lineBreakMarker;
        List<MarkBlock> markBlocks;

        public TranslateData(RecMessageItem msgItem, String content, boolean manual,
                             String lineBreakMarker,
                             List<MarkBlock> markBlocks) {
            this.msgItem = msgItem;
            this.content = content;
            this.manual = manual;
            this.lineBreakMarker = lineBreakMarker;
            this.markBlocks = markBlocks;
        }
    }
}
