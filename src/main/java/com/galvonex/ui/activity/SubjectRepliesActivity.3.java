package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.ImageClickEvent;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.viewmodel.wiki.WikiDataHelper;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.widget.OnDoubleClick;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.markdown.MarkdownActType;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.ChatLongClickMenuHost;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.cardkit.IRenderedCardMemCache;
import com.galvonex.im.cardkit.MsgListViewUpdater;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.utils.ImageOrVideoValidCheckUtil;
import com.galvonex.im.events.CompensateWholeMsgChgEvent;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.oppobiz.file.validity.FileValidHelper;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.TTImageUtils;
import com.galvonex.utils.WaterMarkUtil;

import io.noties.markwon.plugin.image.ImageUriParams;
import io.noties.markwon.plugin.image.ImageUriParseUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 话题回复详情页
 */
public class SubjectRepliesActivity extends ChatSlideUpDownActivity implements ChatLongClickMenuHost, AudioController.MsgListUiImpl, MarkBlockHelper.DataProvider, IRenderedCardMemCache, MsgListViewUpdater {

    /**
     * Static, so every instance shares the same reference. onDestroy sets it back to null.
     */
    private static ChatFragment chatFragment;

    private String groupId;
    private String groupId2;
    private Group group;
    private Activity hostActivity;
    private boolean multiSelectMode;
    private PopupWindow popupWindow;
    private int itemSpacingPx;
    private boolean autoScroll = true;

    private ImageView bottomIcon;
    private ImageView longClickIconView;
    private View inputBoxContainer;
    private View watermarkView;
    private TextView titleText;
    private View headerView;
    private View footerView;
    private ImageView faceImageView;

    // 回复消息列表数据
    private final List<RecMessageItem> messageList = new ArrayList<>();
    private RecMessageItem rootMessage;

    private RecyclerView recyclerView;
    private Adapter adapter;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this;
        // Converts 8 dp to pixels for the current density, e.g. 16 px at density 2.0.
        itemSpacingPx = DensityUtil.dip2px(this, 8.0F);
        autoScroll = true;

        audioController = new AudioController();
        audioController.init(this);
        audioSensorManager = new AudioController.AudioSensorManager(hostActivity, audioController);
        audioSensorManager.initSensor();

        ViewCompat.setOnApplyWindowInsetsListener(dragLayout, this::applyWindowInsets);

        final View llSpace = findViewById(R.id.ll_space_foldscreen);
        // The transparent spacer appears only on an unfolded foldable. Tapping it hides the
        // keyboard first and goes back only when no keyboard is showing.
        if (FoldUIConfigUtils.isFoldPhone(getActivity()) && FoldUIConfigUtils.isNotFolded(getActivity())) {
            llSpace.setVisibility(View.VISIBLE);
            llSpace.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (KeyboardUtil.isKeyboardShowing(SubjectRepliesActivity.this)) {
                                KeyboardUtil.hideKeyboard(SubjectRepliesActivity.this);
                            } else {
                                onBackPressed();
                            }
                        }
                    });
        }
        //平板竖屏下，不需要透明占位区域可点击
        if (AutoApplication.isPad(this) && FoldUIConfigUtils.isPortrait(this)) {
            llSpace.setVisibility(View.GONE);
        }
        findViewById(R.id.chat_bottom_ll_tab).setVisibility(View.GONE);
        findViewById(R.id.delete_msg).setVisibility(View.GONE);
        editText = findViewById(R.id.chat_bottom_edit_input);

        exprButton = findViewById(R.id.chat_bottom_btn_face_2);

        recyclerView = findViewById(R.id.recycler_view);
        loadingView = findViewById(R.id.msg_more_bottom);

        headerView = findViewById(R.id.collection_msg);
        footerView = findViewById(R.id.merge_msg);
        faceImageView = findViewById(R.id.merge_msg_image_view);

        bottomIcon = findViewById(R.id.collection_msg_image_view);
        longClickIconView = findViewById(R.id.chat_msg_long_click_icon_itsm);
        View btnSend = findViewById(R.id.chat_bottom_btn_send);
        inputBoxContainer = findViewById(R.id.input_box_container);
        watermarkView = findViewById(R.id.ll_watermark);
        View fl_title_bar = findViewById(R.id.fl_title_bar);
        titleText = findViewById(R.id.tv_title);

        exprButton.setOnClickListener(this::onClickExpr);
        headerView.setOnClickListener(this::onCollectionClick);
        footerView.setOnClickListener(this::onMergeClick);
        btnSend.setOnClickListener(this::onClickSend);
        OnDoubleClick doubleClick = new OnDoubleClick();
        doubleClick.setDoubleClickAction(this::onTitleDoubleClick);
        fl_title_bar.setOnTouchListener(doubleClick);
        exprButton.setVisibility(View.VISIBLE);

        dragLayout.registerInputView(editText);
        dragLayout.registerInputView(btnSend);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A null animator means item changes and refreshes redraw without animation.
        recyclerView.setItemAnimator(null);
        this.adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(this::onRecyclerTouch);

        editText.setHint(FlutterMultiLangModel.getFormattedText("enter_reply_content", null));
        MarkBlockHelper.addMarkBlockWatcher(editText, this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int addCount) {
                // Send is enabled only while the input has at least one character.
                btnSend.setEnabled(text.length() > 0);
                // Only a single inserted character can open the @ picker, so pasting text that
                // contains "@" never does. substring(start) runs from the insertion point to the
                // end, and startsWith checks only its first character, which is the inserted one.
                if (addCount == 1) {
                    String addStr = text.toString().substring(start);
                    if (addStr.startsWith("@")) {
                        // The picker opens only for group type 2, with request code 1.
                        // onActivityResult matches on that code.
                        if (group != null && group.groupType == 2) {
                            Intent intent = AtMemberActivity.getStartIntent(hostActivity, groupId);
                            intent.putExtra("isEnterAtByHand", true);
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emotion spans are rebuilt over the whole text after every edit, so pasted or
                // deleted text stays rendered consistently.
                ExpressionUtilCore.spanAllEmotions(hostActivity, editText, s, null,
                        MelvenixApplication.getContext().getResources().getDimensionPixelSize(com.ocrm.im.R.dimen.common_font_fs2),
                        DensityUtil.dip2px(MelvenixApplication.getContext(), 2.0F), false);
            }
        });

        EventBus.getDefault().register(this);

        // Both ids are read from the intent before loadReplyData runs.
        groupId = getIntent().getStringExtra("groupId");
        groupId2 = getIntent().getStringExtra("replyRootMsgId");
        loadReplyData();
        // The receiver registered here is unregistered in onDestroy, inside a try that ignores
        // failures.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(translationReceiver, new IntentFilter("MSG_TRANSLATION_CHANGE"));
    }

    public void gotoPicViewerActivity(RecMessageItem recItem, String currentFileId) {
        // The permission check comes before any message-type handling, so a disallowed message
        // only shows the guide.
        if (!ImUtils.isFromXtOrBotMessage(recItem)) {
            String text = FlutterMultiLangModel.getFormattedText("image_no_permission", null);
            ChatDialogUtils.showNoPermissionGuide(getActivity(), text);
            return;
        }
        if (recItem.msgType == 23) {
            TextMsgEntity entity = new TextMsgEntity(recItem);
            if (entity.markBlocks == null) {
                return;
            }
            // The gallery index defaults to 0 and is the position among image blocks only. For
            // example, with blocks [text, image A, image B] and currentFileId B, the index is 1.
            ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
            int index = 0;
            for (int i = 0; i < entity.markBlocks.size(); i++) {
                MarkBlock block = entity.markBlocks.get(i);
                if (!"image".equals(block.getType())) {
                    continue;
                }
                final ImageInfo info = new ImageInfo();
                info.idOnServer = block.getData();
                //新图片逻辑 用fileId来获取图片数据
                info.fileId = block.getData();
                info.ext = "jpg";
                info.setGroupId(groupId);
                info.fromServer = 1;
                info.expireDate = entity.expireDate;
                infos.add(info);
                if (currentFileId != null && currentFileId.equals(block.getData())) {
                    index = infos.size() - 1;
                }
            }
            boolean isExtGroup = group != null && !group.isExtGroup();
            if (hostActivity != null && !hostActivity.isFinishing()) {
                MultiImagesFrameActivity.actionShowImageGallery(hostActivity, "", infos, index, isExtGroup, groupId);
            }
        } else if (recItem.msgType == 29) {
            List<RecMessageItem> items = new ArrayList<>();
            items.add(recItem);
            // msgItem is recItem itself; the one-element list adds nothing else.
            RecMessageItem msgItem = items.get(0);
            if (msgItem instanceof AIStreamMsgEntity) {
                AIStreamMsgEntity tmpItem = (AIStreamMsgEntity) msgItem;
                if (tmpItem.getStreamStatus() == null) {
                    return;
                }
                ArrayList<ImageInfo> infoList = new ArrayList<>();
                // Only finished streams (end, error, endByPeople, charsTooLong) open the gallery.
                // A stream still in progress, or one with no status, does nothing.
                switch (tmpItem.getStreamStatus()) {
                    case end:
                    case error:
                    case endByPeople:
                    case charsTooLong:
                        List<String> imageUrlList = TTImageUtils.INSTANCE.extractImageUrls(tmpItem.content);
                        if (imageUrlList.isEmpty()) {
                            return;
                        }
                        int index = 0;
                        for (String url : imageUrlList) {
                            ImageUriParams params = ImageUriParseUtils.a.b(url);
                            if (params == null || TextUtils.isEmpty(params.a())) {
                                continue;
                            }
                            String fileId = params.a();
                            final ImageInfo info = new ImageInfo();
                            info.idOnServer = fileId;
                            //新图片逻辑 用fileId来获取图片数据
                            info.fileId = fileId;
                            info.msgId = recItem.msgId;
                            info.ext = "jpg";
                            info.setGroupId(groupId);
                            info.fromServer = 1;
                            // If the "expireDate" entry is missing, requireNonNull throws; if it
                            // is not numeric, parseLong throws. Either way the exception is
                            // swallowed and expireDate keeps its default.
                            try {
                                info.expireDate = Long.parseLong(Objects.requireNonNull(params.d().get("expireDate")));
                            } catch (Exception e) {
                            }
                            infoList.add(info);

                            // TextUtils.equals treats two nulls as equal, so a null currentFileId
                            // still matches a null fileId.
                            if (TextUtils.equals(fileId, currentFileId)) {
                                index = infoList.size() - 1;
                            }
                        }
                        boolean isExtGroup = group != null && !group.isExtGroup();
                        if (hostActivity != null && !hostActivity.isFinishing()) {
                            MultiImagesFrameActivity.actionShowImageGallery(hostActivity, "", infoList, index, isExtGroup, groupId);
                        }
                        break;
                    default:
                }
            }
        }
    }

    private AudioController audioController;
    private AudioController.AudioSensorManager audioSensorManager;

    /**
     * Returns true when there is no activity, or it is finishing or destroyed.
     */
    public boolean isActivityFinish() {
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed();
    }

    public void jumpWikiPage(String fileId) {
        WikiDataHelper.openWikiPage(this, group, fileId);
    }

    /**
     * The selection is taken before the checks run. Images and videos are checked across the root
     * and the whole reply list, not just the selected messages. Forwarding runs only from the
     * batch-check callback.
     */
    public void mergeForward(Runnable forwardAction) {
        List<RecMessageItem> selectedMsgs = getSelectedMessages(0);
        List<ImageMsgEntity> imageMsgEntities = new ArrayList<>();
        if (null != rootMessage) {
            if (rootMessage instanceof ImageMsgEntity) {
                imageMsgEntities.add((ImageMsgEntity) rootMessage);
            }
            if (rootMessage instanceof VideoMsgEntity) {
                ImageOrVideoValidCheckUtil.checkVideoValid((VideoMsgEntity) rootMessage);
            }
        }
        if (!messageList.isEmpty()) {
            for (RecMessageItem item : messageList) {
                if (item instanceof ImageMsgEntity) {
                    imageMsgEntities.add((ImageMsgEntity) item);
                }
                if (item instanceof VideoMsgEntity) {
                    ImageOrVideoValidCheckUtil.checkVideoValid((VideoMsgEntity) item);
                }
            }
        }
        ImageOrVideoValidCheckUtil.checkBatchValid(imageMsgEntities, () -> runWithUrlTitles(selectedMsgs, forwardAction));
    }

    @Override
    public void notifyDataSetChanged() {
        // Goes through whatever adapter the RecyclerView holds; does nothing if none is set.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the @ picker. The keyboard is shown again after 50 ms whether or not a
        // member was chosen.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                MarkBlockHelper.handleAtIntent(editText, this, data);
            }
            editText.postDelayed(this::showSoftInput3, 50);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes, in order: the popup, then multi-select mode, and only then the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (multiSelectMode) {
                multiSelectMode = false;
                refreshMultiSelectUi();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The view argument is not used; onClickGoBackToMsg passes null.
     */
    public void onClickCancel(View v) {
        if (multiSelectMode) {
            multiSelectMode = false;
            refreshMultiSelectUi();
        } else if (keyboardVisible) {
            hideSoftInput();
            // The keyboard is hidden first, and the close animation starts 100 ms later.
            new Handler().postDelayed(this::animateSlideClose, 100);
        } else {
            animateSlideClose();
        }
    }

    @Override
    protected void onClickExprItem() {
        if (group != null) {
            SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId, "回复详情", "点击输入表情");
        }
    }

    /**
     * The chosen message id is returned with RESULT_OK, and the page then closes through the
     * normal cancel path.
     */
    public void onClickGoBackToMsg(RecMessageItem messageItem) {
        Intent data = new Intent();
        data.putExtra("go_back_to_msg_id", messageItem.msgId);
        setResult(Activity.RESULT_OK, data);
        onClickCancel(null);
    }

    /**
     * Only the root message is a candidate to share. Every path calls forwardSelectedMsgs exactly
     * once, possibly with an empty list.
     */
    public void onClickShare(View v) {
        final List<RecMessageItem> actualSelectedMsgs = new ArrayList<>();
        if (null != rootMessage) {
            // With a known expiry, validity is decided locally and forwarding happens
            // synchronously. Without one, forwarding waits for the asynchronous check callback.
            if (rootMessage instanceof ImageMsgEntity && ((ImageMsgEntity) rootMessage).expireDate > 0) {
                ((ImageMsgEntity) rootMessage).localValid = FileValidHelper.isFileNotValid(((ImageMsgEntity) rootMessage).expireDate);
                if (ImUtils.isDisplayableMessage(rootMessage, false)) {
                    actualSelectedMsgs.add(rootMessage);
                }
                forwardSelectedMsgs(actualSelectedMsgs);
            } else if (rootMessage instanceof ImageMsgEntity) {
                ImageOrVideoValidCheckUtil.checkImageValid(new Pair<>(((ImageMsgEntity) rootMessage).fileId, ((ImageMsgEntity) rootMessage).sendTime), new ImageOrVideoValidCheckUtil.ImageCheckCallback() {
                    @Override
                    public void onResult(boolean localValid) {
                        ((ImageMsgEntity) rootMessage).localFileExist = localValid;
                        if (ImUtils.isDisplayableMessage(rootMessage, false)) {
                            actualSelectedMsgs.add(rootMessage);
                        }
                        forwardSelectedMsgs(actualSelectedMsgs);
                    }
                });
            } else {
                if (ImUtils.isDisplayableMessage(rootMessage, false)) {
                    actualSelectedMsgs.add(rootMessage);
                    forwardSelectedMsgs(actualSelectedMsgs);
                } else {
                    forwardSelectedMsgs(actualSelectedMsgs);
                }
            }
        } else {
            forwardSelectedMsgs(actualSelectedMsgs);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompensateWholeMsgChgEvent(CompensateWholeMsgChgEvent event) {
        YZJLog.errorDefault("SubjectRepliesActivity Event onCompensateWholeMsgChgEvent");
        YZJLog.logToChannel("yzj-im", "SubjectRepliesActivity onCompensateWholeMsgChgEvent, event = " + event);

        // Events with no message id, or for another group, are ignored.
        if (TextUtils.isEmpty(event.msgId)) {
            return;
        }
        if (!(event.groupId != null && event.groupId.equals(groupId))) {
            return;
        }
        // A one-element array receives the found position from findMessageById, which
        // refreshItemAt then uses.
        int[] intPos = new int[1];
        RecMessageItem targetMsgModel = findMessageById(event.msgId, intPos);
        if (targetMsgModel == null) {
            return;
        }
        // The lists are created if null and then refilled in place, so anything holding a
        // reference to them sees the new contents.
        if (targetMsgModel.quickExprs == null) {
            targetMsgModel.quickExprs = new ArrayList<>();
        }
        targetMsgModel.quickExprs.clear();
        targetMsgModel.quickExprs.addAll(event.quickExprs);
        if (targetMsgModel.streamQuickExprs == null) {
            targetMsgModel.streamQuickExprs = new ArrayList<>();
        }
        targetMsgModel.streamQuickExprs.clear();
        targetMsgModel.streamQuickExprs.addAll(event.streamQuickExprs);
        targetMsgModel.replyCount = event.replyCount;
        refreshItemAt(intPos[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The audio controller created in onCreate is released here.
        audioController.release();
        chatFragment = null;
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(translationReceiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * The watermark and the async reply load wait until the enter animation finishes.
     */
    @Override
    protected void onEnterAnimationComplete1() {
        WaterMarkUtil.addBackgroundWatermark(this, watermarkView);
        loadReplyMessagesAsync();
    }

    /**
     * This handler is an Otto subscription, unlike the EventBus one above. Only SUBJECT_ACTIVITY
     * markdown acts are handled, and the image URL is passed as the current file id.
     */
    @com.squareup.otto.Subscribe
    public void onImageClickEvent(ImageClickEvent event) {
        if (event.getMessageItem() == null || event.getMarkdownAct() == null) {
            return;
        }
        if (event.getMarkdownAct().getActType() == MarkdownActType.SUBJECT_ACTIVITY) {
            gotoPicViewerActivity(event.getMessageItem(), event.getImageUrl());
        }
    }
}
