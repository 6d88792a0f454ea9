/*
 * callFromCard stores a colleague and starts a CardCall whose map gives the backend answer for
 * each request path. Each test then waits for the card to start an activity and reads back the
 * request bodies the backend received. The first test builds the call screen from the started
 * intent and drives hang-up; the second waits for the error toast instead. endProcess closes the
 * signed-in session each test opened.
 */
package com.oppo.video.trtc;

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
 * A voice call from a colleague's card whose app takes the new calls: the backend gives the call's
 * signature and creates the room, and the call screen opens on the colleague, waiting for an answer, tells
 * the backend the room is up, and cancels the call when hung up; a room the backend refuses opens no screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TRTCAudioCallingMainActivityTest {

    /**
     * Backend paths of this call flow; each is a key of the answer map and is also used to read
     * back the body sent to it.
     */
    private static final String SIG = "/oppomeeting/newroom/trtc/getUserSigTRTC";
    private static final String VERSION = "/oppomeeting/newroom/trtc/getUserVersion";
    private static final String ROOM = "/oppomeeting/newroom/trtc/preEstablishTRTC";
    private static final String ESTABLISH = "/oppomeeting/newroom/trtc/establishTRTC";
    private static final String DESTROY = "/oppomeeting/newroom/trtc/destroyTRTC";

    /**
     * Held in a field so endProcess can close its session even after an assertion fails mid-test.
     */
    private CardCall call;

    @After
    public void endProcess() throws Exception {
        // Null when the test failed before callFromCard returned.
        if (call != null) {
            call.signedIn.close();
        }
    }

    /**
     * Wraps data in the backend's success envelope, e.g. ok("{}") gives
     * {"success":true,"errorCode":0,"data":{}}.
     */
    private static String ok(String data) {
        return "{\"success\":true,\"errorCode\":0,\"data\":" + data + "}";
    }

    /**
     * number keeps each test's values apart: 2010 gives userSig sig-2010 and roomId room-2010, so
     * later checks can tell which answer a value came from.
     */
    private static CardCall callFromCard(String number, String roomAnswer) throws Exception {
        PersonDetail colleague = StoredPeople.person("p2011", "Tove Lind");
        colleague.wbUserId = "w2011";
        colleague.department = "Site planning";
        // The VERSION answer names w2011, the colleague's wbUserId, with useTrtcVoiceCall true;
        // this is the answer that marks the colleague's app as taking the new calls.
        return new CardCall(number, colleague, ROOM, Map.of(
                SIG, ok("{\"sdkAppId\":\"1400000001\",\"userSig\":\"sig-" + number + "\",\"expireTime\":\"86400\"}"),
                VERSION, ok("[{\"userId\":\"w2011\",\"useTrtcVoiceCall\":true}]"),
                ROOM, roomAnswer,
                ESTABLISH, ok("{\"roomId\":\"room-" + number + "\"}"),
                DESTROY, ok("{}")));
    }

    @Test
    public void aCallFromTheCardOpensTheCallScreenWhichHangsUp() throws Exception {
        // Granted before the call starts; the refused-room test grants none, as no screen opens
        // there.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        call = callFromCard("2010", ok("{\"roomId\":\"room-2010\",\"creator\":true,\"meetingType\":\"4\"}"));
        // The call runs asynchronously, so this polls until the card has queued an activity; peek
        // leaves the intent in place for getNextStartedActivity.
        ShownTexts.await(() -> Shadows.shadowOf(call.card).peekNextStartedActivity() != null);
        Intent open = Shadows.shadowOf(call.card).getNextStartedActivity();
        assertEquals(TRTCAudioCallingMainActivity.class.getName(), open.getComponent().getClassName());
        // What was asked: the colleague's app, and a voice call room for the colleague with the user's signature.
        assertEquals("w2011", new JSONObject(call.signedIn.backend.request(VERSION)).getJSONArray("userIdList").getString(0));
        // The room answer has meetingType as the string "4", but the request body must carry it as
        // the number 4, along with the invitee and the signature from the SIG answer.
        JSONObject room = new JSONObject(call.signedIn.backend.request(ROOM));
        assertEquals("[\"w2011\"]", room.getJSONArray("inviteeIds").toString());
        assertEquals(4, room.getInt("meetingType"));
        assertEquals("sig-2010", room.getString("userSig"));

        // setup() runs create, start, resume and visible, so the screen's views are filled before
        // their texts are read.
        ActivityController<TRTCAudioCallingMainActivity> screen = Robolectric.buildActivity(TRTCAudioCallingMainActivity.class, open).setup();
        List<String> shown = ShownTexts.screenTexts(screen.get());
        assertTrue(shown.toString(), shown.containsAll(List.of("Tove Lind", "Site planning", "Waiting for an answer", "Hang up")));
        // Awaited only after the screen is set up: the room is reported established from the call
        // screen, not from the card.
        ShownTexts.await(() -> call.signedIn.backend.request(ESTABLISH) != null);
        assertEquals("room-2010", new JSONObject(call.signedIn.backend.request(ESTABLISH)).getString("roomId"));

        // Hang-up happens before any answer, so the DESTROY body must name the room and carry the
        // action cancel.
        screen.get().findViewById(R.id.meeting_fra_phone_hand_off).performClick();
        ShownTexts.await(() -> call.signedIn.backend.request(DESTROY) != null);
        JSONObject ended = new JSONObject(call.signedIn.backend.request(DESTROY));
        assertEquals("room-2010", ended.getString("roomId"));
        // Not answered yet: the call is cancelled, and the screen closes.
        assertEquals("cancel", ended.getString("action"));
        // The looper is advanced 300 ms so that the close following hang-up has run before
        // isFinishing is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aRefusedRoomOpensNoCallScreen() throws Exception {
        // A success:false answer to ROOM; its error text is what the user sees as a toast.
        call = callFromCard("2012", "{\"success\":false,\"errorCode\":1001,\"error\":\"The colleague cannot take calls\"}");
        ShownTexts.await(() -> "The colleague cannot take calls".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The colleague cannot take calls", ShadowToast.getTextOfLatestToast());
        // Checked only after the toast has shown, so the failed flow has ended before asserting
        // that no activity started.
        assertNull(Shadows.shadowOf(call.card).getNextStartedActivity());
    }
}
