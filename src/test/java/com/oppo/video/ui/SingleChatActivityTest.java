/*
 * Drives the same card call as the TRTC call test, through CardCall and a per-path answer map, but
 * the colleague's VERSION answer has useTrtcVoiceCall false. The card must then open
 * SingleChatActivity, and the room and destroy requests go to the older paths. The map has no
 * establish path, so none is answered or checked. endProcess closes the session each test opened.
 */
package com.oppo.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.CardCall;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A voice call from a colleague's card whose app does not take the new calls: the call goes through the
 * older call service; the backend creates the room, and the call screen opens on the colleague, waiting for
 * an answer, and cancels the call when hung up; a room the backend refuses opens no screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatActivityTest {

    private static final String SIG = "/oppomeeting/newroom/trtc/getUserSigTRTC";
    private static final String VERSION = "/oppomeeting/newroom/trtc/getUserVersion";
    /**
     * The room and destroy paths lack the trtc segment; the signature and version lookups still
     * use the trtc paths.
     */
    private static final String ROOM = "/oppomeeting/newroom/preEstablish";
    private static final String DESTROY = "/oppomeeting/newroom/destroy";

    /**
     * Held so endProcess can close the signed-in session after a failing assertion.
     */
    private CardCall call;

    @After
    public void endProcess() throws Exception {
        // Null if callFromCard threw before returning.
        if (call != null) {
            call.signedIn.close();
        }
    }

    /**
     * Success envelope, e.g. ok("{}") gives {"success":true,"errorCode":0,"data":{}}.
     */
    private static String ok(String data) {
        return "{\"success\":true,\"errorCode\":0,\"data\":" + data + "}";
    }

    /**
     * number tags the signature and room, e.g. 2020 gives sig-2020 and room-2020; w2021 is also
     * the userId in the VERSION answer.
     */
    private static CardCall callFromCard(String number, String roomAnswer) throws Exception {
        PersonDetail colleague = StoredPeople.person("p2021", "Ivo Berg");
        colleague.wbUserId = "w2021";
        colleague.department = "Logistics";
        // useTrtcVoiceCall false for w2021 is the answer that keeps this call off the TRTC screen.
        return new CardCall(number, colleague, ROOM, Map.of(
                SIG, ok("{\"sdkAppId\":\"1400000001\",\"userSig\":\"sig-" + number + "\",\"expireTime\":\"86400\"}"),
                VERSION, ok("[{\"userId\":\"w2021\",\"useTrtcVoiceCall\":false}]"),
                ROOM, roomAnswer,
                DESTROY, ok("{}")));
    }

    @Test
    public void aCallFromTheCardOpensTheCallScreenWhichHangsUp() throws Exception {
        // CAMERA is granted here as well as microphone and phone state; the refused test grants
        // none, as no screen opens there.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        call = callFromCard("2020", ok("{\"roomId\":\"room-2020\",\"creator\":true,\"meetingType\":\"4\"}"));
        // Polls until the card has started an activity; peek leaves the intent queued for the next
        // line.
        ShownTexts.await(() -> Shadows.shadowOf(call.card).peekNextStartedActivity() != null);
        Intent open = Shadows.shadowOf(call.card).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), open.getComponent().getClassName());
        // Only the invitees and the meeting type are checked; the room answer's string "4" must be
        // sent as the number 4.
        JSONObject room = new JSONObject(call.signedIn.backend.request(ROOM));
        assertEquals("[\"w2021\"]", room.getJSONArray("inviteeIds").toString());
        assertEquals(4, room.getInt("meetingType"));

        ActivityController<SingleChatActivity> screen = Robolectric.buildActivity(SingleChatActivity.class, open).setup();
        // An extra idle after setup lets work posted to the main thread run before the screen's
        // texts are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = ShownTexts.screenTexts(screen.get());
        assertTrue(shown.toString(), shown.containsAll(List.of("Ivo Berg", "Logistics", "Waiting for an answer", "Hang up")));

        // The click goes to meeting_ly_phone_icon inside the hang-up layout, not to the outer
        // layout itself.
        screen.get().findViewById(R.id.meeting_fra_phone_hand_off).findViewById(R.id.meeting_ly_phone_icon).performClick();
        // The destroy request is sent asynchronously, so it is polled for.
        ShownTexts.await(() -> call.signedIn.backend.request(DESTROY) != null);
        JSONObject ended = new JSONObject(call.signedIn.backend.request(DESTROY));
        assertEquals("room-2020", ended.getString("roomId"));
        // Not answered yet: the call is cancelled, and the screen closes.
        assertEquals("cancel", ended.getString("action"));
        // Advancing 300 ms lets the close after hang-up run before isFinishing is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aRefusedRoomOpensNoCallScreen() throws Exception {
        // A success:false room answer whose error text must reach the user as a toast.
        call = callFromCard("2022", "{\"success\":false,\"errorCode\":1001,\"error\":\"The colleague cannot take calls\"}");
        ShownTexts.await(() -> "The colleague cannot take calls".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The colleague cannot take calls", ShadowToast.getTextOfLatestToast());
        // Read after the toast, when the failed flow has ended.
        assertNull(Shadows.shadowOf(call.card).getNextStartedActivity());
    }
}
