package com.melvenix.android.ui.activity;

import static com.ocrm.im.ShownTexts.collectTexts;
import static com.ocrm.im.ShownTexts.laidOutTexts;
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.LoginContact;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.userdetail.SetProfileActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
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
 * The tag of a contact row of the user's profile (opened by a personalsetting link, its contacts
 * from the backend, a socket on this machine): tapped, it opens the contact tag screen, whose
 * preset tag or a tag typed there comes back to the row; a typed tag joins the tags the screen
 * offers next time.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingContactTagsActivityTest {

    private static final String PERSON_INFO_PATH = "/contact-service/contact/person-info-by-id";
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private LocalBackend backend;
    private volatile boolean personAnswered;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (PERSON_INFO_PATH.equals(path)) {
                    personAnswered = true;
                    JSONArray contacts = new JSONArray()
                            .put(new JSONObject().put("type", "P").put("name", "Home phone").put("value", "0755-8800123"))
                            .put(new JSONObject().put("type", "E").put("name", "Office mail").put("value", "ines@acme.test"));
                    JSONObject person = new JSONObject().put("id", "u91").put("name", "Ines Park")
                            .put("jobTitle", "Buyer").put("jobNo", "E-9120").put("contact", contacts);
                    return new JSONObject().put("success", true).put("data", new JSONArray().put(person)).toString();
                }
                if (REFRESH_KEY_PATH.equals(path)) {
                    return "{\"responseBody\":{\"success\":true}}";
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
        // The tags the tag screen offers live in a static list, which the app refills with each profile.
        SetProfileActivity.mContactTagList = null;
        EventBus.getDefault().unregister(IMClient.getInstance());
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The profile opened by its link, once it shows the contacts the backend holds. */
    private SetProfileActivity openProfile() throws Exception {
        return OwnProfile.open(profile -> personAnswered && screenTexts(profile).contains("Home phone"));
    }

    /** The row's tag tapped: the tag screen it opens for a result, started with that intent. */
    private static SettingContactTagsActivity tapTag(SetProfileActivity profile, View row,
                                                    ShadowActivity.IntentForResult[] started)
            throws InterruptedException {
        ShadowActivity shadowProfile = Shadows.shadowOf(profile);
        while (shadowProfile.getNextStartedActivityForResult() != null) {
            // screens started before (the profile itself, by its link)
        }
        // The profile ignores a second start of one screen within 0.9 s of the wall clock.
        Thread.sleep(1000);
        row.findViewById(R.id.tv_key).performClick();
        started[0] = shadowProfile.getNextStartedActivityForResult();
        assertNotNull(started[0]);
        assertEquals(SettingContactTagsActivity.class.getName(), started[0].intent.getComponent().getClassName());
        assertEquals(SetProfileActivity.REQUEST_CONTACT_TAG, started[0].requestCode);
        return Robolectric.buildActivity(SettingContactTagsActivity.class, started[0].intent).setup().get();
    }

    /** The tag screen's result delivered back to the profile. */
    private static void deliver(SetProfileActivity profile, SettingContactTagsActivity tags,
                                ShadowActivity.IntentForResult started) {
        assertTrue(tags.isFinishing());
        ShadowActivity shadowTags = Shadows.shadowOf(tags);
        assertEquals(Activity.RESULT_OK, shadowTags.getResultCode());
        Shadows.shadowOf(profile).receiveResult(started.intent, shadowTags.getResultCode(), shadowTags.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tagOf(View row) {
        return ((TextView) row.findViewById(R.id.tv_key)).getText().toString();
    }

    @Test
    public void aPresetTagAndATypedTagComeBackToTheProfilesRows() throws Exception {
        Me.get().id = "u91";
        Me.get().openId = "o-u91";
        Me.put(Me.get());
        SetProfileActivity profile = openProfile();
        ViewGroup phones = profile.findViewById(R.id.ll_setting_phone);
        ViewGroup emails = profile.findViewById(R.id.ll_setting_email);
        View phoneRow = rowShowing(phones, "Home phone");
        assertEquals("0755-8800123", ((EditText) phoneRow.findViewById(R.id.et_value)).getText().toString());

        // A phone row's tag: the phone tags, the tags the user's contacts carry, its own one checked.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        SettingContactTagsActivity tags = tapTag(profile, phoneRow, started);
        ListView list = tags.findViewById(R.id.org_last_listview);
        List<String> offered = laidOutTexts(list);
        assertTrue(offered.toString(), offered.containsAll(List.of("Mobile", "Telephone", "Fax", "Home phone", "Office mail")));
        assertFalse(offered.toString(), offered.contains("Add a tag of my own"));
        assertEquals(View.VISIBLE, rowShowing(list, "Home phone").findViewById(R.id.iv_chosen).getVisibility());

        tags.findViewById(R.id.rl_third).performClick();
        deliver(profile, tags, started[0]);
        assertEquals("Fax", tagOf(phoneRow));
        assertEquals("Fax", ((LoginContact) phoneRow.getTag()).name);

        // A new e-mail row, its tag one the user types.
        profile.findViewById(R.id.layout_add_email).performClick();
        View mailRow = emails.getChildAt(emails.getChildCount() - 1);
        assertEquals("Work email", tagOf(mailRow));
        tags = tapTag(profile, mailRow, started);
        list = tags.findViewById(R.id.org_last_listview);
        offered = laidOutTexts(list);
        assertTrue(offered.toString(), offered.containsAll(List.of("Work email", "Personal email", "Add a tag of my own")));
        tags.findViewById(R.id.rl_add_tag).performClick();
        EditText input = tags.findViewById(R.id.et_tag_input);
        assertEquals(View.VISIBLE, tags.findViewById(R.id.rl_add_tag_input).getVisibility());

        // Nothing typed: the screen asks for a tag and stays open.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> asked = new ArrayList<>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), asked);
        assertTrue(asked.toString(), asked.contains("Please enter a tag"));
        assertFalse(tags.isFinishing());

        input.setText(" Side project ");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        deliver(profile, tags, started[0]);
        assertEquals("Side project", tagOf(mailRow));
        assertEquals("Side project", ((LoginContact) mailRow.getTag()).name);

        // The typed tag is offered, and checked, when the row's tag is tapped again.
        tags = tapTag(profile, mailRow, started);
        list = tags.findViewById(R.id.org_last_listview);
        laidOutTexts(list);
        assertEquals(View.VISIBLE, rowShowing(list, "Side project").findViewById(R.id.iv_chosen).getVisibility());
        assertEquals("Fax", tagOf(phoneRow));
    }
}
