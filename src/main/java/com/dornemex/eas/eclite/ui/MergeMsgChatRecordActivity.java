package com.dornemex.eas.eclite.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ChatRecord;
import com.melvenix.android.domain.MarkMedia;
import com.melvenix.android.domain.MergeMsg;
import com.melvenix.android.event.ImageClickEvent;
import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.TranslationAppraiseActivity;
import com.melvenix.android.ui.adapter.MergeMsgAdapter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.view.AIMergeGradientBorderLinearLayout;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.im.ChatLongClickMenuHost;
import com.galvonex.im.cardkit.MsgListViewUpdater;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListenerForMergeMsg;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.model.AIMessageViewModel;
import com.galvonex.im.chat.model.ChatGroupData;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.model.StrIndex;
import com.galvonex.im.chat.utils.ChatHelper;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.MergeMsgGetRequest;
import com.galvonex.request.MsgTranslateRequest;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.WaterMarkUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;

public class MergeMsgChatRecordActivity extends SwipeBackActivity implements MsgListViewUpdater, ChatLongClickMenuHost {
    protected MergeMsgAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    private String title = "";
    private String mergeId;
    private String groupId;
    private int mergeMsgLevel;
    private RelativeLayout chatLayout;
    private boolean isGotoSelf = false;
    List<ChatRecord> records;
    boolean errorToastShown = true;
    private View headerView;
    private AIMessageViewModel aiMessageViewModel;
    private EventClass eventReceiver = new EventClass();
    Map<String, PersonDetail> personDetails = new HashMap<>();
    private boolean summaryExpanded = true;
    private int windowInsetTop;
    private PopupWindow popupWindow;
    private ChatShareViewModel chatShareViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.merge_msg_chat_record_activity);
        fullMyStatusBar(R.color.background_common_2);
        BusProvider.register(eventReceiver);
        initChatShareViewModel();
        initViews();
        initData();
        setSwipeBackEnable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoicePlayer.stopPlayback();
        if (adapter != null) {
            adapter.release();
        }
        BusProvider.unregister(eventReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VoicePlayer.stopPlayback();
    }

    private void initViews() {
        title = getIntent().getStringExtra("title");
        mergeId = getIntent().getStringExtra("mergeId");
        groupId = getIntent().getStringExtra("groupId");
        mergeMsgLevel = getIntent().getIntExtra("curMergeMsgLevel", 1);
        isGotoSelf = getIntent().getBooleanExtra("isGotoSelf", false);
        initActionBar(this);
        listView = (ListView) findViewById(R.id.common_listView);
        chatLayout = findViewById(R.id.chat_lay);
        ViewCompat.setOnApplyWindowInsetsListener(chatLayout, this::onApplyWindowInsets);
        WaterMarkUtil.addForegroundWatermark(this, chatLayout);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.common_ptr_layout);
        Group group = Cache.loadGroupById(groupId);
        adapter = new MergeMsgAdapter(this, null, groupId, group, mergeMsgLevel, null, new MergeMsgAdapter.ITranslationAppraiseListener() {
            @Override
            public void onAppraise(ChatRecord record) {
                try {
                    Intent intent;
                    intent = TranslationAppraiseActivity.getStartIntent(MergeMsgChatRecordActivity.this, record.groupId, record.media.text, record.media.translationText, MessageConstant.getSendTypeText(record.media.type, 0), false);
                    startActivityForResult(intent, 1000);
                    overridePendingTransition(0, 0);
                } catch (Throwable e) {
                }
            }
        });
        updateAiSummaryHeader("");
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ChatRecord messageItem = (ChatRecord) parent.getAdapter().getItem(position);
                RecMessageItem recMessageItem = convertRecord(messageItem);
                ShareChatMsgUtil shareChatMsgUtil = new ShareChatMsgUtil(MergeMsgChatRecordActivity.this, null);
                shareChatMsgUtil.setMessage(recMessageItem);
                shareChatMsgUtil.showCopyMenu(view);
                return true;
            }
        });
    }

    private void updateAiSummaryHeader(String summary) {
        if (!UPMPermUtil.hasAiForwardOverview()) {
            return;
        }
        if (!UserPrefs.isAiMergeMessageText()) {
            return;
        }
        if (isGotoSelf) {
            return;
        }
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.merge_msg_record_header_layout, listView, false);
        }

        AIMergeGradientBorderLinearLayout summaryRoot = headerView.findViewById(R.id.merge_msg_record_header_root);
        TextView summaryView = headerView.findViewById(R.id.merge_msg_record_header_summary);
        LinearLayout expandLayout = headerView.findViewById(R.id.merge_msg_record_header_expand_layout);
        TextView expandText = headerView.findViewById(R.id.merge_msg_record_header_expand);
        ImageView expandArrow = headerView.findViewById(R.id.merge_msg_record_header_expand_arrow);
        LinearLayout aiSettingLayout = headerView.findViewById(R.id.merge_msg_record_header_ai_setting_layout);
        ImageView copyIcon = headerView.findViewById(R.id.merge_msg_header_ai_copy);
        ProgressBar progressBar = headerView.findViewById(R.id.merge_msg_record_header_pb);
        ImageView retryIcon = headerView.findViewById(R.id.merge_msg_record_header_retry_icon);
        TextView tipView = headerView.findViewById(R.id.merge_ai_summary_tip);
        if (TextUtils.isEmpty(summary)) {
            expandLayout.setVisibility(View.INVISIBLE);
            summaryView.setVisibility(View.GONE);
            copyIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            expandLayout.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.VISIBLE);
            copyIcon.setVisibility(View.VISIBLE);
            tipView.setText(FlutterMultiLangModel.getFormattedText("im_chat_history_combine_ai_summary_done_title", null));
        }

        summaryView.setText(summary);
        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (summaryExpanded) {
                    copyIcon.setVisibility(View.GONE);
                    summaryView.setMaxLines(2);
                    expandText.setText(FlutterMultiLangModel.getFormattedText("im_chat_history_combine_ai_summary_expand_btn_title", null));
                    expandArrow.setImageResource(R.drawable.merge_msg_header_expand_all);
                } else {
                    copyIcon.setVisibility(View.VISIBLE);
                    summaryView.setMaxLines(10);
                    expandText.setText(FlutterMultiLangModel.getFormattedText("im_chat_history_combine_ai_summary_collapse_btn_title", null));
                    expandArrow.setImageResource(R.drawable.merge_msg_header_fold_up);
                }
                summaryExpanded = !summaryExpanded;
            }
        });

        aiSettingLayout.setOnClickListener(this::openEffectiveSetting);
        copyIcon.setOnClickListener((v) -> copySummary(summaryView, copyIcon, v));
        retryIcon.setOnClickListener(this::retrySummary);

        if (listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }
        listView.addHeaderView(headerView);
    }

    @Override
    public void clearInteractiveCardMemoryCache(String msgId) {
        chatShareViewModel.getCardModel().removeCaches(msgId);
    }

    private void initChatShareViewModel() {
        chatShareViewModel = new ViewModelProvider(this).get(ChatShareViewModel.class);
        chatShareViewModel.initialize(this, getCompositeDisposable(), new ChatGroupData("", "", "", "", null, null));
    }

    @Override
    public int getSystemWindowInsetTop() {
        return windowInsetTop;
    }

    private void openEffectiveSetting(View view) {
        HashMap<String, Object> map = new HashMap<>();
        FlutterPersonalSettingActivity.Companion.start(map, 0, "effectiveSetting", MergeMsgChatRecordActivity.this);
    }

    private void initData() {
        loadData();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        if (UserPrefs.isAiMergeMessageText()) {
            aiMessageViewModel = new ViewModelProvider(this).get(AIMessageViewModel.class);
            aiMessageViewModel.mergeMessage(mergeId);
            aiMessageViewModel.getMergeResult().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String content) {
                    if (TextUtils.isEmpty(content)) {
                        setHeaderRetryState(true);
                    } else {
                        updateAiSummaryHeader(content);
                    }
                }
            });
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(title);
        mTitleBar.getTopRightBtn().setVisibility(View.GONE);
    }

    private void loadData() {
        refreshLayout.setRefreshing(true);
        MergeMsgGetRequest getRequest = new MergeMsgGetRequest(mergeId, new Response.Listener<List<ChatRecord>>() {
            @Override
            protected void onSuccess(List<ChatRecord> records) {
                if (records != null && !records.isEmpty()) {
                    loadChatRecordPersonInfo(records);
                }
                if (!ActivityUtils.isActivityFinishing(MergeMsgChatRecordActivity.this)) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshComplete();
                    refreshLayout.setEnabled(false);
                    MergeMsgChatRecordActivity.this.records = records;
                    translationByGroupId(records);
                } else {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshComplete();
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setRefreshComplete();
                ToastUtils.showShortToastText(MergeMsgChatRecordActivity.this, FlutterMultiLangModel.getFormattedText("toast_failed_get_chat_record", null));
            }
        });
        NetManager.getInstance().enqueue(getRequest);

    }

    private static void resetCopyIcon(ImageView copyIcon) {
        copyIcon.setImageResource(R.drawable.ic_msg_copy_light);
    }

    private void copySummary(TextView summaryView, ImageView copyIcon, View v) {
        ClipboardManager cmb = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("ai_summary", summaryView.getText());
        cmb.setPrimaryClip(clip);

        copyIcon.setImageResource(R.drawable.ic_msg_copied_light);
        copyIcon.postDelayed(() -> resetCopyIcon(copyIcon), 3000);
    }

    private void retrySummary(View view) {
        setHeaderRetryState(false);
        aiMessageViewModel.mergeMessage(mergeId);
    }

    private WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat windowInsets) {
        windowInsetTop = windowInsets.getSystemWindowInsetTop();
        return windowInsets;
    }

    public void gotoPicViewerActivity(String currentId) {
        if (records == null)
            return;
        String validGroupId = getValidGroupId();
        ArrayList<ImageInfo> imgList = new ArrayList<ImageInfo>();
        int index = 0;
        for (ChatRecord messageItem : records) {
            if (messageItem == null || messageItem.media == null || TextUtils.equals(messageItem.media.emojiType, "original")) {//原创表情消息不展示图片查看器
                continue;
            } else if (messageItem.media.type == 2) {
                ImageInfo imgInfo = new ImageInfo();
                imgInfo.fromServer = 1;
                String[] hm = messageItem.media.imgUrl.split("/");
                imgInfo.idOnServer = hm[hm.length - 1];
                imgInfo.msgId = messageItem.sourceId;
                try {
                    imgInfo.mSize = Long.parseLong(messageItem.media.size);
                } catch (Exception e) {
                    imgInfo.mSize = 0;
                }
                imgInfo.expireDate = messageItem.media.expireDate;
                if (!TextUtils.isEmpty(validGroupId)) {
                    imgInfo.setGroupId(validGroupId);
                }
                imgList.add(imgInfo);
                if (TextUtils.equals(currentId, messageItem.sourceId)) {
                    index = imgList.size() - 1;
                }
            } else if (messageItem.media.type == 5) {//获取图文消息里面的图片
                if (messageItem.media.markBlocks == null) continue;
                List<MarkBlock> markBlockList = messageItem.media.markBlocks;
                for (int i = 0; i < markBlockList.size(); i++) {
                    final MarkBlock markBlock = markBlockList.get(i);
                    if ("image".equals(markBlock.getType())) {
                        ImageInfo info = new ImageInfo();
                        info.idOnServer = markBlock.getData();
                        info.fileId = markBlock.getData();
                        info.ext = "jpg";
                        if (!TextUtils.isEmpty(validGroupId)) {
                            info.setGroupId(validGroupId);
                        }
                        info.fromServer = 1;
                        info.expireDate = messageItem.media.expireDate;
                        imgList.add(info);
                        if (currentId != null) {
                            if (currentId.equals(markBlock.getData())) {
                                index = imgList.size() - 1;
                            }
                        }
                    }
                }
            }
        }
        MultiImagesFrameActivity.actionShowImageGallery(this, "", imgList, index, true, validGroupId, true);
    }

    @Nullable
    private String getValidGroupId() {
        return TextUtils.isEmpty(groupId) ? null : groupId;
    }

    public void gotoSelf(MergeMsg mergeMsg) {
        if (mergeMsg != null && mergeMsgLevel < 2) {
            TrackUtil.logReport("merge_chatlog_open");
            Intent intent = new Intent(this, MergeMsgChatRecordActivity.class);
            intent.putExtra("mergeId", mergeMsg.getMergeId());
            intent.putExtra("title", mergeMsg.getTitle());
            intent.putExtra("groupId", groupId);
            intent.putExtra("isGotoSelf", true);//从自己
            intent.putExtra("curMergeMsgLevel", mergeMsgLevel + 1);
            startActivity(intent);
        }
    }

    public void loadChatRecordPersonInfo(List<ChatRecord> records) {
        for (ChatRecord chatRecord : records) {
            //获取与人相关的信息！
            List<MsgQuickExpr> quickExprs = chatRecord.quickExprs; //人相关信息！
            if (quickExprs != null && !quickExprs.isEmpty()) {
                for (MsgQuickExpr quickExpr : chatRecord.quickExprs) {
                    if (!TextUtils.isEmpty(quickExpr.name)) {
                        PersonDetail personDetail = new PersonDetail();
                        personDetail.id = quickExpr.personId;
                        personDetail.name = quickExpr.name;
                        personDetails.put(quickExpr.personId, personDetail);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setMsgLongClickPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    private RecMessageItem convertRecord(ChatRecord record) {
        RecMessageItem item = null;
        try {
            String mediaJson = record.mediaJson;
            JSONObject object = new JSONObject(mediaJson);
            String text = object.optString("text");
            int type = object.optInt("type");
            if (type == 1) {
                type = 2;
            }
            String desc = object.optString("desc");
            RecMessageItem messageItem = new RecMessageItem();
            messageItem.content = text;
            messageItem.groupId = record.groupId;
            messageItem.msgId = record.sourceId;
            messageItem.fromUserId = record.personId;
            messageItem.msgType = type;
            messageItem.paramJson = desc;
            item = RecMessageItemTransformer.transMsg(messageItem);
        } catch (Exception e) {
            YZJLog.error("MergeMsgChatRecordActivity", "changeRecMessageItem error " + e.getMessage());
        }
        return item;
    }

    private class EventClass {

        @Subscribe
        public void onImageClickEvent(ImageClickEvent event) {
            String validGroupId = getValidGroupId();
            ChatHelper.openImagePreview(MergeMsgChatRecordActivity.this, event.getMessageItem(), event.getImageUrl(), false, TextUtils.isEmpty(validGroupId) ? "" : validGroupId, "");
        }
    }

    public void requestSingleTranslate(String value, List<MarkBlock> allList, ChatRecord recMessageItem, String uuid, boolean isrefresh) {
        String arg = MsgTranslateRequest.genArg(value, MsgTranslationManager.getTranslateTargetLanguage(), MsgTranslationManager.getAppLanguageCode());
        NetManager.getInstance().enqueue(new MsgTranslateRequest(arg, new Response.Listener<MsgTranslateRequest.TranslateMsg>() {
            @Override
            protected void onSuccess(MsgTranslateRequest.TranslateMsg translateMsg) {
                if (translateMsg != null && translateMsg.getSuccess()) {
                    if (translateMsg.getErrorCode() == 1005 && !isrefresh) {
                        refreshAdapter(records);
                        return;
                    }
                    if (translateMsg.getErrorCode() == 1006 && isrefresh) {
                        if (errorToastShown) {
                            errorToastShown = false;
                            ToastUtils.showShortToastText(MergeMsgChatRecordActivity.this, FlutterMultiLangModel.getFormattedText("chat_translate_error_1006", null));
                        }
                        refreshAdapter(records);
                        return;
                    }

                    String response = translateMsg.getTranslation();
                    if (response.contains("\n")) {
                        response = response.replace("\n", "");
                    }
                    if (response.contains(uuid)) {
                        response = response.replace(uuid, "\n");
                    }
                    if (allList != null && allList.size() > 0) {
                        Collections.sort(allList);
                        for (int i = 0; i < allList.size(); i++) {
                            MarkBlock markBlock = allList.get(i);
                            Pattern uuidPattern = PatternUtils.compile(markBlock.getUuid());
                            Matcher uuidMatcher = uuidPattern.matcher(response);
                            if (uuidMatcher.find()) {
                                YZJLog.debug("im-translate", "翻译后 response = start" + uuidMatcher.start() + "，" + uuidMatcher.end() + ",value " + markBlock.getUuidKeyword().length());
                                String origin = response.substring(uuidMatcher.start(), uuidMatcher.end());
                                response = response.replace(origin, markBlock.getUuidKeyword());
                                markBlock.setStart(uuidMatcher.start());
                                markBlock.setOriginStart(-1);
                                markBlock.setLength(markBlock.getUuidKeyword().length());
                            }
                        }
                    }
                    int status = StringUtils.isBlank(response) ? 3 : 2;
                    try {
                        for (ChatRecord item : records) {
                            if (item.sourceId.equals(recMessageItem.sourceId)) {
                                item.media.translationStatus = status;
                                item.media.translationMarkBlocks = allList;
                                item.media.translationText = response;
                            }
                        }

                        refreshAdapter(records);
                    } catch (Exception e) {
                        refreshAdapter(records);
                    }
                } else {
                    if (errorToastShown) {
                        errorToastShown = false;
                        ToastUtils.showShortToastText(MergeMsgChatRecordActivity.this, FlutterMultiLangModel.getFormattedText("translation_error_fail",null));
                    }
                    refreshAdapter(records);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                refreshAdapter(records);
            }
        }));
    }

    private void refreshAdapter(List<ChatRecord> records) {
        if (adapter != null) {
            YZJLog.debug("im-translate", "翻译后 notifyDataSetChanged");
            adapter.setRecords(records, mergeMsgLevel, new TextMsgListenerForMergeMsg(this, records == null || records.isEmpty() ? "" : records.get(0).groupId, null).callBack);
            adapter.setPersonDetails(personDetails);
            adapter.notifyDataSetChanged();

        }
    }

    private void setHeaderRetryState(boolean showRetry) {
        if (!UPMPermUtil.hasAiForwardOverview()) {
            return;
        }
        if (!UserPrefs.isAiMergeMessageText()) {
            return;
        }
        if (isGotoSelf) {
            return;
        }
        if (headerView != null) {
            LinearLayout loadFailedRetry = headerView.findViewById(R.id.merge_msg_record_header_retry_layout);
            ProgressBar progressBar = headerView.findViewById(R.id.merge_msg_record_header_pb);
            if (showRetry) {
                loadFailedRetry.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                loadFailedRetry.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void translationByGroupId(List<ChatRecord> records) {
        if (TextUtils.isEmpty(groupId)) {
            YZJLog.debug("im-translate", "翻译后 notifyDataSetChanged groupId");
            refreshAdapter(records);
        } else {
            RxUtils.subscribeOnExecutor(new ObservableOnSubscribe<List<ChatRecord>>() {
                @Override
                public void subscribe(@NotNull ObservableEmitter<List<ChatRecord>> e) throws Exception {
                    Group group = Cache.loadGroupById(groupId);
                    boolean isNeedSubscribe = ImUtils.isAutoTranslateEnabled(group);
                    if (!isNeedSubscribe) {
                        e.onNext(records);
                        e.onComplete();
                        return;
                    }
                    boolean containsTranslatableText = false;
                    for (ChatRecord item : records) {
                        if (item.media.translationStatus == 3) {
                            continue;
                        }
                        if (item.media.type == 1 || item.media.type == 5) {
                            if (item.media.translationStatus != 2) {
                                String value = "";
                                try {
                                    JSONObject json = new JSONObject(item.mediaJson);
                                    String text = json.optString("text");
                                    JSONObject markFinal = null;
                                    if (item.media.type == 1) {
                                        markFinal = new JSONObject(json.optString("param"));
                                    } else {
                                        markFinal = new JSONObject(json.optString("desc"));
                                    }
                                    List<MarkBlock> markBlocks = CoreMarkBlockHelper.parseMarkBlocks(markFinal.optJSONArray("desc"));
                                    if (markBlocks == null) {
                                        markBlocks = new ArrayList<>(0);
                                    }
                                    CharSequence spanned = ImExpressionUtilCore.replaceMarkBlocks(MergeMsgChatRecordActivity.this, text, markBlocks, 0, true, null, null);
                                    value = spanned.toString();
                                    markBlocks.addAll(ExpressionUtilCore.findEmotionBlocks(value));
                                    markBlocks.addAll(ActivityUtils.findWebLinkBlocks(value));
                                    List<StrIndex> strIndexList = new ArrayList<StrIndex>();
                                    for (int i = 0; i < markBlocks.size(); i++) {
                                        MarkBlock markBlock = markBlocks.get(i);
                                        if ("at".equals(markBlock.getType()) || "image".equals(markBlock.getType())
                                                || "link".equals(markBlock.getType()) || "linkindentify".equals(markBlock.getType()
                                        ) || "smile".equals(markBlock.getType())
                                                || "webLink".equals(markBlock.getType())
                                        ) {
                                            StrIndex strIndex = new StrIndex(markBlock.getStart(), markBlock.getStart() + markBlock.getLength());
                                            strIndexList.add(strIndex);
                                        }
                                    }
                                    Collections.sort(strIndexList);
                                    //对偏移区域进行排序和处理，计算出有效区域
                                    List<StrIndex> strIndexList1 = new ArrayList<StrIndex>();
                                    for (int i = 0; i < strIndexList.size(); i++) {
                                        if (i == 0) {
                                            strIndexList1.add(strIndexList.get(i));
                                        } else {
                                            StrIndex strIndex = strIndexList.get(i);
                                            StrIndex pre = strIndexList1.get(strIndexList1.size() - 1);
                                            if (strIndex.start <= pre.end) {
                                                strIndex.start = pre.end;
                                                if (pre.end < strIndex.end) {
                                                    strIndexList1.add(strIndexList.get(i));
                                                }
                                            } else {
                                                strIndexList1.add(strIndexList.get(i));
                                            }
                                        }
                                    }

                                    String transStr = value;
                                    //从后面的数据开始处理
                                    for (int i = strIndexList1.size() - 1; i >= 0; i--) {
                                        int start = strIndexList1.get(i).start;
                                        int end = strIndexList1.get(i).end;
                                        if (start >= 0 && end > start && transStr.length() >= end) {
                                            transStr = transStr.substring(0, start) + transStr.substring(end, transStr.length());
                                        }
                                    }
                                    YZJLog.debug("im-translate", "transStr = " + transStr);
                                    if (!ImUtils.containsTranslatableText(transStr)) {
                                        e.onNext(records);
                                        e.onComplete();
                                    }

                                    for (int i = strIndexList1.size() - 1; i >= 0; i--) {
                                        int start = strIndexList1.get(i).start;
                                        int end = strIndexList1.get(i).end;
                                        if (start >= 0 && end > 0 && end - start > 0 && value.length() >= end) {
                                            String rightStr = UUID.randomUUID().toString();
                                            String originStr = value.substring(start, end);
                                            value = value.substring(0, start) + '\u0001' + rightStr + '\u0002' + value.substring(end, value.length());
                                            for (MarkBlock markBlock : markBlocks) {
                                                if (markBlock.getStart() != start) {
                                                    continue;
                                                }
                                                //仅通过uuid映射
                                                markBlock.setUuid(rightStr);
                                                markBlock.setUuidKeyword(originStr);
                                                markBlock.setStart(start);
                                                markBlock.setEnd(end);
                                                break;
                                            }
                                        }
                                    }//在value和markBlocks里面增加唯一的UUID
                                    final String uuid = UUID.randomUUID().toString();
                                    String finalValue = value.replace("\n", '\u0001' + uuid + '\u0002');
                                    // 调用翻译接口
                                    requestSingleTranslate(finalValue, markBlocks, item, uuid, false);
                                } catch (Exception ex) {
                                    YZJLog.error("MergeMsgChatRecordActivity", "translation parse error " + ex.getMessage());
                                    continue;
                                }
                                containsTranslatableText = true;
                            }
                        }
                    }
                    if (!containsTranslatableText) {
                        e.onNext(records);
                        e.onComplete();
                    }
                }
            }, (io.reactivex.Observer<List<ChatRecord>>) new io.reactivex.Observer<List<ChatRecord>>() {
                @Override
                public void onSubscribe(@NotNull Disposable d) {
                    if (mCompositeDisposable != null)
                        mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(@NotNull List<ChatRecord> chatRecords) {
                    YZJLog.debug("im-translate", "翻译后 notifyDataSetChanged onNext");
                    refreshAdapter(chatRecords);
                }

                @Override
                public void onError(@NotNull Throwable e) {
                    YZJLog.error("MergeMsgChatRecordActivity", "translation error " + e.getMessage());
                    refreshAdapter(records);
                }

                @Override
                public void onComplete() {

                }
            }, OCDThreadUtils.INSTANCE.getDbExecutorService());

        }
    }

    @Override
    public void updateByMsgIdAndPosHint(String msgId, int pos, int type, Object object, String extro) {
        try {
            View item = listView.getChildAt(pos + listView.getHeaderViewsCount()
                    - listView.getFirstVisiblePosition());
            if (item != null) {
                adapter.getView(pos, item, listView);
                item.invalidate();
            }
        } catch (Exception e) {
            YZJLog.error("MergeMsgChatRecordActivity", "error " + e.getMessage());
        }
    }
}
