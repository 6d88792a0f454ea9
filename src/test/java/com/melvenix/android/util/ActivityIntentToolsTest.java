/*
 * Checks that ActivityIntentTools.updateColleagueUnread posts exactly one UnreadChangedEvent on
 * the bus that BusProvider registers listeners with.
 */
package com.melvenix.android.util;

import static org.junit.Assert.assertEquals;

import com.melvenix.android.event.UnreadChangedEvent;
import com.galvonex.im.client.IMClient;
import com.squareup.otto.Subscribe;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityIntentToolsTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void aNewColleagueUnreadCountIsPostedToListeners() {
        final List<UnreadChangedEvent> heard = new ArrayList<>();
        // An anonymous object with an Otto @Subscribe method is enough for the bus to find its
        // handler by the event's parameter type.
        Object listener = new Object() {
            @Subscribe
            public void onUnreadChanged(UnreadChangedEvent event) {
                heard.add(event);
            }
        };
        BusProvider.register(listener);
        // Unregistering in finally keeps the listener off the shared bus for later tests even when
        // the call throws.
        try {
            ActivityIntentTools.updateColleagueUnread(1000L, 3);
        } finally {
            BusProvider.unregister(listener);
        }
        assertEquals(1, heard.size());
    }
}
