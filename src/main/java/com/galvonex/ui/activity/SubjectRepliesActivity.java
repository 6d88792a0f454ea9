/*
 * Shows one message thread: the root message, a reply-count row and the replies below it, with an
 * input box that posts replies to the root. After the enter animation, the group, member names,
 * root and cached replies are read on the database executor. The server is then paged for replies
 * and a fresh root, and each page is merged into messageList, which stays sorted by send time. The
 * nested Adapter draws row 0 from rootMessage, row 1 as the count and row n from messageList[n -
 * 2], an offset shared by findMessageById and every holder. Events, a translation broadcast and
 * audio callbacks patch messages in place and redraw single rows.
 */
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
import android.content.res.Resources;
import android.view.ViewGroup;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.FormatUtils;
import com.galvonex.common.util.OCDRxUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.msg.FavoriteManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityDelegate;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.request.MsgReplyListRequest;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.SpaceUserCheckerUtil;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import org.jetbrains.annotations.NotNull;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.ImageClickEvent;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.viewmodel.wiki.WikiDataHelper;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.ui.widget.OnDoubleClick;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.markdown.MarkdownActType;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.im.chat.utils.ImageOrVideoValidCheckUtil;
import com.galvonex.im.events.CompensateWholeMsgChgEvent;
import com.galvonex.oppobiz.file.validity.FileValidHelper;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.TTImageUtils;
import com.galvonex.utils.WaterMarkUtil;
import io.noties.markwon.plugin.image.ImageUriParams;
import io.noties.markwon.plugin.image.ImageUriParseUtils;
import java.util.Objects;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import ru.truba.touchgallery.bean.ImageInfo;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.galvonex.im.cardkit.CardInfo;
import com.galvonex.im.cardkit.PersonStateCardChangeEvent;
import com.galvonex.im.chat.adapter.MsgBubble;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.ai.AICardMsgEntity;
import com.galvonex.im.chat.event.SendMsgEvent;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.im.events.CurrentChatMsgWithdrawnEvent;
import com.galvonex.im.events.CurrentChatNewMsgEvent;
import com.galvonex.im.events.MessageChangeDirectPushEvent;
import com.galvonex.imsdk.entity.MessageChange;
import java.util.Locale;
import android.text.SpannableString;
import com.melvenix.android.ui.activity.TranslationAppraiseActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.GsonTools;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.im.chat.adapter.listener.AppShareMsgListener;
import com.galvonex.im.chat.adapter.listener.BusinessCardMsgListener;
import com.galvonex.im.chat.adapter.listener.FileMsgListener;
import com.galvonex.im.chat.adapter.listener.MergeMsgListener;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.AppShareMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.FileMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.InteractiveCardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AICardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIFaqMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIMarkdownMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIStreamMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.appShareMsg.BusinessCardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.entity.ai.AIFaqMsgEntity;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.model.HighLightParam;
import com.galvonex.im.chat.utils.ChatMarkdownRenderHelper;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.web.ui.LightAppUIHelper;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.URLSafeChecker;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.ui.view.FlowLayout1;
import com.galvonex.ui.view.LayoutToBitmapUtils;
import com.galvonex.ui.view.TextImageView;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.QuickExprUIHelper;
import com.galvonex.im.chat.adapter.viewholder.HeaderViewHolder;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;
import com.melvenix.android.fold.GloabDialogHelp;
import com.galvonex.im.chat.model.PartSelectionInfo;
import com.galvonex.im.chat.utils.HyperLinkParseUtils;
import org.json.JSONArray;

/**
 * 会话　话题详情的回复列表
 *
 */
public class SubjectRepliesActivity extends ChatSlideUpDownActivity implements ChatLongClickMenuHost, AudioController.MsgListUiImpl,
        MarkBlockHelper.DataProvider, IRenderedCardMemCache, MsgListViewUpdater {
/**
 * Set by getStartIntent just before this screen starts, and cleared in onDestroy. Long-press menus
 * hand it to ShareChatMsgUtil. Because the field is static, it holds only the fragment from the
 * most recent getStartIntent call, whichever screen that call was for.
 */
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
/**
 * Top system inset in pixels, recorded by applyWindowInsets and returned through
 * getSystemWindowInsetTop. It stays 0 until the first insets are dispatched to the drag layout.
 */
private int statusBarHeight;
/**
 * While true, rows show check boxes, taps on rows toggle ids in pendingMsgIds and long presses
 * open no menu. Every change to this flag must be followed by refreshMultiSelectUi so that rows,
 * bottom bar and title follow it.
 */
private boolean multiSelectMode; //多选状态
/**
 * Long-press menu window handed in by setMsgLongClickPopupWindow. onBackPressed dismisses it first
 * when it is showing, before leaving multi-select mode or the screen.
 */
private PopupWindow popupWindow;
private Activity hostActivity;
private AudioController audioController;
private AudioController.AudioSensorManager audioSensorManager;
/**
 * Mark blocks of the text being typed, stored through setMarkBlocks by the watcher that onCreate
 * attaches to the input box. onClickSend clones them into the outgoing reply, so later typing
 * cannot alter a reply already handed to the sender.
 */
private List<MarkBlock> markBlocks;
/**
 * Mentions stored through setNewMentions by the same watcher and returned by getNewMentions.
 */
private List<PersonDetail> newMentions;
/**
 * Participant name-to-id map built by MarkBlockHelper.buildNameToIdMap in loadLocalReplies. It is
 * null until that database step has run.
 */
private Map<String, String> extraMap;
/**
 * Group nicknames by user id, read in loadLocalReplies. Holders receive it through getNameMap when
 * a sender has no entry in personMap.
 */
private HashMap<String, String> mentionCache;
private Adapter adapter;
ChatShareViewModel shareViewModel;
/**
 * Message the thread hangs from. It is drawn at adapter row 0 and is never part of messageList.
 * While it is null the input box stays hidden and the count row shows no server count.
 */
private RecMessageItem rootMessage;
private boolean isFirstLoad;
private int baseTopMargin;
/**
 * Chat id from the "groupId" intent extra. Events, sends and pushed changes are only applied when
 * their group id equals it.
 */
private String groupId;
/**
 * Id of the root message, from the "replyRootMsgId" extra. Incoming and sent messages join this
 * thread only when their replyRootMsgId equals this value.
 */
private String groupId2;
private RecyclerView recyclerView;
private View loadingView;
/**
 * Replies only, without the root, kept sorted by sendTime through mergeAndSortMessages. A reply at
 * index i is drawn at adapter position i + 2, because the root and the count row come first.
 */
private final List<RecMessageItem> messageList = new ArrayList<>();
/**
 * Person details by user id. Holders look senders up here first and fall back to
 * ImUtils.getPersonDetail when no entry is found.
 */
private final Map<String, PersonDetail> personMap = new HashMap<>();
/**
 * Ids ticked in multi-select mode. getSelectedMessages filters the root and the replies by
 * membership in this set, so ids of messages that later leave the list simply stop matching.
 */
private final Set<String> pendingMsgIds = new HashSet<>();
/**
 * Rendered interactive-card entries keyed by card id, filled through putCardCache and read through
 * getCardCache.
 */
private Map<String, RenderedCardMemCacheEntity> renderedCardCache = new HashMap<>();
/**
 * Used by the translation receiver as a one-shot switch. Errors of automatic (non-manual)
 * translations toast only while it is true, and the first such toast sets it to false, so later
 * automatic failures stay silent. onCreate sets it back to true.
 */
private boolean autoScroll = true;
/**
 * Receives translation results broadcast locally under MSG_TRANSLATION_CHANGE, applies them to the
 * matching root or reply, and redraws that row through the adapter.
 */
private BroadcastReceiver translationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive once the activity is finishing or destroyed, or before
            // getActivity is set, are dropped.
            if (isActivityFinish()) return;
            String msgId = intent.getStringExtra("INTENT_KEY_MSG_ID");
            YZJLog.debugDefault("SubjectRepliesActivity bindText=receiver " + msgId);
            RecMessageItem item = null;
            // The root is checked first because it is held apart from messageList. A message id
            // matching neither leaves item null, and the broadcast is ignored.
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
                boolean isManualTranslate = intent.getBooleanExtra("INTENT_KEY_TRANSLATION_MANUAL", true);

                // The state is always copied. The text and the markup extra are copied only when
                // non-empty, so an error or in-progress broadcast keeps any translation text
                // received earlier.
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

                // State 3 carries an error code. Code 1005 ends silently, and 1006 shows its own
                // localised message. Code 103 picks the too-long tip and any other code the
                // general failure tip, each formatted with the code.
                if (state == 3) {
                    int errorCode = intent.getIntExtra("errorCode", 0);
                    if (errorCode == 1005) {
                        return;
                    } else if (errorCode == 1006) {
                        // A manually requested translation always toasts its error, while an
                        // automatic one toasts only through the one-shot autoScroll switch.
                        if (isManualTranslate) {
                            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("chat_translate_error_1006", null));
                        } else {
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
/**
 * Confirm handler of the not-forwardable dialog in forwardSelectedMsgs. It forwards the prepared
 * list, which already excludes the messages that cannot be forwarded.
 */
private void onMergeForwardClick(List<RecMessageItem> list, View view) {
        realMergeForwardMsg(list);
    }
/**
 * Success callback for collecting a single message in favoriteSelectedMsgs.
 */
private void showCollectionSucc() {
        Toast.makeText(hostActivity, FlutterMultiLangModel.getFormattedText("collection_succ", null), Toast.LENGTH_SHORT).show();
    }
/**
 * Success callback for collecting several messages in favoriteSelectedMsgs. It shows the same
 * localised toast as the single case.
 */
private void showCollectionSuccAgain() {
        Toast.makeText(hostActivity, FlutterMultiLangModel.getFormattedText("collection_succ", null), Toast.LENGTH_SHORT).show();
    }
/**
 * Starts paging from the server with an empty cursor, so the first page is requested. It is posted
 * from loadLocalReplies when no root is cached locally.
 */
private void reloadReplyList() {
        SubjectRepliesActivity.this.requestReplyList("");
    }
/**
 * UI-thread continuation of loadLocalReplies. Cached replies are merged and drawn at once, then
 * the server is asked for what comes after them. idWellId[0] is an out value filled by
 * ReplyMsgStore; when it is empty, the request starts from the first page.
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
 * Runs on the database executor (see loadReplyMessagesAsync), so every view change here is posted
 * with runOnUiThread. The group, nicknames and members must be read before the root, because the
 * presenter and name map built here are used when rows bind.
 */
private void loadLocalReplies() {
        group = XTMessageDataHelper.queryGroup(this.groupId, null, false);
        mentionCache = GroupNicknameStore.getNicknamesByGroupId(this.groupId);

        List<PersonDetail> persons = XTMessageDataHelper.getGroupPersonDetails(this.groupId);

        // A new robot presenter shares the activity's disposables and personMap. Holders consult
        // it to tell robot senders apart, for their avatars and profile taps.
        robotPresenter = new ChatRobotPresenter();
        robotPresenter.setDisposables(mCompositeDisposable);
        robotPresenter.setPersonDetails(personMap);
        extraMap = MarkBlockHelper.buildNameToIdMap(this.groupId, persons, personMap, robotPresenter);

        // The root is loaded by its id (groupId2). The input-box visibility update is posted
        // because views may only be touched on the UI thread.
        rootMessage = MsgCacheItem.loadMsg(this.groupId, this.groupId2, true);
        runOnUiThread(() -> SubjectRepliesActivity.this.updateRootMsgVisibility());

        YZJLog.logSilent("morgan", "get rootReplyMsg from db done, isNull ? " + (rootMessage == null));
        // Without a cached root, no cached replies are read either, and the whole thread comes
        // from the server.
        if (rootMessage == null) {
            runOnUiThread(()-> SubjectRepliesActivity.this.reloadReplyList());
        } else {
            String[] idWellId = new String[1];
            // Ids of the replies under this root come from the reply index, together with the out
            // cursor, and the messages themselves are then loaded by those ids.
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
/**
 * Confirm handler of the dialog in forwardSelectedWithCheck. It runs the caller's action if there
 * is one; otherwise it merges and forwards only the forwardable subset.
 */
private void onForwardRunnableClick(Runnable runnable, List<RecMessageItem> selected, View v) {
        if (runnable != null) {
            runnable.run();
        } else {
            realMergeForwardMsg(selected);
        }
    }
/**
 * Compares the forwardable ticked messages with the full ticked list passed in. Example: 4 ticked
 * with 3 displayable gives 3 < 4, so a dialog warns that some cannot be forwarded and confirming
 * goes on with the 3. When nothing is dropped it proceeds at once, forwarding with request code
 * 101 if no action was given.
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
                ActivityIntentTools.forwardRecMessages(hostActivity, selected, group, 101);
            }
        }
    }
/**
 * Null items and null sendTime values count as the empty string and sort first. The comparison is
 * on strings, so it follows time order only while every sendTime has the same fixed-width format;
 * for example "10" sorts before "9".
 */
private static int compareBySendTime(RecMessageItem a, RecMessageItem b) {
        String t1 = (a != null && a.sendTime != null) ? a.sendTime : "";
        String t2 = (b != null && b.sendTime != null) ? b.sendTime : "";
        return t1.compareTo(t2);
    }
/**
 * Emitter body for the over-limit tracking in onClickSend. It emits the group found by findGroup,
 * emits nothing when none is found, and swallows lookup errors so the tracking cannot interrupt
 * the send path.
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
/**
 * Callback of parseNotifyParamsByMarkBlocks in onClickSend. It completes the item's parameters,
 * sends it and shows a loading dialog, which onSendMsgEvent dismisses when the response for this
 * chat arrives.
 */
private void sendItemDirectly(SendMessageItem rsp) {
        rsp = SendMessageItem.buildSendMessageItemParam(rsp, false, true);
        SendMsgManager.getInstance().sendMessage(rsp);
        LoadingDialog.getInstance().showLoading(hostActivity, null, true, true);
    }
/**
 * Keeps the drag layout clear of the status bar. Its top margin is the top inset plus
 * baseTopMargin; for example, an 80 px inset with a base of 0 gives 80 px. The insets are returned
 * unchanged.
 */
private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        statusBarHeight = insets.getSystemWindowInsetTop();
        int topMargin = insets.getSystemWindowInsetTop() + baseTopMargin;
        this.dragLayout.setTopMargin(topMargin);
        return insets;
    }
/**
 * Double-tap action of the title bar. It smooth-scrolls back to the root row and closes the
 * keyboard.
 */
private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
        hideSoftInput();
    }
/**
 * Touching the list hides the keyboard. Returning false leaves the touch to the RecyclerView, so
 * scrolling and row clicks still work.
 */
private boolean onTouchHideInput(View v, MotionEvent event) {
        hideSoftInput();
        return false;
    }
/**
 * Jumps without animation to the last row, which is the newest reply because replies are sorted by
 * send time.
 */
private void scrollToLastItem() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }
/**
 * Stores the refreshed root in the message cache under the reply_msg_list tag, as a one-element
 * list. It runs on the database executor from handleRootMsgResponse.
 */
private void cacheRootMessage(RecMessageItem rootMessage) {
        List<RecMessageItem> replyMessageItems = new ArrayList<>(1);
        replyMessageItems.add(rootMessage);
        Cache.cacheMessages(this.groupId, "", "", replyMessageItems, "reply_msg_list");
    }
private static void ignoreViewAlt(View a) {

    }
/**
 * Confirm handler of the partly-collectable dialog. It favourites the collectable subset and
 * leaves multi-select mode.
 */
private void onCollectConfirmed(List<RecMessageItem> selected, View v) {
        favoriteSelectedMsgs(selected);
        multiSelectMode = false;
        refreshMultiSelectUi();
    }
/**
 * Observer of streamed markdown updates from the share view model. It redraws the row of the
 * updated message at findMessageById's position (0 for the root, index + 2 for a reply) and
 * ignores ids that are not in this thread.
 */
private void refreshMarkdownItem(MarkdownLiveDataModel md) {
        int[] indexs = new int[1];
        RecMessageItem item = findMessageById(md.getMsgId(), indexs);
        if (item == null) return;

        YZJLog.debug("im-chat-md", "notifyItemChanged pos = " + indexs[0] + ", msgId = " + md.getMsgId());
        notifyItemChangedAt(indexs[0]);
    }
private static void onFirstStreamChanged(Boolean started) {

    }
/**
 * Completes the parameters of the view-model request, sends it and shows the loading dialog, as
 * sendItemDirectly does for typed replies.
 */
private void sendMarkedItem(SendMessageItem sendMessage, SendMessageItem sendMsg) {
        sendMessage = SendMessageItem.buildSendMessageItemParam(sendMessage, false, true);
        SendMsgManager.getInstance().sendMessage(sendMessage);
        LoadingDialog.getInstance().showLoading(hostActivity, null, true, true);
    }
/**
 * Observer of send requests coming from the share view model. It stamps this chat's id on the item
 * before the notify parameters are parsed from its mark blocks.
 */
private void sendWithMarkBlocks(SendMessageItem sendMessageItem) {
        //由MarkdownEditText触发的消息必须为text类型或card类型消息
        sendMessageItem.groupId = this.groupId;
        SendMessageItem.parseNotifyParamsByMarkBlocks(sendMessageItem, sendMessageItem.groupId, false,
                sendMessage -> sendMarkedItem(sendMessageItem, sendMessage), this);
    }
/**
 * Inserts an @ mention of one person into the input box; used by a long press on an avatar. Only
 * name and wbUserId are filled in the PersonDetail handed to MarkBlockHelper.
 */
private void mentionPerson(String name, String wbUserId) {
        PersonDetail detail = new PersonDetail();
        detail.wbUserId = wbUserId;
        detail.name = name;
        List<PersonDetail> list = new ArrayList<>(1);
        list.add(detail);
        MarkBlockHelper.insertMentions(editText, this, list);
    }
/**
 * Wraps one sent reply in a list so it goes through the same merge and sort as server pages.
 */
private void addReplyItem(RecMessageItem replyMsg) {
        List<RecMessageItem> list = new ArrayList<>(1);
        list.add(replyMsg);
        mergeAndSortMessages(list);
    }
/**
 * Merges new replies into messageList with ChatAdapterWrapper.mergeMessagesFiltered, then re-sorts
 * the whole list by sendTime, so page order and arrival order do not matter. Nothing is redrawn
 * here; callers notify the adapter afterwards.
 */
private void mergeAndSortMessages(List<RecMessageItem> newMessages) {
        ChatAdapterWrapper.mergeMessagesFiltered(messageList, newMessages, 0);
        Collections.sort(messageList, (o1, o2) -> compareBySendTime(o1, o2));
    }
/**
 * Takes an adapter position as produced by findMessageById, 0 for the root and index + 2 for a
 * reply.
 */
private void notifyItemChangedAt(int pos) {
        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyItemChanged(pos);
    }
/**
 * Favourite button of the multi-select bar. Mode 2 keeps only ticked messages that are collectable
 * and displayable; if none qualify, a toast explains and nothing else happens. File messages are
 * validated first, then checkCollectThenFavorite decides whether to warn about skipped ones.
 */
private void onCollectAllClick(View v) {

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
/**
 * Forward button of the multi-select bar. A single forwardable message is forwarded directly once
 * its file check passes. Two or more go through mergeForward, whose action opens the forward-mode
 * dialog, in its tablet variant when AutoApplication reports a pad.
 */
private void onForwardSelectedClick(View v) {
        List<RecMessageItem> selected = getSelectedMessages(1);
        if (selected.size() == 0) {
            return;
        }
        if (selected.size() == 1) {
            checkFileValidityThen(selected, new Runnable() {
                @Override
                public void run() {
                    openReplyMessage(selected.get(0));
                }
            });
            return;
        }
        mergeForward(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // selected is an ArrayList built by getSelectedMessages, so the cast to
                // Serializable succeeds and the dialog receives the list itself together with the
                // group.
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
 * Reads a reply-list response for the root. A body that is null or not JSON yields no root and
 * more = false. With a rootMsg object the root is rebuilt, sideloaded and cached, and an explicit
 * null rootMsg sets isFirstLoad. The server's more flag is returned and drives paging in
 * requestReplyList.
 */
private boolean handleRootMsgResponse(String body) {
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
                    // The root parsed from the response takes the group id of the response object.
                    item.groupId = resGroupId;

                    YZJLog.logSilent("morgan", "retrieve root msg from network done ");

                    // A root freshly parsed from the server has no local translation, so the
                    // state, extra and text of the previous root are copied onto it. With no
                    // previous root they become 0 and empty strings.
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
                    // Cached on the database executor so this response step does not wait on disk
                    // writes.
                    OCDThreadUtils.INSTANCE.getDbExecutorService().execute(() -> cacheRootMessage(item));

                    // With auto-translate enabled for the group, the new root is translated unless
                    // it is already in state 2, the state in which holders show the translation.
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
/**
 * selected holds only the collectable ticks while pendingMsgIds holds every tick, so the
 * difference is zero only when each ticked message can be collected. Example: 3 ticked with 2
 * collectable gives 2 - 3 = -1, so a dialog warns first and only confirming favourites the 2.
 */
private void checkCollectThenFavorite(List<RecMessageItem> selected) {
        int needCount = selected.size();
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
/**
 * Needs groupId, so onCreate calls it after reading the intent; with no id, shareViewModel stays
 * null. It wires streamed markdown updates to row redraws and view-model send requests to
 * sendWithMarkBlocks, all observed with this activity's lifecycle.
 */
private void initViewModel() {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        shareViewModel = new ViewModelProvider(this).get(ChatShareViewModel.class);
        shareViewModel.initialize(this, getCompositeDisposable(), new ChatGroupData(groupId, "", "", "", robotPresenter, buildReferenceData()));
        shareViewModel.getMarkdownModel().getModelLiveData().observe(this, md -> refreshMarkdownItem(md));
        shareViewModel.getMarkdownModel().getLoadingLiveData().observe(this, started -> onFirstStreamChanged(started));
        shareViewModel.getSendMessageLiveData().observe(this, message -> sendWithMarkBlocks(message));
    }
private int replyCount;
private Activity activity;
/**
 * Applies the computed width and height (size[0] and size[1]) to the image view's layout params
 * before Glide loads into it.
 */
private void resizeImageView(int[] size, ImageView view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        view.setLayoutParams(layoutParams);
        view.layout(0, 0, 0, 0);
    }
/**
 * Builds the launch intent with the chat id and the root message id. The fragment goes into a
 * static field rather than into the intent, so this must be called right before this activity is
 * started.
 */
public static Intent getStartIntent(Context context, String groupId, String rootMsgId, ChatFragment fragment) {
        Intent intent = new Intent(context, SubjectRepliesActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("replyRootMsgId", rootMsgId);
        chatFragment = fragment;
        return intent;
    }
static ChatFragment getChatFragment() {
        return chatFragment;
    }
private void stopSensorListening() {
        audioSensorManager.stopListening();
    }
/**
 * The input box is shown only for a loaded root that is not a withdrawn system message, so no
 * reply can be typed under a missing or withdrawn root.
 */
private void updateRootMsgVisibility() {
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
/**
 * Redraws every row so check boxes appear or vanish, shows the bottom action bar only in
 * multi-select mode, and swaps the title between the thread and multi-select strings.
 */
private void refreshMultiSelectUi() {
        notifyDataSetChanged();
        loadingView.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
        titleText.setText(multiSelectMode ? com.ocrm.im.R.string.chat_subject_multi_sel_mode : com.ocrm.im.R.string.chat_subject);
    }
/**
 * Swaps oldMsg for newMsg at the same index, so the sort order is kept. It does nothing for an
 * empty list, a null message or an oldMsg that is not in the list by equals.
 */
private void replaceMessage(List<RecMessageItem> list, RecMessageItem oldMsg, RecMessageItem newMsg) {
        if (list == null || list.size() == 0) return;
        if (oldMsg == null || newMsg == null) return;
        if (!list.contains(oldMsg)) return;

        int index = list.indexOf(oldMsg);
        list.set(index, newMsg);
    }
/**
 * Runs onValid after the server validity check of the file messages in the list. When the list
 * holds no file message with an id, onValid runs at once on the calling thread.
 */
private void checkFileValidityThen(List<RecMessageItem> fileMsgs, Runnable onValid) {
        List<ValidCheckData> checkDataList = buildFileCheckData(fileMsgs);
        if (!AndroidUtils.isCollectionEmpty(checkDataList)) {
            FileValidityDelegate.checkFilesValid(checkDataList, new Runnable() {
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
/**
 * Share-all path. It appends every displayable reply to the list, which already holds the root
 * when that is displayable. The whole thread is the root plus all replies, so a shorter list means
 * something was dropped. Example: a root and 3 replies with one not displayable gives 3 < 4 and a
 * confirm dialog; confirming forwards the 3.
 */
private void forwardSelectedMsgs(List<RecMessageItem> allSelectedMsg) {
        for (RecMessageItem item : messageList) {
            if (ImUtils.isDisplayableMessage(item, false)) {
                allSelectedMsg.add(item);
            }
        }
        if (allSelectedMsg.size() < messageList.size() + 1) {
            DialogFactory.createNormalDialogWithTitle(activity, "", getNotForwardTip(),
                    FlutterMultiLangModel.getFormattedText("cancel", null),
                    v -> onForwardDialogCancel(v),
                    FlutterMultiLangModel.getFormattedText("ext_text_forward", null),
                    v -> onMergeForwardClick(allSelectedMsg, v));
        } else {
            realMergeForwardMsg(allSelectedMsg);
        }
    }
/**
 * Builds a new ReferenceData on each call, so fields a holder sets on it, such as
 * longClickListener or viewHolder, affect only that holder's bind.
 */
private ReferenceData buildReferenceData() {
        ReferenceData referenceData = new ReferenceData();
        referenceData.group = this.group;
        referenceData.groupId = this.getGroupId();
        referenceData.robotPresenter = this.robotPresenter;
        return referenceData;
    }
/**
 * A single message is collected on its own. Several go in as one collection tagged with the chat
 * id and the group's picture and name, which are blank while the group is not loaded.
 */
private void favoriteSelectedMsgs(List<RecMessageItem> allSelectedMsg) {
        if (allSelectedMsg.size() == 1) {
            FavoriteManager.collectMessage(this,
                    allSelectedMsg.get(0),
                    () -> showCollectionSucc()
            );
        } else {
            String groupId = this.groupId;
            String groupPic = group != null ? group.headerUrl : "";
            String groupName = group != null ? group.groupName : "";
            FavoriteManager.collectMessages(this, allSelectedMsg, groupId, groupPic, groupName,
                    () -> showCollectionSuccAgain()
            );
        }
    }
/**
 * Sends the typed text as a reply to the root. The order matters: tracking, the empty check, the
 * length check against the team limit, then the root check, because the reply item is built from
 * rootMessage. Over-limit or empty text is kept in the box.
 */
private void onClickSend(View v) {
        if (group != null) {
            SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId, "回复详情",
                    "使用输入框点击发送");
        }
        // 文本不为空才发送
        if (TextUtils.isEmpty(editText.getText())) {
            return;
        }

        String temp = editText.getText().toString();

        // 输入的信息是否超过限制
        String sSingleLimit = TeamPrefs.getTextLimit();
        // The limit comes from team preferences as a string. Its parsed value is compared with the
        // character count, while the original string fills the tip's placeholder.
        int single_limit_num = FormatUtils.parseLimit(sSingleLimit);
        int total = temp.length();
        if (total > single_limit_num) {
            String flutter_single_text_length_limit_tip = FlutterMultiLangModel.getFormattedText("single_text_cannot_exceed_2000_chars", null);
            Toast.makeText(getApplicationContext(),
                    String.format(flutter_single_text_length_limit_tip, sSingleLimit),
                    Toast.LENGTH_SHORT
            ).show();
            // 输入字符超上限时弹框的打点
            RxUtils.subscribe(emitter -> loadGroupCache(emitter), new Observer<Group>() {
                @Override
                public void onSubscribe(Disposable d) {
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
        if (rootMessage == null) return;
        // 构建消息实体
        SendMessageItem item = ImUtils.buildReplyItem(rootMessage, null, group);
        // When the built reply item counts as the user's own, replyPersonId is cleared.
        if (item.isMe()) {
            item.replyPersonId = "";
        }
        List<MarkBlock> newMarkBlocks = null;
        // The mark blocks are cloned so later edits in the input box cannot change the reply being
        // sent. If cloning fails, newMarkBlocks stays null and is passed on as null.
        try {
            newMarkBlocks = MarkBlockHelper.cloneMarkBlocks(markBlocks);
        } catch (CloneNotSupportedException e) {
        }
        String formatedContent = CoreMarkBlockHelper.buildTextWithTitles(temp, newMarkBlocks);
        item.groupId = groupId;
        item.content = formatedContent;
        // Type 2, the same type RootVH.bind checks before adding its expand check.
        item.msgType = 2;

        item.markBlocks = newMarkBlocks;
        // The box is cleared before the asynchronous parse and send, so the next reply can be
        // typed straight away.
        editText.setText("");

        SendMessageItem.parseNotifyParamsByMarkBlocks(item, groupId, false, this::sendItemDirectly, this);
    }
/**
 * Enables or disables the multi-select bar's buttons and icons together. updateMultiSelectMode
 * calls it with whether any message is ticked.
 */
private void setToolbarEnabled(boolean enabled) {
        headerView.setEnabled(enabled);
        footerView.setEnabled(enabled);
        faceImageView.setEnabled(enabled);
        bottomIcon.setEnabled(enabled);
        longClickIconView.setEnabled(enabled);
    }
/**
 * Returns the message with this id, looking at the root first, and writes its adapter position
 * into outIndex[0]: 0 for the root, list index + 2 for a reply, -1 when absent. Example: the third
 * reply (index 2) gives position 4.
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
        if (outIndex != null && outIndex.length > 0) {
            outIndex[0] = index;
        }
        return msg;
    }
/**
 * Forwards a single message through the target-selection page, which offers multi-select there
 * only when the group is loaded and not external. Multi-select mode on this screen ends.
 */
private void openReplyMessage(RecMessageItem msg) {
        boolean showMultiSel = group != null && !group.isExtGroup();
        ActivityIntentTools.forwardRecMessageWithSelect(this, msg, 0, group, showMultiSel);
        multiSelectMode = false;
        refreshMultiSelectUi();
    }
@NotNull
    private List<ValidCheckData> buildFileCheckData(List<RecMessageItem> fileMsgs) {
        List<ValidCheckData> checkDataList = new ArrayList<>();
        for (RecMessageItem item : fileMsgs) {
            if (item.msgType == 8 && item instanceof FileMsgEntity) {
                FileMsgEntity fem = (FileMsgEntity) item;
                String fileId = fem.fileId;
                if (TextUtils.isEmpty(fileId)) continue;
                long sendTime = TimeUtil.parseTime(fem.sendTime);
                ValidCheckData checkData = ValidCheckData.make(fileId, sendTime);
                checkDataList.add(checkData);
            }
        }
        return checkDataList;
    }
private String getNotCollectTip() {
        return FlutterMultiLangModel.getFormattedText("message_not_collect", null);
    }
/**
 * Picks the v2 wording when UserPrefs.isNewForwardTip is set, otherwise the older localised tip.
 */
private String getNotForwardTip() {
        String tipText = "";
        if (UserPrefs.isNewForwardTip()) {
            tipText = FlutterMultiLangModel.getFormattedText("message_not_forward_v2", null);
        } else {
            tipText = FlutterMultiLangModel.getFormattedText("message_not_forward", null);
        }
        return tipText;
    }
/**
 * Runs loadLocalReplies on the database executor through RxUtils, tied to this activity.
 */
private void loadReplyMessagesAsync() {
        RxUtils.runOnExecutor(this,
                OCDThreadUtils.INSTANCE.getDbExecutorService(), () -> loadLocalReplies());
    }
/**
 * Fetches one page of replies after lastMsgId, which is empty for the first page. Each successful
 * page is cached, merged, drawn and, with auto-translate, translated. If the server reports more
 * and the page was not empty, the next page is requested after the page's last msgId, so pages
 * chain until the server says there are no more. Failures are only logged.
 */
private void requestReplyList(final String lastMsgId) {
        NetManager.getInstance().enqueue(new MsgReplyListRequest(groupId, groupId2, lastMsgId, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String response) {
                List<RecMessageItem> replyMessageList =
                        CompatibleUtils.requestMsgList(response, false).getResult().messageList;
                int count = replyMessageList != null ? replyMessageList.size() : 0;
                YZJLog.logSilent("jordan", "get reply msgs from network done, count = " + count);

                if (replyMessageList != null && replyMessageList.size() > 0) {
                    // 缓存新获取的回复信息
                    OCDThreadUtils.INSTANCE.getDbExecutorService().execute(() -> cacheReplyList(replyMessageList));
                }

                // handleRootMsgResponse parses the same response for the root and the more flag,
                // and its Boolean result is passed to handleLoadedReplies.
                OCDRxUtils.subscribeWithDisposable(() -> checkMessageState(response),
                        ret -> handleLoadedReplies(replyMessageList, ret),
                        SubjectRepliesActivity.this.mCompositeDisposable);
            }

            // Stores a page of replies in the message cache under the reply_msg_list tag, as
            // cacheRootMessage does for the root.
            private void cacheReplyList(List<RecMessageItem> replyMessageList) {
                Cache.cacheMessages(getGroupId(SubjectRepliesActivity.this), "", "", replyMessageList, "reply_msg_list");
            }

            private Boolean checkMessageState(String response) throws Exception {
                return handleRootMsgResponse(response);
            }

            private void refreshListUi() {
                SubjectRepliesActivity.this.notifyDataSetChanged();
            }

            // Requests a translation for one reply unless it is already in state 2.
            private void translateLoadedItem(RecMessageItem item) {
                if (item.translationState != 2) {
                    ImUtils.translateMessage(getActivity(SubjectRepliesActivity.this), item, getGroup(SubjectRepliesActivity.this), false);
                }
            }

            // Same request as translateLoadedItem, used after an empty page.
            private void translateEmptyItem(RecMessageItem item) {
                if (item.translationState != 2) {
                    ImUtils.translateMessage(getActivity(SubjectRepliesActivity.this), item, getGroup(SubjectRepliesActivity.this), false);
                }
            }

            // ret is the more flag from handleRootMsgResponse. Row redraws and translation
            // requests are posted with runOnUiThread.
            private void handleLoadedReplies(List<RecMessageItem> replyMessageList, Boolean ret) throws Exception {
                if (replyMessageList != null && replyMessageList.size() > 0) {
                    mergeAndSortMessages(replyMessageList);

                    SubjectRepliesActivity.this.runOnUiThread(() -> refreshListUi());

                    // Auto-translate walks the whole reply list after each page, not only the new
                    // page, and a root must be present; translateLoadedItem skips replies already
                    // in state 2.
                    if (ImUtils.isAutoTranslateEnabled(getGroup(SubjectRepliesActivity.this))
                            && getRootMessage(SubjectRepliesActivity.this) != null
                            && !getMessageList(SubjectRepliesActivity.this).isEmpty()) {
                        for (final RecMessageItem item : getMessageList(SubjectRepliesActivity.this)) {
                            SubjectRepliesActivity.this.runOnUiThread(() -> translateLoadedItem(item));
                        }
                    }
                }

                // Refreshed after each page because handleRootMsgResponse may have replaced
                // rootMessage.
                updateRootMsgVisibility();

                // Example: a page of 20 replies with more = true asks for the next page after the
                // 20th reply's id. An empty page ends the chain even when more is true.
                if (ret && replyMessageList != null && replyMessageList.size() > 0) {
                    RecMessageItem lastMsg = replyMessageList.get(replyMessageList.size() - 1);
                    if (lastMsg != null && !TextUtils.isEmpty(lastMsg.msgId)) {
                        requestReplyList(lastMsg.msgId);
                    }
                } else if (replyMessageList == null || replyMessageList.size() == 0) {
                    if (ImUtils.isAutoTranslateEnabled(getGroup(SubjectRepliesActivity.this))
                            && getRootMessage(SubjectRepliesActivity.this) != null
                            && !getMessageList(SubjectRepliesActivity.this).isEmpty()) {
                        for (final RecMessageItem item : getMessageList(SubjectRepliesActivity.this)) {
                            SubjectRepliesActivity.this.runOnUiThread(() -> translateEmptyItem(item));
                        }
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                YZJLog.error("SubjectRepliesActivity", "getRemoteData error: " + exception.getMessage());
            }
        }));
    }
/**
 * Collects ticked messages, the root first and then replies in list order. The argument is a mode,
 * not an index: 0 keeps every ticked message, 1 only displayable ones (for forwarding), 2 only
 * collectable ones that are displayable with the flag true (for favouriting). Any other value
 * returns an empty list.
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
                if (ImUtils.isDisplayableMessage(msg, false)) {
                    result.add(msg);
                }
            } else if (startIndex == 2) {
                if (RecMessageItemTransformer.isCanCollection(msg) && ImUtils.isDisplayableMessage(msg, true)) {
                    result.add(msg);
                }
            }
        }
        return result;
    }
/**
 * True when a chat id is set and the loaded group has groupType 2, the same type test that opens
 * the @ member picker while typing.
 */
private boolean isSpecialGroup() {
        return !TextUtils.isEmpty(groupId) && group != null && group.groupType == 2;
    }
private static void onForwardDialogCancel(View view) {
    }
@Override
    public boolean canAtAll() {
        return group != null && (group.isGroupManagerIsMe() || !group.isOnlyManagerCanAtAll());
    }
/**
 * Drops rendered card caches for the marker from the share view model's card model, which
 * initViewModel must have created.
 */
@Override
    public void clearInteractiveCardMemoryCache(String bizMarker) {
        shareViewModel.getCardModel().removeCaches(bizMarker);
    }
/**
 * Starts multi-select from a long-pressed message. Earlier ticks are cleared, and the pressed
 * message is ticked only if it may show a check box.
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
/**
 * Returns the activity field set in onCreate. Before that it is null, which isActivityFinish
 * treats as finished.
 */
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
        return statusBarHeight;
    }
/**
 * Returns a new empty list, so callers see no messages through this interface.
 */
@Override
    public List<RecMessageItem> getUiMsgs() {
        return new ArrayList<>(0);
    }
@Override
    protected int getVerticalScrollCheckViewId() {
        return com.ocrm.im.R.id.recycler_view;
    }
/**
 * Does nothing until the group is loaded. For users the space checker does not flag, it opens the
 * profile page with the group's type and link flag; the eid is passed only when a PersonDetail is
 * known.
 */
public void gotoPersonInfoActivity(String userId, PersonDetail personDetail) {
        if (group != null) {
            SpaceUserCheckerUtil.checkSpaceUser(this,
                    personDetail == null ? new ComUserIds(userId) : new ComUserIds(personDetail),
                    new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                        @Override
                        public void onResult(boolean isSpaceUser, ComUserIds ids) {
                            if (!isSpaceUser) {
                                Intent intent = new Intent();
                                intent.setClass(SubjectRepliesActivity.this, XTUserInfoFragmentNewActivity.class);
                                intent.putExtra("extra_group_type",
                                        getGroup(SubjectRepliesActivity.this).groupType);
                                intent.putExtra("ParentActivityName", "SubjectRepliesActivity");
                                intent.putExtra("isLinkSpaceGroup",
                                        getGroup(SubjectRepliesActivity.this).isLinkSpaceGroup());
                                intent.putExtra("userId", userId);
                                intent.putExtra("eid", personDetail != null ? personDetail.eid : null);
                                intent.putExtra("isFromChat", true);
                                intent.putExtra("readOnly", false);
                                ActivityIntentTools.openPersonDetailPage(ids, null, SubjectRepliesActivity.this, false, intent, -1);
                            }
                        }
                    });
        }
    }
private int itemSpacingPx;
/**
 * Sets up views and listeners; data loading waits for onEnterAnimationComplete1. EventBus
 * registration and the translation receiver are undone in onDestroy.
 */
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this;
        activity = this;
        itemSpacingPx = DensityUtil.dip2px(this, 8.0F);
        autoScroll = true;

        audioController = new AudioController();
        audioController.init(this);
        // The sensor manager works with the audio controller; registerSensorListener starts it and
        // onPause stops it.
        audioSensorManager = new AudioController.AudioSensorManager(hostActivity, audioController);
        audioSensorManager.initSensor();

        ViewCompat.setOnApplyWindowInsetsListener(dragLayout, this::applyWindowInsets);

        final View llSpace = findViewById(R.id.ll_space_foldscreen);
        // On an unfolded foldable, the spacer area is shown and clickable. A tap hides the
        // keyboard when it is open and otherwise acts as back.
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
        // The bottom tab strip and the delete button of the shared layout are hidden on this
        // screen.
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
        // Favourite and forward actions of the multi-select bar.
        headerView.setOnClickListener(this::onCollectAllClick);
        footerView.setOnClickListener(this::onForwardSelectedClick);
        btnSend.setOnClickListener(this::onClickSend);
        OnDoubleClick doubleClick = new OnDoubleClick();
        doubleClick.setDoubleClickAction(this::scrollToTop);
        // The title bar takes a double-tap handler that scrolls back to the root.
        fl_title_bar.setOnTouchListener(doubleClick);
        exprButton.setVisibility(View.VISIBLE);

        dragLayout.addExcludedView(editText);
        dragLayout.addExcludedView(btnSend);

        // With no item animator, notifyItemChanged redraws rows in place without change
        // animations, which matters for the frequent single-row updates from events.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        this.adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(this::onTouchHideInput);

        editText.setHint(FlutterMultiLangModel.getFormattedText("enter_reply_content", null));
        // The watcher gets this activity as its data provider, whose setters store markBlocks and
        // newMentions.
        MarkBlockHelper.addMarkBlockWatcher(editText, this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int addCount) {
                // Send is enabled only while there is text. A single inserted character whose text
                // from the insertion point starts with @ opens the member picker for groups of
                // groupType 2, with request code 1 handled in onActivityResult. Example: typing @
                // after "hi " gives start 3 and the substring "@".
                btnSend.setEnabled(text.length() > 0);
                if (addCount == 1) {
                    String addStr = text.toString().substring(start);
                    if (addStr.startsWith("@")) {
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
                // Emotion codes anywhere in the text are shown as images sized to the fs2 font,
                // with 2 dp spacing, after every change.
                ExpressionUtilCore.spanAllEmotions(hostActivity, editText, s, null,
                        MelvenixApplication.getContext().getResources().getDimensionPixelSize(com.ocrm.im.R.dimen.common_font_fs2),
                        DensityUtil.dip2px(MelvenixApplication.getContext(), 2.0F), false);
            }
        });

        EventBus.getDefault().register(this);

        // Both ids are read from the intent before initViewModel runs.
        groupId = getIntent().getStringExtra("groupId");
        groupId2 = getIntent().getStringExtra("replyRootMsgId");
        initViewModel();
        // Registered on the local broadcast manager, so only in-process translation results
        // arrive; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(translationReceiver, new IntentFilter("MSG_TRANSLATION_CHANGE"));
    }
/**
 * Opens the image gallery for images inside a rich text (type 23) or AI stream (type 29) message,
 * starting at the tapped image. Messages not from the platform or a bot show a no-permission guide
 * instead.
 */
public void gotoPicViewerActivity(RecMessageItem recItem, String currentFileId) {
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
            // Only image blocks go into the gallery. The start index follows the tapped file id
            // and stays 0 when that id is not found.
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
            RecMessageItem msgItem = items.get(0);
            // Images in streamed AI content are taken from its text only once the stream has
            // stopped: ended, errored, stopped by a person or too long. A null status or any other
            // status opens nothing.
            if (msgItem instanceof AIStreamMsgEntity) {
                AIStreamMsgEntity tmpItem = (AIStreamMsgEntity) msgItem;
                if (tmpItem.getStreamStatus() == null) {
                    return;
                }
                ArrayList<ImageInfo> infoList = new ArrayList<>();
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
                            // URLs whose parsed parameters lack a file id are skipped. The
                            // expireDate parameter is optional, and a missing or non-numeric value
                            // leaves the default.
                            ImageUriParams params = ImageUriParseUtils.INSTANCE.parseUrl(url);
                            if (params == null || TextUtils.isEmpty(params.getFileId())) {
                                continue;
                            }
                            String fileId = params.getFileId();
                            final ImageInfo info = new ImageInfo();
                            info.idOnServer = fileId;
                            //新图片逻辑 用fileId来获取图片数据
                            info.fileId = fileId;
                            info.msgId = recItem.msgId;
                            info.ext = "jpg";
                            info.setGroupId(groupId);
                            info.fromServer = 1;
                            try {
                                info.expireDate = Long.parseLong(Objects.requireNonNull(params.getParams().get("expireDate")));
                            } catch (Exception e) {
                            }
                            infoList.add(info);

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
/**
 * True while getActivity is still unset and once the activity is finishing or destroyed; callbacks
 * use it to drop late work.
 */
public boolean isActivityFinish() {
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed();
    }
public void jumpWikiPage(String fileId) {
        WikiDataHelper.openWikiPage(this, group, fileId);
    }
/**
 * Before forwarding, video messages of the root and of all replies are checked one by one, and
 * their image messages are checked as one batch. forwardSelectedWithCheck then runs against every
 * ticked message, so those that cannot be forwarded are counted.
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
        ImageOrVideoValidCheckUtil.checkBatchValid(imageMsgEntities, () -> forwardSelectedWithCheck(selectedMsgs, forwardAction));
    }
/**
 * Redraws every row, including the root and the count row.
 */
@Override
    public void notifyDataSetChanged() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
@Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                MarkBlockHelper.handleAtIntent(editText, this, data);
            }
            editText.postDelayed(this::showSoftInput3, 50);
        }
    }
@Override
    public void onBackPressed() {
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
 * With the keyboard open, it is hidden first and the slide-close starts 100 ms later; otherwise
 * the slide-close starts at once.
 */
public void onClickCancel(View v) {
        if (multiSelectMode) {
            multiSelectMode = false;
            refreshMultiSelectUi();
        } else if (keyboardVisible) {
            hideSoftInput();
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
 * Returns the message id as go_back_to_msg_id with RESULT_OK, then closes as the cancel button
 * does.
 */
public void onClickGoBackToMsg(RecMessageItem messageItem) {
        Intent data = new Intent();
        data.putExtra("go_back_to_msg_id", messageItem.msgId);
        setResult(Activity.RESULT_OK, data);
        onClickCancel(null);
    }
/**
 * Shares the whole thread. The root joins only if it is displayable. An image root with an expiry
 * date has its validity computed from that date at once, while one without is checked
 * asynchronously, and the list goes to forwardSelectedMsgs only once the result is known.
 */
public void onClickShare(View v) {
        final List<RecMessageItem> actualSelectedMsgs = new ArrayList<>();
        if (null != rootMessage) {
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

        if (TextUtils.isEmpty(event.msgId)) {
            return;
        }
        if (!(event.groupId != null && event.groupId.equals(groupId))) {
            return;
        }
        int[] intPos = new int[1];
        RecMessageItem targetMsgModel = findMessageById(event.msgId, intPos);
        if (targetMsgModel == null) {
            return;
        }
        if (targetMsgModel.quickExprs == null) {
            targetMsgModel.quickExprs = new ArrayList<>();
        }
        targetMsgModel.quickExprs.clear();
        targetMsgModel.quickExprs.addAll(event.msgQuickExprs);
        if (targetMsgModel.streamQuickExprs == null) {
            targetMsgModel.streamQuickExprs = new ArrayList<>();
        }
        targetMsgModel.streamQuickExprs.clear();
        targetMsgModel.streamQuickExprs.addAll(event.streamMsgQuickExprs);
        targetMsgModel.replyCount = event.replyCount;
        notifyItemChangedAt(intPos[0]);
    }
@Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        audioController.release();
        chatFragment = null;
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(translationReceiver);
        } catch (Exception ignore) {
        }
    }
@Override
    protected void onEnterAnimationComplete1() {
        WaterMarkUtil.addBackgroundWatermark(this, watermarkView);
        loadReplyMessagesAsync();
    }
@com.squareup.otto.Subscribe
    public void onImageClickEvent(ImageClickEvent event) {
        if (event.getMessageItem() == null || event.getMarkdownAct() == null) {
            return;
        }
        if (event.getMarkdownAct().getActType() == MarkdownActType.SUBJECT_ACTIVITY) {
            gotoPicViewerActivity(event.getMessageItem(), event.getImageUrl());
        }
    }
private ImageView imageView;
private IChatRobotPresenter chatRobotPresenter;
private int targetPosition;
/**
 * Three row types over two sources: position 0 binds rootMessage with RootVH, position 1 is the
 * reply count, and positions 2 and up bind messageList[position - 2] with ReplyVH. getItemCount is
 * always at least 2, so the root and count rows exist even before any data is loaded.
 */
class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
/**
 * The last RootVH or ReplyVH made by onCreateViewHolder. It is handed to the FrameHolders and
 * reset by updateTranslationState for the root.
 */
BaseVH baseHolder;
/**
 * For a reply, the state is stored on the list item and its row is redrawn. For the root,
 * baseHolder is reset (lines unlimited, expand hidden) before row 0 is redrawn.
 */
public void updateTranslationState(String msgId, int translationState) {
            if (rootMessage == null || !msgId.equals(rootMessage.msgId)) {
                for (int i = 0; i < messageList.size(); i++) {
                    if (msgId.equals(messageList.get(i).msgId)) {
                        messageList.get(i).translationState = translationState;
                        break;
                    }
                }
                int[] out = new int[1];
                RecMessageItem message = findMessageById(msgId, out);
                if (message == null) {
                    return;
                }

                notifyItemChangedAt(out[0]);
            } else {
                if (baseHolder != null) {
                    baseHolder.reset();
                }

                notifyItemChangedAt(0);
            }
        }
@NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View view;
            // Root and reply holders each get a FrameHolder built around themselves; the count row
            // needs none.
            if (viewType == 0) {
                view = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), com.ocrm.im.R.layout.msg_reply_item_root, parent, false).getRoot();
                holder = baseHolder = new RootVH(view);
                MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(SubjectRepliesActivity.this, view, baseHolder);
                baseHolder.setFrameHolder(frameHolder);
            } else if (viewType == 1) {
                view = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), com.ocrm.im.R.layout.msg_reply_item_reply, parent, false).getRoot();
                holder = baseHolder = new ReplyVH(view);
                MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(SubjectRepliesActivity.this, view, baseHolder);
                baseHolder.setFrameHolder(frameHolder);
            } else {
                view = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), com.ocrm.im.R.layout.msg_reply_item_count, parent, false).getRoot();
                holder = new CountVH(view);
            }

            return holder;
        }
/**
 * Type values do not follow row order: 0 is the root, 2 the count row and 1 a reply.
 */
@Override
        public int getItemViewType(int position) {
            // 特殊处理，0 为帖子
            if (position == 0) {
                return 0;
            }
            // position 1，为回复统计
            if (position == 1) {
                return 2;
            }
            // 从 position 2 开始，为评论列表
            return 1;
        }
@Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == 0) {
                ((RootVH) vh).bind(rootMessage, position);
            } else if (itemViewType == 1) {
                ((ReplyVH) vh).bind(messageList.get(position - 2), position);
            } else {
                ((CountVH) vh).updateCountText();
            }
        }
@Override
        public int getItemCount() {
            return messageList.size() + 2;
        }
/**
 * Ids equal positions, so they change whenever rows above move.
 */
@Override
        public long getItemId(int position) {
            return position;
        }
/**
 * Root row. The body of a non-text root is inflated once, on first bind, by the class of
 * rootMessage. Text roots use BaseVH's text view with a collapse and expand check.
 */
class RootVH extends BaseVH implements MsgBubble {
FrameLayout contentContainer;
ContentHolder contentHolder;
View expandView;
private View headerView;
private View footerView;
private YZJTextView translationText;
private View translateLabelIcon;
private View titleView;
private TextView summaryText;
private View translateButton;
ViewTreeObserver.OnPreDrawListener preDrawListener;
public RootVH(@NonNull View itemView) {
                super(itemView);

                contentContainer = itemView.findViewById(com.ocrm.im.R.ViewId.fl_rich_type_container);

                expandView = itemView.findViewById(com.ocrm.im.R.ViewId.tv_expand);

                // 翻译
                translationText = itemView.findViewById(com.ocrm.im.R.ViewId.tv_translation);
                footerView = itemView.findViewById(com.ocrm.im.R.ViewId.divider_translation);
                headerView = itemView.findViewById(com.ocrm.im.R.ViewId.divider_translation_2);
                translateLabelIcon = itemView.findViewById(com.ocrm.im.R.ViewId.ll_translation_status_container);
                titleView = itemView.findViewById(com.ocrm.im.R.ViewId.lt_translating_anim);
                summaryText = itemView.findViewById(com.ocrm.im.R.ViewId.tv_translation_status);
                translateButton = itemView.findViewById(com.ocrm.im.R.ViewId.tv_translation_appraise);

                translationText.setOnLongClickListener(this);
                expandView.setOnClickListener(view -> onExpandClick(view));

                // Shows the expand button once the content is ellipsized on its second line
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        boolean result = false;
                        Layout layout = contentText.getLayout();
                        if (layout != null) {
                            int n0 = 0, n1 = 0, n2 = 0;
                            // getEllipsisCount may throw for a line the layout does not have,
                            // which then counts as 0. Only the second line decides; the other two
                            // counts are logged.
                            try {
                                n0 = layout.getEllipsisCount(0);
                            } catch (Exception e) {
                            }
                            try {
                                n1 = layout.getEllipsisCount(1);
                            } catch (Exception e) {
                            }
                            try {
                                n2 = layout.getEllipsisCount(2);
                            } catch (Exception e) {
                            }

                            YZJLog.logSilent("edmund", "SubjectRepliesActivity RootVH, onPreDrawListener.onPreDraw, n0=" + n0 + ", n1=" + n1 + ", n2=" + n2);

                            // When the button is to be shown, false is returned, which cancels
                            // this drawing pass so the next pass includes the button. The listener
                            // removes itself once a layout exists.
                            result = (n1 > 0);
                            if (result) {
                                expandView.setVisibility(View.VISIBLE);
                            }

                            contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                        }

                        return !result;
                    }
                };

            }
/**
 * Only text messages carry translations. A message that MsgTranslationManager still reports as
 * translating is shown as state 1 whatever its stored state says. States 0, 3 and 4 hide every
 * translation view, 1 shows the in-progress label and animation, and 2 renders the translation
 * with the appraise button.
 */
private void bindTranslationState(final RecMessageItem item) {
                if (!(item instanceof TextMsgEntity)) {
                    return;
                }
                if (item.translationState != 1
                        && MsgTranslationManager.getInstance().isTranslating(item.msgId)) {
                    item.translationState = 1;
                }
                YZJLog.debugDefault("bindTranslationText translationState root " + item.translationState + " =======msgId= " + item.msgId);
                switch (item.translationState) {
                    case 0:
                    case 3:
                    case 4:
                        footerView.setVisibility(View.GONE);
                        translationText.setVisibility(View.GONE);
                        headerView.setVisibility(View.GONE);
                        summaryText.setVisibility(View.GONE);
                        translateLabelIcon.setVisibility(View.GONE);
                        titleView.setVisibility(View.GONE);
                        break;
                    case 1:
                        summaryText.setVisibility(View.VISIBLE);
                        summaryText.setText(FlutterMultiLangModel.getFormattedText("xiaoyun_translation_ing", null));
                        translateLabelIcon.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.GONE);
                        translationText.setVisibility(View.GONE);
                        break;
                    case 2:
                        translationText.setVisibility(View.GONE);

                        TextMsgEntity textMsgEntity = (TextMsgEntity) item;
                        // Translation mark blocks come from translationExtra. Null means none were
                        // stored, which also sets the HighLightParam flag below.
                        List<MarkBlock> mMarkBlocks = parseMarkBlocks(item);
                        boolean useMemoryMarkdownCache = mMarkBlocks == null;
                        if (mMarkBlocks == null || mMarkBlocks.size() == 0) {//普通消息展示
                            final SpannableString spannableString = ExpressionUtilCore.buildSplitEmotionText(translationText.getContext(), translationText, item.translation);
                            if (RecMessageItemTransformer.isRichMarkdown(item)) {
                                ChatMarkdownRenderHelper.renderMarkdown(translationText, item, item.translation, -1, true,
                                        SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this));
                            } else {
                                translationText.setText(spannableString);
                            }
                        } else {
                            int textColor = SkinManager.INSTANCE.resolveResourceId(R.color.blue_common_3);
                            translationText.setTag(textMsgEntity);
                            TextMsgListener.TextMsgCallBack listener = new TextMsgListener(
                                    SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null,
                                    SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this),
                                    SubjectRepliesActivity.getChatGroup(SubjectRepliesActivity.this)).callBack;

                            final SpannableString spannableString = ImExpressionUtilCore.makeExpressionText(
                                    MelvenixApplication.getContext(), translationText, textMsgEntity.translation, mMarkBlocks,
                                    false, null, null);

                            int maxWidth = 0;
                            // For rich text (type 23) the row is measured at screen width to get
                            // the translation's width, and 150 dp is added on an unfolded
                            // foldable; other types pass 0.
                            if (item.msgType == 23) {
                                int[] wh = ImUtils.getScreenMeasureSpecs(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), View.MeasureSpec.EXACTLY);
                                itemView.measure(wh[0], wh[1]);
                                YZJLog.logSilent("edmund", "SubjectRepliesActivity BaseVH bindText, itemView measuredWidth=" + itemView.getMeasuredWidth() + ", tvTranslation measuredWidth=" + translationText.getMeasuredWidth());
                                maxWidth = translationText.getMeasuredWidth();
                                if (FoldUIConfigUtils.isFoldPhone(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this))
                                        && !FoldUIConfigUtils.isFolded(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this))) {
                                    maxWidth = translationText.getMeasuredWidth() + DensityUtil.dip2px(itemView.getContext(), 150.0F);
                                }
                            }

                            SpannableString markString = TextMsgHolder.applyMarkBlocks(SubjectRepliesActivity.this, textMsgEntity, spannableString, textColor,
                                    translationText, maxWidth, listener, true, mMarkBlocks, false, null);

                            translationText.setText(markString);

                            HighLightParam param = new HighLightParam(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this),
                                    translationText,
                                    markString, text -> onTextClick(listener, text),
                                    "", text -> onEntityAction(listener, textMsgEntity, text), textColor,
                                    useMemoryMarkdownCache, text -> onMentionClick(listener, text), text -> onLinkClick(listener, text), text -> openScheme(text));

                            param.markBlocks = mMarkBlocks;
                            param.paramEntries = textMsgEntity.parseParamEntries();

                            param.entryClickListener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
                                @Override
                                public void onClick(String taskId) {
                                    if (listener != null) {
                                        listener.onWikiClick(taskId);
                                    }
                                }
                            };
                            ActivityUtils.highlightFromParam(param);
                        }

                        final TextMsgEntity clickEntity = textMsgEntity;
                        translateButton.setVisibility(View.VISIBLE);
                        translateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The appraise page opens with request code 1000 and no
                                    // transition animation; failures to start it are ignored.
                                    Intent intent = TranslationAppraiseActivity.getStartIntent(SubjectRepliesActivity.this,
                                            clickEntity.groupId,
                                            clickEntity.content,
                                            clickEntity.translation,
                                            MessageConstant.getSendTypeText(clickEntity.msgType, clickEntity.ftype),
                                            RecMessageItemTransformer.isRichMarkdown(clickEntity));
                                    SubjectRepliesActivity.this.startActivityForResult(intent, 1000);
                                    SubjectRepliesActivity.this.overridePendingTransition(0, 0);
                                } catch (Throwable t) {
                                }
                            }
                        });

                        footerView.setVisibility(View.VISIBLE);
                        summaryText.setVisibility(View.VISIBLE);
                        translationText.setVisibility(View.VISIBLE);
                        translationText.invalidate();
                        summaryText.setText(FlutterMultiLangModel.getFormattedText("xiaoyun_translation", null));
                        translateLabelIcon.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);

                        break;
                }
            }
/**
 * Returns null when translationExtra is empty or is not a JSON list of MarkBlock.
 */
private List<MarkBlock> parseMarkBlocks(RecMessageItem item) {
                if (!TextUtils.isEmpty(item.translationExtra)) {
                    try {
                        return GsonTools.fromJsonList(item.translationExtra, MarkBlock.class);
                    } catch (Throwable throwable) {
                    }
                }
                return null;
            }
/**
 * Picks the body layout and holder by the root's class, in this order. A root of none of these
 * classes leaves contentHolder null and the body hidden. Long presses on each inflated body go to
 * this holder's onLongClick.
 */
private void inflateContentHolder() {
                LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof ImageMsgEntity) {
                    DataBindingUtil.inflate(LayoutInflater.from(itemView.getContext()), R.layout.msg_reply_item_root_image, contentContainer, true);
                    contentHolder = new ContentHolder(contentContainer);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof FileMsgEntity) {
                    inflater.inflate(R.layout.message_file_item, contentContainer, true);
                    contentContainer.getChildAt(0).setOnLongClickListener(this);
                    contentHolder = new FileMsgHolder(contentContainer, new FileMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this)).callBack);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof BusinessCardMsgEntity) {
                    inflater.inflate(R.layout.message_business_card_item, contentContainer, true);
                    contentContainer.findViewById(R.ViewId.business_view).setOnLongClickListener(this);
                    BusinessCardMsgListener.BusinessCardMsgCallBack businessCardCallBack = new MsgListenerManager(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this),
                            SubjectRepliesActivity.getReferenceData(SubjectRepliesActivity.this)).businessCardMsgListener.callBack;
                    contentHolder = new BusinessCardMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), contentContainer,
                            businessCardCallBack);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof AppShareMsgEntity) {
                    inflater.inflate(R.layout.message_share_msg_item, contentContainer, true);
                    contentContainer.findViewById(R.ViewId.share_msg_layout).setOnLongClickListener(this);
                    contentHolder = new AppShareMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), contentContainer,
                            new AppShareMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatGroup(SubjectRepliesActivity.this)).callBack);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof VoiceMsgEntity) {
                    inflater.inflate(R.layout.message_voice_item, contentContainer, true);
                    contentHolder = new NewVoiceMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), contentContainer, SubjectRepliesActivity.getAudioController(SubjectRepliesActivity.this));
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof MergeMsgEntitiy) {
                    inflater.inflate(R.layout.message_merge_item, contentContainer, true);
                    contentContainer.findViewById(R.ViewId.fag_chatting_msg_item_mergemsg).setOnLongClickListener(this);
                    contentHolder = new MergeMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), contentContainer, new MergeMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this)).msgCallBack);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof InteractiveCardMsgEntity) {
                    inflater.inflate(R.layout.message_interactive_card_item, contentContainer, true);
                    contentContainer.getChildAt(0).setOnLongClickListener(this);
                    contentHolder = new InteractiveCardMsgHolder(contentContainer);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof AIMarkdownMsgEntity) {
                    inflater.inflate(R.layout.message_ai_markdown_item_subject, contentContainer, true);
                    contentContainer.getChildAt(0).setOnLongClickListener(this);
                    contentHolder = new AIMarkdownMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, contentContainer, new TextMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatGroup(SubjectRepliesActivity.this)).callBack, -1, null);
                    contentHolder.setFrameHolder(new MsgProvider.FrameHolder(SubjectRepliesActivity.this, itemView, baseHolder));
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof AIFaqMsgEntity) {
                    // The FAQ holder needs a bubble width, so the row is measured at screen width
                    // before inflating, and the container's measured width becomes maxBubbleWidth.
                    int[] wh = ImUtils.getScreenMeasureSpecs(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), View.MeasureSpec.EXACTLY);
                    itemView.measure(wh[0], wh[1]);
                    inflater.inflate(R.layout.message_ai_faq_item, contentContainer, true);
                    contentContainer.getChildAt(0).setOnLongClickListener(this);
                    contentHolder = new AIFaqMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, contentContainer, new TextMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatGroup(SubjectRepliesActivity.this)).callBack, -1, null);
                    MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(SubjectRepliesActivity.this, itemView, baseHolder);
                    frameHolder.maxBubbleWidth = contentContainer.getMeasuredWidth();
                    contentHolder.setFrameHolder(frameHolder);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof AICardMsgEntity) {
                    inflater.inflate(R.layout.message_ai_interactive_card_item, contentContainer, true);
                    contentContainer.getChildAt(0).setOnLongClickListener(this);
                    contentHolder = new AICardMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, contentContainer, new TextMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatGroup(SubjectRepliesActivity.this)).callBack, -1, null);
                    contentHolder.setFrameHolder(new MsgProvider.FrameHolder(SubjectRepliesActivity.this, itemView, baseHolder));
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof AIStreamMsgEntity) {
                    inflater.inflate(R.layout.message_ai_stream_item_subject, contentContainer, true);
                    contentContainer.getChildAt(0).setOnLongClickListener(this);
                    TextMsgListener.TextMsgCallBack listener = new TextMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatGroup(SubjectRepliesActivity.this)).callBack;
                    contentHolder = new AIStreamMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, contentContainer, listener, -1);
                    contentHolder.setFrameHolder(new MsgProvider.FrameHolder(SubjectRepliesActivity.this, itemView, baseHolder));
                }
            }
/**
 * Each callback wrapper below does nothing while the text listener's callback is null.
 */
private static void onTextClick(TextMsgListener.TextMsgCallBack listener, String text) {
                if (listener != null) {
                    listener.sendTextMsg(text);
                }
            }
private void onEntityAction(TextMsgListener.TextMsgCallBack listener, TextMsgEntity entity, String text) {
                if (listener != null) {
                    listener.onMsgItemSelected(entity, translationText, text);
                }
            }
private static void onMentionClick(TextMsgListener.TextMsgCallBack listener, String personId) {
                if (listener != null) {
                    listener.handleAtMention(personId, null);
                }
            }
private static void onLinkClick(TextMsgListener.TextMsgCallBack listener, String url) {
                if (listener != null) {
                    listener.showCallDialog(url);
                }
            }
/**
 * Confirm action of the outer-link dialog; it opens the string it is given.
 */
private void openLightApp(String url, View anchor) {
                LightAppUIHelper.startWebByUrl(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), url);
            }
/**
 * Resolved URLs accepted by URLSafeChecker.containsYzjDomain open directly. Any other URL is shown
 * in a confirm dialog first, and confirming opens the original scheme string.
 */
private void onSchemeUrlResolved(String scheme, String url, String extraInfo, String extraData) {
                if (URLSafeChecker.containsYzjDomain(url)) {
                    LightAppUIHelper.startWebByUrl(getHostActivity(SubjectRepliesActivity.this), url);
                } else {
                    DialogFactory.createNormalDialogWithTitle(getHostActivity(SubjectRepliesActivity.this), url,
                            FlutterMultiLangModel.getFormattedText("open_outter_url_tips", null),
                            FlutterMultiLangModel.getFormattedText("cancel", null), null, FlutterMultiLangModel.getFormattedText("sure", null),
                            view -> openLightApp(scheme, view));
                }
            }
/**
 * Lets SchemeUtil resolve a tapped scheme in the translation and hands the resolved URL to
 * onSchemeUrlResolved.
 */
private void openScheme(String scheme) {
                SchemeUtil.handleScheme(getHostActivity(SubjectRepliesActivity.this), scheme,
                        (url, extraInfo, extraData) -> onSchemeUrlResolved(scheme, url, extraInfo, extraData));
            }
/**
 * Callback of the asynchronous image check. It stores the result on the image before the
 * long-press menu is shown, so the menu sees the image's validity.
 */
private static void showMenuWithValidity(RecMessageItem item, ShareChatMsgUtil util, View view, boolean localValid) {
                ((ImageMsgEntity) item).localValid = localValid;
                util.setMessage(item);
                util.showPartSelectMenu(view, null);
            }
/**
 * Inflates the body on first use. The text view is emptied whenever a body exists, so text and
 * body are never both shown.
 */
private void showContentContainer() {
                if (contentHolder == null) {
                    inflateContentHolder();
                }
                if (contentHolder != null) {
                    contentText.setText(null);
                    contentContainer.setVisibility(View.VISIBLE);
                }
            }
/**
 * Removes the line limit on the content and translation and hides the expand button.
 */
private void onExpandClick(View view) {
                contentText.setMaxLines(Integer.MAX_VALUE);
                translationText.setMaxLines(Integer.MAX_VALUE);
                expandView.setVisibility(View.GONE);
            }
@Override
            public void bind(RecMessageItem item, int position) {
                if (item == null) {
                    if (isAnonymousGroup(SubjectRepliesActivity.this)) {//已开启匿名群聊，且显示消息已删除
                        View delMsgView = itemView.findViewById(R.id.tv_msg_deleted);
                        delMsgView.setVisibility(View.VISIBLE);
                        quickExprLayout.setVisibility(View.GONE);
                        itemView.findViewById(R.id.content_container).setVisibility(View.GONE);
                        itemView.findViewById(R.id.person_info_container).setVisibility(View.GONE);
                        itemView.findViewById(R.id.bottom_margin).setVisibility(View.GONE);
                    }
                    return;
                }
                // Only plain text (type 2) gets the collapse check; rich markdown always shows
                // expand, and rich text (type 23) is never clipped.
                if (item.msgType == 2) {
                    contentText.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                }
                if (RecMessageItemTransformer.isRichMarkdown(item)) {
                    expandView.setVisibility(View.VISIBLE);
                }
                if (item.msgType == 23) {
                    contentText.setMaxLines(Integer.MAX_VALUE);
                    translationText.setMaxLines(Integer.MAX_VALUE);
                }
                super.bind(item, position);
                bindTranslationState(item);
                contentContainer.setVisibility(View.GONE);
                if (item instanceof ImageMsgEntity) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }
                    ImageMsgEntity entity = (ImageMsgEntity) item;
                    entity.parseParam();
                    TextImageView imageView = contentContainer.findViewById(R.id.iv_image);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // Images not from the platform or a bot are replaced by a 184 x 184
                    // no-permission picture whose tap explains why.
                    if (ImUtils.isFromXtOrBotMessage(item)) {
                        // computeImageSizeInfo returns the width and height, then optional flags:
                        // [2] == 1 marks a long image and [3] == 0 switches to centre crop.
                        int[] sizeInfo = TTImageUtils.INSTANCE.computeImageSizeInfo(itemView.getContext(), entity.width, entity.height);
                        resizeImageView(sizeInfo, imageView);

                        String fileId = entity.fileId;
                        boolean islong = sizeInfo.length > 2 ? sizeInfo[2] == 1 : false;
                        if (sizeInfo.length > 3 && sizeInfo[3] == 0) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        String url = YzjRemoteUrlAssembler.buildDownloadUrlMaybeLong(fileId, YzjRemoteUrlAssembler.DownloadType.W280, islong);
                        int holderRes = SkinManager.INSTANCE.resolveResourceId(R.drawable.layer_list_img_placeho);

                        // DiskCacheStrategy.ALL keeps both source and resized copies. The listener
                        // returns false, so Glide still puts the drawable into the view; it only
                        // marks long images once the image is ready.
                        Glide.with(SubjectRepliesActivity.this)
                                .load(UrlUtils.toGlideUrl(url))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(holderRes)
                                .error(holderRes)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                                        imageView.setLongImage(islong);
                                        return false;
                                    }
                                }).into(imageView);
                        imageView.setOnClickListener((v) -> showImageGallery(fileId, entity, v));
                    } else {
                        int[] sizeInfo = TTImageUtils.INSTANCE.computeImageSizeInfo(itemView.getContext(), 184, 184);
                        resizeImageView(sizeInfo, imageView);
                        imageView.setImageBitmap(LayoutToBitmapUtils.createNoPermissionBitmap(imageView.getContext()));
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatDialogUtils.showNoPermissionGuide(SubjectRepliesActivity.this.getActivity(), FlutterMultiLangModel.getFormattedText("image_no_permission", null));
                            }
                        });
                    }
                    imageView.setOnLongClickListener(this);
                } else if (item instanceof FileMsgEntity) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }
                    FileMsgEntity entity = (FileMsgEntity) item;
                    ((FileMsgHolder) contentHolder).bindMessageWithBubble(entity, MsgBubbleConfig.borderConfig(), this);
                } else if (item instanceof BusinessCardMsgEntity) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }

                    BusinessCardMsgEntity entity = (BusinessCardMsgEntity) item;
                    ReferenceData data = getReferenceData(SubjectRepliesActivity.this);
                    data.longClickListener = this;
                    ((BusinessCardMsgHolder) contentHolder).bindEntityWithBubble(entity, data, MsgBubbleConfig.borderConfig(), this);
                } else if (item instanceof AppShareMsgEntity) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }

                    AppShareMsgEntity entity = (AppShareMsgEntity) item;
                    ((AppShareMsgHolder) contentHolder).bindWithBubble(entity, MsgBubbleConfig.borderConfig(), this);
                } else if (item instanceof VoiceMsgEntity) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }

                    VoiceMsgEntity entity = (VoiceMsgEntity) item;
                    ((NewVoiceMsgHolder) contentHolder).bind(entity, null);

                    View transferLayout = contentContainer.findViewById(R.id.chatting_msg_item_voice);
                    transferLayout.setBackgroundResource(R.drawable.v10_msg_card_bg);
                    transferLayout.setOnLongClickListener(this);
                    View transToText = transferLayout.findViewById(R.id.transfer_content);
                    transToText.setOnLongClickListener(this);
                } else if (item instanceof SystemMsgEntity) {
                    SystemMsgEntity entity = (SystemMsgEntity) item;
                    if ("withdrawMsg".equals(entity.sysType)) {
                        contentText.setText(FlutterMultiLangModel.getFormattedText("message_has_been_withdrawn", null));
                        contentText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
                        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHostActivity(SubjectRepliesActivity.this).getResources().getDimension(R.dimen.common_font_fs5));
                        quickExprLayout.setVisibility(View.GONE);
                    }
                } else if (item instanceof MergeMsgEntitiy) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }

                    MergeMsgEntitiy entity = (MergeMsgEntitiy) item;
                    ((MergeMsgHolder) contentHolder).bindEntity(entity, MsgBubbleConfig.borderConfig(), this);
                } else if (item instanceof InteractiveCardMsgEntity) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }

                    InteractiveCardMsgEntity entity = (InteractiveCardMsgEntity) item;
                    ((InteractiveCardMsgHolder) contentHolder).safeBind(entity, position, this);
                } else if (item instanceof AIMarkdownMsgEntity) {
                    AIMarkdownMsgEntity entity = (AIMarkdownMsgEntity) item;
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }
                    ReferenceData data = getReferenceData(SubjectRepliesActivity.this);
                    data.longClickListener = this;
                    ((AIMarkdownMsgHolder) contentHolder).bindView((AIMarkdownMsgHolder) contentHolder, entity, data, false, position);
                } else if (item instanceof AIFaqMsgEntity) {
                    AIFaqMsgEntity entity = (AIFaqMsgEntity) item;
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }
                    ReferenceData data = getReferenceData(SubjectRepliesActivity.this);
                    data.longClickListener = this;
                    ((AIFaqMsgHolder) contentHolder).bindView((AIFaqMsgHolder) contentHolder, entity, data, false, position);
                } else if (item instanceof AICardMsgEntity) {
                    AICardMsgEntity entity = (AICardMsgEntity) item;
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }
                    ReferenceData data = getReferenceData(SubjectRepliesActivity.this);
                    data.longClickListener = this;
                    ((AICardMsgHolder) contentHolder).bindWithHolder((AICardMsgHolder) contentHolder, entity, data, false, position);
                } else if (item instanceof AIStreamMsgEntity) {
                    AIStreamMsgEntity entity = (AIStreamMsgEntity) item;
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }
                    ReferenceData data = getReferenceData(SubjectRepliesActivity.this);
                    data.longClickListener = this;
                    ((AIStreamMsgHolder) contentHolder).bindView((AIStreamMsgHolder) contentHolder, entity, data, false, position);
                } else if (!MessageConstantCopy.isValidMsgType(item.msgType)) {
                    contentText.setText(FlutterMultiLangModel.getFormattedArgs("chat_message_type_unkonw", null, item.content));
                }
            }
@Override
            public boolean isLeft() {
                // The root message's bubble takes the right-hand backgrounds.
                return false;
            }
@Override
            public boolean hasExpr() {
                return quickExprLayout != null && quickExprLayout.getVisibility() == View.VISIBLE;
            }
@Override
            public boolean onLongClick(View v) {
                if (isLongClickDisabled(SubjectRepliesActivity.this)) {
                    return false;
                }

                if (isAnonymousGroup(SubjectRepliesActivity.this)) { //匿名
                    return false;
                }
                int position = getLayoutPosition();
                RecMessageItem item = position == 0 ? getRootMessage(SubjectRepliesActivity.this) :
                        getMessageList(SubjectRepliesActivity.this).get(position - 2);

                if (item instanceof SystemMsgEntity) {
                    return false;
                }
                ShareChatMsgUtil util = new ShareChatMsgUtil(getHostActivity(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatFragment());
                util.setGroup(getGroup(SubjectRepliesActivity.this));

                if (item instanceof ImageMsgEntity) { // 图片有效性检查
                    ImageMsgEntity entity = (ImageMsgEntity) item;

                    if (entity.expireDate > 0) {
                        entity.localValid = FileValidHelper.isFileNotValid(entity.expireDate);
                        util.setMessage(item);
                        util.showPartSelectMenu(v, null);
                    } else {
                        ImageOrVideoValidCheckUtil.checkImageValid(new Pair<>(entity.fileId, entity.sendTime),
                                (state) -> showMenuWithValidity(item, util, v, state)
                        );
                    }
                } else {
                    util.setMessage(item);
                    util.showPartSelectMenu(v, null);
                }
                return true;
            }
/**
 * Opens the gallery on this one image, fetched from the server by file id; nothing happens without
 * an id.
 */
private void showImageGallery(String fildId, ImageMsgEntity entity, View v) {
                if (!TextUtils.isEmpty(fildId)) {
                    ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.fromServer = 1;
                    imageInfo.idOnServer = fildId;
                    imageInfo.msgId = entity.msgId;
                    imageInfo.expireDate = entity.expireDate;
                    imageInfos.add(imageInfo);
                    MultiImagesFrameActivity.actionShowImageGalleryFromChat(getHostActivity(SubjectRepliesActivity.this), "", imageInfos, 0, false, true, entity.groupId);
                }
            }
@Override
            public void reset() {
                super.reset();
                contentText.setMaxLines(Integer.MAX_VALUE);
                translationText.setMaxLines(Integer.MAX_VALUE);
                expandView.setVisibility(View.GONE);
            }
}
/**
 * Shared part of root and reply rows: avatar, name, department, time, text, quick expressions and
 * the multi-select check box. Each row finds its message from getLayoutPosition with the adapter's
 * mapping: 0 for the root and n - 2 for a reply.
 */
class BaseVH extends ContentHolder implements View.OnLongClickListener, View.OnClickListener {
ImageView headImage;
TextView nameText;
TextView deptText;
TextView timeText;
YZJTextView contentText;
FlowLayout1 quickExprLayout;
ImageView checkBox;
ChatMsgBubbleView bubbleView;
public BaseVH(@NonNull View itemView) {
                super(itemView);
                headImage = itemView.findViewById(R.id.iv_head);
                nameText = itemView.findViewById(R.id.tv_name);
                timeText = itemView.findViewById(R.id.tv_time);
                deptText = itemView.findViewById(R.id.tv_dept);
                contentText = itemView.findViewById(R.id.tv_content);
                quickExprLayout = itemView.findViewById(R.id.flow_quick_expr);
                checkBox = itemView.findViewById(R.id.iv_checkbox);
                bubbleView = itemView.findViewById(R.id.message_content);
                // Taps on the bubble or the row act only in multi-select mode (see onClick), while
                // long presses open the message menu.
                bubbleView.setOnLongClickListener(this);
                bubbleView.setOnClickListener(this);
                itemView.setOnClickListener(this);
                contentText.setOnLongClickListener(this);

                headImage.setOnClickListener(this::onHeadClick);
                headImage.setOnLongClickListener(this::onHeadLongClick);
            }
/**
 * Lets SchemeUtil resolve a tapped link and passes the result, with the original string, to
 * handleUrl.
 */
private void handleLinkClick(String s) {
                BaseVH vh = this;
                SchemeUtil.handleScheme(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), s,
                        (s2, s3, s4) -> vh.handleUrl(s, s2, s3, s4));
            }
/**
 * A long press on an avatar mentions its sender in the input box, unless the sender is the user.
 * Robots get a detail from the robot presenter and others are looked up in personMap; an unknown
 * sender returns false so the press is not consumed. Errors are logged, and the press still counts
 * as consumed.
 */
private boolean onHeadLongClick(View view) {
                if (!SubjectRepliesActivity.isLongClickEnabled(SubjectRepliesActivity.this)) {
                    return false;
                }
                int layoutPosition = getLayoutPosition();
                RecMessageItem item;
                if (layoutPosition == 0) {
                    item = SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this);
                } else {
                    List list = SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this);
                    layoutPosition -= 2;
                    item = (RecMessageItem) list.get(layoutPosition);
                }
                if (item != null) {
                    try {
                        if (Me.get().isCurrentMe(item.fromUserId)) {
                            return false;
                        }
                        PersonDetail detail;
                        if (SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this) != null
                                && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this).isRobotGroup(item.fromUserId)) {
                            detail = MarkBlockHelper.createRobotDetail(SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this),
                                    SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this), item.fromUserId,
                                    SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this));
                        } else {
                            detail = SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this)
                                    .get(item.fromUserId);
                        }
                        if (detail == null) {
                            return false;
                        }
                        SubjectRepliesActivity.mentionPerson(SubjectRepliesActivity.this, detail.name, detail.wbUserId);
                    } catch (Exception e) {
                        YZJLog.error("subject_tag", "ivHead lonhg click exception:" + e);
                    }
                }
                return true;
            }
/**
 * Sender lookup for the quick expression chips: a robot detail first, then personMap, then
 * ImUtils.getPersonDetail with the nickname map and the group.
 */
private PersonDetail resolvePerson(RecMessageItem item, ComUserIds ids) {
                PersonDetail detail;
                if (SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this) != null
                        && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this).isRobotGroup(item.fromUserId)) {
                    detail = MarkBlockHelper.createRobotDetail(SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this),
                            SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this), item.fromUserId,
                            SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this));
                } else {
                    detail = SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this).get(item.fromUserId);
                }
                return detail == null
                        ? ImUtils.getPersonDetail(item.fromUserId, null, SubjectRepliesActivity.getNameMap(SubjectRepliesActivity.this), null,
                        SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this)) : detail;
            }
/**
 * A null detail resets the name, department and avatar, so recycled rows show no stale sender. The
 * literal string "null" in a name or department counts as no value. Root names use the stronger
 * text colour and reply names the lighter one; the department turns orange when the org flag
 * matches the localised ext_group label.
 */
private void bindSender(PersonDetail detail) {
                if (detail == null) {
                    nameText.setText(null);
                    deptText.setText(null);
                    Glide.with(headImage.getContext()).clear(headImage);
                    headImage.setImageResource(com.ocrm.im.R.drawable.common_img_people);
                } else if (SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this) != null
                        && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this).isRobotGroup(detail.id)) {
                    // Robot avatars load with the robot placeholder, and the name is set only when
                    // it is non-empty.
                    ImageLoaderUtils.loadAvatarWithPlaceholder(MelvenixApplication.getContext(), RobotCtoModel.formatRealImgUrl(detail.photoUrl),
                            headImage, com.ocrm.im.R.drawable.robot_default_head_img);
                    if (!TextUtils.isEmpty(detail.name)) {
                        nameText.setVisibility(View.VISIBLE);
                        nameText.setText(detail.name);
                    }
                } else {
                    if (!"null".equals(detail.getDisplayName())) {
                        nameText.setText(detail.getDisplayName());
                    } else {
                        nameText.setText(null);
                    }
                    if (this instanceof RootVH) {
                        nameText.setTextColor(SkinManager.INSTANCE.getColor(com.ocrm.im.R.color.text_common_base_1));
                    } else {
                        nameText.setTextColor(SkinManager.INSTANCE.getColor(com.ocrm.im.R.color.text_common_base_3));
                    }
                    if (!"null".equals(detail.department)) {
                        deptText.setText(detail.department);
                        if (TextUtils.equals(FlutterMultiLangModel.getFormattedText("ext_group", null), detail.getOrgFlagForOPPO())) {
                            deptText.setTextColor(SkinManager.INSTANCE.getColor(com.ocrm.im.R.color.orange_common_2));
                        } else {
                            deptText.setTextColor(SkinManager.INSTANCE.getColor(com.ocrm.im.R.color.text_common_base_3));
                        }
                    } else {
                        deptText.setText(null);
                    }
                    // The avatar is requested with size spec 180.
                    ImageLoaderUtils.loadPeopleAvatar(headImage.getContext(), ImageLoaderUtils.addSpecToUrl(detail.photoUrl, 180), headImage);
                }
            }
/**
 * Avatar tap: a robot sender opens its mini app in this chat and anyone else opens the profile
 * page; errors are logged.
 */
private void onHeadClick(View view) {
                int layoutPosition = getLayoutPosition();
                RecMessageItem item;
                if (layoutPosition == 0) {
                    item = SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this);
                } else {
                    List list = SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this);
                    layoutPosition -= 2;
                    item = (RecMessageItem) list.get(layoutPosition);
                }
                if (item != null) {
                    try {
                        PersonDetail detail;
                        if (SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this) != null
                                && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this).isRobotGroup(item.fromUserId)) {
                            detail = MarkBlockHelper.createRobotDetail(SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this),
                                    SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this), item.fromUserId,
                                    SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this));
                        } else {
                            detail = SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this)
                                    .get(item.fromUserId);
                        }
                        if (detail != null && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this) != null
                                && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this).isRobotGroup(detail.id)) {
                            ChatFragment.openRobotMiniApp(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), detail.id,
                                    SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this),
                                    SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                        } else {
                            SubjectRepliesActivity.this.gotoPersonInfoActivity(item.fromUserId, detail);
                        }
                    } catch (Exception e) {
                        YZJLog.error("subject_tag", "ivHead click exception:" + e);
                    }
                }
            }
/**
 * Text rendering for plain and rich text rows; non-text and AI stream messages are skipped. Rich
 * markdown is rendered whole and returns early, while other text gets emotion images, mark blocks
 * and clickable highlights.
 */
private void bindText(RecMessageItem item) {
                if (!(item instanceof TextMsgEntity)) {
                    return;
                }
                if (item instanceof AIStreamMsgEntity) {
                    return;
                }
                if (RecMessageItemTransformer.isRichMarkdown(item)) {
                    TextMsgEntity entity = (TextMsgEntity) item;
                    contentText.setTag(entity);
                    TextMsgListener.TextMsgCallBack callBack = new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this),
                            null, SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this),
                            SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this)).callBack;
                    ChatMarkdownRenderHelper.renderMarkdownEntity(contentText, entity, item.content, -1, true,
                            SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this), callBack);
                    return;
                }
                int colorId = SkinManager.INSTANCE.resolveResourceId(com.ocrm.im.R.color.blue_common_3);
                TextMsgEntity entity = (TextMsgEntity) item;
                contentText.setTag(entity);
                // An edited message gets the localised edited label appended, but only while an
                // application context exists.
                String content = !TextUtils.isEmpty(entity.msgEdit)
                        ? MelvenixApplication.getContext() != null
                        ? entity.content + FlutterMultiLangModel.getFormattedText("longclick_menu_msg_edited", null) : entity.content
                        : entity.content;
                TextMsgListener.TextMsgCallBack callBack = new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this),
                        null, SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this),
                        SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this)).callBack;
                SpannableString expressionText = ImExpressionUtilCore.makeExpressionText(MelvenixApplication.getContext(), contentText, content,
                        entity.markBlocks, false, null, entity.markTextStyles);
                // True when the message answers the root directly, so the flag passed to
                // buildMarkedText below is true only for replies to another reply.
                boolean isReplyToRoot = TextUtils.equals(item.replyMsgId, item.replyRootMsgId);
                // The edited label is the tail of the text, so it spans [length - labelLength,
                // length) in gray at size 14 with flag 33 (SPAN_EXCLUSIVE_EXCLUSIVE). Example: 2
                // characters of content and a 6-character label span 2 to 8.
                if (!TextUtils.isEmpty(entity.msgEdit)) {
                    int length = FlutterMultiLangModel.getFormattedText("longclick_menu_msg_edited", null).length();
                    expressionText.setSpan(new HightLightTaskClickSpan(null,
                            MelvenixApplication.getContext().getResources()
                            .getColor(com.ocrm.im.R.color.text_common_base_3), null, false, 14.0F, false),
                            expressionText.length() - length, expressionText.length(), 33);
                }
                int msgType = item.msgType;
                boolean canHighlightUsername = true;
                int maxWidth;
                // 1073741824 is MeasureSpec.EXACTLY. Rich text measures the row at screen width to
                // get the text view's width, adding 150 dp on an unfolded foldable; other types
                // pass 0.
                if (msgType == 23) {
                    int[] measureSpecs = ImUtils.getScreenMeasureSpecs(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), 1073741824);
                    itemView.measure(measureSpecs[0], measureSpecs[1]);
                    YZJLog.debug("rowan",
                            "SubjectRepliesActivity BaseVH bindText, itemView measuredWidth="
                            + itemView.getMeasuredWidth() + ", tvContent measuredWidth=" + contentText.getMeasuredWidth());
                    int measuredWidth = contentText.getMeasuredWidth();
                    maxWidth = FoldUIConfigUtils.isFoldPhone(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this))
                            && !FoldUIConfigUtils.isFolded(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this))
                            ? contentText.getMeasuredWidth() + DensityUtil.dip2px(itemView.getContext(), 150.0F) : measuredWidth;
                } else {
                    maxWidth = 0;
                }
                SpannableString markedText = TextMsgHolder.buildMarkedText(SubjectRepliesActivity.this, entity, expressionText, colorId, contentText, maxWidth, callBack,
                        !isReplyToRoot);
                // User names are highlighted only for messages without mark blocks.
                boolean isHighlightUsername = entity.markBlocks != null ? false : canHighlightUsername;
                BaseVH vh = this;
                HighLightParam param = new HighLightParam(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), contentText,
                        markedText, s1 -> notifyLinkClick(callBack, s1), "", s1 -> vh.notifyTagClick(callBack, entity, s1), colorId, isHighlightUsername, s1 -> notifyMention(callBack, s1), s1 -> notifyTopic(callBack, s1),
                        s1 -> vh.handleLinkClick(s1));
                param.markBlocks = entity.markBlocks;
                param.paramEntries = entity.parseParamEntries();
                param.entryClickListener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    @Override
                    public void onClick(String s1) {
                        TextMsgListener.TextMsgCallBack back = callBack;
                        if (back != null) {
                            back.onWikiClick(s1);
                        }
                    }
                };
                ActivityUtils.highlightFromParam(param);
            }
/**
 * Each callback wrapper below does nothing while the text listener's callback is null.
 */
private static void notifyLinkClick(TextMsgListener.TextMsgCallBack back, String s) {
                if (back != null) {
                    back.sendTextMsg(s);
                }
            }
private void notifyTagClick(TextMsgListener.TextMsgCallBack back, TextMsgEntity entity, String s) {
                if (back != null) {
                    back.onMsgItemSelected(entity, contentText, s);
                }
            }
private static void notifyMention(TextMsgListener.TextMsgCallBack back, String s) {
                if (back != null) {
                    back.handleAtMention(s, null);
                }
            }
private static void notifyTopic(TextMsgListener.TextMsgCallBack back, String s) {
                if (back != null) {
                    back.showCallDialog(s);
                }
            }
/**
 * Confirm action of the outer-link dialog; it opens the string passed in.
 */
private void openLink(String s, View view) {
                LightAppUIHelper.startWebByUrl(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), s);
            }
/**
 * s1 is the URL resolved by SchemeUtil. Those accepted by containsYzjDomain open directly; others
 * need confirmation, after which the original string s is opened.
 */
private void handleUrl(String s, String s1, String s2, String s3) {
                if (URLSafeChecker.containsYzjDomain(s1)) {
                    LightAppUIHelper.startWebByUrl(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), s1);
                } else {
                    BaseVH vh = this;
                    DialogFactory.createNormalDialogWithTitle(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), s1,
                            FlutterMultiLangModel.getFormattedText("open_outter_url_tips", null),
                            FlutterMultiLangModel.getFormattedText("cancel", null), null, FlutterMultiLangModel.getFormattedText("sure", null),
                            view -> vh.openLink(s, view));
                }
            }
/**
 * Binds the parts shared by root and reply rows. The check image follows pendingMsgIds even while
 * the box is hidden, so it is correct as soon as multi-select starts.
 */
public void bind(RecMessageItem item, int position) {
                if (item == null) {
                    return;
                }
                boolean showCheckboxInMultiSelMode = RecMessageItemTransformer.showCheckboxInMultiSelMode(item);
                if (SubjectRepliesActivity.isMultiSelectMode(SubjectRepliesActivity.this)) {
                    // In multi-select mode, rows that cannot be selected use INVISIBLE rather
                    // than GONE, so their content stays aligned with selectable rows. Outside
                    // multi-select mode the box is GONE.
                    checkBox.setVisibility(showCheckboxInMultiSelMode ? View.VISIBLE : View.INVISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
                checkBox.setImageResource(SubjectRepliesActivity.getSelectedMsgIds(SubjectRepliesActivity.this).contains(item.msgId)
                        ? com.ocrm.im.R.drawable.common_select_check : com.ocrm.im.R.drawable.common_select_uncheck);
                bubbleView.setIsMergeMode(SubjectRepliesActivity.isMultiSelectMode(SubjectRepliesActivity.this));
                HeaderViewHolder.setFormattedTime(timeText, item.sendTime);
                bindText(item);
                PersonDetail detail;
                if (SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this) != null
                        && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this).isRobotGroup(item.fromUserId)) {
                    detail = MarkBlockHelper.createRobotDetail(SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this),
                            SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this), item.fromUserId,
                            SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this));
                } else {
                    detail = SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this).get(item.fromUserId);
                }
                bindSender(detail == null
                        ? ImUtils.getPersonDetail(item.fromUserId, null, SubjectRepliesActivity.getNameMap(SubjectRepliesActivity.this), null,
                        SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this)) : detail);
                // Quick expression chips are rebuilt on every bind, so a recycled row keeps none
                // of the previous message's chips.
                this.quickExprLayout.removeAllViews();
                this.quickExprLayout.setVisibility(View.GONE);
                List<MsgQuickExpr> quickExprs = item.quickExprs;
                if (quickExprs != null && quickExprs.size() > 0) {
                    BaseVH vh = this;
                    List list = QuickExprUIHelper.groupQuickExprsWithCallback(item.quickExprs,
                            SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this), ids -> vh.resolvePerson(item, ids));
                    if (list != null && list.size() > 0) {
                        // The row is measured at screen width so the flow layout's width can cap
                        // its chips. A "_add_" pair is appended last as the add chip, and chips
                        // are created in list order with their index.
                        int[] measureSpecs = ImUtils.getScreenMeasureSpecs(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), View.MeasureSpec.EXACTLY);
                        this.quickExprLayout.setVisibility(View.VISIBLE);
                        itemView.measure(measureSpecs[0], measureSpecs[1]);
                        FlowLayout1 layout = this.quickExprLayout;
                        layout.setLimitMeasureMaxWidth(layout.getMeasuredWidth());
                        list.add(new androidx.core.util.Pair("_add_", null));
                        for (int index = 0; index < list.size(); index++) {
                            androidx.core.util.Pair pair = (androidx.core.util.Pair) list.get(index);
                            this.quickExprLayout.addView(QuickExprUIHelper.createQuickExprView(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this),
                                    null, this.quickExprLayout, 3, index, pair, item, list, null, true, false));
                        }
                        this.quickExprLayout.measure(measureSpecs[0], measureSpecs[1]);
                    }
                }
            }
@Override
            public void onClick(View view) {
                if (!SubjectRepliesActivity.isMultiSelectMode(SubjectRepliesActivity.this)) {
                    return;
                }
                int layoutPosition = getLayoutPosition();
                SubjectRepliesActivity activity = SubjectRepliesActivity.this;
                RecMessageItem item;
                if (layoutPosition == 0) {
                    item = SubjectRepliesActivity.getRootMessage(activity);
                } else {
                    item = SubjectRepliesActivity.getMessageList(activity).get(layoutPosition - 2);
                }
                if (!RecMessageItemTransformer.showCheckboxInMultiSelMode(item)) {
                    return;
                }
                if (SubjectRepliesActivity.getSelectedMsgIds(SubjectRepliesActivity.this).contains(item.msgId)) {
                    SubjectRepliesActivity.getSelectedMsgIds(SubjectRepliesActivity.this).remove(item.msgId);
                } else {
                    SubjectRepliesActivity.getSelectedMsgIds(SubjectRepliesActivity.this).add(item.msgId);
                }
                SubjectRepliesActivity activity1 = SubjectRepliesActivity.this;
                SubjectRepliesActivity.updateMultiSelectMode(activity1, SubjectRepliesActivity.getSelectedMsgIds(activity1).size() > 0);
                SubjectRepliesActivity.notifySelectionChanged(SubjectRepliesActivity.this, layoutPosition);
            }
@Override
            public boolean onLongClick(View v) {
                if (isMultiSelectMode(SubjectRepliesActivity.this)) {
                    return false;
                }
                if (this instanceof RootVH && isLongClickDisabled(SubjectRepliesActivity.this)) {
                    return false;
                }
                int position = getLayoutPosition();
                final RecMessageItem item = position == 0
                        ? getRootMessage(SubjectRepliesActivity.this)
                        : getMessageList(SubjectRepliesActivity.this).get(position - 2);

                if (item instanceof SystemMsgEntity) {
                    return false;
                }
                ShareChatMsgUtil shareUtil;
                shareUtil = new ShareChatMsgUtil(getHostActivity(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatFragment());
                shareUtil.setGroup(getGroup(SubjectRepliesActivity.this));
                shareUtil.setMessage(item);
                shareUtil.showPartSelectMenu(v, null);
                return true;
            }
/**
 * The base holder keeps no state to reset; RootVH overrides this.
 */
public void reset() {
            }
}
/**
 * Reply row. Text replies use BaseVH's text view with part selection and the translation block.
 * Card and AI replies inflate a body holder into contentFrame and hide the text views.
 */
class ReplyVH extends BaseVH {
private View bubbleView;
FrameLayout contentFrame;
ContentHolder bodyHolder;
View dividerView;
private PartSelectableTextHelper selectHelper;
private FrameLayout translationContainer;
private YZJTextView translationText;
private View translationDivider;
private View avatarView;
private View footerView;
private View timeView;
private TextView translationStatusText;
private View appraiseButton;
public ReplyVH(@NonNull View itemView) {
                super(itemView);
                bubbleView = itemView.findViewById(com.ocrm.im.R.ViewId.msg_reply_item_text_layout);
                contentFrame = itemView.findViewById(com.ocrm.im.R.ViewId.fl_rich_type_container);
                dividerView = itemView.findViewById(com.ocrm.im.R.ViewId.divider);
                // 初始化翻译相关 View
                translationContainer = itemView.findViewById(com.ocrm.im.R.ViewId.fl_translation1);
                translationText = itemView.findViewById(com.ocrm.im.R.ViewId.tv_translation1);
                translationDivider = itemView.findViewById(com.ocrm.im.R.ViewId.divider_translation1);
                avatarView = itemView.findViewById(com.ocrm.im.R.ViewId.divider_translation_21);
                footerView = itemView.findViewById(com.ocrm.im.R.ViewId.ll_translation_status_container1);
                timeView = itemView.findViewById(com.ocrm.im.R.ViewId.lt_translating_anim1);
                translationStatusText = itemView.findViewById(com.ocrm.im.R.ViewId.tv_translation_status1);
                appraiseButton = itemView.findViewById(com.ocrm.im.R.ViewId.tv_translation_appraise);
                //译文长按交给本 holder 处理
                translationText.setOnLongClickListener(this);
                initSelectableText();
            }
/**
 * Same state rules as the root. A message still translating is forced to state 1; 1 shows the
 * in-progress label, 2 the translation and appraise button, and 0, 3 and 4 hide it all; other
 * states change nothing.
 */
private void bindTranslation(RecMessageItem data) {
                if (!(data instanceof TextMsgEntity)) {
                    return;
                }

                //仍在翻译中的消息手动改为翻译中状态
                if (data.translationState != 1 && MsgTranslationManager.getInstance().isTranslating(data.msgId)) {
                    data.translationState = 1;
                }

                YZJLog.debugDefault("bindTranslationText translationState re" + data.translationState + " =======msgId= " + data.msgId);
                switch (data.translationState) {
                    case 1:
                        translationStatusText.setVisibility(View.VISIBLE);
                        translationStatusText.setText(FlutterMultiLangModel.getFormattedText("xiaoyun_translation_ing", null));
                        footerView.setVisibility(View.VISIBLE);
                        translationContainer.setVisibility(View.VISIBLE);
                        timeView.setVisibility(View.VISIBLE);
                        translationDivider.setVisibility(View.GONE);
                        //翻译中不显示文本
                        translationText.setVisibility(View.GONE);
                        break;
                    case 2:
                        //解析扩展数据
                        List<MarkBlock> translationBlocks = parseTranslationBlocks(data);
                        boolean usePlainDivider = translationBlocks == null;
                        translationDivider.setVisibility(View.VISIBLE);
                        translationText.setVisibility(View.VISIBLE);
                        translationStatusText.setVisibility(View.VISIBLE);
                        translationContainer.setVisibility(View.VISIBLE);
                        TextMsgEntity entity = (TextMsgEntity) data;
                        //纯文本
                        if (translationBlocks == null || translationBlocks.size() == 0) {
                            SpannableString trans = ExpressionUtilCore.buildSplitEmotionText(translationText.getContext(), translationText, data.translation);
                            translationText.setText(trans);
                        } else {
                            // With mark blocks but no translation text, nothing more is drawn.
                            if (TextUtils.isEmpty(entity.translation)) {
                                return;
                            }
                            int mentionColor = SkinManager.INSTANCE.resolveResourceId(com.ocrm.im.R.color.blue_common_3);
                            translationText.setTag(entity);
                            TextMsgListener.TextMsgCallBack callBack = new TextMsgListener(getHostActivity(SubjectRepliesActivity.this), null,
                                    getGroupId(SubjectRepliesActivity.this), getGroup(SubjectRepliesActivity.this)).callBack;
                            SpannableString expressionString = ImExpressionUtilCore.makeExpressionText(MelvenixApplication.getContext(), translationText, entity.translation, translationBlocks, false, null, null);
                            int minWidth = 0;
                            // For rich text, the width comes from measuring the row at screen
                            // width.
                            if (data.msgType == 23) {
                                final int[] sceenMeasureSpecs = ImUtils.getScreenMeasureSpecs(getHostActivity(SubjectRepliesActivity.this), View.MeasureSpec.EXACTLY);
                                itemView.measure(sceenMeasureSpecs[0], sceenMeasureSpecs[1]);
                                YZJLog.debug("rowan", "SubjectRepliesActivity BaseVH bindText, itemView measuredWidth="
                                        + itemView.getMeasuredWidth() + ", tvContent measuredWidth=" + translationText.getMeasuredWidth());
                                minWidth = translationText.getMeasuredWidth();

                                //折叠屏展开时加宽最小宽度
                                if (FoldUIConfigUtils.isFoldPhone(getHostActivity(SubjectRepliesActivity.this)) && !FoldUIConfigUtils.isFolded(getHostActivity(SubjectRepliesActivity.this))) {
                                    minWidth = translationText.getMeasuredWidth() + DensityUtil.dip2px(itemView.getContext(), 150.0F);
                                }
                            }
                            SpannableString spannableString = TextMsgHolder.applyMarkBlocks(
                                    SubjectRepliesActivity.this, entity, expressionString,
                                    mentionColor, translationText, minWidth, callBack, true, translationBlocks, false, null);
                            HighLightParam highLightParam = new HighLightParam(getHostActivity(SubjectRepliesActivity.this), translationText, spannableString,
                                    pn -> dispatchSendText(callBack, pn), "",
                                    action -> onTextAction(callBack, entity, action),
                                    mentionColor,
                                    usePlainDivider, mentionName -> onMentionClick(callBack, mentionName),
                                    phone -> onLinkClick(callBack, phone), url -> openScheme(url));
                            highLightParam.markBlocks = translationBlocks;
                            highLightParam.paramEntries = entity.parseParamEntries();
                            final TextMsgListener.TextMsgCallBack callBackFinal = callBack;
                            highLightParam.entryClickListener = lightAppId -> {
                                if (callBackFinal != null) {
                                    callBackFinal.onWikiClick(lightAppId);
                                }
                            };
                            ActivityUtils.highlightFromParam(highLightParam);
                        }
                        translationStatusText.setText(FlutterMultiLangModel.getFormattedText("xiaoyun_translation", null));
                        footerView.setVisibility(View.VISIBLE);
                        // 显示翻译评价按钮
                        appraiseButton.setVisibility(View.VISIBLE);
                        appraiseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent1 = TranslationAppraiseActivity.getStartIntent(
                                            SubjectRepliesActivity.this,
                                            data.groupId,
                                            data.content,
                                            data.translation,
                                            MessageConstant.getSendTypeText(data.msgType, data.ftype),
                                            RecMessageItemTransformer.isRichMarkdown(entity));
                                    startActivityForResult(intent1, 1000);
                                    overridePendingTransition(0, 0);
                                } catch (Throwable e) {
                                }
                            }
                        });
                        timeView.setVisibility(View.GONE);
                        break;
                    case 0:
                    case 3:
                    case 4:
                        translationDivider.setVisibility(View.GONE);
                        // 未翻译或翻译失败则隐藏翻译内容与状态栏
                        translationText.setVisibility(View.GONE);
                        translationStatusText.setVisibility(View.GONE);
                        footerView.setVisibility(View.GONE);
                        timeView.setVisibility(View.GONE);
                        translationContainer.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
/**
 * Returns null when translationExtra is empty or does not parse.
 */
private List<MarkBlock> parseTranslationBlocks(RecMessageItem data) {
                List<MarkBlock> blocks = null;
                if (!TextUtils.isEmpty(data.translationExtra)) {
                    try {
                        blocks = GsonTools.jsonToList(data.translationExtra, MarkBlock.class);
                    } catch (Throwable throwable) {
                    }
                }
                return blocks;
            }
/**
 * Each wrapper below forwards to the callback only when it exists.
 */
private static void dispatchSendText(TextMsgListener.TextMsgCallBack callBack, String pn) {
                if (callBack != null) {
                    callBack.sendTextMsg(pn);
                }
            }
private void onTextAction(TextMsgListener.TextMsgCallBack callBack, TextMsgEntity entity, String action) {
                if (callBack != null) {
                    callBack.onMsgItemSelected(entity, translationText, action);
                }
            }
private static void onMentionClick(TextMsgListener.TextMsgCallBack callBack, String mentionName) {
                if (callBack != null) {
                    callBack.handleAtMention(mentionName, null);
                }
            }
private static void onLinkClick(TextMsgListener.TextMsgCallBack callBack, String phone) {
                if (callBack != null) {
                    callBack.showCallDialog(phone);
                }
            }
/**
 * Confirm action of the outer-link dialog; it opens the URL it is given.
 */
private void openLightApp(String url,
                                      View view) {
                LightAppUIHelper.startWebByUrl(getHostActivity(SubjectRepliesActivity.this), url);
            }
/**
 * type is the URL that SchemeUtil resolved. Those accepted by containsYzjDomain open directly;
 * others ask first and then open the original url.
 */
private void openUrl(String url, String type, String news, String pubId) {
                if (URLSafeChecker.containsYzjDomain(type)) {
                    LightAppUIHelper.startWebByUrl(getHostActivity(SubjectRepliesActivity.this), type);
                } else {
                    DialogFactory.createNormalDialogWithTitle(
                            getHostActivity(SubjectRepliesActivity.this),
                            type,
                            FlutterMultiLangModel.getFormattedText("open_outter_url_tips", null),
                            FlutterMultiLangModel.getFormattedText("cancel", null),
                            null,
                            FlutterMultiLangModel.getFormattedText("sure", null),
                            view -> openLightApp(url, view));
                }
            }
/**
 * Lets SchemeUtil resolve a tapped scheme in the translation and hands the result to openUrl.
 */
private void openScheme(String url) {
                SchemeUtil.handleScheme(
                        getHostActivity(SubjectRepliesActivity.this),
                        url,
                        (type, news, pubId) -> openUrl(url, type, news, pubId)
                );
            }
/**
 * A long press with no part selection, or one covering the whole trimmed text, opens the menu and
 * selects everything; any other range is selected as it is. Example: in 5-character text, indices
 * 0 and 5 select all, while 1 and 3 select characters 1 to 3.
 */
private boolean onSelectableLongClick(View v) {
                int selectionStart = contentText.getPartSelectedTextIndex()[0];
                int selectionEnd = contentText.getPartSelectedTextIndex()[1];
                YZJLog.error("SubjectRepliesActivity", "BaseVH start:" + selectionStart + ",end:" + selectionEnd + ",text.length:" + contentText.getText().toString().trim().length());
                if (selectionStart == 0 && (selectionEnd == 0 || contentText.getText().toString().trim().length() == selectionEnd)) {
                    showShareMenu(contentText);
                    selectHelper.selectAll();
                } else {
                    selectHelper.selectRange(selectionStart, selectionEnd);
                }
                return true;
            }
/**
 * Same menu as a long press. After a copy it schedules the selection to clear.
 */
private void showShareMenu(View v) {
                if (isMultiSelectMode(SubjectRepliesActivity.this)) {
                    return;
                }
                int position = getLayoutPosition();
                final RecMessageItem item = position == 0
                        ? getRootMessage(SubjectRepliesActivity.this)
                        : getMessageList(SubjectRepliesActivity.this).get(position - 2);

                if (item instanceof SystemMsgEntity) {
                    return;
                }
                ShareChatMsgUtil shareUtil;
                shareUtil = new ShareChatMsgUtil(getHostActivity(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatFragment());
                shareUtil.setGroup(getGroup(SubjectRepliesActivity.this));
                shareUtil.setMessage(item);
                shareUtil.showPartSelectMenu(v, new PartSelectableTextHelper.PartSelectCopyCallBack() {
                    @Override
                    public void onCopied() {
                        YZJLog.error("SubjectRepliesActivity", "dismissSelectView");
                        selectHelper.scheduleReset();
                    }
                });
            }
/**
 * Shows or hides the text bubble and the translation views together. Card and AI replies hide
 * them; text replies show them before bindTranslation sets each one.
 */
private void setActionVisibility(int isvisiable) {
                bubbleView.setVisibility(isvisiable);
                translationDivider.setVisibility(isvisiable);
                translationContainer.setVisibility(isvisiable);
                avatarView.setVisibility(isvisiable);
                footerView.setVisibility(isvisiable);
            }
/**
 * Replaces the long-press listener that BaseVH put on the text view with part selection, using the
 * shared highlight colour and 20 dp handles.
 */
private void initSelectableText() {
                selectHelper = new PartSelectableTextHelper.Builder(contentText)
                        .setHighlightColor(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this).getResources().getColor(com.ocrm.im.R.color.black_green_common_2))
                        .setHandleSizeDp(20.0F).setCursorColor(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this).getResources().getColor(com.ocrm.im.R.color.black_green_common_2))
                        .build();
                contentText.setOnLongClickListener(v -> onSelectableLongClick(v));
                selectHelper.setOnSelectListener(new PartSelectableTextHelper.OnSelectListener() {
                    @Override
                    public void onTextSelected(String content) {
                        // Selecting the whole text opens the menu as a long press would, while a
                        // partial selection hides open global dialogs.
                        if (content == null) {
                            return;
                        }
                        if (!content.equals(contentText.getText().toString())) {
                            GloabDialogHelp.getInstance().hideAllDialog();
                        } else {
                            showShareMenu(contentText);
                            selectHelper.selectAll();
                        }
                    }

                    @Override
                    public void onCopy(PartSelectionInfo partSelectionInfo) {
                        // Links appear as a label resource followed by the block title. Any
                        // label-and-title pair in the copied text is swapped back to the block's
                        // original URL, then link wrapping is removed before the text goes to the
                        // clipboard.
                        String text = partSelectionInfo.selectedText;
                        int pos = getLayoutPosition();
                        RecMessageItem recMessageItem = null;
                        if (pos == 0) {
                            recMessageItem = SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this);
                        } else {
                            recMessageItem = SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this).get(pos - 2);
                        }
                        TextMsgEntity entity = new TextMsgEntity(recMessageItem);
                        for (int i = 0; i < ExpressionUtilCore.linkLabelIds.length; i++) {
                            String sLinkLabel = SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this).getResources().getString(ExpressionUtilCore.linkLabelIds[i]);
                            if (text.contains(sLinkLabel)) {
                                if (entity.markBlocks != null && entity.markBlocks.size() > 0) {
                                    for (MarkBlock markBlock : entity.markBlocks) {
                                        if (text.contains(sLinkLabel + markBlock.getTitle())) {
                                            text = text.replace(sLinkLabel + markBlock.getTitle(), markBlock.getOriginUrl());
                                        }
                                    }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(text)) {
                            text = HyperLinkParseUtils.unwrapLinks(text);
                        }
                        if (text != null) {
                            ActivityUtils.copyToClipboard(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), text);
                        }
                    }

                    @Override
                    public void onForward(PartSelectionInfo partSelectionInfo) {
                        int pos = getLayoutPosition();
                        RecMessageItem recMessageItem = null;
                        if (pos == 0) {
                            recMessageItem = SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this);
                        } else {
                            recMessageItem = SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this).get(pos - 2);
                        }
                        RecMessageItem message = new RecMessageItem(recMessageItem);
                        TextMsgEntity entity = new TextMsgEntity(message);
                        String content = partSelectionInfo.selectedText;
                        if (entity.markBlocks != null && entity.markBlocks.size() > 0) {
                            List<JSONObject> descJsonList = new ArrayList<>();
                            boolean isReplaceMarkBlocks = false;
                            for (int i = 0; i < ExpressionUtilCore.linkLabelIds.length; i++) {
                                String sLinkLabel = SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this).getResources().getString(ExpressionUtilCore.linkLabelIds[i]);
                                if (content.contains(sLinkLabel)) {
                                    for (MarkBlock markBlock : entity.markBlocks) {
                                        if (content.contains(sLinkLabel + markBlock.getTitle())) {
                                            // index is the label's first occurrence before the
                                            // replacement; the URL starts there when the replaced
                                            // pair is that first occurrence.
                                            int index = content.indexOf(sLinkLabel);
                                            String urlmb = markBlock.getOriginUrl().trim();
                                            content = content.replace(sLinkLabel + markBlock.getTitle(), markBlock.getOriginUrl().trim());
                                            message.content = content;
                                            message.msgLen = content.length();
                                            try {
                                                JSONObject obj = new JSONObject(message.paramJson);
                                                if (obj.has("desc")) {
                                                    JSONArray descArray = obj.optJSONArray("desc");
                                                    if (descArray != null && descArray.length() != 0) {
                                                        for (int k = 0; k < descArray.length(); k++) {
                                                            JSONObject descObj = descArray.getJSONObject(k);
                                                            if (urlmb.equals(descObj.optString("urlmb"))) {
                                                                descObj.put("start", index);
                                                                descObj.put("length", markBlock.getOriginUrl().trim().length());
                                                                descJsonList.add(descObj);
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        break;
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // A paramJson that fails to parse skips this block.
                                                continue;
                                            }
                                        }
                                    }
                                    isReplaceMarkBlocks = true;
                                }
                            }
                            if (descJsonList.size() > 0) {
                                try {
                                    JSONObject obj = new JSONObject(message.paramJson);
                                    JSONArray jsonArray = new JSONArray();
                                    for (int i = 0; i < descJsonList.size(); i++) {
                                        jsonArray.put(descJsonList.get(i));
                                    }
                                    obj.put("desc", jsonArray);
                                    message.paramJson = obj.toString();
                                } catch (Exception e) {
                                }

                            } else {
                                message.paramJson = "";
                            }
                            // If no link label was found, the content is just the selected text.
                            if (!isReplaceMarkBlocks) {
                                message.content = content;
                            }
                        } else {
                            message.content = content;
                        }
                        YZJLog.logSilent("SubjectRepliesActivity", "finalMsg.content:" + message.content);
                        YZJLog.logSilent("SubjectRepliesActivity", "finalMsg.paramJson:" + message.paramJson);
                        ActivityIntentTools.forwardRecMessageToSelect(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), message, 0, SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this), false, "operation_from_message");
                    }

                    @Override
                    public void onSelectAll() {
                        showShareMenu(contentText);
                        selectHelper.selectAll();
                    }
                });
            }
private void bindMessageContent(RecMessageItem entity) {
                // Layout inflation and holder creation happen only on the first bind of this view
                // holder. Later binds reuse bodyHolder while it matches the new entity's type.
                if (bodyHolder != null && bodyHolder.getClass() != holderClassFor(entity)) {
                    contentFrame.removeAllViews();
                    bodyHolder = null;
                }
                if (bodyHolder == null) {
                    LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                    if (entity instanceof InteractiveCardMsgEntity) {
                        inflater.inflate(com.ocrm.im.R.layout.message_interactive_card_item, contentFrame, true);
                        contentFrame.getChildAt(0).setOnLongClickListener(this);

                        new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                        bodyHolder = new InteractiveCardMsgHolder(contentFrame);
                        MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(Adapter.this.getOuterActivity(), itemView, Adapter.this.baseHolder);
                        bodyHolder.setFrameHolder(frameHolder);
                    } else if (entity instanceof AIMarkdownMsgEntity) {
                        inflater.inflate(com.ocrm.im.R.layout.message_ai_markdown_item_subject, contentFrame, true);
                        contentFrame.getChildAt(0).setOnLongClickListener(this);
                        TextMsgListener textMsgListener = new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                        bodyHolder = new AIMarkdownMsgHolder(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, contentFrame, textMsgListener.callBack, -1, null);
                        MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(Adapter.this.getOuterActivity(), itemView, Adapter.this.baseHolder);
                        bodyHolder.setFrameHolder(frameHolder);
                    } else if (entity instanceof AIFaqMsgEntity) {
                        // The FAQ holder needs a bubble width, so the row is measured at screen
                        // width first.
                        int[] specs = ImUtils.getScreenMeasureSpecs(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), View.MeasureSpec.EXACTLY);
                        itemView.measure(specs[0], specs[1]);
                        inflater.inflate(com.ocrm.im.R.layout.message_ai_faq_item, contentFrame, true);
                        contentFrame.getChildAt(0).setOnLongClickListener(this);
                        TextMsgListener textMsgListener = new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                        bodyHolder = new AIFaqMsgHolder(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, contentFrame, textMsgListener.callBack, -1, null);
                        MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(Adapter.this.getOuterActivity(), itemView, Adapter.this.baseHolder);
                        frameHolder.maxBubbleWidth = contentFrame.getMeasuredWidth();
                        bodyHolder.setFrameHolder(frameHolder);
                    } else if (entity instanceof AICardMsgEntity) {
                        inflater.inflate(com.ocrm.im.R.layout.message_ai_interactive_card_item, contentFrame, true);
                        contentFrame.getChildAt(0).setOnLongClickListener(this);
                        TextMsgListener textMsgListener = new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                        bodyHolder = new AICardMsgHolder(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, contentFrame, textMsgListener.callBack, -1, null);
                        MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(Adapter.this.getOuterActivity(), itemView, Adapter.this.baseHolder);
                        bodyHolder.setFrameHolder(frameHolder);
                    } else if (entity instanceof AIStreamMsgEntity) {
                        inflater.inflate(com.ocrm.im.R.layout.message_ai_stream_item_subject, contentFrame, true);
                        contentFrame.getChildAt(0).setOnLongClickListener(this);
                        TextMsgListener textMsgListener = new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                        bodyHolder = new AIStreamMsgHolder(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, contentFrame, textMsgListener.callBack, -1);
                        MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(Adapter.this.getOuterActivity(), itemView, Adapter.this.baseHolder);
                        bodyHolder.setFrameHolder(frameHolder);
                    }
                }

                // The text view is emptied whenever a body exists.
                if (bodyHolder != null) {
                    contentText.setText(null);
                    contentFrame.setVisibility(View.VISIBLE);
                }
            }
/**
 * Checks classes in the same order as bindMessageContent, so the class returned is the one that
 * method would create for the entity; any other type gives null.
 */
private Class<?> holderClassFor(RecMessageItem entity) {
                if (entity instanceof InteractiveCardMsgEntity) return InteractiveCardMsgHolder.class;
                if (entity instanceof AIMarkdownMsgEntity) return AIMarkdownMsgHolder.class;
                if (entity instanceof AIFaqMsgEntity) return AIFaqMsgHolder.class;
                if (entity instanceof AICardMsgEntity) return AICardMsgHolder.class;
                if (entity instanceof AIStreamMsgEntity) return AIStreamMsgHolder.class;
                return null;
            }
@Override
            public void bind(RecMessageItem entity, int pos) {
                super.bind(entity, pos);
                if (pos == Adapter.this.getItemCount() - 1) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
                if (entity instanceof InteractiveCardMsgEntity) {
                    bindMessageContent(entity);
                    if (bodyHolder != null) {
                        setActionVisibility(View.GONE);
                        ((InteractiveCardMsgHolder) bodyHolder).safeBind((InteractiveCardMsgEntity) entity, pos, ReplyVH.this);
                    }
                } else if (entity instanceof AIMarkdownMsgEntity) {
                    bindMessageContent(entity);
                    if (bodyHolder != null) {
                        setActionVisibility(View.GONE);
                        ReferenceData referenceData = SubjectRepliesActivity.getReferenceData(SubjectRepliesActivity.this);
                        referenceData.viewHolder = ReplyVH.this;
                        ((AIMarkdownMsgHolder) bodyHolder).bindView((AIMarkdownMsgHolder) bodyHolder, (AIMarkdownMsgEntity) entity, referenceData, false, pos);
                        if (((AIMarkdownMsgHolder) bodyHolder).topView != null) {
                            ((AIMarkdownMsgHolder) bodyHolder).topView.setVisibility(View.GONE);
                        }
                    }
                } else if (entity instanceof AIFaqMsgEntity) {
                    bindMessageContent(entity);
                    if (bodyHolder != null) {
                        setActionVisibility(View.GONE);
                        ReferenceData referenceData = SubjectRepliesActivity.getReferenceData(SubjectRepliesActivity.this);
                        referenceData.viewHolder = ReplyVH.this;
                        ((AIFaqMsgHolder) bodyHolder).bindView((AIFaqMsgHolder) bodyHolder, (AIFaqMsgEntity) entity, referenceData, false, pos);
                        if (((AIFaqMsgHolder) bodyHolder).topView != null) {
                            ((AIFaqMsgHolder) bodyHolder).topView.setVisibility(View.GONE);
                        }
                    }
                } else if (entity instanceof AICardMsgEntity) {
                    bindMessageContent(entity);
                    if (bodyHolder != null) {
                        setActionVisibility(View.GONE);
                        ReferenceData referenceData = SubjectRepliesActivity.getReferenceData(SubjectRepliesActivity.this);
                        referenceData.viewHolder = ReplyVH.this;
                        ((AICardMsgHolder) bodyHolder).bindWithHolder((AICardMsgHolder) bodyHolder, (AICardMsgEntity) entity, referenceData, false, pos);
                        if (((AICardMsgHolder) bodyHolder).topView != null) {
                            ((AICardMsgHolder) bodyHolder).topView.setVisibility(View.GONE);
                        }
                    }
                } else if (entity instanceof AIStreamMsgEntity) {
                    bindMessageContent(entity);
                    if (bodyHolder != null) {
                        setActionVisibility(View.GONE);
                        ReferenceData referenceData = SubjectRepliesActivity.getReferenceData(SubjectRepliesActivity.this);
                        referenceData.viewHolder = ReplyVH.this;
                        ((AIStreamMsgHolder) bodyHolder).bindView((AIStreamMsgHolder) bodyHolder, (AIStreamMsgEntity) entity, referenceData, false, pos);
                        if (((AIStreamMsgHolder) bodyHolder).topView != null) {
                            ((AIStreamMsgHolder) bodyHolder).topView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    setActionVisibility(View.VISIBLE);
                    bindTranslation(entity);
                    contentFrame.setVisibility(View.GONE);
                }
            }
@Override
            public boolean onLongClick(View v) {
                if (SubjectRepliesActivity.isSelectionLocked(SubjectRepliesActivity.this)) {
                    return false;
                }
                if (SubjectRepliesActivity.isMultiSelectMode(SubjectRepliesActivity.this)) {
                    return false;
                }
                RecMessageItem message = null;
                // position 0 is the root message, replies are offset by two
                int pos = getLayoutPosition();
                if (pos == 0) {
                    message = SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this);
                } else {
                    message = SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this).get(pos - 2);
                }
                if (message instanceof SystemMsgEntity) {
                    return false;
                }
                ShareChatMsgUtil mShareChatMsgUtil = new ShareChatMsgUtil(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatFragment());
                mShareChatMsgUtil.setGroup(SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                mShareChatMsgUtil.setMessage(message);
                mShareChatMsgUtil.showPartSelectMenu(v, null);
                return true;
            }
}
/**
 * Lets reply holders pass the outer activity to the FrameHolders they build.
 */
final SubjectRepliesActivity getOuterActivity() {
            return SubjectRepliesActivity.this;
        }
class CountVH extends RecyclerView.ViewHolder {

            TextView countText;

            public CountVH(@NonNull View itemView) {
                super(itemView);
                countText = itemView.findViewById(com.ocrm.im.R.id.tv_reply_count);
            }

            /**
             * With a root, shows its replyCount from the server, which can differ from the number
             * of replies loaded. Without a root, it shows the loaded count only in multi-select
             * mode and is blank otherwise.
             */
            public void updateCountText() {
                if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) == null) {
                    if (SubjectRepliesActivity.isMultiSelectMode(SubjectRepliesActivity.this)) {
                        int selectedCount = SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this) == null ? 0 : SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this).size();
                        String countMsg = FlutterMultiLangModel.getFormattedArgs("msg_reply_count_2", null, selectedCount);
                        countText.setText(countMsg);
                    } else {
                        countText.setText(null);
                    }
                } else {
                    String countMsg = FlutterMultiLangModel.getFormattedArgs("msg_reply_count_2", null, SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this).replyCount);
                    countText.setText(countMsg);
                }
            }
        }
}
@Override
    public void setMsgLongClickPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
@Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }
@Override
    public void setNewMentions(List<PersonDetail> newMentions) {
        this.newMentions = newMentions;
    }
/**
 * Starts the audio sensor manager created in onCreate; onPause stops it.
 */
@Override
    public void registerSensorListener() {
        audioSensorManager.startListening();
    }
/**
 * Stores a rendered card under its key, replacing any earlier entry.
 */
public void putCardCache(String key, RenderedCardMemCacheEntity item) {
        renderedCardCache.put(key, item);
    }
@Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeDirectPushEvent(MessageChangeDirectPushEvent event) {
        YZJLog.errorDefault("SubjectRepliesActivity Event onMessageChangeDirectPushEvent");
        YZJLog.logToChannel("yzj-im", "SubjectRepliesActivity onMessageChangeDirectPushEvent, event = " + event);

        MessageChange change = event.messageChange;
        if (change == null) {
            return;
        }
        if (TextUtils.isEmpty(change.msgId)) {
            return;
        }

        boolean hitInGroup = change.groupId != null && change.groupId.equals(this.groupId);
        if (!hitInGroup) {
            return;
        }

        int[] out = new int[1];
        RecMessageItem hitMsg = findMessageById(change.msgId, out);

        if (hitMsg == null) {
            return;
        }

        RecMessageItem newMsg = null;

        if ("quickExpr".equals(change.dataKey) && change.quickExpr != null) {
            if (hitMsg.quickExprs == null) {
                hitMsg.quickExprs = new ArrayList<MsgQuickExpr>();
            }
            MsgQuickExpr msgQuickExpr = new MsgQuickExpr(change.quickExpr.quickExpr, change.quickExpr.personId);
            if ("add".equals(change.quickExpr.action)) {
                if (!hitMsg.quickExprs.contains(msgQuickExpr)) {
                    hitMsg.quickExprs.add(msgQuickExpr);
                }
            } else if ("del".equals(change.quickExpr.action)) {
                hitMsg.quickExprs.remove(msgQuickExpr);
            }

        } else if ("msgStreamVote".equals(change.dataKey) && change.streamVote != null) {
            hitMsg.streamQuickExprs = new ArrayList<>();
            MsgQuickExpr msgQuickExpr = new MsgQuickExpr(change.streamVote.quickExpr, change.streamVote.personId);
            if ("add".equals(change.streamVote.action)) {
                if (!hitMsg.streamQuickExprs.contains(msgQuickExpr)) {
                    hitMsg.streamQuickExprs.add(msgQuickExpr);
                }
            } else if ("del".equals(change.streamVote.action)) {
                hitMsg.streamQuickExprs.remove(msgQuickExpr);
            }
        } else if ("replyCount".equals(change.dataKey)) {
            hitMsg.replyCount = change.replyCount;

        } else if ("msgEdit".equals(change.dataKey) || "msgStreamEdit".equals(change.dataKey)) {
            RecMessageItemTransformer.transMsgEditMsg(hitMsg, change);

            // An AI stream message (type 29) is rebuilt from the edited one, and the rebuilt
            // message replaces it in rootMessage or messageList below.
            if (hitMsg.msgType == 29 && hitMsg instanceof AIStreamMsgEntity) {
                newMsg = RecMessageItemTransformer.transDirectPushMsg(hitMsg, change.streamType);
            }

            // A message already shown translated is translated again after an edit, with the last
            // argument true, unless the activity is going away.
            if (hitMsg.translationState == 2) {
                if (getActivity() != null && !isActivityFinish() && !isFinishing() && !isDestroyed()) {
                    RecMessageItem msg = hitMsg;
                    ImUtils.translateMessage(getActivity(), msg, group, true);
                }
            }
        }

        if (newMsg != null) {
            if (rootMessage != null && newMsg.msgId.equals(rootMessage.msgId)) {
                rootMessage = newMsg;
            } else {
                replaceMessage(messageList, hitMsg, newMsg);
            }
        }

        notifyItemChangedAt(out[0]);
    }
@Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgWithdrawnEvent(CurrentChatMsgWithdrawnEvent event) {
        YZJLog.errorDefault("SubjectRepliesActivity Event onMsgWithdrawnEvent");

        if (event.message != null && event.message.msgId != null) {
            if (rootMessage != null && event.message.msgId.equals(rootMessage.msgId)) {
                // 主消息被撤回
                rootMessage = event.message;

                notifyItemChangedAt(0);
                updateRootMsgVisibility();
            } else {
                // 评论被撤回
                boolean removeResult = messageList.remove(event.message);
                if (removeResult) {
                    notifyDataSetChanged();
                }
            }
        }
    }
@Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMsgEvent(CurrentChatNewMsgEvent event) {
        YZJLog.errorDefault("SubjectRepliesActivity Event onNewMsgEvent");

        if (groupId2 == null || event.messages == null) {
            YZJLog.logDebug("yzj-im", "SubjectRepliesActivity onNewMsgEvent, return 1");
            return;
        }

        List<RecMessageItem> newItems = new ArrayList<>();
        for (RecMessageItem item : event.messages) {
            if (item != null && groupId2.equals(item.replyRootMsgId)) {
                newItems.add(item);
            }
        }

        YZJLog.logDebug("yzj-im", "SubjectRepliesActivity onNewMsgEvent, hits.size = " + newItems.size());

        if (newItems.size() > 0) {
            mergeAndSortMessages(newItems);
            boolean isAtBottom = !recyclerView.canScrollVertically(1);
            notifyDataSetChanged();
            if (isAtBottom) {
                recyclerView.post(this::scrollToLastItem);
            }
        }
    }
@Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonStateCardChangeEvent(PersonStateCardChangeEvent event) {
        YZJLog.errorDefault("SubjectRepliesActivity Event onPersonStateCardChangeEvent");
        if (!(rootMessage instanceof InteractiveCardMsgEntity)) {
            return;
        }

        if (event.getPairs() == null || event.getPairs().size() <= 0) {
            return;
        }

        List<androidx.core.util.Pair<String, Long>> pairs = event.getPairs();
        Map<String, Long> map = new HashMap<>();
        for (androidx.core.util.Pair<String, Long> item : pairs) {
            if (item == null || TextUtils.isEmpty(item.first) || item.second == null) {
                continue;
            }
            map.put(item.first, item.second);
        }

        Set<String> set = map.keySet();
        final InteractiveCardMsgEntity cardItem = (InteractiveCardMsgEntity) rootMessage;
        if (!set.contains(cardItem.getCardId())) {
            return;
        }

        Long updateTime = map.get(cardItem.getCardId());
        if (updateTime != null && updateTime > cardItem.getCardJsonUpdateTime()) {
            cardItem.setNeedUpdate(1);
            notifyItemChangedAt(0);
        }
    }
@Override
    protected void onPause() {
        super.onPause();

        if (audioController.isPlaying()){
            audioController.pause();
        }

        stopSensorListening();
    }
@Override
    public void onSlided() {
        super.onSlided();
    }
@Override
    public void slideClose() {
        super.slideClose();
    }
@Override
    protected void onSoftKeyboardShow() {
        super.onSoftKeyboardShow();

        if (editText != null && editText.hasFocus() && recyclerView.getAdapter() != null) {
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }
@Override
    protected void onStartAnimateFinish() {
        hideSoftInput();
    }
@Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMsgEvent(SendMsgEvent event) {
        YZJLog.errorDefault("SubjectRepliesActivity Event onSendMsgEvent");

        if (event.getResponse() == null) {
            return;
        }

        SendResponse response = event.getResponse();
        SendMessageItem item = response.getSendMessageItem();
        boolean hitInGroup = TextUtils.equals(item.groupId, groupId);
        if (!hitInGroup) {
            return;
        }

        LoadingDialog.getInstance().dismissLoading();

        if (!response.isOk()) {
            Toast.makeText(activity, response.getError(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The sent item carries its reply fields in its param only, so it is read into its entity
        // (as stored messages are) before its thread is compared.
        RecMessageItem recMessageItem = RecMessageItemTransformer.transMsg(item.changeToRec(response));
        if (recMessageItem != null && groupId2.equals(recMessageItem.replyRootMsgId)) {
            addReplyItem(recMessageItem);
            notifyDataSetChanged();
            if (recyclerView.getAdapter() != null) {
                recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            }
        }

    }
/**
 * Zero messages show a cannot-merge toast, and one is forwarded alone through openReplyMessage.
 * Several get their quick expression names filled from personMap and are forwarded together with
 * request code 101.
 */
public void realMergeForwardMsg(List<RecMessageItem> messageList) {
        if (messageList.size() == 0) {
            ToastUtils.showShortToastText(SubjectRepliesActivity.this, FlutterMultiLangModel.getFormattedText("all_msg_cannot_merge", null));
        } else if (messageList.size() == 1) {
            RecMessageItem msg = messageList.get(0);
            openReplyMessage(msg);
        } else {
            ActivityIntentTools.fillQuickExprNames(messageList, personMap);
            ActivityIntentTools.forwardRecMessages(activity, messageList, group, 101);
        }
    }
@Override
    public void setVoiceMsgProgress(int status, long curPositionTime, long durationTime, String msgId) {
        if (rootMessage != null && TextUtils.equals(rootMessage.msgId, msgId)) {
            rootMessage.status = status;
            rootMessage.curPositionTime = curPositionTime;
            rootMessage.durationTime = durationTime;
            notifyItemChangedAt(0);
        }
    }
@Override
    public void setVoiceMsgStatus(int status, String msgId) {
        if (rootMessage != null && TextUtils.equals(rootMessage.msgId, msgId)) {
            rootMessage.status = status;
            notifyItemChangedAt(0);
        }
    }
@Override
    public void updateByMsgIdAndPosHint(String msgId, int posHint, int payloadType, Object payload, String reason) {
        YZJLog.errorDefault("SubjectRepliesActivity Event updateByMsgIdAndPosHint");
        Locale locale = Locale.US;
        YZJLog.logDebug("yzj-im-cardbindlogic",
                String.format(locale, "updateByMsgIdAndPosHint, msgId=%s, posHint=%d, payloadType=%d, reason=%s", msgId,
                        Integer.valueOf(posHint), Integer.valueOf(payloadType), reason));
        if (payloadType == 0) {
            int[] out = new int[1];
            RecMessageItem hitMsg = findMessageById(msgId, out);
            if (payload != null) {
                if (hitMsg instanceof AICardMsgEntity) {
                    // AI cards take no card info from here
                    AICardMsgEntity aiCardItem = (AICardMsgEntity) hitMsg;
                } else if (hitMsg instanceof InteractiveCardMsgEntity) {
                    CardInfo cardInfo = (CardInfo) payload;
                    YZJLog.logDebug("yzj-im-cardbindlogic",
                            String.format(locale, "updateByMsgIdAndPosHint, newCardInfo=%s", cardInfo));
                    InteractiveCardMsgEntity cardItem = (InteractiveCardMsgEntity) hitMsg;
                    if (!TextUtils.isEmpty(cardInfo.cardJson)) {
                        cardItem.setCardJson(cardInfo.cardJson);
                        cardItem.setCardJsonUpdateTime(cardInfo.cardJsonUpdateTime);
                    }
                    cardItem.setNeedUpdate(cardInfo.needUpdate);
                }
            }
            notifyItemChangedAt(out[0]);
        }
    }
private View contentView;
private View bottomView;
private ImageView iconView;
private List<PersonDetail> personDetails;
private String msgId;
private final Set<String> msgIdSet = new HashSet<>();
private ImageView titleIcon;
private ImageView actionIcon;
private int scrollPosition;
private boolean selectionLocked;
private int replyPageIndex;
        

    // Accessors that the adapter and its view holders call with the activity as argument.
    static Activity getActivity(SubjectRepliesActivity activity) {
        return activity.getActivity();
    }

    static Activity getHostActivity(SubjectRepliesActivity activity) {
        return activity.hostActivity;
    }

    static String getGroupId(SubjectRepliesActivity activity) {
        return activity.groupId;
    }

    static String getChatId(SubjectRepliesActivity activity) {
        // Returns the same chat id as getGroupId.
        return activity.groupId;
    }

    static Group getGroup(SubjectRepliesActivity activity) {
        return activity.group;
    }

    static Group getChatGroup(SubjectRepliesActivity activity) {
        // Returns the same group as getGroup.
        return activity.group;
    }

    static List<RecMessageItem> getMessageList(SubjectRepliesActivity activity) {
        return activity.messageList;
    }

    static Map<String, PersonDetail> getPersonMap(SubjectRepliesActivity activity) {
        return activity.personMap;
    }

    static IChatRobotPresenter getRobotPresenter(SubjectRepliesActivity activity) {
        return activity.robotPresenter;
    }

    static RecMessageItem getRootMessage(SubjectRepliesActivity activity) {
        return activity.rootMessage;
    }

    static boolean isMultiSelectMode(SubjectRepliesActivity activity) {
        return activity.multiSelectMode;
    }

    static boolean isSelectionLocked(SubjectRepliesActivity activity) {
        return activity.selectionLocked;
    }

    static AudioController getAudioController(SubjectRepliesActivity activity) {
        return activity.audioController;
    }

    static ReferenceData getReferenceData(SubjectRepliesActivity activity) {
        return activity.buildReferenceData();
    }

    static void mentionPerson(SubjectRepliesActivity activity, String name, String wbUserId) {
        activity.mentionPerson(name, wbUserId);
    }

    /** The group's nicknames by user id, which override the names shown on the rows. */
    static HashMap<String, String> getNameMap(SubjectRepliesActivity activity) {
        return activity.mentionCache;
    }

    /** The ids of the messages ticked in multi-select mode. */
    static Set<String> getSelectedMsgIds(SubjectRepliesActivity activity) {
        return activity.pendingMsgIds;
    }

    /** Long presses open a menu only while the selection is not locked and multi-select is off. */
    static boolean isLongClickEnabled(SubjectRepliesActivity activity) {
        return !activity.selectionLocked && !activity.multiSelectMode;
    }

    static boolean isLongClickDisabled(SubjectRepliesActivity activity) {
        return !isLongClickEnabled(activity);
    }

    /**
     * Whether the group hides who sent each message. The group model of this tree carries no
     * anonymous-chat flag, so no group counts as anonymous.
     */
    static boolean isAnonymousGroup(SubjectRepliesActivity activity) {
        return false;
    }

    /** The bottom toolbar (forward, favourite...) is enabled while a message is ticked. */
    static void updateMultiSelectMode(SubjectRepliesActivity activity, boolean hasSelection) {
        activity.setToolbarEnabled(hasSelection);
    }

    /** Redraws the row whose tick changed. */
    static void notifySelectionChanged(SubjectRepliesActivity activity, int position) {
        activity.notifyItemChangedAt(position);
    }
}
