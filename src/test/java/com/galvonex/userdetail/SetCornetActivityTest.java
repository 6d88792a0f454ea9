package com.galvonex.userdetail;

import static com.ocrm.im.OwnProfile.rightText;
import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.OwnProfile;
import com.ocrm.im.R;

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

/**
 * The short (cornet) number of the user's own profile (opened by a personalsetting link): its row
 * opens the short number screen on the number the backend holds, Done taken away while the typed
 * number is not all digits, a new number typed and sent to the backend (a socket on this machine),
 * then shown on the profile's row.
 */
@RunWith(RobolectricTestRunner.class)
public class SetCornetActivityTest {

    private static final String PERSON_INFO_PATH = "/contact-service/contact/person-info-by-id";
    private static final String SET_SHORT_PHONE_PATH = "/contact-service/user/setPersonShortPhone";

    private LocalBackend backend;
    /** The body of the last short number change sent, or null. */
    private volatile String numberSent;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (PERSON_INFO_PATH.equals(path)) {
                    JSONObject person = new JSONObject().put("id", "u71").put("name", "Tomas Berg")
                            .put("jobNo", "E-7100").put("shortPhone", "6612");
                    return new JSONObject().put("success", true).put("data", new JSONArray().put(person)).toString();
                }
                if (path.endsWith(SET_SHORT_PHONE_PATH)) {
                    numberSent = body;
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
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.request.",
                "com.dornemex.eas.eclite.support.net.", "com.galvonex.userdetail.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The signed-in user stays in its static holder: later tests get no admin of this company.
        Me.get().isAdmin = 0;
        EventBus.getDefault().unregister(IMClient.getInstance());
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    @Test
    public void aShortNumberTypedIsSentAndShownOnTheProfile() throws Exception {
        OwnProfile.signInAsAdmin("u71", "Tomas Berg");
        SetProfileActivity profile = OwnProfile.open(p -> "6612".equals(rightText(p, R.id.layout_set_cornet)));

        profile.findViewById(R.id.layout_set_cornet).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(profile).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(SetCornetActivity.class.getName(), started.intent.getComponent().getClassName());
        SetCornetActivity cornet = Robolectric.buildActivity(SetCornetActivity.class, started.intent).setup().get();
        EditText input = cornet.findViewById(R.id.edit_office_tel);
        TextView done = ((TitleBar) cornet.findViewById(R.id.titlebar)).getTopRightBtn();
        assertEquals("6612", input.getText().toString());
        assertTrue(done.isEnabled());

        // Only digits (at most 15) make a short number.
        input.setText("66-12");
        assertFalse(done.isEnabled());
        input.setText("8123");
        assertTrue(done.isEnabled());
        done.performClick();
        await(cornet::isFinishing);

        assertEquals("8123", new JSONObject(numberSent).getString("shortPhone"));
        ShadowActivity shadowCornet = Shadows.shadowOf(cornet);
        assertEquals(Activity.RESULT_OK, shadowCornet.getResultCode());
        Shadows.shadowOf(profile).receiveResult(started.intent, shadowCornet.getResultCode(), shadowCornet.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8123", rightText(profile, R.id.layout_set_cornet));
    }

    @Test
    public void aShortNumberTypedWithSpacesIsSentAndShownTrimmed() throws Exception {
        OwnProfile.signInAsAdmin("u71", "Tomas Berg");
        SetProfileActivity profile = OwnProfile.open(p -> "6612".equals(rightText(p, R.id.layout_set_cornet)));

        profile.findViewById(R.id.layout_set_cornet).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(profile).getNextStartedActivityForResult();
        SetCornetActivity cornet = Robolectric.buildActivity(SetCornetActivity.class, started.intent).setup().get();
        EditText input = cornet.findViewById(R.id.edit_office_tel);
        TextView done = ((TitleBar) cornet.findViewById(R.id.titlebar)).getTopRightBtn();

        // The number is checked trimmed, so spaces around it leave Done enabled.
        input.setText(" 8123 ");
        assertTrue(done.isEnabled());
        done.performClick();
        await(cornet::isFinishing);

        assertEquals("8123", new JSONObject(numberSent).getString("shortPhone"));
        ShadowActivity shadowCornet = Shadows.shadowOf(cornet);
        Shadows.shadowOf(profile).receiveResult(started.intent, shadowCornet.getResultCode(), shadowCornet.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8123", rightText(profile, R.id.layout_set_cornet));
    }
}
