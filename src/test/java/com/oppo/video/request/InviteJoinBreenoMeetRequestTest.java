/*
 * Checks that InviteJoinBreenoMeetRequest writes its invited users into the JSON body as an array
 * rather than as one string.
 */
package com.oppo.video.request;

import static org.junit.Assert.assertEquals;

import com.galvonex.im.client.IMClient;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteJoinBreenoMeetRequestTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        // The default EventBus and the client instance are static and outlast the test;
        // unregistering lets the next test's Application register the client afresh.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void theInvitedUsersAreSentAsAList() throws Exception {
        InviteJoinBreenoMeetRequest request = new InviteJoinBreenoMeetRequest(null);
        request.setRoomId("room-1");
        request.setToUserList(Arrays.asList("u1", "u2"));
        JSONObject body = new JSONObject(request.getPureJSON());
        // JSONArray.toString writes compactly, so two users give exactly ["u1","u2"].
        assertEquals("[\"u1\",\"u2\"]", body.getJSONArray("toUserList").toString());
    }
}
