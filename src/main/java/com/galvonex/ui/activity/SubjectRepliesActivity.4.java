package com.galvonex.ui.activity;

import android.app.Activity;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import com.melvenix.android.ui.viewmodel.IChatRobotPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.im.ChatLongClickMenuHost;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.cardkit.CardInfo;
import com.galvonex.im.cardkit.IRenderedCardMemCache;
import com.galvonex.im.cardkit.MsgListViewUpdater;
import com.galvonex.im.cardkit.PersonStateCardChangeEvent;
import com.galvonex.im.cardkit.RenderedCardMemCacheEntity;
import com.galvonex.im.chat.adapter.MsgBubble;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.ai.AICardMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.event.SendMsgEvent;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.im.events.CurrentChatMsgWithdrawnEvent;
import com.galvonex.im.events.CurrentChatNewMsgEvent;
import com.galvonex.im.events.MessageChangeDirectPushEvent;
import com.galvonex.imsdk.entity.MessageChange;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.MarkBlock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Thread screen: the root post at position 0, a reply count row, then the replies. Bus events are
 * matched by groupId for the group and by groupId2 for this thread's replies.
 */
public class SubjectRepliesActivity extends ChatSlideUpDownActivity implements ChatLongClickMenuHost, AudioController.MsgListUiImpl, MarkBlockHelper.DataProvider, IRenderedCardMemCache, MsgListViewUpdater {
    private String groupId;
    private Group group;
    private String groupId2;

    private Activity activity;

    private RecyclerView recyclerView;

    private View headerView;
    private View footerView;
    private ImageView imageView;
    private IChatRobotPresenter chatRobotPresenter;
    private RecMessageItem rootMessage;
    private int targetPosition;

    private final List<RecMessageItem> messageList = new ArrayList<>();
    private final Map<String, PersonDetail> personMap = new HashMap<>();
    private Map<String, RenderedCardMemCacheEntity> renderedCardCache = new HashMap<>();

    private boolean isFirstLoad;
    private View loadingView;

    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        BaseVH baseHolder;

        public void updateTranslationState(String msgId, int translationState) {
            // msgId must not be null. A reply gets its state stored in messageList and is scrolled
            // into view; for the root, only the holder is reset and the list scrolls to the top.
            if (rootMessage == null || !msgId.equals(rootMessage.msgId)) {
                for (int i = 0; i < messageList.size(); i++) {
                    if (msgId.equals(messageList.get(i).msgId)) {
                        messageList.get(i).translationState = translationState;
                        break;
                    }
                }
                int[] out = new int[1];
                RecMessageItem message = findMessageInActivity(SubjectRepliesActivity.this, msgId, out);
                if (message == null) {
                    return;
                }

                scrollToPosition(SubjectRepliesActivity.this, out[0]);
            } else {
                if (baseHolder != null) {
                    baseHolder.reset();
                }

                scrollToPosition(SubjectRepliesActivity.this, 0);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View view;
            if (viewType == 0) {
                view = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), com.ocrm.im.R.layout.msg_reply_item_root, parent, false).getRoot();
                // baseHolder always points at the most recently created root or reply holder;
                // count holders never replace it.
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
            // Reply rows come after the two fixed rows: position 2 binds messageList.get(0),
            // position 3 binds messageList.get(1), and so on.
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
            // The root row and the count row are always present, so an empty thread still has 2
            // items; 3 replies give 5.
            return messageList.size() + 2;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so an id follows the slot rather than the message in it.
            return position;
        }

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
                            // Each line lookup is guarded on its own, so a line the text does not
                            // reach leaves its count at 0 instead of stopping the check. Only n1
                            // decides; n0 and n2 are just logged.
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

                            result = (n1 > 0);
                            if (result) {
                                expandView.setVisibility(View.VISIBLE);
                            }

                            // Removed once a layout has been measured, so the check runs once per
                            // listener rather than on every frame.
                            contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                        }

                        // Returning false cancels this frame's draw, so the frame is drawn again
                        // with the expand button already visible. While no layout exists yet, the
                        // listener stays registered and lets the draw go ahead.
                        return !result;
                    }
                };

            }


        }
    }

    private List<MarkBlock> markBlocks;
    private List<PersonDetail> newMentions;
    private PopupWindow popupWindow;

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

    private AudioController.AudioSensorManager audioSensorManager;

    @Override
    public void registerSensorListener() {
        audioSensorManager.startListening();
    }

    /**
     * 渲染完成卡片缓存
     */
    public void putCardCache(String key, RenderedCardMemCacheEntity item) {
        // A put under an existing key replaces the earlier entry.
        renderedCardCache.put(key, item);
    }

    private AudioController audioController;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeDirectPushEvent(MessageChangeDirectPushEvent event) {
        YZJLog.errorDefault("SubjectRepliesActivity Event onMessageChangeDirectPushEvent");
        YZJLog.logToChannel("yzj-im", "SubjectRepliesActivity onMessageChangeDirectPushEvent, event = " + event);

        MessageChange change = event.change;
        if (change == null) {
            return;
        }
        if (TextUtils.isEmpty(change.msgId)) {
            return;
        }

        // Changes for other groups, or for messages not found in this thread, are dropped before
        // any state is touched.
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
                // The add is skipped when an equal entry is already there, so a repeated push does
                // not stack the same reaction.
                if (!hitMsg.quickExprs.contains(msgQuickExpr)) {
                    hitMsg.quickExprs.add(msgQuickExpr);
                }
            } else if ("del".equals(change.quickExpr.action)) {
                hitMsg.quickExprs.remove(msgQuickExpr);
            }

        } else if ("msgStreamVote".equals(change.dataKey) && change.streamVote != null) {
            // streamQuickExprs is replaced by a new list on every vote event, so afterwards it
            // holds at most this one entry.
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

            // Only type 29 stream entities are rebuilt as a new object; other edits stay applied
            // to hitMsg in place.
            if (hitMsg.msgType == 29 && hitMsg instanceof AIStreamMsgEntity) {
                newMsg = RecMessageItemTransformer.transDirectPushMsg(hitMsg, change.streamType);
            }

            // A message with translationState 2 is translated again after an edit, but only while
            // the activity is still alive.
            if (hitMsg.translationState == 2) {
                if (getActivity() != null && !isActivityFinish() && !isFinishing() && !isDestroyed()) {
                    RecMessageItem msg = hitMsg;
                    ImUtils.translateMessage(getActivity(), msg, group, true);
                }
            }
        }

        if (newMsg != null) {
            // A rebuilt message replaces either the root or its entry in messageList, so later
            // lookups by msgId find the new object.
            if (newMsg.msgId.equals(rootMessage.msgId)) {
                rootMessage = newMsg;
            } else {
                replaceMessage(messageList, hitMsg, newMsg);
            }
        }

        // out[0] is the position found before any replacement. The row is refreshed even when the
        // dataKey matched no branch.
        refreshItem(out[0]);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgWithdrawnEvent(CurrentChatMsgWithdrawnEvent event) {
        YZJLog.errorDefault("SubjectRepliesActivity Event onMsgWithdrawnEvent");

        if (event.message != null && event.message.msgId != null) {
            if (rootMessage != null && event.message.msgId.equals(rootMessage.msgId)) {
                // 主消息被撤回
                rootMessage = event.message;

                refreshItem(0);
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
            // Only messages whose replyRootMsgId equals groupId2 belong to this thread; other
            // messages in the group are ignored.
            if (item != null && groupId2.equals(item.replyRootMsgId)) {
                newItems.add(item);
            }
        }

        YZJLog.logDebug("yzj-im", "SubjectRepliesActivity onNewMsgEvent, hits.size = " + newItems.size());

        if (newItems.size() > 0) {
            appendMessages(newItems);
            // Checked before notifying, while the list still holds the old rows; false means the
            // last row was fully shown.
            boolean isAtBottom = !recyclerView.canScrollVertically(1);
            notifyDataSetChanged();
            if (isAtBottom) {
                // Posted so the scroll runs after the new rows are laid out. The list only follows
                // new replies when the user was already at the bottom.
                recyclerView.post(this::scrollToLatest);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonStateCardChangeEvent(PersonStateCardChangeEvent event) {
        YZJLog.errorDefault("SubjectRepliesActivity Event onPersonStateCardChangeEvent");
        // Only the root card reacts to state changes; cards among the replies are not checked.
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
            // For a duplicate card id, the later pair wins. Pairs with an empty id or a null time
            // were skipped above.
            map.put(item.first, item.second);
        }

        Set<String> set = map.keySet();
        final InteractiveCardMsgEntity cardItem = (InteractiveCardMsgEntity) rootMessage;
        if (!set.contains(cardItem.getCardId())) {
            return;
        }

        Long updateTime = map.get(cardItem.getCardId());
        // Only a time strictly newer than the card's own marks it for update, so repeated or older
        // events do not re-render it.
        if (updateTime != null && updateTime > cardItem.getCardJsonUpdateTime()) {
            cardItem.setNeedUpdate(1);
            refreshItem(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback is paused and sensor listening stopped while the screen is not in front.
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
            // The last item is the newest reply, or the count row when there are no replies.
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

        // The loading dialog closes only for sends to this group. It closes before success is
        // checked, so it also closes on failure.
        LoadingDialog.getInstance().dismissLoading();

        if (!response.isOk()) {
            Toast.makeText(activity, response.getError(), Toast.LENGTH_SHORT).show();
            return;
        }

        RecMessageItem recMessageItem = item.changeToRec(response);
        // A sent message joins the list only if it replies to this thread, and the view then jumps
        // to the last row.
        if (recMessageItem != null && groupId2.equals(recMessageItem.replyRootMsgId)) {
            appendMessage(recMessageItem);
            notifyDataSetChanged();
            if (recyclerView.getAdapter() != null) {
                recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            }
        }

    }

    /**
     * The parameter hides the messageList field, so every check uses the list passed in. No
     * messages show a toast, one opens as a single reply, and more get quick-expression names from
     * personMap and are forwarded with request code 101.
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
        // Voice progress is tracked only for the root message; calls for other ids are ignored.
        if (rootMessage != null && TextUtils.equals(rootMessage.msgId, msgId)) {
            rootMessage.status = status;
            rootMessage.curPositionTime = curPositionTime;
            rootMessage.durationTime = durationTime;
            refreshItem(0);
        }
    }

    @Override
    public void setVoiceMsgStatus(int status, String msgId) {
        if (rootMessage != null && TextUtils.equals(rootMessage.msgId, msgId)) {
            rootMessage.status = status;
            refreshItem(0);
        }
    }

    @Override
    public void updateByMsgIdAndPosHint(String msgId, int posHint, int payloadType, Object payload, String reason) {
        YZJLog.errorDefault("SubjectRepliesActivity Event updateByMsgIdAndPosHint");
        Locale locale = Locale.US;
        YZJLog.logDebug("yzj-im-cardbindlogic",
                String.format(locale, "updateByMsgIdAndPosHint, msgId=%s, posHint=%d, payloadType=%d, reason=%s", msgId,
                        Integer.valueOf(posHint), Integer.valueOf(payloadType), reason));
        // Only payloadType 0 is handled. posHint is only logged; the row comes from the id lookup.
        if (payloadType == 0) {
            int[] out = new int[1];
            RecMessageItem hitMsg = findMessageById(msgId, out);
            if (payload != null) {
                // Tested first, so an AI card never reaches the CardInfo cast below and its card
                // data stays unchanged here.
                if (hitMsg instanceof AICardMsgEntity) {
                    // AI cards take no card info from here
                    AICardMsgEntity aiCardItem = (AICardMsgEntity) hitMsg;
                } else if (hitMsg instanceof InteractiveCardMsgEntity) {
                    CardInfo cardInfo = (CardInfo) payload;
                    YZJLog.logDebug("yzj-im-cardbindlogic",
                            String.format(locale, "updateByMsgIdAndPosHint, newCardInfo=%s", cardInfo));
                    InteractiveCardMsgEntity cardItem = (InteractiveCardMsgEntity) hitMsg;
                    // An empty cardJson keeps the current json and its update time, but needUpdate
                    // is always taken from the payload.
                    if (!TextUtils.isEmpty(cardInfo.cardJson)) {
                        cardItem.setCardJson(cardInfo.cardJson);
                        cardItem.setCardJsonUpdateTime(cardInfo.cardJsonUpdateTime);
                    }
                    cardItem.setNeedUpdate(cardInfo.needUpdate);
                }
            }
            // new int[1] starts at 0, so if the lookup leaves out[0] unchanged, row 0 is
            // refreshed. The refresh also runs when no message was found.
            refreshItem(out[0]);
        }
    }
}
