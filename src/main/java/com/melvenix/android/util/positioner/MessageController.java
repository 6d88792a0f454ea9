/*
 * Keeps a registry of message kinds keyed by name and uses it to find where the list should scroll
 * next. findNextScrollPosition prefers the unread kind and falls back to the undisturbed kind. It
 * searches forward from start, and if nothing is found there it wraps around to 0. Results go to
 * the callback: onNextPosition gets the found index, and onReachEnd fires before any wrapped
 * search.
 */
package com.melvenix.android.util.positioner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageController<T> {
    /**
     * Keyed by getKindName, which defaults to the simple class name; the lookups in
     * findNextScrollPosition depend on that default.
     */
    private Map<String, MessageKind> messageKinds = new HashMap<>();

    public void registerKinds(List<MessageKind<T>> kinds) {
        for (MessageKind kind : kinds) {
            // A kind whose name is already present replaces the earlier one.
            messageKinds.put(kind.getKindName(), kind);
        }
    }

    public void clearKinds() {
        messageKinds.clear();
    }

    //优先定位未读消息，没有则定位免打扰消息；从start找不到时回到0重新查找
    public void findNextScrollPosition(T date, int start, int end, NextScrollPositionCallBack callBack) {
        MessageKind unReadMessage = messageKinds.get(UnReadCountKind.class.getSimpleName());
        MessageKind unDisturbeMessage = messageKinds.get(UndisturbedKind.class.getSimpleName());
        // Both kinds must be registered; otherwise the call returns without invoking the callback.
        if (unReadMessage == null || unDisturbeMessage == null) {
            return;
        }
        // Unread wins whenever any unread position exists from 0 to end, even if none lies after
        // start. In that case the search wraps to 0 after onReachEnd.
        if (unReadMessage.hasValidPosition(date, end)) {
            // For example, with unread only at 3, start 5 and end 10, nothing is found from 5, so
            // onReachEnd fires and the rescan from 0 reports 3.
            boolean needRecycle = unReadMessage.findPosition(date, start, end, callBack);
            if (needRecycle) {
                if (callBack != null) {
                    callBack.onReachEnd();
                }
                unReadMessage.findPosition(date, 0, end, callBack);
            }
        } else {
            boolean needRecycle = unDisturbeMessage.findPosition(date, start, end, callBack);
            if (needRecycle) {
                if (callBack != null) {
                    callBack.onReachEnd();
                }
                // If the undisturbed kind has no position anywhere, the rescan also fails and the
                // callback gets only onReachEnd.
                unDisturbeMessage.findPosition(date, 0, end, callBack);
            }
        }
    }
}
