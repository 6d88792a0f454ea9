package com.galvonex.userdetail;

import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivityTest;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.ui.activity.EstablishLeaderActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.IntentExtraData;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.OwnProfile;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;
import com.ocrm.im.WebPages;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An administrator's edit of a colleague: the colleague's card opened as a search result opens it,
 * its admin button (which the card keeps hidden; the test taps it) asking the backend (a socket on this
 * machine) for the colleague's details and opening the edit screen with what the card holds and the
 * backend's part-time jobs (the job title row is switched off in this app); details the backend refuses;
 * and from the edit screen the colleague's leaders from the backend, one picked in the person picker,
 * sent and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class EditColleagueInfoActivityTest {

    private static final String PERSON_INFO_PATH = "/contact-service/contact/person-info-by-id";
    private static final String PARENTS_PATH = "openaccess/newrest/getParents";
    private static final String ADD_PARENTS_PATH = "openaccess/newrest/addAssignParents";

    private LocalBackend backend;
    /** Whether the backend gives the colleague's details. */
    private volatile boolean detailsGiven = true;
    private volatile String parentsAdded;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (PERSON_INFO_PATH.equals(path) && detailsGiven) {
                    JSONObject partTime = new JSONObject().put("orgId", "o963").put("orgName", "Warehouse")
                            .put("jobTitle", "Stock keeper").put("isPartJob", 1);
                    JSONObject person = new JSONObject().put("id", "p962").put("name", "Mira Holt")
                            .put("orgInfo", new JSONArray().put(partTime));
                    return new JSONObject().put("success", true).put("data", new JSONArray().put(person)).toString();
                }
                if (path.endsWith(PARENTS_PATH)) {
                    JSONObject leader = new JSONObject().put("personId", "p965").put("personName", "Olga Stern")
                            .put("type", 1);
                    return new JSONObject().put("success", true).put("data", new JSONObject()
                            .put("defaultParentList", new JSONArray().put(leader))
                            .put("assignParentList", new JSONArray())).toString();
                }
                if (path.endsWith(ADD_PARENTS_PATH)) {
                    parentsAdded = body;
                    return new JSONObject().put("success", true).toString();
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
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.eas.eclite.support.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The signed-in user stays in its static holder: later tests get no admin of this company.
        Me.get().isAdmin = 0;
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The signed-in admin's stored colleague, her card opened and its admin button tapped. */
    private static XTUserInfoFragmentNewActivity openCardAndTapAdmin() {
        OwnProfile.signInAsAdmin("u961", "Ava Grant");
        PersonDetail colleague = StoredPeople.person("p962", "Mira Holt");
        colleague.gender = 2;
        colleague.department = "Logistics";
        colleague.jobTitle = "Planner";
        XTUserInfoFragmentNewActivity card = XTUserInfoFragmentNewActivityTest.openStoredColleague(colleague);
        ((TitleBar) card.findViewById(R.id.titlebar)).getRightAdminLayout().performClick();
        return card;
    }

    /** The edit screen the card starts once the backend has given the colleague's details. */
    private static EditColleagueInfoActivity openEdit() throws Exception {
        XTUserInfoFragmentNewActivity card = openCardAndTapAdmin();
        Intent edit = WebPages.started(card, EditColleagueInfoActivity.class);
        return Robolectric.buildActivity(EditColleagueInfoActivity.class, edit).setup().get();
    }

    @Test
    public void theCardsAdminButtonOpensTheEditWithTheColleaguesFields() throws Exception {
        EditColleagueInfoActivity edit = openEdit();
        assertTrue(backend.request(PERSON_INFO_PATH).contains("p962"));

        // What the card has of the colleague, and the part-time job the backend gave.
        List<String> texts = screenTexts(edit);
        for (String shown : List.of("Mira Holt", "Female", "Logistics", "Planner", "Warehouse", "Stock keeper")) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }

        // The job title row is switched off in this app: its dialog says so, and no editor opens.
        Dialog before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.layout_set_job).performClick();
        Dialog switchedOff = ShadowDialog.getLatestDialog();
        assertTrue(switchedOff != before && switchedOff.isShowing());
        assertNull(Shadows.shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void detailsTheBackendRefusesOpenNoEdit() throws Exception {
        detailsGiven = false;
        XTUserInfoFragmentNewActivity card = openCardAndTapAdmin();
        BackgroundWork.awaitAnswer(() -> backend.request(PERSON_INFO_PATH) != null
                && ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.showedToast(card.getString(R.string.ext_data_analyzing_error)));
        Intent next;
        while ((next = Shadows.shadowOf(card).getNextStartedActivity()) != null) {
            assertFalse(EditColleagueInfoActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void aLeaderPickedForTheColleagueIsSentAndShown() throws Exception {
        EditColleagueInfoActivity edit = openEdit();
        edit.findViewById(R.id.layout_assign_parent).performClick();
        Intent leadersIntent = WebPages.started(edit, EstablishLeaderActivity.class);
        assertEquals("p962", leadersIntent.getStringExtra(EstablishLeaderActivity.INTENT_PERSONID));
        EstablishLeaderActivity leaders = Robolectric.buildActivity(EstablishLeaderActivity.class, leadersIntent)
                .setup().get();
        ListView list = leaders.findViewById(R.id.lv_leader);
        List<String> shownLeaders = ShownTexts.awaitText(list, "Olga Stern");
        assertTrue(shownLeaders.toString(), shownLeaders.contains("Olga Stern"));

        // The list's add button opens the person picker with the leaders already there.
        leaders.findViewById(R.id.ll_footer_addLeader).performClick();
        Intent picker = WebPages.started(leaders, PersonContactsSelectActivity.class);
        assertTrue(picker.getBooleanExtra(PersonContactsSelectActivity.INTENT_IS_FROM_ASSIGN_LEADER, false));
        assertEquals(List.of("p965"), picker.getSerializableExtra("intent_leaderid_list"));

        // The picker hands the picked colleague back through the shared slot, as its confirm does.
        IntentExtraData.getInstance().setData(Collections.singletonList(StoredPeople.person("p964", "Noah Kim")));
        Shadows.shadowOf(leaders).receiveResult(picker, Activity.RESULT_OK, new Intent());
        List<String> shown = ShownTexts.awaitText(list, "Noah Kim");
        assertTrue(shown.toString(), shown.contains("Noah Kim") && shown.contains("Olga Stern"));
        JSONObject sent = new JSONObject(parentsAdded);
        assertEquals("p962", sent.getString("personId"));
        assertEquals("p964", sent.getString("parentIds"));
    }
}
