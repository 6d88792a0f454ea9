package com.galvonex.im.chat.adapter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the message list of one chat, the ChatAdapter that shows it and the RecyclerView it is
 * shown in.
 */
public class ChatAdapterWrapper {
    private static final String TAG = "ChatAdapterWrapper";

    public final List<RecMessageItem> messageList = new ArrayList<>();

    private final RecyclerView recyclerView;
    private final YZJLinearLayoutManager layoutManager;
    private final ChatAdapter chatAdapter;
    private final ReferenceData referenceData;

    public ChatAdapterWrapper(Activity activity, RecyclerView recyclerView, ReferenceData referenceData) {
        this.recyclerView = recyclerView;
        this.referenceData = referenceData;
        this.layoutManager = new YZJLinearLayoutManager(activity);
        this.layoutManager.setStackFromEnd(true);
        this.chatAdapter = new ChatAdapter(messageList);
        this.chatAdapter.setReferenceData(referenceData);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chatAdapter);
    }

    public ChatAdapter getChatAdapter() {
        return chatAdapter;
    }

    public ReferenceData getReferenceData() {
        return referenceData;
    }

    public void notifyDataSetChanged() {
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * The new group replaces the one in the reference data, and every row is bound again.
     */
    public void updateGroup(Group group) {
        if (group == null) {
            return;
        }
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
        if (layoutManager.getStackFromEnd() == stackFromEnd) {
            return;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        layoutManager.setStackFromEnd(stackFromEnd);
        if (first != RecyclerView.NO_POSITION) {
            layoutManager.scrollToPositionWithOffset(first, 0);
        }
    }

    /**
     * Scrolls to the message with the id; a message not in the list is logged and nothing moves.
     */
    public void scrollToMessage(String msgId) {
        int index = indexOfMsgId(messageList, msgId, 0);
        if (index < 0) {
            YZJLog.debug(TAG, "scrollToMessage: not loaded " + msgId);
            return;
        }
        layoutManager.scrollToPositionWithOffset(index, 0);
    }

    public void addMessages(List<RecMessageItem> messages) {
        mergeMessagesFiltered(messageList, messages, 0);
        notifyDataSetChanged();
    }

    public void replaceMessages(List<RecMessageItem> messages) {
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
        if (target == null || incoming == null) {
            return;
        }
        for (RecMessageItem item : incoming) {
            if (item == null) {
                continue;
            }
            int index = indexOfMsgId(target, item.msgId, fromIndex);
            if (index >= 0) {
                target.set(index, item);
            } else {
                target.add(item);
            }
        }
    }

    private static int indexOfMsgId(List<RecMessageItem> list, String msgId, int fromIndex) {
        if (TextUtils.isEmpty(msgId)) {
            return -1;
        }
        for (int i = Math.max(fromIndex, 0); i < list.size(); i++) {
            RecMessageItem item = list.get(i);
            if (item != null && msgId.equals(item.msgId)) {
                return i;
            }
        }
        return -1;
    }
}
