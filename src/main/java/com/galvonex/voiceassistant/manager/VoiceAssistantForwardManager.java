/*
 * Sends voice-assistant chat messages to the forward screens and to the assistant's library
 * import, and binds long-press handlers on message bubbles. Forwarding first keeps only the
 * displayable items and asks for confirmation when some were dropped. It then sends a single item
 * through forwardItem, or several items through the batch forward. Before a single item is
 * forwarded, an AI multi-file message is unwrapped into a plain file or image entity. Library
 * import prepares request params on a background RxTask, may warn before going on, rebuilds params
 * when some items can't be imported, and then enqueues one AssistantAddLibraryRequest. Static
 * helpers attach or clear click and long-click listeners on list item views.
 */
package com.galvonex.voiceassistant.manager;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.concurrent.RxTask;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.im.chat.zhiji.AddLibraryParamsPrepareResult;
import com.galvonex.im.chat.zhiji.AssistantZhijiRememberHelper;
import com.galvonex.mediapicker.util.SelectPictureLimitUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityDelegate;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.request.AssistantAddLibraryRequest;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.voiceassistant.agentproduct.AgentProductForwardTrackPending;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class VoiceAssistantForwardManager {

    private final LinkedHashMap<String, RecMessageItem> pendingItems = new LinkedHashMap<>();
    private boolean forwarding = false;

    /**
     * Forward the merged selected messages.
     */
    public void forwardMerged(
            @Nullable final Activity activity,
            @Nullable final Group group,
            @Nullable final List<RecMessageItem> items
    ) {
        // Without an activity there is nowhere to show a toast or dialog, so the call returns
        // silently; a null or empty list instead gets the cannot-merge toast.
        if (activity == null) return;
        if (items == null || items.isEmpty()) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("all_msg_cannot_merge", null));
            return;
        }
        // Keeps only the items that ImUtils.isDisplayableMessage accepts (called with false as its
        // second argument), in their input order.
        final List<RecMessageItem> filteredItems = new ArrayList<>();
        for (RecMessageItem item : items) {
            if (ImUtils.isDisplayableMessage(item, false)) {
                filteredItems.add(item);
            }
        }
        if (filteredItems.isEmpty()) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("all_msg_cannot_merge", null));
            return;
        }
        // When some items were dropped (e.g. 5 selected, 3 displayable), the user must confirm in
        // a dialog before those 3 are forwarded. Cancel has a null listener, so nothing is sent.
        // When none were dropped, forwarding starts at once.
        if (filteredItems.size() < items.size()) {
            DialogFactory.createNormalDialogWithTitle(activity,
                    "",
                    getNotForwardTips(),
                    FlutterMultiLangModel.getFormattedText("cancel", null), null,
                    FlutterMultiLangModel.getFormattedText("ext_text_forward", null),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            // The dialog callback runs later and forwards the same final
                            // filteredItems list captured here.
                            forwardMessages(activity, group, filteredItems);
                        }
                    });
        } else {
            forwardMessages(activity, group, filteredItems);
        }
    }

    /**
     * Forward a single message item.
     */
    public void forwardItem(
            @Nullable final Activity activity,
            @Nullable final Group group,
            @Nullable final View view,
            @Nullable final RecMessageItem item
    ) {
        // Delegates with no completion callback.
        forwardItemWithCallback(activity, group, view, item, null);
    }

    /**
     * Checks one item and opens the forward target selector. onComplete is run only from
     * forwardSingleItem, so none of the early returns below call it.
     */
    public void forwardItemWithCallback(
            @Nullable final Activity activity,
            @Nullable final Group group,
            @Nullable final View view,
            @Nullable final RecMessageItem item,
            @Nullable final Runnable onComplete
    ) {
        if (activity == null || item == null) {
            return;
        }
        // An AI multi-file message is replaced by what should really be forwarded: one file
        // becomes a file or image entity, several files keep the multi message, and zero files
        // means there is nothing to forward.
        final RecMessageItem resolvedItem = resolveForwardItem(item);
        if (resolvedItem == null) {
            return;
        }
        // This is set before the checks below, so the static value is 2 even when forwarding stops
        // early.
        SensorsManager.forwardFrom = 2;
        if (activity.getPackageName().equals("")) {//当前没有权限
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("no_permission_now", null));
            return;
        }
        // isFileExpired is true only for images and videos, so one of the two toasts is always
        // shown before returning.
        if (isFileExpired(resolvedItem)) {
            if (resolvedItem instanceof ImageMsgEntity) {
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("image_expired", null));
            } else if (resolvedItem instanceof VideoMsgEntity) {
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("video_expired", null));
            }
            return;
        }
        // 校验本地文件是否有效
        if (resolvedItem.msgType == 8 && resolvedItem instanceof FileMsgEntity) {
            FileMsgEntity fileMsg = (FileMsgEntity) resolvedItem;
            // A file with positive width and height that SelectPictureLimitUtil does not flag as
            // over the limit for its size is forwarded at once, without the validity check. A
            // width or height of 0 always falls through to that check.
            if (fileMsg.picWidth > 0 && fileMsg.picHeight > 0 &&
                    !SelectPictureLimitUtil.isOverLimit(fileMsg.size, fileMsg.picWidth, fileMsg.picHeight)) {
                forwardSingleItem(activity, group, view, resolvedItem, onComplete);
                return;
            }
            // The validity check takes a callback: forwarding goes on only inside it, using the
            // file id and the send time parsed by TimeUtil, while this method returns right away.
            FileValidityDelegate.checkFileValid(ValidCheckData.make(fileMsg.fileId, TimeUtil.parseTime(fileMsg.sendTime)),
                    () -> continueForwardItem(activity, group, view, resolvedItem, onComplete));
            return;
        }
        forwardSingleItem(activity, group, view, resolvedItem, onComplete);
    }

    /**
     * Callback target for the file validity check; it only forwards to forwardSingleItem.
     */
    private void continueForwardItem(Activity activity, Group group, View view, RecMessageItem item, Runnable onComplete) {
        forwardSingleItem(activity, group, view, item, onComplete);
    }

    /**
     * Imports the selected messages into the assistant's library. Params are built inside
     * RxTask.fromCallable, and the confirmation step runs in setOnNext with the result. onComplete
     * runs on success or when nothing could be added. It does not run on a network failure, a
     * cancelled dialog, or a blocked send.
     */
    public void addMessagesToLibrary(
            @Nullable final Activity activity,
            @Nullable final Group group,
            @Nullable final List<RecMessageItem> items,
            @Nullable final Runnable onComplete
    ) {
        if (activity == null || items == null || items.isEmpty()) {
            return;
        }
        // Stops before any background work when not a single item is rememberable.
        if (!AssistantZhijiRememberHelper.hasRememberableItem(items)) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getTextByKey("im_chat_add_lib_unsupport_tips"));
            return;
        }
        RxTask.<AddLibraryParamsPrepareResult>ofDefault()
                .fromCallable(() -> buildAddLibraryParams(items, group))
                .setOnNext(result -> confirmAddLibrary(activity, onComplete, items, group, result))
                .subscribe();
    }

    /**
     * Sets both listeners, either of which may be null, on the target view.
     */
    public static void bindClickListeners(
            @NonNull final View targetView,
            @Nullable final View.OnClickListener clickListener,
            @Nullable final View.OnLongClickListener longClickListener
    ) {
        targetView.setOnClickListener(clickListener);
        targetView.setOnLongClickListener(longClickListener);
        // Android's setOnClickListener and setOnLongClickListener make the view clickable even
        // when given null. The flags are therefore switched off after the setters, and reversing
        // this order would leave a view with no listener still clickable.
        if (clickListener == null) {
            targetView.setClickable(false);
        }
        if (longClickListener == null) {
            targetView.setLongClickable(false);
        }
    }

    /**
     * Builds one long-press handler that opens the fragment's action popup, attaches it to the
     * bubble and the row root, and returns it. It returns null when the holder has no bubble or
     * when the listeners were cleared.
     */
    @Nullable
    public static View.OnLongClickListener createLongClickListener(
            @NonNull final MsgProvider.FrameHolder holder,
            @NonNull final RecMessageItem item,
            @Nullable final VoiceAssistantTaskFragment fragment,
            @Nullable final ReferenceData referenceData
    ) {
        final ChatMsgBubbleView bubbleView = holder.bubbleView;
        if (bubbleView == null) {
            return null;
        }
        final View itemRootView = holder.itemView;
        // Without a fragment, or while the list is in multi-select mode, listeners are cleared so a view that
        // had a long-click listener from an earlier bind loses it.
        if (fragment == null || (referenceData != null && referenceData.isMuted)) {
            clearLongClickListeners(bubbleView, itemRootView);
            return null;
        }
        final View.OnLongClickListener longClickListener = view -> {
            // The touch-down raw position is read from the bubble's tag when the press happens,
            // even when the press lands on the row root. If the tag is missing or not a Point, -1
            // and -1 are passed to showActionPopup.
            Object downRaw = holder.bubbleView.getTag(R.id.tag_action_down_raw_xy);
            float rawX = -1f;
            float rawY = -1f;
            if (downRaw instanceof Point) {
                Point point = (Point) downRaw;
                rawX = point.x;
                rawY = point.y;
            }
            fragment.showActionPopup(view, item, rawX, rawY);
            // Returning true consumes the long press, so Android does not also run a click for it.
            return true;
        };
        // Both views get the item as their plain tag. The down-position tag uses its own key, so
        // the two tags don't overwrite each other.
        holder.bubbleView.setTag(item);
        holder.bubbleView.setOnLongClickListener(longClickListener);
        if (itemRootView != null) {
            itemRootView.setTag(item);
            itemRootView.setOnLongClickListener(longClickListener);
        }
        return longClickListener;
    }

    /**
     * Non-AI messages come back unchanged. For an AI multi message, 0 files gives null, 1 file
     * gives a converted file or image entity, and 3 files give the multi message itself.
     */
    @Nullable
    private RecMessageItem resolveForwardItem(@Nullable final RecMessageItem item) {
        if (item == null) {
            return null;
        }
        final VoiceAssistantAiMultiMsgEntity aiMultiMsg = toAiMultiMsg(item);
        if (aiMultiMsg == null) {
            return item;
        }
        if (aiMultiMsg.files.isEmpty()) {
            return null;
        }
        if (aiMultiMsg.files.size() > 1) {
            return aiMultiMsg;
        }
        return toMsgEntity(aiMultiMsg, aiMultiMsg.files.get(0));
    }

    private void forwardMessages(
            @NonNull final Activity activity,
            @Nullable final Group group,
            @NonNull final List<RecMessageItem> items
    ) {
        // A lone item goes through forwardItem and all of its checks, with the tracking mark set
        // first.
        if (items.size() == 1) {
            AgentProductForwardTrackPending.markPending(items, "card");
            forwardItem(activity, group, null, items.get(0));
            return;
        }
        // The batch path does not run the expiry or file-validity checks that
        // forwardItemWithCallback applies to a single item.
        ActivityIntentTools.forwardRecMessages(activity, items, group, 101);
        TrackUtil.reportSimpleEvent("msg_forward");
    }

    private void forwardSingleItem(
            @NonNull final Activity activity,
            @Nullable final Group group,
            @Nullable final View view,
            @NonNull final RecMessageItem item,
            @Nullable final Runnable onComplete
    ) {
        // A null group or an external group counts as common. The selector gets the negation, so
        // that flag is true only for a non-null, non-external group.
        final boolean useCommon = group == null || group.isExtGroup();
        AgentProductForwardTrackPending.markPending(Collections.singletonList(item), "card");
        ActivityIntentTools.forwardRecMessageToSelect(activity, item, 0, group, !useCommon, "operation_from_message");
        TrackUtil.reportSimpleEvent("msg_forward");
        // onComplete runs as soon as the forward call returns, before the user has picked where to
        // send.
        if (onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * UserPrefs.isNewForwardTip picks between the v2 text and the older tip text.
     */
    private String getNotForwardTips() {
        if (UserPrefs.isNewForwardTip()) {
            return FlutterMultiLangModel.getFormattedText("message_not_forward_v2", null);
        }
        return FlutterMultiLangModel.getFormattedText("message_not_forward", null);
    }

    /**
     * Only image and video entities carry validity here; every other type counts as not expired.
     */
    private boolean isFileExpired(@NonNull RecMessageItem item) {
        if (item instanceof ImageMsgEntity) {
            return !((ImageMsgEntity) item).isFileValid();
        }
        if (item instanceof VideoMsgEntity) {
            return !((VideoMsgEntity) item).isFileValid();
        }
        return false;
    }

    /**
     * Runs inside RxTask.fromCallable; any exception from the preparation is thrown to RxTask
     * rather than caught here.
     */
    private static AddLibraryParamsPrepareResult buildAddLibraryParams(
            final List<RecMessageItem> selectedItems,
            final Group group
    ) throws Exception {
        return AssistantZhijiRememberHelper.prepareAddLibraryParams(selectedItems, group, true);
    }

    /**
     * Receives the prepared params. When there are no params at all, the flow ends with a toast
     * and onComplete. Otherwise a warning dialog comes first when the attachments exceed
     * maxSizeBytes, or when any selected item is not importable or has an unavailable file.
     * Confirming goes on with the same params, and cancelling does nothing.
     */
    private void confirmAddLibrary(
            final Activity activity,
            final Runnable onComplete,
            final List<RecMessageItem> selectedItems,
            final Group group,
            AddLibraryParamsPrepareResult result
    ) throws Exception {
        List<AssistantAddLibraryRequest.AddLibraryParam> params = result.getParams();
        if (params == null || params.isEmpty()) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getTextByKey("im_chat_add_lib_none_effective_tips"));
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }

        // The params are copied into a new ArrayList, and the dialog callback captures that copy.
        final List<AssistantAddLibraryRequest.AddLibraryParam> libraryParams =
                new ArrayList<>(params);
        // For example, attachments one byte over maxSizeBytes show the dialog even when every item
        // is importable and available.
        boolean needShowTips = result.getAttachmentSumBytes() > AssistantZhijiRememberHelper.maxSizeBytes
                || AssistantZhijiRememberHelper.hasNonImportableItem(selectedItems)
                || AssistantZhijiRememberHelper.hasUnavailableFileItem(selectedItems);
        if (needShowTips) {
            DialogFactory.createNormalDialogWithTitle(
                    activity,
                    "",
                    FlutterMultiLangModel.getFormattedText("im_chat_add_lib_warming_tips", null),
                    FlutterMultiLangModel.getFormattedText("cancel", null),
                    null,
                    FlutterMultiLangModel.getFormattedText("confirm", null),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            addToLibrary(activity, group, selectedItems, libraryParams, onComplete);
                        }
                    }
            );
            return;
        }
        addToLibrary(activity, group, selectedItems, libraryParams, onComplete);
    }

    /**
     * Filters the importable items again at send time. If all are importable (e.g. 4 of 4), the
     * params built earlier are reused. If only some are (e.g. 3 of 4), params are rebuilt for
     * those 3 on a background RxTask, because the earlier params covered all 4. If none are, a
     * toast and onComplete end the flow.
     */
    private void addToLibrary(
            @NonNull final Activity activity,
            @Nullable final Group group,
            @NonNull final List<RecMessageItem> selectedItems,
            @NonNull final List<AssistantAddLibraryRequest.AddLibraryParam> libraryParams,
            @Nullable final Runnable onComplete
    ) {
        List<RecMessageItem> validItems = AssistantZhijiRememberHelper.filterImportableItems(selectedItems);
        if (validItems.isEmpty()) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getTextByKey("im_chat_add_lib_none_add_tips"));
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        if (validItems.size() == selectedItems.size()) {
            sendAddLibraryRequest(activity, libraryParams, validItems.size(), onComplete);
            return;
        }

        RxTask.<AddLibraryParamsPrepareResult>ofDefault()
                .fromCallable(() -> buildLibraryParams(validItems, group))
                .setOnNext(result -> onAddLibraryPrepared(activity, onComplete, validItems, result))
                .subscribe();
    }

    /**
     * Result handler for the rebuilt params. It sends them with the count of importable items, or
     * ends with the none-added toast and onComplete when preparation produced nothing.
     */
    private void onAddLibraryPrepared(
            Activity activity,
            Runnable onComplete,
            List<RecMessageItem> validItems,
            AddLibraryParamsPrepareResult result
    ) throws Exception {
        List<AssistantAddLibraryRequest.AddLibraryParam> params = result.getParams();
        if (params == null || params.isEmpty()) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getTextByKey("im_chat_add_lib_none_add_tips"));
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        sendAddLibraryRequest(activity, new ArrayList<>(params), validItems.size(), onComplete);
    }

    /**
     * Same preparation as buildAddLibraryParams, applied to the already filtered items.
     */
    private static AddLibraryParamsPrepareResult buildLibraryParams(List<RecMessageItem> items, Group group) throws Exception {
        return AssistantZhijiRememberHelper.prepareAddLibraryParams(items, group, true);
    }

    /**
     * Returns without sending and without running onComplete when the list is empty or when
     * generateImportMaterialSize reports blockSend. The count passed there is at least 2: 1 valid
     * file is passed as 2, and 5 as 5.
     */
    private void sendAddLibraryRequest(
            @NonNull final Activity activity,
            @NonNull final List<AssistantAddLibraryRequest.AddLibraryParam> libraryParams,
            final int validFileCount,
            @Nullable final Runnable onComplete
    ) {
        if (libraryParams.isEmpty()) {
            return;
        }
        if (AssistantZhijiRememberHelper.generateImportMaterialSize(Math.max(validFileCount, 2), libraryParams).getBlockSend()) {
            return;
        }
        final Response.Listener<AssistantAddLibraryRequest.Resp> listener =
                new Response.Listener<AssistantAddLibraryRequest.Resp>() {
                    @Override
                    protected void onSuccess(AssistantAddLibraryRequest.Resp resp) {
                        // Success shows the added toast and then runs onComplete.
                        ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("im_chat_ai_add_to_library_added_tips", null));
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        // A failure only shows an error toast; onComplete is not run.
                        AssistantZhijiRememberHelper.showErrorToast(activity, error);
                    }
                };
        // The request carries every param in one call and goes onto NetManager's shared queue. The
        // listener keeps a reference to the activity until a result arrives.
        AssistantAddLibraryRequest request = new AssistantAddLibraryRequest(listener);
        request.setParamsList(libraryParams);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * An item that already is an AI multi message is used as is. Any other item is treated as one
     * only if its msgType is 30. In that case RecMessageItemTransformer.transMsg is tried first,
     * and when it yields another type the item is wrapped through the entity's constructor. All
     * other types return null, so resolveForwardItem keeps the item unchanged.
     */
    @Nullable
    private VoiceAssistantAiMultiMsgEntity toAiMultiMsg(@NonNull final RecMessageItem item) {
        if (item instanceof VoiceAssistantAiMultiMsgEntity) {
            return (VoiceAssistantAiMultiMsgEntity) item;
        }
        if (item.msgType != 30) {
            return null;
        }
        RecMessageItem parsedItem = RecMessageItemTransformer.transMsg(item);
        if (parsedItem instanceof VoiceAssistantAiMultiMsgEntity) {
            return (VoiceAssistantAiMultiMsgEntity) parsedItem;
        }
        return new VoiceAssistantAiMultiMsgEntity(item);
    }

    /**
     * isImageFtype on the file's ftype decides between an image entity and a file entity.
     */
    @NonNull
    private RecMessageItem toMsgEntity(
            @NonNull final VoiceAssistantAiMultiMsgEntity aiMultiMsg,
            @NonNull final VoiceAssistantAiMultiMsgEntity.AiMultiFileItem fileItem
    ) {
        if (VoiceAssistantAiMultiMsgEntity.AiMultiFileItem.isImageFtype(fileItem.ftype)) {
            return toImageMsgEntity(aiMultiMsg, fileItem);
        }
        return toFileMsgEntity(aiMultiMsg, fileItem);
    }

    /**
     * Builds a FileMsgEntity from the wrapper's base fields plus the file item. msgType 8 sends it
     * into the file-validity branch of forwardItemWithCallback. A blank name falls back to the
     * fileId, and a zero or negative ftype is stored as 0 (e.g. -1 becomes 0).
     */
    @NonNull
    private FileMsgEntity toFileMsgEntity(
            @NonNull final VoiceAssistantAiMultiMsgEntity aiMultiMsg,
            @NonNull final VoiceAssistantAiMultiMsgEntity.AiMultiFileItem fileItem
    ) {
        FileMsgEntity msgEntity = new FileMsgEntity();
        copyBaseFields(aiMultiMsg, msgEntity);
        msgEntity.msgType = 8;
        msgEntity.fileId = fileItem.fileId;
        msgEntity.name = TextUtils.isEmpty(fileItem.name) ? fileItem.fileId : fileItem.name;
        msgEntity.ext = fileItem.ext;
        msgEntity.size = fileItem.size;
        msgEntity.ftype = fileItem.ftype > 0 ? fileItem.ftype : 0;
        msgEntity.picWidth = fileItem.picWidth;
        msgEntity.picHeight = fileItem.picHeight;
        msgEntity.expireDate = fileItem.expireDate;
        msgEntity.uploadDate = aiMultiMsg.sendTime;
        msgEntity.paramJson = toParamJson(fileItem);
        // parseParam runs last, after paramJson is set, so it reads the JSON built from this file
        // item.
        msgEntity.parseParam();
        return msgEntity;
    }

    /**
     * Unlike the file version, ftype is copied unchanged. An ftype of 2 sets isGif to 1 and any
     * other value sets it to 0, while isImg is always true.
     */
    @NonNull
    private ImageMsgEntity toImageMsgEntity(
            @NonNull final VoiceAssistantAiMultiMsgEntity aiMultiMsg,
            @NonNull final VoiceAssistantAiMultiMsgEntity.AiMultiFileItem fileItem
    ) {
        ImageMsgEntity msgEntity = new ImageMsgEntity();
        copyBaseFields(aiMultiMsg, msgEntity);
        msgEntity.msgType = 8;
        msgEntity.fileId = fileItem.fileId;
        msgEntity.name = TextUtils.isEmpty(fileItem.name) ? fileItem.fileId : fileItem.name;
        msgEntity.ext = fileItem.ext;
        msgEntity.size = fileItem.size;
        msgEntity.ftype = fileItem.ftype;
        msgEntity.picWidth = fileItem.picWidth;
        msgEntity.picHeight = fileItem.picHeight;
        msgEntity.expireDate = fileItem.expireDate;
        msgEntity.isGif = fileItem.ftype == 2 ? 1 : 0;
        msgEntity.isImg = true;
        msgEntity.uploadDate = aiMultiMsg.sendTime;
        msgEntity.paramJson = toParamJson(fileItem);
        msgEntity.parseParam();
        return msgEntity;
    }

    /**
     * Copies the shared message fields, so the converted entity keeps the wrapper's msgId, sender,
     * group, status and send time. Type-specific fields are set by the caller afterwards.
     */
    private void copyBaseFields(
            @NonNull final VoiceAssistantAiMultiMsgEntity aiMultiMsg,
            @NonNull final RecMessageItem msgEntity
    ) {
        msgEntity.content = aiMultiMsg.content;
        msgEntity.direction = aiMultiMsg.direction;
        msgEntity.fromClientId = aiMultiMsg.fromClientId;
        msgEntity.fromUserId = aiMultiMsg.fromUserId;
        msgEntity.msgId = aiMultiMsg.msgId;
        msgEntity.msgLen = aiMultiMsg.msgLen;
        msgEntity.nickname = aiMultiMsg.nickname;
        msgEntity.sendTime = aiMultiMsg.sendTime;
        msgEntity.sourceMsgId = aiMultiMsg.sourceMsgId;
        msgEntity.status = aiMultiMsg.status;
        msgEntity.clientMsgId = aiMultiMsg.clientMsgId;
        msgEntity.groupId = aiMultiMsg.groupId;
        msgEntity.syncFlag = aiMultiMsg.syncFlag;
        msgEntity.isMiddle = aiMultiMsg.isMiddle;
        msgEntity.localPath = aiMultiMsg.localPath;
    }

    /**
     * Starts from the item's own JSON and adds file_id only when that key is missing and fileId is
     * non-empty. Any exception, including one from toJson, yields "{}".
     */
    @NonNull
    private String toParamJson(@NonNull final VoiceAssistantAiMultiMsgEntity.AiMultiFileItem fileItem) {
        try {
            JSONObject json = fileItem.toJson();
            if (!json.has("file_id") && !TextUtils.isEmpty(fileItem.fileId)) {
                json.put("file_id", fileItem.fileId);
            }
            return json.toString();
        } catch (Exception ignored) {
            return "{}";
        }
    }

    /**
     * Only long-click state is cleared; a click listener on these views stays as it was.
     */
    private static void clearLongClickListeners(
            @Nullable final View bubbleView,
            @Nullable final View itemRootView
    ) {
        if (bubbleView != null) {
            bubbleView.setOnLongClickListener(null);
            bubbleView.setLongClickable(false);
        }
        if (itemRootView != null) {
            itemRootView.setOnLongClickListener(null);
            itemRootView.setLongClickable(false);
        }
    }
}
