/*
 * Runs the customer service flow against a LocalBackend that answers only the service desk path,
 * always with the same two desks. The me page's Flutter call starts FragmentContainerActivity,
 * whose grid fills from that answer on a background request. Tapping a desk opens a dialog of its
 * staff shown as name:tel, and clicking an entry starts a dial intent for that number from the
 * screen. The backend is created inside the test, and teardown closes it only after the network
 * threads have ended.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.ui.activity.MultiImagesFrameActivityTest;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The "me" page's customer service entry (its Flutter page's gotoCustomService call): the service
 * desks the backend lists shown in a grid; one tapped offers its staff's numbers, leaving out one
 * who has none, and the number picked is dialled.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentContainerActivityTest {

    /**
     * The one path the backend answers; every other path gets null.
     */
    private static final String DESKS_PATH = "/c/public/service_desk/info";

    private LocalBackend backend;

    @After
    public void endProcess() throws Exception {
        // Waits up to 10000 ms for network threads before the backend closes, so no request loses
        // its answer.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /**
     * Two desks: the first has one staff member with a number and one whose tel is empty, the
     * second has no staff. The grid shows each desk's enName.
     */
    private static String desks() throws Exception {
        return new JSONObject().put("success", true).put("data", new JSONArray()
                .put(new JSONObject().put("name", "IT 服务台").put("enName", "IT Help Desk").put("avatar", "")
                        .put("assigneeList", new JSONArray()
                                .put(new JSONObject().put("name", "Li Wei").put("tel", "4000001704"))
                                .put(new JSONObject().put("name", "Night shift").put("tel", ""))))
                .put(new JSONObject().put("name", "人事服务").put("enName", "HR Service").put("avatar", "")
                        .put("assigneeList", new JSONArray()))).toString();
    }

    @Test
    public void theServiceDesksShowAndADesksNumberIsDialled() throws Exception {
        Me.get().id = "u1704";
        Me.get().openId = "o1704";
        Me.get().open_eid = "e1704";
        // The storage the device id is kept in, read for the request's public parameters.
        ShadowEnvironment.addExternalDir("sdcard");
        // Built once outside the lambda, so every request to the path gets the same string.
        String answer = desks();
        backend = new LocalBackend((path, body) -> DESKS_PATH.equals(path) ? answer : null);
        // The "me" page in front, its customer service entry tapped.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.send(FlutterPages.UI, "gotoCustomService", null);
        Intent open = Shadows.shadowOf(me).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), open.getComponent().getClassName());
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, open).setup().get();

        RecyclerView grid = screen.findViewById(R.id.recycleview);
        // The grid fills only after the request returns, so awaitText waits for a desk name before
        // anything is checked.
        List<String> shown = ShownTexts.awaitText(grid, "IT Help Desk");
        assertTrue(shown.toString(), shown.contains("IT Help Desk") && shown.contains("HR Service"));
        assertTrue(ShownTexts.screenTexts(screen).contains("Customer service"));

        // Idling after the click runs its posted work, so the staff dialog exists when
        // getLatestDialog reads it.
        ShownTexts.rowShowing(grid, "IT Help Desk").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        List<String> offered = new ArrayList<>();
        ShownTexts.collectTexts(offer.getWindow().getDecorView(), offered);
        // Entries join name and tel with a colon; Night shift, whose tel is empty, must not be
        // offered at all.
        assertTrue(offered.toString(), offered.contains("Li Wei:4000001704"));
        assertFalse(offered.toString(), offered.toString().contains("Night shift"));

        View entry = MultiImagesFrameActivityTest.findText(offer.getWindow().getDecorView(), "Li Wei:4000001704");
        MultiImagesFrameActivityTest.clickable(entry).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The dial intent is started from the screen, not the dialog, so it is read off the
        // screen's shadow.
        Intent dial = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialler with the number filled in without placing the call.
        assertEquals("tel:4000001704", dial.getDataString());
    }
}
