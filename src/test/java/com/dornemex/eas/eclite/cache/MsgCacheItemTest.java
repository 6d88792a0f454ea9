package com.dornemex.eas.eclite.cache;

import static org.junit.Assert.assertEquals;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.client.IMClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat's message history in the user's database, under the app's own Application: saved
 * messages come back newest first in number and oldest first in order, saving a message again
 * replaces it, and the server's copy of a sent message replaces the copy kept while it was sending.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCacheItemTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    private static RecMessageItem message(String msgId, String sendTime, String content) {
        RecMessageItem item = new RecMessageItem();
        item.msgId = msgId;
        item.sendTime = sendTime;
        item.content = content;
        item.msgType = 2;
        return item;
    }

    private static List<String> msgIdsAndContents(List<RecMessageItem> items) {
        List<String> values = new ArrayList<>();
        for (RecMessageItem item : items) {
            values.add(item.msgId + ":" + item.content);
        }
        return values;
    }

    @Test
    public void theLatestMessagesComeBackInOrderWithOneRowEach() {
        Me.get().id = "u1";
        Me.get().openId = "o1";
        MsgCacheItem.insertOrUpdate(null, "g1", message("m1", "2026-12-01 10:00:00", "one"), true);
        MsgCacheItem.insertOrUpdate(null, "g1", message("m3", "2026-12-01 10:02:00", "three"), true);
        MsgCacheItem.insertOrUpdate(null, "g1", message("m2", "2026-12-01 10:01:00", "two"), true);
        MsgCacheItem.insertOrUpdate(null, "g1", message("m2", "2026-12-01 10:01:00", "two, edited"), true);

        assertEquals(List.of("m2:two, edited", "m3:three"),
                msgIdsAndContents(MsgCacheItem.loadGroupLatestMsgs("g1", 2)));

        MsgCacheItem.insertOrUpdate(null, "g2", message("local-1", "2026-12-01 10:00:00", "hello"), true);
        RecMessageItem sent = message("m4", "2026-12-01 10:00:01", "hello");
        sent.clientMsgId = "local-1";
        MsgCacheItem.insertOrUpdate(null, "g2", sent, true);

        assertEquals(List.of("m4:hello"), msgIdsAndContents(MsgCacheItem.loadGroupLatestMsgs("g2", 10)));
    }
}
