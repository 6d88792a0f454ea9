package com.melvenix.android.ui.activity;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.util.SchemeUtil;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A free call opened by a freecall link: the waiting screen asks the backend (a socket on this
 * machine) how the company calls. With a smart-call line it places the call to the number and person
 * of the link, shows that the company is calling the user, and waits to answer the call back; the
 * user cancels. Without one it asks for a call back, which the backend refuses: its reason is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeCallWaitingActivityTest {

    private static final String CALL_INFO_PATH = "openapi/client/v1/smartcall/app/callInfo";
    private static final String CALL_PATH = "openapi/client/v1/smartcall/app/call";
    private static final String CALL_BACK_PATH = "openaccess/contacts/cloudXunCall";

    private LocalBackend backend;
    /** Whether the company has a smart-call line. */
    private volatile boolean smartCall = true;
    private volatile String callSent;
    private volatile String callBackSent;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (path.endsWith(CALL_INFO_PATH)) {
                    return smartCall
                            ? new JSONObject().put("success", true).put("data", new JSONObject()
                                    .put("status", 0).put("landlineNum", "075561234567").put("remainMinutes", 120)).toString()
                            : new JSONObject().put("success", false).put("error", "No smart call line").toString();
                }
                if (path.endsWith(CALL_PATH)) {
                    callSent = body;
                    return new JSONObject().put("success", true).toString();
                }
                if (path.endsWith(CALL_BACK_PATH)) {
                    callBackSent = body;
                    return new JSONObject().put("success", false)
                            .put("error", "Call-backs are not open to your company").toString();
                }
                return null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.request.",
                "com.dornemex.eas.eclite.support.net.", "com.melvenix.android.ui.activity.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The signed-in user stays in its static holder.
        Me.get().userId = null;
        Me.get().open_companyName = null;
        EventBus.getDefault().unregister(IMClient.getInstance());
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static void signIn(String id) {
        Me.get().id = id;
        Me.get().openId = "o-" + id;
        Me.get().userId = "w-" + id;
        Me.get().name = "Lena Ward";
        Me.get().open_companyName = "Acme Tools";
        Me.put(Me.get());
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The waiting screen as the freecall link opens it. */
    private static FreeCallWaitingActivity openByLink(String link) {
        ShadowEnvironment.addExternalDir("sdcard");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.handleScheme(from, link, null);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(FreeCallWaitingActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(FreeCallWaitingActivity.class, open).setup().get();
    }

    @Test
    public void theSmartCallIsPlacedTheCompanyShownCallingAndCancelClosesTheScreen() throws Exception {
        signIn("u91");
        PhoneStateListener before = Shadows.shadowOf(telephony()).getListener();
        FreeCallWaitingActivity waiting = openByLink("gardavex://freecall?phone=13800001234&receiverid=p42");
        await(() -> callSent != null && Shadows.shadowOf(telephony()).getListener() != before);

        JSONObject sent = new JSONObject(callSent);
        assertEquals("13800001234", sent.getString("phone"));
        assertEquals("p42", sent.getString("userId"));
        assertEquals("{}", backend.request("/" + CALL_INFO_PATH));
        // The company calls the user: its name is shown, the free call's tip is not.
        List<String> texts = screenTexts(waiting);
        assertTrue(texts.toString(), texts.contains("Acme Tools"));
        assertTrue(texts.toString(), texts.contains(waiting.getString(R.string.smart_call_waiting_tips)));
        assertFalse(texts.toString(), texts.contains(waiting.getString(R.string.freecall_waiting_title)));
        assertEquals(View.GONE, waiting.findViewById(R.id.layout_call_failed).getVisibility());
        // The call back is answered when it rings: the auto-answer listens to the call state.
        assertNotNull(Shadows.shadowOf(telephony()).getListener());
        assertNotSame(before, Shadows.shadowOf(telephony()).getListener());

        waiting.findViewById(R.id.tv_cancel).performClick();
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void aCallBackTheBackendRefusesShowsItsReason() throws Exception {
        signIn("u92");
        smartCall = false;
        FreeCallWaitingActivity waiting = openByLink("gardavex://freecall?phone=13800005678&receiverid=p43");
        View failed = waiting.findViewById(R.id.layout_call_failed);
        await(() -> callBackSent != null && failed.getVisibility() == View.VISIBLE);

        JSONObject sent = new JSONObject(callBackSent);
        assertEquals("w-u92", sent.getString("userId"));
        assertEquals("13800005678", sent.getString("toPhone"));
        assertEquals("p43", sent.getString("toReceiverId"));
        assertEquals(View.VISIBLE, failed.getVisibility());
        List<String> texts = screenTexts(waiting);
        assertTrue(texts.toString(), texts.contains("Call-backs are not open to your company"));
        assertTrue(texts.toString(), texts.contains(waiting.getString(R.string.freecall_waiting_title)));
        assertNull(callSent);
        assertFalse(waiting.isFinishing());
    }
}
