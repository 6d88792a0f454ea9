/*
 * Checks that ActivityUtils.addMatchRange merges a new range with every earlier range it covers
 * and leaves a single range.
 */
package com.melvenix.android.util;

import static org.junit.Assert.assertEquals;


import com.galvonex.im.client.IMClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void aRangeSpanningTwoEarlierOnesMergesThemInOrder() {
        List<ActivityUtils.MatchStrIndex> ranges = new ArrayList<>();
        // 5..8 and 10..12 do not touch, so two entries stay; 3..15 then covers both and the list
        // collapses to one entry from 3 to 15.
        ActivityUtils.addMatchRange(ranges, 5, 8);
        ActivityUtils.addMatchRange(ranges, 10, 12);
        ActivityUtils.addMatchRange(ranges, 3, 15);
        assertEquals(1, ranges.size());
        assertEquals(3, ranges.get(0).start);
        assertEquals(15, ranges.get(0).end);
    }
}
