package com.galvonex.response;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a group's messages as the app uses it: every item in messageList, the items that
 * are not event messages (type 9) also in msgs.
 */
public class MsgListResponse {
    public String groupId;
    public int count;
    public boolean hasMore;
    /**
     * True when no item of the page is a normal message (an empty page included).
     */
    public boolean isAllEventMsg;
    public List<RecMessageItem> msgs = new ArrayList<>();
    public List<RecMessageItem> messageList = new ArrayList<>();
}
