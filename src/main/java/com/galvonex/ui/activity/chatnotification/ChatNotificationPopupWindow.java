/*
 * Shows a strip of chat notifications, announcements and pinned messages, as pages of a ViewPager2
 * placed inside a container view. Notifications arrive through addNotification: visible ones go
 * into the adapter, sorted by descending timestamp, and the rest wait in hiddenNotifications.
 * Closing a pinned message sends an action through the view models or a dialog, and applyAction
 * handles a successful result. "delOnlySelf" moves the item from the adapter to the hidden list,
 * while "del" removes it from both. A data observer hides the strip once the adapter empties, and
 * page padding is recomputed on the pager's message queue after each page change or removal.
 */
package com.galvonex.ui.activity.chatnotification;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.melvenix.android.ui.viewmodel.IChatPresenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.model.ChatViewModels;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.activity.chatnotification.adapter.AnnouncementDelegate;
import com.galvonex.ui.activity.chatnotification.adapter.ChatNotificationAdapter;
import com.galvonex.ui.activity.chatnotification.adapter.MsgToTopDelegate;
import com.galvonex.ui.activity.chatnotification.data.IChatNotification;
import com.galvonex.ui.activity.chatnotification.data.MsgToTopChatNotification;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class ChatNotificationPopupWindow {

    private final Activity activity;
    private final CompositeDisposable disposables;
    private final ChatViewModels viewModels;
    private final IChatPresenter chatPresenter;
    private final ChatAdapterWrapper chatAdapter;

    private MsgToTopDelegate msgToTopDelegate;
    private AnnouncementDelegate announcementDelegate;

    private ViewPager2 pager;
    private View popupView;
    private View containerView;
    private ChatNotificationAdapter adapter;
    @Nullable
    private ChatNotificationDialogKit dialogKit;
    private VisibilityListener visibilityListener;

    /**
     * Notifications kept out of the pager but still seen by hasTopMsg, hasHiddenMsg and
     * isMsgTopOwnedByMe. Filled by addNotification for non-visible items and by a successful
     * "delOnlySelf" action.
     */
    private final List<IChatNotification> hiddenNotifications = new ArrayList<>();

    /**
     * initViews runs last because it reads activity and containerView. If either is null, pager
     * and adapter stay null, and most public methods then return early or log a caught exception.
     */
    public ChatNotificationPopupWindow(@NonNull Activity activity,
                                       View containerView,
                                       @NonNull ChatAdapterWrapper chatAdapter,
                                       @NonNull IChatPresenter chatPresenter,
                                       @NonNull ChatViewModels viewModels,
                                       @NonNull CompositeDisposable disposables) {
        this.activity = activity;
        this.containerView = containerView;
        this.chatAdapter = chatAdapter;
        this.disposables = disposables;
        this.chatPresenter = chatPresenter;
        this.viewModels = viewModels;
        initViews();
    }

    /**
     * Walks backwards so a removal does not shift the indices still to be visited. Every match
     * goes, not just the first. Example: hidden [A, B, A2], where A2 isSameItem as A, removes
     * index 2 and then index 0, leaving [B].
     */
    private void removeMatching(IChatNotification element) {
        if (element == null) {
            return;
        }

        //移除隐藏列表中与之相同的通知，以便替换
        for (int i = hiddenNotifications.size() - 1; i >= 0; i--) {
            IChatNotification it = hiddenNotifications.get(i);
            if (it == null) {
                continue;
            }
            if (it.isSameItem(element)) {
                hiddenNotifications.remove(i);
            }
        }
    }

    /**
     * Indices outside the adapter's range, such as -1 from findMsgPosition, are ignored. After a
     * removal, padding is rescheduled for the pager's current page because the page count has
     * changed.
     */
    private void removeTopMsgAt(int index) {
        try {
            if (index >= 0 && adapter != null && index < adapter.getItemCount()) {
                adapter.removeItem(index);
                if (pager != null) {
                    schedulePageUpdate(pager.getCurrentItem());
                }
            }
        } catch (Throwable e) {
            YZJLog.error("msgTop", "ChatNotificationPopupWindow, removeTopMsgById: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Requires adapter to be non-null, so it is called from initViews only after the adapter
     * exists. The announcement delegate starts with the current group, and updateGroup replaces it
     * later.
     */
    private void setupDelegates() {
        announcementDelegate = new AnnouncementDelegate(adapter, disposables);
        announcementDelegate.setGroup(getGroup());

        msgToTopDelegate = new MsgToTopDelegate(adapter);
        msgToTopDelegate.setCloseClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                try {
                    if (adapter != null) {
                        IChatNotification chatNotification = adapter.getItem(position);
                        if (chatNotification != null) {
                            handleClose(chatNotification);
                        }
                    }
                } catch (Throwable e) {
                    YZJLog.error("msgTop", "ChatNotificationPopupWindow, msgToTopDelegate, close, onItemClick: " + Log.getStackTraceString(e));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            // In a single chat the pin is deleted for everyone ("del"). In a group the choice is
            // made by handleMsgClick. Without a group, a failure toast is shown.
            private void handleClose(@NonNull IChatNotification notification) {
                Group group = getGroup();
                if (group != null) {
                    if (group.isSingleChat()) {
                        sendAction(notification, "del");
                    } else {
                        handleMsgClick(notification);
                    }
                } else {
                    if (getActivity() != null) {
                        ToastUtils.showShortToastText(getActivity(), FlutterMultiLangModel.getFormattedText("ext_failed_to_operate", null));
                    }
                }
            }

            // Non-managers in a group where only managers may pin, closing a pin made by someone
            // else, can only hide it for themselves ("delOnlySelf"). Every other case opens the
            // close dialog. Notifications that are not pinned messages are ignored.
            private void handleMsgClick(@NonNull IChatNotification notification) {
                if (notification instanceof MsgToTopChatNotification) {
                    MsgToTopChatNotification msgToTopNotification = (MsgToTopChatNotification) notification;

                    Group group = getGroup();
                    if ((group != null && group.isOnlyManagerCanClipMsg() && !group.isManager(Me.get().id)) &&
                            !isTopMsgOwnedByMe(msgToTopNotification)) {
                        sendAction(notification, "delOnlySelf");
                    } else {
                        showDialog(msgToTopNotification.getBean().getMsgInfo());
                    }

                }
            }

            // applyAction receives the action reported by the callback, not the requested one.
            // Nothing changes locally unless the update succeeds.
            private void sendAction(@NonNull IChatNotification notification, String action) {
                if (getViewModels() != null && !TextUtils.isEmpty(action)) {
                    if (notification instanceof MsgToTopChatNotification) {
                        MsgToTopChatNotification msgToTopChatNotification = (MsgToTopChatNotification) notification;
                        getViewModels().getRecMsgViewModel().updateTopMsg(msgToTopChatNotification.getBean().getMsgInfo(), action, new MessageChangeDataHelper.ActionSwitchListener() {
                            @Override
                            public void onActionResult(String action, boolean isSuccess) {
                                if (isSuccess) {
                                    applyAction(action, msgToTopChatNotification.getBean().getMsgInfo());
                                }
                            }
                        });
                    }
                } else {
                    if (getActivity() != null) {
                        ToastUtils.showShortToastText(getActivity(), FlutterMultiLangModel.getFormattedText("ext_failed_to_operate", null));
                    }
                }
            }

        });
        // Tapping a pinned message scrolls the chat to the original message and records a "view
        // original" analytics event when a group is known.
        msgToTopDelegate.setItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                try {
                    IChatNotification chatNotification = getAdapter().getItem(position);
                    if (chatNotification instanceof MsgToTopChatNotification) {
                        MsgToTopChatNotification msgToTopNotification = (MsgToTopChatNotification) chatNotification;
                        RecMessageItem recMessageItem = msgToTopNotification.getBean().getMsgInfo();
                        getChatAdapter().scrollToMessage(recMessageItem.msgId);

                        //神策埋点：查看原文
                        Group group = getGroup();
                        if (group != null) {
                            SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId, "消息区域", "查看原文");
                        }
                    }
                } catch (Throwable e) {
                    YZJLog.error("msgTop", "ChatNotificationPopupWindow, msgToTopDelegate, item, onItemClick: " + Log.getStackTraceString(e));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        adapter.addItemViewDelegate(announcementDelegate);
        adapter.addItemViewDelegate(msgToTopDelegate);
    }

    /**
     * With a pager width of 1000px, peeking is 80px. The first page pads only the right so the
     * next page shows, the last page pads only the left, and middle pages pad both sides. Clipping
     * is turned off so the neighbouring pages drawn in the padding stay visible, with a 2dp margin
     * between pages.
     */
    private void applyPagePadding(int selectedPosition) {
        if (pager != null) {
            int pageCount = getPageCount();
            int previousAndNext = activity != null ? Utils.dp2px(activity, 2) : 2;
            int peeking = (int) (pager.getWidth() * 0.08);

            pager.setPageTransformer(new MarginPageTransformer(previousAndNext));
            pager.setClipChildren(false);
            pager.setClipToPadding(false);
            //只有一个页面，不需要设置预览
            if (pageCount <= 1) {
                pager.setPadding(0, 0, 0, 0);
            } else {
                if (selectedPosition == 0) {
                    pager.setPadding(0, 0, peeking, 0);
                } else if (selectedPosition == pageCount - 1) {
                    pager.setPadding(peeking, 0, 0, 0);
                } else {
                    pager.setPadding(peeking, 0, peeking, 0);
                }
            }
        }
    }

    /**
     * Posting lets the padding run on a later main-thread pass, after the pending layout and
     * item-count change. Before layout, a zero width would give zero peeking.
     */
    private void schedulePageUpdate(final int position) {
        if (pager != null) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    applyPagePadding(position);
                }
            });
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Linear scan that returns the first index whose pinned message has targetId. Items of other
     * types are skipped. Returns -1 for a null or empty list, an empty id, no match, or any
     * exception thrown while reading an item.
     */
    public int findMsgPosition(List<IChatNotification> list, String targetId) {
        try {
            if (list == null || list.isEmpty()) {
                return -1;
            }
            if (TextUtils.isEmpty(targetId)) {
                return -1;
            }

            for (int i = 0; i < list.size(); i++) {
                IChatNotification item = list.get(i);
                if (item instanceof MsgToTopChatNotification) {
                    MsgToTopChatNotification msgNotification = (MsgToTopChatNotification) item;
                    RecMessageItem recMessageItem = msgNotification.getBean().getMsgInfo();
                    if (targetId.equals(recMessageItem.msgId)) {
                        return i;
                    }
                }
            }
        } catch (Throwable e) {
            YZJLog.error("msgTop", "ChatNotificationPopupWindow, msgPosition: " + Log.getStackTraceString(e));
        }
        return -1;
    }

    //从隐藏列表和适配器中删除消息
    public void removeMsg(@Nullable String msgId) {
        // Clears the hidden copy first, then the pager copy; each step is a no-op when the id is
        // not found there.
        removeHiddenMsg(msgId);
        removeAdapterMsg(msgId);
    }

    /**
     * Iterates backwards because each removeTopMsgAt shifts the later items down, and each removal
     * schedules its own padding update.
     */
    public void removeByType(IChatNotification.ChatNotificationType type) {
        if (type == null || adapter == null) {
            return;
        }
        List<IChatNotification> list = adapter.getDataList();
        for (int i = list.size() - 1; i >= 0; i--) {
            IChatNotification data = list.get(i);
            if (data == null) {
                continue;
            }
            if (data.getType() == type) {
                removeTopMsgAt(i);
            }
        }
    }

    /**
     * Removes only the first hidden item with this id.
     */
    public void removeHiddenMsg(@Nullable String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        int msgIndex = findMsgPosition(hiddenNotifications, msgId);
        if (msgIndex < 0 || msgIndex >= hiddenNotifications.size()) {
            return;
        }

        //从隐藏列表中移除
        try {
            hiddenNotifications.remove(msgIndex);
        } catch (Throwable e) {
            YZJLog.error("msgTop", "ChatNotificationPopupWindow, removeTopMsgById: " + Log.getStackTraceString(e));
        }
    }

    /**
     * When the id is not in the adapter, or the adapter list is null, findMsgPosition gives -1 and
     * removeTopMsgAt ignores it.
     */
    public void removeAdapterMsg(@Nullable String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        int msgIndex = findMsgPosition(getAdapterItems(), msgId);
        removeTopMsgAt(msgIndex);
    }

    public void setDialogKit(@Nullable ChatNotificationDialogKit dialogKit) {
        this.dialogKit = dialogKit;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Does nothing unless both a dialog kit has been set and the presenter has a group. A
     * successful result from the dialog goes to applyAction.
     */
    public void showDialog(@NonNull RecMessageItem item) {
        final Group group = getGroup();
        if (dialogKit != null && group != null) {
            dialogKit.showTopCloseDialog(item, group, new MessageChangeDataHelper.ActionSwitchListener() {
                @Override
                public void onActionResult(String action, boolean isSuccess) {
                    if (isSuccess) {
                        applyAction(action, item);
                    }
                }
            });
        }
    }

    private int getPageCount() {
        if (pager != null && pager.getAdapter() != null) {
            return pager.getAdapter().getItemCount();
        }
        return 0;
    }

    @Nullable
    private Group getGroup() {
        return chatPresenter == null ? null : chatPresenter.getGroup();
    }

    /**
     * For "delOnlySelf" the stash must run before the adapter removal, because stashByMsgId looks
     * the notification up in the adapter. Actions other than "delOnlySelf" and "del" are ignored.
     */
    private void applyAction(String action, @NonNull RecMessageItem targetItem) {
        if ("delOnlySelf".equals(action)) {
            stashByMsgId(targetItem);
            removeAdapterMsg(targetItem.msgId);
        } else if ("del".equals(action)) {
            removeMsg(targetItem.msgId);
        }
    }

    /**
     * Matching entries are removed before the add, so the hidden list ends up with a single copy
     * of this notification.
     */
    private void stashByMsgId(@NonNull RecMessageItem targetItem) {
        IChatNotification notification = findNotificationById(targetItem.msgId);
        if (notification != null) {
            removeMatching(notification);
            hiddenNotifications.add(notification);
        }
    }

    /**
     * Returns null when there is no adapter, the list is empty, or no pinned message carries the
     * id.
     */
    @Nullable
    private IChatNotification findNotificationById(String targetId) {
        List<IChatNotification> list = getAdapterItems();
        if (list == null || list.isEmpty()) {
            return null;
        }
        int msgIndex = findMsgPosition(list, targetId);
        if (msgIndex < 0 || msgIndex >= list.size()) {
            return null;
        }
        return list.get(msgIndex);

    }

    @Nullable
    private List<IChatNotification> getAdapterItems() {
        if (adapter == null || adapter.getDataList() == null) {
            return null;
        }

        return adapter.getDataList();

    }

    /**
     * Returns the index before the first item whose timestamp is strictly lower than the target's,
     * so an equal timestamp lands after the existing ones. Example: timestamps [3, 2, 2, 1] and a
     * target of 2 give index 3. Returns 0 when there is no adapter.
     */
    private int findInsertIndex(@NonNull IChatNotification target) {

        if (adapter != null) {
            List<IChatNotification> adapterMsgList = adapter.getDataList();
            for (int i = 0; i < adapterMsgList.size(); i++) {
                IChatNotification data = adapterMsgList.get(i);
                if (target.getTimestamp() > data.getTimestamp()) {
                    return i;
                }
            }
            return adapterMsgList.size();
        }
        return 0;
    }

    /**
     * If the container already has a child, that view is reused instead of inflating the layout
     * again. The observer hides the strip only when the adapter becomes empty; inserting items
     * never shows it, so callers must call show.
     */
    private void initViews() {
        if (containerView == null || activity == null) {
            return;
        }
        ViewGroup container = containerView.findViewById(R.id.chat_notification);
        if (container.getChildCount() == 0) {
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.chat_notification_popup_window, container, false);
            popupView = binding.getRoot();
            container.addView(popupView);
        } else {
            popupView = container.getChildAt(0);
        }
        pager = containerView.findViewById(R.id.chat_notification_recycler_view);
        // Keeps two pages on each side of the current one alive, so peeking neighbours stay bound.
        pager.setOffscreenPageLimit(2);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                schedulePageUpdate(position);
            }
        });
        adapter = new ChatNotificationAdapter(activity, new ArrayList<IChatNotification>());

        pager.setAdapter(adapter);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                checkEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                checkEmpty();
            }

            private void checkEmpty() {
                try {
                    if (adapter != null) {
                        int itemCount = adapter.getItemCount();
                        YZJLog.infoWithTag("ChatNotificationPopupWindow", "checkItemCount: itemCount = " + adapter.getItemCount());
                        if (itemCount == 0 && isShowing()) {
                            hide();
                        }
                    }
                } catch (Throwable e) {
                    YZJLog.error("msgTop", "showAsDropDown: " + Log.getStackTraceString(e));
                }
            }
        });
        setupDelegates();
    }

    /**
     * True when any pinned-message notification exists in the adapter or in the hidden list. A
     * null adapter throws inside the try block, which is logged and returns false.
     */
    public boolean hasTopMsg() {
        try {
            //适配器中如果有消息，则返回true
            List<IChatNotification> list = adapter.getDataList();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    IChatNotification item = list.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (item.getType() == IChatNotification.ChatNotificationType.MSG) {
                        return true;
                    }
                }
            }
            //隐藏的消息有，则返回true
            if (!hiddenNotifications.isEmpty()) {
                for (int i = 0; i < hiddenNotifications.size(); i++) {
                    IChatNotification item = hiddenNotifications.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (item.getType() == IChatNotification.ChatNotificationType.MSG) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable e) {
            YZJLog.error("msgTop", "ChatNotificationPopupWindow, hasTopMsg: " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Checks only the adapter's items; an item that exists only in the hidden list is reported by
     * hasHiddenMsg instead.
     */
    public boolean hasAdapterMsg(RecMessageItem recMessageItem) {
        if (recMessageItem == null) {
            return false;
        }
        List<IChatNotification> list = getAdapterItems();
        int index = findMsgPosition(list, recMessageItem.msgId);
        return index != -1;
    }

    public boolean hasHiddenMsg(RecMessageItem recMessageItem) {
        if (recMessageItem == null) {
            return false;
        }
        int index = findMsgPosition(hiddenNotifications, recMessageItem.msgId);
        return index != -1;
    }

    public boolean isShowing() {
        return popupView != null && popupView.getVisibility() == View.VISIBLE;
    }

    /**
     * An empty pager is never shown; the strip is hidden instead, and the listener hears false.
     */
    public void show() {
        if (popupView != null) {
            if (getPageCount() <= 0) {
                hide();
                return;
            }
            popupView.setVisibility(View.VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
        }
    }

    /**
     * Notifies the listener even when the view was already gone.
     */
    public void hide() {
        if (popupView != null) {
            popupView.setVisibility(View.GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(false);
            }
        }
    }

    public void clearHidden() {
        hiddenNotifications.clear();
    }

    /**
     * First removes every adapter item of the same type and every hidden item that isSameItem, so
     * the new notification replaces them. Visible items go to their timestamp position, followed
     * by a full data refresh; others are appended to the hidden list. The strip is not shown here.
     */
    public void addNotification(@NonNull IChatNotification notification) {
        try {
            removeByType(notification.getType());
            removeMatching(notification);
            if (notification.isVisible()) {
                int index = findInsertIndex(notification);
                adapter.insertItem(index, notification);
                adapter.notifyDataSetChanged();
            } else {
                hiddenNotifications.add(notification);
            }
        } catch (Throwable e) {
            YZJLog.error("msgTop", "ChatNotificationPopupWindow, addNotification: " + Log.getStackTraceString(e));
        }
    }

    public void updateGroup(Group group) {
        if (announcementDelegate != null) {
            announcementDelegate.setGroup(group);
        }
    }

    private Activity getActivity() {
        return activity;
    }

    private ChatNotificationAdapter getAdapter() {
        return adapter;
    }

    private ChatViewModels getViewModels() {
        return viewModels;
    }

    private ChatAdapterWrapper getChatAdapter() {
        return chatAdapter;
    }

    /**
     * A pin whose pinner id is empty is treated as not made by the current user.
     */
    private boolean isTopMsgOwnedByMe(MsgToTopChatNotification notification) {
        String UserId = notification.getBean().getTopMsgInfo().getTopUserId();
        if (TextUtils.isEmpty(UserId)) {
            return false;
        }
        return Me.get().isCurrentMe(UserId);
    }

    //判断该消息是否由自己置顶
    public boolean isMsgTopOwnedByMe(RecMessageItem recMessageItem) {
        if (recMessageItem == null) {
            return false;
        }
        List<IChatNotification> list = getAdapterItems();
        //如果可见的消息为空，则从隐藏的消息里面找
        if (list == null || list.isEmpty()) {
            list = hiddenNotifications;
        }

        if (list.isEmpty()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            IChatNotification item = list.get(i);
            if (item instanceof MsgToTopChatNotification) {
                MsgToTopChatNotification msgNotification = (MsgToTopChatNotification) item;
                RecMessageItem msgItem = msgNotification.getBean().getMsgInfo();
                if (recMessageItem.msgId.equals(msgItem.msgId)) {
                    String topUserId = msgNotification.getBean().getTopMsgInfo().getTopUserId();
                    return Me.get().isCurrentMe(topUserId);
                }
            }
        }
        return false;
    }
}
