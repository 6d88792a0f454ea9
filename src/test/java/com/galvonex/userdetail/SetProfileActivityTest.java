/*
 * Drives the user's own profile settings screen under Robolectric against a stub backend, checking
 * that stored sign-in fields and backend-held person fields land on their rows, and that job
 * title, ID number and birthday edits reach the backend. The @Before handler answers each request
 * by path and records what arrived in volatile fields, which the tests read only after awaiting
 * them because requests are answered off the test thread. Each test signs in with signIn, opens
 * the screen with openProfile, then taps a row. The job title editor's result is handed back with
 * receiveResult and the main looper idled before the row is read. @After waits for background work
 * to end, closes the backend and resets static state that would otherwise carry into the next
 * test.
 */
package com.galvonex.userdetail;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.collectTexts;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.dialog.MyDialogBtnEdit;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.OwnProfile;
import com.ocrm.im.R;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user's own profile settings opened by a personalsetting link: the signed-in user's stored
 * name, title and company, and what the backend (a socket on this machine) holds of them (job
 * number, department, superior, e-mail, short number); the job title typed on its edit screen,
 * sent to the backend, stored and shown on return, and a title the backend refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class SetProfileActivityTest {

    /**
     * Matched with equals, so only this exact path gets the person; the four paths below are
     * matched with endsWith, so any prefix in front of them still matches.
     */
    private static final String PERSON_INFO_PATH = "/contact-service/contact/person-info-by-id";
    private static final String GET_JOB_TITLES_PATH = "openaccess/user/getJobTitle";
    private static final String SET_JOB_TITLE_PATH = "openaccess/user/setJobTitle";
    private static final String CHANGE_IDENTITY_ID_PATH = "openaccess/newrest/changeIdentityId";
    private static final String CHANGE_BIRTHDAY_PATH = "openaccess/newrest/changeBirthday";

    private LocalBackend backend;
    /** Whether the backend takes a job title change. */
    private volatile boolean titleTaken = true;
    /** The body of the last job title change sent, or null. */
    private volatile String titleSent;
    /**
     * Set by the backend handler when the person request is answered; openProfile waits on it as
     * well as on the job number showing, so the wait ends only after this backend has replied.
     */
    private volatile boolean personAnswered;
    /**
     * Set when the title list is answered; openJobEditor waits on it before returning the editor.
     */
    private volatile boolean titlesAnswered;
    /** The body of the last ID number change sent, or null. */
    private volatile String identityIdSent;
    /** The body of the last birthday change sent, or null. */
    private volatile String birthdaySent;

    @Before
    public void startBackend() throws Exception {
        // Each branch records the flag or request body before replying; any JSONException thrown
        // by put is rethrown unchecked as an IllegalStateException.
        backend = new LocalBackend((path, body) -> {
            try {
                if (PERSON_INFO_PATH.equals(path)) {
                    personAnswered = true;
                    // The department row is expected to show fulldepartment rather than
                    // department, and the superior row the personName of the first
                    // assignParentList entry, as the first test asserts.
                    JSONObject person = new JSONObject().put("id", "u81").put("name", "Lena Ward")
                            .put("jobTitle", "Designer").put("jobNo", "E-4711").put("department", "Design")
                            .put("fulldepartment", "Acme/Product/Design").put("email", "lena.ward@acme.test")
                            .put("shortPhone", "6612")
                            .put("assignParentList", new JSONArray().put(new JSONObject().put("personName", "Omar Reyes")));
                    return new JSONObject().put("success", true).put("data", new JSONArray().put(person)).toString();
                }
                if (path.endsWith(GET_JOB_TITLES_PATH)) {
                    titlesAnswered = true;
                    return new JSONObject().put("success", true)
                            .put("data", new JSONArray().put("Designer").put("Lead designer")).toString();
                }
                if (path.endsWith(SET_JOB_TITLE_PATH)) {
                    titleSent = body;
                    // titleTaken picks the reply: true gives success true, false gives success
                    // false with the error text the refusal test expects to find in a dialog.
                    return titleTaken ? new JSONObject().put("success", true).toString()
                            : new JSONObject().put("success", false).put("error", "Titles are set by HR").toString();
                }
                if (path.endsWith(CHANGE_IDENTITY_ID_PATH)) {
                    identityIdSent = body;
                    return new JSONObject().put("success", true).toString();
                }
                if (path.endsWith(CHANGE_BIRTHDAY_PATH)) {
                    birthdaySent = body;
                    return new JSONObject().put("success", true).toString();
                }
                // Any path not matched above is answered with null.
                return null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Waits up to 10000 for background work under these package prefixes to end, so requests
        // started by the test finish before the backend is closed.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.request.",
                "com.dornemex.eas.eclite.support.net.", "com.galvonex.userdetail.");
        // Runs tasks posted to the main thread, so callbacks of finished requests run before
        // teardown goes on.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The signed-in user stays in its static holder: later tests get no admin of this company.
        Me.get().isAdmin = 0;
        // signIn puts a company name on the static user; it is cleared so a later test does not
        // show it.
        Me.get().open_companyName = null;
        // The Application registers the IM client with EventBus; unregistering here lets the next
        // test's Application register it again, since EventBus refuses a subscriber already
        // registered.
        EventBus.getDefault().unregister(IMClient.getInstance());
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The signed-in user, an admin of the company, as the sign-in stored them. */
    private static void signIn(String id) {
        Me.get().jobTitle = "Designer";
        // The company row is expected to show this stored value; the person answer carries no
        // company.
        Me.get().open_companyName = "Acme Tools";
        OwnProfile.signInAsAdmin(id, "Lena Ward");
    }

    /** The profile opened by its link, once it shows what the backend holds. */
    private SetProfileActivity openProfile() throws Exception {
        // The wait ends once the backend has answered and the job number it sent appears on
        // screen.
        return OwnProfile.open(profile -> personAnswered && screenTexts(profile).contains("E-4711"));
    }

    /** The job title row tapped: its edit screen, opened for a result, once it shows the offered titles. */
    private SetMyJobActivity openJobEditor(SetProfileActivity profile, ShadowActivity.IntentForResult[] started)
            throws Exception {
        profile.findViewById(R.id.layout_set_job).performClick();
        // Robolectric records the start instead of launching, so the editor is built below from
        // the same intent the profile sent.
        started[0] = Shadows.shadowOf(profile).getNextStartedActivityForResult();
        assertNotNull(started[0]);
        assertEquals(SetMyJobActivity.class.getName(), started[0].intent.getComponent().getClassName());
        SetMyJobActivity job = Robolectric.buildActivity(SetMyJobActivity.class, started[0].intent).setup().get();
        // The editor fetches the offered titles; the wait ends once they are answered and the
        // second one shows.
        await(() -> titlesAnswered && screenTexts(job).contains("Lead designer"));
        return job;
    }

    /**
     * Types the title and taps the title bar's right button, which saves it.
     */
    private static void save(SetMyJobActivity job, String title) {
        ((EditText) job.findViewById(R.id.input_jobname)).setText(title);
        ((TitleBar) job.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
    }

    @Test
    public void theProfileShowsTheUserAndAJobTitleTypedIsSentStoredAndShown() throws Exception {
        signIn("u81");
        SetProfileActivity profile = openProfile();

        List<String> texts = screenTexts(profile);
        assertTrue(texts.toString(), texts.contains("Lena Ward"));
        assertEquals("Designer", OwnProfile.rightText(profile, R.id.layout_set_job));
        assertEquals("Acme Tools", OwnProfile.rightText(profile, R.id.layout_set_company));
        assertEquals("E-4711", OwnProfile.rightText(profile, R.id.layout_user_job_num));
        assertEquals("Acme/Product/Design", OwnProfile.rightText(profile, R.id.layout_user_department));
        assertEquals("Omar Reyes", OwnProfile.rightText(profile, R.id.layout_user_superior));
        assertEquals("lena.ward@acme.test", OwnProfile.rightText(profile, R.id.layout_set_email));
        assertEquals("6612", OwnProfile.rightText(profile, R.id.layout_set_cornet));

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        SetMyJobActivity job = openJobEditor(profile, started);
        assertEquals("Designer", ((EditText) job.findViewById(R.id.input_jobname)).getText().toString());
        // The trailing space is typed on purpose: the body sent, the row and the stored user all
        // expect the trimmed "Design lead".
        save(job, "Design lead ");
        await(job::isFinishing);
        assertTrue(job.isFinishing());
        JSONObject sent = new JSONObject(titleSent);
        assertEquals("Design lead", sent.getString("jobTitle"));

        ShadowActivity shadowJob = Shadows.shadowOf(job);
        // Hands the editor's result code and intent to the profile for the request the tap
        // started; idling the main looper then lets the row update.
        Shadows.shadowOf(profile).receiveResult(started[0].intent, shadowJob.getResultCode(), shadowJob.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Design lead", OwnProfile.rightText(profile, R.id.layout_set_job));

        // Stored where the app reads the user from, as a new process would read it.
        Me.get().id = null;
        // With the id cleared, the title read back must be the saved one rather than only the
        // in-memory value.
        assertEquals("Design lead", Me.get().jobTitle);
    }

    @Test
    public void aTitleTheBackendRefusesKeepsTheEditorOpenWithItsMessage() throws Exception {
        signIn("u82");
        // Set before the profile opens, so the first title change is refused.
        titleTaken = false;
        SetProfileActivity profile = openProfile();

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        SetMyJobActivity job = openJobEditor(profile, started);
        save(job, "Chief of design");
        // Waits for both the request body and a dialog, since the refusal is shown only after the
        // reply arrives.
        await(() -> titleSent != null && ShadowDialog.getLatestDialog() != null);

        assertEquals("Chief of design", new JSONObject(titleSent).getString("jobTitle"));
        assertFalse(job.isFinishing());
        List<String> shown = new ArrayList<>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Titles are set by HR"));
        // No result intent is set on the editor, and below, both the row and the stored user keep
        // the old title.
        assertNull(Shadows.shadowOf(job).getResultIntent());
        assertEquals("Designer", OwnProfile.rightText(profile, R.id.layout_set_job));
        assertEquals("Designer", Me.get().jobTitle);
    }

    @Test
    public void anIdNumberSavedWithNoBirthdaySetSendsTheBirthdayItHolds() throws Exception {
        signIn("u83");
        SetProfileActivity profile = openProfile();

        profile.findViewById(R.id.layout_user_idcard_number).performClick();
        // Tapping the ID number row is expected to open a MyDialogBtnEdit edit dialog as the
        // latest dialog.
        MyDialogBtnEdit dialog = (MyDialogBtnEdit) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("110101199003071234");
        dialog.findViewById(R.id.right_button).performClick();
        // The wait is on the birthday request, which the test expects to be sent after the ID
        // change; both bodies are read once it has arrived.
        await(() -> birthdaySent != null);

        assertEquals("110101199003071234", new JSONObject(identityIdSent).getString("identityId"));
        assertNotNull(birthdaySent);
        assertEquals("1990-03-07", new JSONObject(birthdaySent).getString("birthday"));
    }
}
