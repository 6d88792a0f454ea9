package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.RecommendFamousUsersActivity;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The user's outside friends, as the contacts screen of a personal space (ContactV10Activity, which
 * nothing in the built program starts: the home's contacts tab is a Flutter page) opens them: the
 * friends stored in the outside-person store are listed in letter order with their job titles (a
 * person no longer a friend is not), and a tapped friend opens the friend's card.
 */
@RunWith(RobolectricTestRunner.class)
public class OutSideFriendsActivityTest {

    private LocalBackend backend;

    @Before
    public void startFresh() throws Exception {
        TapGuard.forgetLastTap();
    }

    private static PersonDetail outsidePerson(String id, String name, String jobTitle, int extstatus) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.jobTitle = jobTitle;
        person.eid = "of-e2";
        person.status = 3;
        person.extstatus = extstatus;
        return person;
    }

    @Test
    public void listsTheStoredOutsideFriendsAndOpensOne() throws Exception {
        // A shared storage volume, as on a device (the network client reads the device id from it).
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "of-u1";
        Me.get().openId = "of-o1";
        Me.get().open_eid = "of-e1";
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdateList(List.of(
                outsidePerson("of-p1_ext", "Wang Fang", "Buyer", 1),
                outsidePerson("of-p2_ext", "Bai Lin", "Designer", 1),
                outsidePerson("of-p3_ext", "Chen Jun", "Driver", 0)), true);

        // The backend on this machine answers nothing it is asked.
        backend = new LocalBackend((path, body) -> null);

        // The contacts screen of a personal space, its outside friends row tapped (the phone's
        // contacts not readable: the row goes straight to the friends).
        UserPrefs.setIsPersonalSpace(true);
        ContactV10Activity contacts = Robolectric.buildActivity(ContactV10Activity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        contacts.findViewById(R.id.ll_outside_friends).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent open = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(OutSideFriendsActivity.class.getName(), open.getComponent().getClassName());

        OutSideFriendsActivity screen = Robolectric.buildActivity(OutSideFriendsActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.outside_friend_list);
        List<String> texts = ShownTexts.awaitText(list, "Wang Fang");
        assertTrue(texts.toString(), texts.containsAll(List.of("Bai Lin", "Designer", "Buyer")));
        assertTrue(texts.toString(), texts.indexOf("Bai Lin") < texts.indexOf("Wang Fang"));
        assertTrue(texts.toString(), !texts.contains("Chen Jun"));
        assertTrue(ShownTexts.screenTexts(screen).contains(screen.getString(R.string.outside_friends)));

        // The second friend tapped (a device has been up longer than the half second of the web
        // screen's double-tap guard): the friend's card opens.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent[] card = new Intent[1];
        ShownTexts.await(() -> (card[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null);
        assertNotNull(card[0]);
        // An outside friend's card is the cross-company staff page, opened in the web screen for
        // the friend's user id (the stored id less its outside suffix) and company.
        assertEquals(WebActivity.class.getName(), card[0].getComponent().getClassName());
        WebParams params = (WebParams) card[0].getSerializableExtra("WebParams");
        assertEquals("10959", params.getAppId());
        assertTrue(params.getUrlParams(), params.getUrlParams().startsWith("userId=of-p1&"));
        assertTrue(params.getUrlParams(), params.getUrlParams().contains("&eid=of-e2&"));
        assertTrue(params.getUrlParams(), params.getUrlParams().endsWith("&target=StaffDetail"));
        // The friend's details are asked of the backend again as the card opens.
        String refresh = "/contact-service/client/contact/user/list-by-eid-openId";
        ShownTexts.await(() -> backend.request(refresh) != null);
        assertEquals("[{\"eid\":\"of-e2\",\"openId\":\"of-p1\"}]", backend.request(refresh));
    }

    /** A phone contacts book holding one number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone._ID});
            cursor.addRow(new Object[]{1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void theFirstVisitWithReadableContactsGoesThroughTheRecommendedUsers() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "of-u2";
        Me.get().openId = "of-o2";
        Me.get().userId = "of-w2";
        Me.get().open_eid = "of-e1";
        // The phone's contacts readable, and holding a number.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        String famous = "/openaccess/extcontact/getFamousExtUser";
        backend = new LocalBackend((path, body) -> famous.equals(path)
                ? "{\"success\":true,\"data\":[{\"name\":\"Gao Ming\",\"jobTitle\":\"Editor\",\"company\":{\"name\":\"Daily News\"}},"
                + "{\"name\":\"Lu Yan\",\"jobTitle\":\"null\"}]}"
                : null);

        UserPrefs.setIsPersonalSpace(true);
        ContactV10Activity contacts = Robolectric.buildActivity(ContactV10Activity.class).setup().get();
        contacts.findViewById(R.id.ll_outside_friends).performClick();
        // The contacts are counted in the background; the first visit goes to the recommendation.
        Intent[] next = new Intent[1];
        ShownTexts.await(() -> (next[0] = Shadows.shadowOf(contacts).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(RecommendFamousUsersActivity.class.getName(), next[0].getComponent().getClassName());

        RecommendFamousUsersActivity recommend = Robolectric.buildActivity(RecommendFamousUsersActivity.class, next[0]).setup().get();
        ShownTexts.await(() -> ShownTexts.screenTexts(recommend).contains("Lu Yan"));
        List<String> texts = ShownTexts.screenTexts(recommend);
        assertTrue(texts.toString(), texts.containsAll(List.of("Gao Ming", "Editor", "Daily News", "Lu Yan")));
        assertTrue(texts.toString(), !texts.contains("null"));
        assertEquals("{\"userId\":\"of-w2\"}", backend.request(famous));

        // Next: the permission tip; its cancel button goes on to the outside friends.
        recommend.findViewById(R.id.tv_btn_next).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent friends = Shadows.shadowOf(recommend).getNextStartedActivity();
        assertEquals(OutSideFriendsActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals(recommend.getString(R.string.outside_friends), friends.getStringExtra("fromwhere"));

        // The recommendation is shown once: the row tapped again goes straight to the friends.
        contacts.findViewById(R.id.ll_outside_friends).performClick();
        ShownTexts.await(() -> (next[0] = Shadows.shadowOf(contacts).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(OutSideFriendsActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        UserPrefs.setIsPersonalSpace(false);
        AppPrefs.setHaveRequestContactPermission(false);
        TapGuard.forgetLastTap();
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.melvenix.android.network.");
        if (backend != null) {
            backend.close();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }
}
