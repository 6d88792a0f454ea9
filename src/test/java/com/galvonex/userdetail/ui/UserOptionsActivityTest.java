/*
 * Drives the options screen that a profile's "other" field opens, against a stub backend that
 * returns a person with an education field of type _RADIO and, when seniorityListed is set, a
 * _NUMBER field. Option requests get three options, or a refusal with a reason when optionsListed
 * is false. Each test opens the profile, finds the field's row by the name it shows, and opens the
 * options screen through tapValue; confirm clicks the title bar's right button and hands the
 * result back with receiveResult. The flags are set before the profile opens, because the backend
 * reads them when it answers. @After also resets SetProfileActivity.mContactTagList, a static
 * field, so it does not carry into the next test.
 */
package com.galvonex.userdetail.ui;

import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.rowShowing;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.userdetail.SetProfileActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.OwnProfile;
import com.ocrm.im.R;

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
import org.robolectric.shadows.ShadowToast;

/**
 * A profile field with options (the user's education, one of the "other" contacts the backend, a
 * socket on this machine, gives the profile opened by a personalsetting link): its value tapped
 * opens the options screen, which shows the options the backend lists for the field with the
 * row's value checked; one picked and confirmed comes back to the row. A list the backend refuses
 * shows its reason and leaves the row's value.
 */
@RunWith(RobolectricTestRunner.class)
public class UserOptionsActivityTest {

    private static final String PERSON_INFO_PATH = "/contact-service/contact/person-info-by-id";
    private static final String OPTIONS_PATH = "openaccess/openhr/listOptionByKeys";

    private LocalBackend backend;
    /**
     * Set when the person request is answered; each test's open waits on it along with the field's
     * name showing.
     */
    private volatile boolean personAnswered;
    /** Whether the backend lists the options. */
    private volatile boolean optionsListed = true;
    /** Whether the profile also holds a whole-number field (seniority in years). */
    private volatile boolean seniorityListed;
    /** The body of the last options request, or null. */
    private volatile String optionsAsked;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (PERSON_INFO_PATH.equals(path)) {
                    personAnswered = true;
                    // Type "O" places the field among the other contacts, and its value "College"
                    // is what the row shows and what the options screen is expected to check
                    // first.
                    JSONObject education = new JSONObject().put("type", "O").put("name", "Education")
                            .put("value", "College").put("key", "education").put("fieldType", "_RADIO")
                            .put("permission", "W");
                    JSONArray contacts = new JSONArray().put(education);
                    // Only with this flag set does the person carry the second field, a _NUMBER
                    // with decimalDigit 0.
                    if (seniorityListed) {
                        contacts.put(new JSONObject().put("type", "O").put("name", "Seniority").put("value", "42")
                                .put("key", "seniority").put("fieldType", "_NUMBER").put("decimalDigit", 0)
                                .put("permission", "W"));
                    }
                    JSONObject person = new JSONObject().put("id", "u95").put("name", "Nora Lind")
                            .put("jobNo", "E-9501").put("contact", contacts);
                    return new JSONObject().put("success", true).put("data", new JSONArray().put(person)).toString();
                }
                if (path.endsWith(OPTIONS_PATH)) {
                    optionsAsked = body;
                    // The refusal carries the error text that the refusal test expects to see as a
                    // toast.
                    if (!optionsListed) {
                        return new JSONObject().put("success", false).put("error", "Options are being edited").toString();
                    }
                    JSONArray options = new JSONArray().put(new JSONObject().put("value", "College"))
                            .put(new JSONObject().put("value", "Bachelor")).put(new JSONObject().put("value", "Master"));
                    // The reply lists options under the same key, "education", that the field and
                    // the request use.
                    JSONObject field = new JSONObject().put("key", "education").put("options", options);
                    return new JSONObject().put("success", true).put("data", new JSONArray().put(field)).toString();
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
                "com.dornemex.eas.eclite.support.net.", "com.galvonex.userdetail.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The signed-in user stays in its static holder: later tests get no admin of this company.
        Me.get().isAdmin = 0;
        // Static field on the profile class; it is reset here so it does not keep this test's
        // fields.
        SetProfileActivity.mContactTagList = null;
        EventBus.getDefault().unregister(IMClient.getInstance());
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The education row among the profile's other contacts. */
    private static View educationRow(SetProfileActivity profile) {
        // rowShowing searches the other contacts' container for the row that shows the field name.
        return rowShowing(profile.findViewById(R.id.ll_setting_other), "Education");
    }

    private static String valueOf(View row) {
        // et_value holds the value the row shows; after a confirm, the first test also checks
        // tv_value.
        return ((TextView) row.findViewById(R.id.et_value)).getText().toString();
    }

    /** The row's value tapped: the options screen it opens for a result, started with that intent. */
    private static UserOptionsActivity tapValue(SetProfileActivity profile, View row,
                                                ShadowActivity.IntentForResult[] started) {
        ShadowActivity shadowProfile = Shadows.shadowOf(profile);
        // Drains the for-result starts recorded before, such as the one that opened the profile
        // through its link, so the next one read belongs to this tap.
        while (shadowProfile.getNextStartedActivityForResult() != null) {
            // screens started before (the profile itself, by its link)
        }
        row.findViewById(R.id.et_value).performClick();
        started[0] = shadowProfile.getNextStartedActivityForResult();
        assertNotNull(started[0]);
        assertEquals(UserOptionsActivity.class.getName(), started[0].intent.getComponent().getClassName());
        // receiveResult later finds this request by its intent, so the delivered result carries
        // this same request code.
        assertEquals(SetProfileActivity.REQUEST_USER_OPTIONS, started[0].requestCode);
        return Robolectric.buildActivity(UserOptionsActivity.class, started[0].intent).setup().get();
    }

    /** The options confirmed, and their result delivered back to the profile. */
    private static void confirm(SetProfileActivity profile, UserOptionsActivity options,
                                ShadowActivity.IntentForResult started) {
        ((TitleBar) options.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        // Asserted right after the click with no wait, so confirming finishes the screen at once.
        assertTrue(options.isFinishing());
        ShadowActivity shadowOptions = Shadows.shadowOf(options);
        assertEquals(Activity.RESULT_OK, shadowOptions.getResultCode());
        Shadows.shadowOf(profile).receiveResult(started.intent, shadowOptions.getResultCode(), shadowOptions.getResultIntent());
        // Idling the main looper lets the profile apply the delivered result to the row before it
        // is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOptionPickedForAFieldComesBackToItsRow() throws Exception {
        OwnProfile.signInAsAdmin("u95", "Nora Lind");
        SetProfileActivity profile = OwnProfile.open(p -> personAnswered && screenTexts(p).contains("Education"));
        View row = educationRow(profile);
        assertEquals("College", valueOf(row));

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        UserOptionsActivity options = tapValue(profile, row, started);
        assertTrue(screenTexts(options).contains("Education"));
        ViewGroup list = options.findViewById(R.id.user_options_recycler);
        // awaitText waits until the list shows "Master" and returns every text then shown in it.
        List<String> shown = awaitText(list, "Master");
        assertTrue(shown.toString(), shown.containsAll(List.of("College", "Bachelor", "Master")));
        // The request asks for options by the field's key, not by its shown name.
        assertEquals("education", new JSONObject(optionsAsked).getString("key"));
        // A single choice: the row's value checked, the others not.
        assertEquals(View.VISIBLE, rowShowing(list, "College").findViewById(R.id.iv_option_check).getVisibility());
        assertEquals(View.GONE, rowShowing(list, "Master").findViewById(R.id.iv_option_check).getVisibility());

        // Tapping "Master" moves the single check off "College", as the two asserts below show.
        rowShowing(list, "Master").performClick();
        awaitText(list, "Master");
        assertEquals(View.GONE, rowShowing(list, "College").findViewById(R.id.iv_option_check).getVisibility());
        assertEquals(View.VISIBLE, rowShowing(list, "Master").findViewById(R.id.iv_option_check).getVisibility());

        confirm(profile, options, started[0]);
        assertEquals("Master", valueOf(row));
        // Both the row's et_value and its tv_value are expected to show the picked option.
        assertEquals("Master", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void optionsTheBackendRefusesShowItsReasonAndLeaveTheValue() throws Exception {
        // Set before signing in, so the first options request is refused.
        optionsListed = false;
        OwnProfile.signInAsAdmin("u96", "Nora Lind");
        SetProfileActivity profile = OwnProfile.open(p -> personAnswered && screenTexts(p).contains("Education"));
        View row = educationRow(profile);

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        UserOptionsActivity options = tapValue(profile, row, started);
        // Waits until the latest toast carries the backend's reason.
        BackgroundWork.awaitAnswer(() -> "Options are being edited".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Options are being edited", ShadowToast.getTextOfLatestToast());
        RecyclerView list = options.findViewById(R.id.user_options_recycler);
        // A refused list leaves the adapter empty, and the screen stays open.
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(options.isFinishing());

        // Confirming with nothing listed still ends with RESULT_OK, which confirm asserts, yet the
        // row keeps "College".
        confirm(profile, options, started[0]);
        assertEquals("College", valueOf(row));
    }

    @Test
    public void aWholeNumberFieldOpensWithItsValueInTheInput() throws Exception {
        // Set before the profile opens, so the person answer includes the seniority field.
        seniorityListed = true;
        OwnProfile.signInAsAdmin("u97", "Nora Lind");
        SetProfileActivity profile = OwnProfile.open(p -> personAnswered && screenTexts(p).contains("Seniority"));
        View row = rowShowing(profile.findViewById(R.id.ll_setting_other), "Seniority");
        assertEquals("42", valueOf(row));

        UserOptionsActivity options = tapValue(profile, row, new ShadowActivity.IntentForResult[1]);
        // For the _NUMBER field the options screen puts the row's value, "42", into its input
        // user_options_et.
        assertEquals("42", ((EditText) options.findViewById(R.id.user_options_et)).getText().toString());
    }
}
