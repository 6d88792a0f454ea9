/*
 * One chat's list: the constructor builds a bottom-anchored layout manager, a ChatAdapter on the
 * shared messageList, the listener manager and one provider per entity type, then attaches both to
 * the RecyclerView. Every add, remove, replace or merge edits messageList in place and rebinds all
 * rows. Jumps to a message store jumpTargetMsgId and start a background runnable
 * (ChatAdapterWrapper$18 or $20) that can read pages with loadMsgList and reach private state
 * through the static accessors. handleJumpData then swaps in the page and scrolls to the stored
 * target.
 */
package com.galvonex.im.chat.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.provider.CharExprMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.AppShareMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.BpmCardMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.CallMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.FileMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.ImAiMultiFileMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.ImAiMultiImageMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.ImageMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.ImageTextMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.InteractiveCardMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.MergeMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.MiniProgramMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.MultiImageTextMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.RemoteMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.RichMarkdownProvider;
import com.galvonex.im.chat.adapter.provider.sub.SmartDocumentMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.SystemMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.TextLinkMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.TextMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.UnKnowMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.VideoMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.ai.AIFaqMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.ai.AIInteractiveCardMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.ai.AIMarkdownMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.ai.AIStreamMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.appShareMsg.BusinessCardMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.replyMsg.ReplyImageMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.replyMsg.ReplyLinkMsgProvider;
import com.galvonex.im.chat.adapter.provider.sub.voice.NewVoiceMsgProvider;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.BpmCardMsgEntity;
import com.galvonex.im.chat.entity.CallMsgEntity;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.chat.entity.RemoteMsgEntity;
import com.galvonex.im.chat.entity.RichMarkdownMsgEntity;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.ai.AICardMsgEntity;
import com.galvonex.im.chat.entity.ai.AIFaqMsgEntity;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.msg.slice.MsgSlice;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiFileMsgEntity;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiImageMsgEntity;
import com.melvenix.android.dao.MsgSliceDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the message list of one chat, the ChatAdapter that shows it and the RecyclerView it is
 * shown in.
 */
public class ChatAdapterWrapper {
    private static final String TAG = "ChatAdapterWrapper";

    /**
     * The adapter is built on this same list object, so any change to it, here or by another
     * holder of this public field, shows only after notifyDataSetChanged.
     */
    public final List<RecMessageItem> messageList = new ArrayList<>();

    /**
     * Integer.MIN_VALUE while the list is away from the newest messages (after a jump); the first
     * bind of the row returned by findSyncedMsgAnchor sets it to 0.
     */
    public int scrollOffsetAccum = Integer.MIN_VALUE;

    private final ChatFragment chatFragment;
    private final Activity activity;
    private final RecyclerView recyclerView;
    /**
     * Kept as a field because silentSetStackFromEnd and the scroll calls need its
     * LinearLayoutManager offset methods.
     */
    private final YZJLinearLayoutManager layoutManager;
    private final ChatAdapter chatAdapter;
    private final ReferenceData referenceData;
    private final MsgListenerManager msgListenerManager;
    /** The message that the running jump load should show. */
    private String jumpTargetMsgId;

    public ChatAdapterWrapper(ChatFragment chatFragment, RecyclerView recyclerView, ReferenceData referenceData) {
        this.chatFragment = chatFragment;
        this.activity = chatFragment.getActivity();
        this.recyclerView = recyclerView;
        this.referenceData = referenceData;
        this.layoutManager = new YZJLinearLayoutManager(activity);
        // Rows are laid out from the bottom, so a list shorter than the screen sits against the
        // bottom edge.
        this.layoutManager.setStackFromEnd(true);
        // The adapter is given messageList itself, so the list and the adapter share their rows.
        this.chatAdapter = new ChatAdapter(messageList);
        this.chatAdapter.setReferenceData(referenceData);
        // Built before the providers, because they take its click callbacks.
        this.msgListenerManager = new MsgListenerManager(chatFragment, this, referenceData, recyclerView);
        // Providers are registered before the adapter is attached, so no row is bound while its
        // entity type has no provider.
        registerProviders();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chatAdapter);
    }

    /**
     * One provider for each message entity that RecMessageItemTransformer makes. An exact class
     * wins over a supertype, so UnKnowMsgEntitiy comes last.
     */
    private void registerProviders() {
        // Short alias only; each provider takes the callback of the listener that matches its
        // message kind.
        MsgListenerManager m = msgListenerManager;
        // The text listener's callback is shared by text, reply link, reply image, call, rich
        // markdown and AI stream, markdown and FAQ rows.
        chatAdapter.register(TextMsgEntity.class, new TextMsgProvider(chatFragment, m.textMsgListener.callBack, m));
        chatAdapter.register(CharExprMsgEntity.class, new CharExprMsgProvider(chatFragment));
        chatAdapter.register(ReplyLinkMsgEntity.class, new ReplyLinkMsgProvider(chatFragment, m.textMsgListener.callBack));
        chatAdapter.register(ReplyImageMsgEntity.class, new ReplyImageMsgProvider(chatFragment, m.textMsgListener.callBack));
        chatAdapter.register(ImageMsgEntity.class, new ImageMsgProvider(chatFragment, m.imageMsgListener.msgCallBack));
        chatAdapter.register(FileMsgEntity.class, new FileMsgProvider(chatFragment, m.fileMsgListener.callBack));
        chatAdapter.register(VideoMsgEntity.class, new VideoMsgProvider(chatFragment, m.videoMsgListener.getVideoMsgCallBack()));
        // Voice rows get an AudioController of their own, made with this wrapper rather than taken
        // from the listener manager.
        chatAdapter.register(VoiceMsgEntity.class, new NewVoiceMsgProvider(chatFragment, new AudioController()));
        chatAdapter.register(SystemMsgEntity.class, new SystemMsgProvider(chatFragment, m.systemMsgListener.msgCallBack));
        chatAdapter.register(MergeMsgEntitiy.class, new MergeMsgProvider(chatFragment, m.mergeMsgListener.msgCallBack, null));
        chatAdapter.register(ImageTextMsgEntity.class, new ImageTextMsgProvider(chatFragment, m.imageTextMsgListener.msgCallBack));
        chatAdapter.register(MultiImageTextMsgEntitiy.class, new MultiImageTextMsgProvider(chatFragment, m.imageTextMsgListener.msgCallBack));
        chatAdapter.register(TextLinkMsgEntity.class, new TextLinkMsgProvider(chatFragment, m.textLinkMsgListener.callBack));
        chatAdapter.register(AppShareMsgEntity.class, new AppShareMsgProvider(chatFragment, m.appShareMsgListener.callBack));
        chatAdapter.register(BusinessCardMsgEntity.class, new BusinessCardMsgProvider(chatFragment, m.businessCardMsgListener.callBack));
        chatAdapter.register(SmartDocumentEntity.class, new SmartDocumentMsgProvider(chatFragment, m.smartDocumentMsgListener.msgCallBack));
        chatAdapter.register(MiniProgramMsgEntity.class, new MiniProgramMsgProvider(chatFragment, m.miniProgramMsgListener));
        chatAdapter.register(CallMsgEntity.class, new CallMsgProvider(chatFragment, m.textMsgListener.callBack));
        chatAdapter.register(InteractiveCardMsgEntity.class, new InteractiveCardMsgProvider(chatFragment));
        chatAdapter.register(RichMarkdownMsgEntity.class, new RichMarkdownProvider(chatFragment, m.textMsgListener.callBack, m));
        chatAdapter.register(BpmCardMsgEntity.class, new BpmCardMsgProvider(chatFragment));
        chatAdapter.register(RemoteMsgEntity.class, new RemoteMsgProvider(chatFragment));
        chatAdapter.register(AIStreamMsgEntity.class, new AIStreamMsgProvider(chatFragment, m.textMsgListener.callBack, m));
        chatAdapter.register(AIMarkdownMsgEntity.class, new AIMarkdownMsgProvider(chatFragment, m.textMsgListener.callBack, m));
        chatAdapter.register(AICardMsgEntity.class, new AIInteractiveCardMsgProvider(chatFragment));
        chatAdapter.register(AIFaqMsgEntity.class, new AIFaqMsgProvider(chatFragment, m.textMsgListener.callBack, m));
        chatAdapter.register(VoiceAssistantAiMultiImageMsgEntity.class, new ImAiMultiImageMsgProvider(chatFragment));
        chatAdapter.register(VoiceAssistantAiMultiFileMsgEntity.class, new ImAiMultiFileMsgProvider(chatFragment));
        chatAdapter.register(UnKnowMsgEntitiy.class, new UnKnowMsgProvider(chatFragment, m.unknownMsgListener.callBack));
    }

    public ChatAdapter getChatAdapter() {
        return chatAdapter;
    }

    public MsgListenerManager getMsgListenerManager() {
        return msgListenerManager;
    }

    /**
     * These static accessors hand private fields to code in this package that holds a wrapper.
     */
    static ReferenceData getReferenceData(ChatAdapterWrapper wrapper) {
        return wrapper.referenceData;
    }

    static ChatFragment getChatView(ChatAdapterWrapper wrapper) {
        return wrapper.chatFragment;
    }

    static Activity getActivity(ChatAdapterWrapper wrapper) {
        return wrapper.activity;
    }

    /**
     * Rebinds every row; each list change in this class uses it rather than a ranged notification.
     */
    public void notifyDataSetChanged() {
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * The new group replaces the one in the reference data, and every row is bound again.
     */
    public void updateGroup(Group group) {
        // A null group is ignored, and the old reference data and rows stay as they were.
        if (group == null) {
            return;
        }
        // The id and type are copied from the same group, so the three fields always describe one
        // group.
        referenceData.group = group;
        referenceData.groupId = group.groupId;
        referenceData.groupType = group.groupType;
        notifyDataSetChanged();
    }

    /**
     * Changes whether the list is laid out from its end without scrolling: the first visible row
     * stays where it is.
     */
    public void silentSetStackFromEnd(boolean stackFromEnd) {
        // No change means no relayout and no scroll.
        if (layoutManager.getStackFromEnd() == stackFromEnd) {
            return;
        }
        // With no visible row, first is NO_POSITION, the view lookup gives null and offset is 0.
        int first = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(first);
        // Offset is the row's top inside the padding: top 40 px with padding 16 gives 24.
        int offset = firstView == null ? 0 : layoutManager.getDecoratedTop(firstView) - layoutManager.getPaddingTop();
        // Flipping the flag alone would re-anchor the list; the scroll below puts the same row
        // back at the same offset.
        layoutManager.setStackFromEnd(stackFromEnd);
        // An empty list has no row to restore, so only the flag changes.
        if (first != RecyclerView.NO_POSITION) {
            layoutManager.scrollToPositionWithOffset(first, offset);
        }
    }

    /**
     * Scrolls to the message with the id. A message not in the list is loaded around it from the
     * local store in the background (ChatAdapterWrapper$18), else from the server.
     */
    public void scrollToMessage(String msgId) {
        // The search starts at index 0, so the first row with the id wins.
        int index = indexOfMsgId(messageList, msgId, 0);
        if (index < 0) {
            YZJLog.debug(TAG, "scrollToMessage: not loaded " + msgId);
            // An empty id is only logged: nothing is loaded and the target is unchanged.
            if (!TextUtils.isEmpty(msgId)) {
                // Stored first so that handleJumpData can find the message once the page is in.
                jumpTargetMsgId = msgId;
                // The load runs off the calling thread, so this method returns before any data
                // arrives.
                new Thread(new ChatAdapterWrapper$18(this, msgId, 20, 0)).start();
            }
            return;
        }
        // Offset 0 puts the message's row at the top edge of the list.
        layoutManager.scrollToPositionWithOffset(index, 0);
    }

    /**
     * Opens the chat at the message: the page around it is read from the local store in the
     * background (ChatAdapterWrapper$20); with too little local data the server is asked.
     */
    public void jumpEnter(String msgId) {
        // The target is set before the thread starts, so it is in place before any result can be
        // handled.
        jumpTargetMsgId = msgId;
        new Thread(new ChatAdapterWrapper$20(this, msgId)).start();
    }

    /**
     * Reads from the local store, within the stored slice of the message: direction 0 the page
     * that starts a little before the message, 1 the messages after it. Null when the message or
     * its slice is not stored, or nothing follows it.
     */
    static List<RecMessageItem> loadMsgList(ChatAdapterWrapper wrapper, String groupId, String msgId, int count, int direction) {
        // Nothing is read unless the target itself is stored locally.
        RecMessageItem target = MsgCacheItem.loadMsg(groupId, msgId);
        if (target == null) {
            return null;
        }
        // Every read below is bounded by this slice's begin and end times, so the page never
        // leaves the slice that holds the target.
        MsgSlice slice = MsgSliceDataHelper.getSliceContaining(target.sendTime, groupId);
        if (slice == null) {
            return null;
        }
        if (direction == 1) {
            // The count and flags pass through unchanged; an empty result becomes null, so callers
            // can tell that nothing follows.
            List<RecMessageItem> newer = MsgCacheItem.loadMsgBySendTime(groupId, target.sendTime, slice.endMsgTime, count, false, true);
            return newer.isEmpty() ? null : newer;
        }
        // Every stored message from the slice's start up to the target's send time.
        List<RecMessageItem> earlier = MsgCacheItem.loadMsg(groupId, slice.beginMsgTime, target.sendTime, false);
        // Only the last count/2 earlier messages stay: count 20 with 35 earlier keeps indexes 25
        // to 34, 10 messages; with 4 earlier all 4 stay; count 1 keeps none; the copy detaches
        // them from the subList view.
        List<RecMessageItem> result = new ArrayList<>(earlier.subList(Math.max(0, earlier.size() - count / 2), earlier.size()));
        // The target's send time and up to count messages after it follow the earlier part, so the
        // page runs in time order around the target.
        result.addAll(MsgCacheItem.loadMsgBySendTime(groupId, target.sendTime, slice.endMsgTime, count, true, true));
        return result;
    }

    /**
     * The page around the jump target replaces the list, which then shows the target.
     */
    public void handleJumpData(List<RecMessageItem> list) {
        // replaceMessages has already rebound every row before the scroll below.
        replaceMessages(list);
        // Reset, because a jump page need not end at the newest message.
        scrollOffsetAccum = Integer.MIN_VALUE;
        // With no stored target, the list stays wherever the layout puts it.
        if (!TextUtils.isEmpty(jumpTargetMsgId)) {
            int index = indexOfMsgId(messageList, jumpTargetMsgId, 0);
            // A target missing from the page gives no scroll.
            if (index >= 0) {
                layoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }

    static void onJumpEnterLoaded(ChatAdapterWrapper wrapper, String msgId, List<RecMessageItem> list) {
        // The id is stored before handling, so the scroll goes to this message even if another
        // jump changed the field meanwhile.
        wrapper.jumpTargetMsgId = msgId;
        wrapper.handleJumpData(list);
    }

    /**
     * The newest message of the list that the server has (sent or read), searched from the end;
     * with fromStart, the oldest.
     */
    public RecMessageItem findSyncedMsgAnchor(boolean fromStart) {
        int size = messageList.size();
        // One pass from the chosen end: statuses 1, 0, 2, 0 give index 2 from the end and index 0
        // from the start.
        for (int i = 0; i < size; i++) {
            RecMessageItem item = messageList.get(fromStart ? i : size - 1 - i);
            // Null rows are skipped; an empty list or one with no status 1 or 2 returns null.
            if (item != null && (item.status == 1 || item.status == 2)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The chat layout has no jump-to-bottom button; the state is logged.
     */
    public void updateJumpToBottomBtn(String text) {
        YZJLog.debug(TAG, "jump to bottom: " + text);
    }

    public void addMessages(List<RecMessageItem> messages) {
        // From index 0, a message already in the list is replaced where it stands and a new one is
        // appended at the end, whatever its send time.
        mergeMessagesFiltered(messageList, messages, 0);
        notifyDataSetChanged();
    }

    /**
     * The messages leave the list, which is then bound again.
     */
    public void removeMsgs(List<RecMessageItem> messages) {
        // removeAll drops every element equal to one of the given messages, then all rows are
        // rebound.
        messageList.removeAll(messages);
        notifyDataSetChanged();
    }

    public void replaceMessages(List<RecMessageItem> messages) {
        // A null list leaves the chat empty rather than failing.
        messageList.clear();
        if (messages != null) {
            messageList.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /**
     * Merges incoming into target: a message whose id is already in target at fromIndex or later
     * replaces it in place, any other is appended. Null messages are skipped.
     */
    public static void mergeMessagesFiltered(List<RecMessageItem> target, List<RecMessageItem> incoming, int fromIndex) {
        // A null list on either side changes nothing.
        if (target == null || incoming == null) {
            return;
        }
        for (RecMessageItem item : incoming) {
            if (item == null) {
                continue;
            }
            // Only indexes from fromIndex on are searched: with ids a, b, c and fromIndex 1, an
            // incoming a is appended, giving a, b, c, a; an item appended earlier in this loop can
            // be replaced by a later one with its id.
            int index = indexOfMsgId(target, item.msgId, fromIndex);
            if (index >= 0) {
                target.set(index, item);
            } else {
                target.add(item);
            }
        }
    }

    /**
     * Linear scan by msgId; a null or empty id gives -1.
     */
    private static int indexOfMsgId(List<RecMessageItem> list, String msgId, int fromIndex) {
        if (TextUtils.isEmpty(msgId)) {
            return -1;
        }
        // A negative fromIndex counts as 0, and null rows are passed over.
        for (int i = Math.max(fromIndex, 0); i < list.size(); i++) {
            RecMessageItem item = list.get(i);
            if (item != null && msgId.equals(item.msgId)) {
                return i;
            }
        }
        return -1;
    }
}
