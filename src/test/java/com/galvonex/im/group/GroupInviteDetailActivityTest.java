package com.galvonex.im.group;

import static com.ocrm.im.ShownTexts.screenTexts;
import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.activity.InGroupCauseActivity;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A pending group invite opened by its audit link: the invite asked of the backend (a socket on
 * this machine), its inviter, reason and invitees shown from the stored colleagues, and the invite
 * agreed to, or refused with a reason typed into the cause screen; the backend is told the decision.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInviteDetailActivityTest {

    private static final String DETAIL_PATH = "/xuntong/ecLite/convers/group/requestAddUser/detail";
    private static final String DETERMINE_PATH = "/xuntong/ecLite/convers/group/requestAddUser/determine";

    private LocalBackend backend;
    /** The invitee list the backend gives for the invite. */
    private volatile String inviteeList = "[\"p92\",\"p93\"]";

    /** The backend: a pending invite of two colleagues by a third, and a granted decision. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            if (DETAIL_PATH.equals(path)) {
                return "{\"success\":true,\"data\":{\"cause\":\"They run the launch\",\"inviterId\":\"p91\","
                        + "\"inviteeList\":" + inviteeList + ",\"source\":\"invite\",\"status\":0}}";
            }
            return DETERMINE_PATH.equals(path) ? "{\"success\":true,\"data\":\"ok\"}" : null;
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screen's requests and person lookups end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.galvonex.im.group.",
                "com.galvonex.contact.ctutils.", "com.bumptech.glide.load.engine.DecodeJob");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The stored colleagues and the invite opened by its link, once it shows its invitees. */
    private GroupInviteDetailActivity openInvite() throws Exception {
        Me.get().id = "u91";
        Me.get().openId = "o91";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p91", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p92", "Jon Ferris"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p93", "Ada Quinn"));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.handleScheme(from, "gardavex://groupadminaudit?requestid=req-91", null);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(GroupInviteDetailActivity.class.getName(), open.getComponent().getClassName());
        GroupInviteDetailActivity detail = Robolectric.buildActivity(GroupInviteDetailActivity.class, open).setup().get();
        await(() -> screenTexts(detail).contains("Ada Quinn"));
        return detail;
    }

    @Test
    public void anInviteLinkShowsTheInviteAndItIsAgreedTo() throws Exception {
        GroupInviteDetailActivity detail = openInvite();

        assertEquals("req-91", new JSONObject(backend.request(DETAIL_PATH)).getString("requestId"));
        List<String> texts = screenTexts(detail);
        assertTrue(texts.toString(), texts.contains("Mira Holt"));
        assertTrue(texts.toString(), texts.contains("invited 2 colleagues to the group"));
        assertTrue(texts.toString(), texts.contains("Reason: They run the launch"));
        assertTrue(texts.toString(), texts.contains("Jon Ferris"));
        assertTrue(texts.toString(), texts.contains("Ada Quinn"));

        detail.findViewById(R.id.tv_agree).performClick();
        await(detail::isFinishing);

        JSONObject asked = new JSONObject(backend.request(DETERMINE_PATH));
        assertEquals("req-91", asked.getString("requestId"));
        assertEquals(1, asked.getInt("determine"));
        assertTrue(detail.isFinishing());
    }

    /** The backend's invite may list the inviter first among its invitees: the others are still shown. */
    @Test
    public void anInviteListingTheInviterFirstShowsTheOtherInvitees() throws Exception {
        inviteeList = "[\"p91\",\"p92\",\"p93\"]";
        GroupInviteDetailActivity detail = openInvite();

        List<String> texts = screenTexts(detail);
        assertTrue(texts.toString(), texts.contains("Jon Ferris"));
        assertTrue(texts.toString(), texts.contains("Ada Quinn"));
    }

    /** Refusing asks for the reason on the cause screen; the reason typed there goes with the refusal. */
    @Test
    public void aRefusalSendsTheReasonTypedOnTheCauseScreen() throws Exception {
        GroupInviteDetailActivity detail = openInvite();

        detail.findViewById(R.id.tv_disagree).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(InGroupCauseActivity.class.getName(), started.intent.getComponent().getClassName());
        InGroupCauseActivity cause = Robolectric.buildActivity(InGroupCauseActivity.class, started.intent).setup().get();
        assertTrue(screenTexts(cause).contains("Why is the invite refused?"));
        ((EditText) cause.findViewById(R.id.editTextCause)).setText("Not this quarter");
        cause.findViewById(R.id.corefoundation_dialog_right).performClick();
        assertTrue(cause.isFinishing());

        ShadowActivity shadowCause = Shadows.shadowOf(cause);
        Shadows.shadowOf(detail).receiveResult(started.intent, shadowCause.getResultCode(), shadowCause.getResultIntent());
        await(detail::isFinishing);

        JSONObject asked = new JSONObject(backend.request(DETERMINE_PATH));
        assertEquals("req-91", asked.getString("requestId"));
        assertEquals(2, asked.getInt("determine"));
        assertEquals("Not this quarter", asked.getString("refuseReason"));
    }
}
