package com.melvenix.android.ui.fragment;

import static com.ocrm.im.OwnProfile.rightText;
import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.userdetail.SetProfileActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The birthday of the user's own profile (opened by a personalsetting link): the birthday row opens
 * the birthday screen on the stored date, a day picked in its date picker and saved, sent to the
 * backend (a socket on this machine) and shown on the profile's row; and a date the backend refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class SetBirthdayActivityTest {

    private static final String PERSON_INFO_PATH = "/contact-service/contact/person-info-by-id";
    private static final String CHANGE_BIRTHDAY_PATH = "/openaccess/newrest/changeBirthday";

    private LocalBackend backend;
    /** Whether the backend takes a birthday change. */
    private volatile boolean birthdayTaken = true;
    /** The body of the last birthday change sent, or null. */
    private volatile String birthdaySent;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (PERSON_INFO_PATH.equals(path)) {
                    JSONObject person = new JSONObject().put("id", "u61").put("name", "Noor Adams")
                            .put("jobNo", "E-6100").put("birthday", "1988-11-2").put("isLunar", false);
                    return new JSONObject().put("success", true).put("data", new JSONArray().put(person)).toString();
                }
                if (path.endsWith(CHANGE_BIRTHDAY_PATH)) {
                    birthdaySent = body;
                    return birthdayTaken ? new JSONObject().put("success", true).toString()
                            : new JSONObject().put("success", false).put("error", "Birthdays come from HR").toString();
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

    /** The profile with the stored birthday on its row. */
    private static SetProfileActivity openProfile() throws Exception {
        OwnProfile.signInAsAdmin("u61", "Noor Adams");
        return OwnProfile.open(profile -> "1988年11月2日".equals(rightText(profile, R.id.layout_user_birthday)));
    }

    /**
     * The profile's birthday row tapped, the birthday screen it opens for a result, its Gregorian
     * date row tapped and the day picked in the date picker, then saved: the result it finishes with,
     * delivered to the profile.
     */
    private static SetBirthdayActivity pickAndSave(SetProfileActivity profile, int year, int month, int day) {
        profile.findViewById(R.id.layout_user_birthday).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(profile).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(SetBirthdayActivity.class.getName(), started.intent.getComponent().getClassName());
        SetBirthdayActivity birthday = Robolectric.buildActivity(SetBirthdayActivity.class, started.intent).setup().get();
        assertEquals("1988年11月2日", valueText(birthday, R.id.layout_gregorian_birthday));

        birthday.findViewById(R.id.layout_gregorian_birthday).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
        assertEquals(1988, date.getYear());
        date.updateDate(year, month - 1, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(picker.isShowing());
        assertEquals(year + "年" + month + "月" + day + "日", valueText(birthday, R.id.layout_gregorian_birthday));

        ((TitleBar) birthday.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        assertTrue(birthday.isFinishing());
        ShadowActivity shadowBirthday = Shadows.shadowOf(birthday);
        assertEquals(Activity.RESULT_OK, shadowBirthday.getResultCode());
        Shadows.shadowOf(profile).receiveResult(started.intent, shadowBirthday.getResultCode(),
                shadowBirthday.getResultIntent());
        return birthday;
    }

    private static String valueText(Activity screen, int row) {
        return ((CommonListItem) screen.findViewById(row)).getSingleHolder().getValueText();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aDayPickedOnTheBirthdayScreenIsSentAndShownOnTheProfile() throws Exception {
        SetProfileActivity profile = openProfile();

        pickAndSave(profile, 1991, 3, 7);
        await(() -> "1991年3月7日".equals(rightText(profile, R.id.layout_user_birthday)));

        JSONObject sent = new JSONObject(birthdaySent);
        assertEquals("1991-3-7", sent.getString("birthday"));
        assertFalse(sent.getBoolean("isLunar"));
        assertEquals("1991年3月7日", rightText(profile, R.id.layout_user_birthday));
    }

    @Test
    public void aBirthdayTheBackendRefusesShowsItsMessageAndKeepsTheRow() throws Exception {
        birthdayTaken = false;
        SetProfileActivity profile = openProfile();

        pickAndSave(profile, 1990, 12, 24);
        await(() -> "Birthdays come from HR".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("1990-12-24", new JSONObject(birthdaySent).getString("birthday"));
        assertEquals("1988年11月2日", rightText(profile, R.id.layout_user_birthday));
    }
}
