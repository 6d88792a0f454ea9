package com.melvenix.android.util.positioner;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.ui.adapter.inter.IGroupAdapter;

/**
 * A kind of chat searched for in the session list's adapter. Positions are list positions, the
 * adapter index plus the list's header count, which the controller passes as {@code end}.
 */
abstract class GroupListKind extends MessageKind<IGroupAdapter> {

    static final int NOT_FOUND = -111111;

    abstract boolean matches(Group group);

    /**
     * @param start the current list position; the search looks after it (from the top at 0)
     * @param end   the list's header count
     */
    @Override
    int computePosition(IGroupAdapter adapter, int start, int end) {
        if (adapter == null) {
            return NOT_FOUND;
        }
        int headers = Math.max(end, 0);
        int first = start <= 0 ? 0 : start + 1 - headers;
        for (int i = Math.max(first, 0); i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Group && matches((Group) item)) {
                return i + headers;
            }
        }
        return NOT_FOUND;
    }
}
