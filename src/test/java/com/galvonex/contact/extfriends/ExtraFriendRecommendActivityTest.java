package com.galvonex.contact.extfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.MobileContactSelectorActivity;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTContactExtPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;
import com.ocrm.im.TapGuard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/**
 * The recommended new partners as the contacts tab (XTColleagueFragment in ContactV10Activity)
 * opens them from its recommendations row (its badge shows the stored new-partner count until the
 * tap clears it): the partners the backend recommends are listed with
 * their job titles and companies; the screen's Add button opens the phone-contact selector in its
 * add-outside-friend mode, which lists the phone contacts stored for the user and, for the
 * contact whose Add is tapped, asks the backend whether the number can be added, sends the invite
 * with the contact's number and name, and opens the chat with the invited friend.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraFriendRecommendActivityTest {

    private static final String PARTNER_NUM = "/openaccess/extcontact/getPartnerNum";
    private static final String RECOMMEND = "/openaccess/extcontact/getRecommendPartner";
    private static final String CAN_ADD = "/openaccess/extcontact/canAdd";
    private static final String SEND_INVITE = "/openaccess/extcontact/sendInvite";
    /** Asked when a screen starts, a day after the last refresh: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private LocalBackend backend;

    @Before
    public void startFresh() throws Exception {
        TapGuard.forgetLastTap();
    }

    private static String answer(String path) {
        switch (path) {
            case PARTNER_NUM:
                return "{\"success\":true,\"data\":2}";
            case RECOMMEND:
                return "{\"success\":true,\"data\":{\"partnerInfos\":["
                        + "{\"userId\":\"pi-r1\",\"name\":\"Gao Ming\",\"phone\":\"13900000001\",\"jobTitle\":\"Editor\","
                        + "\"companyName\":\"Daily News\",\"gender\":\"MALE\",\"status\":0,\"recommendContact\":true},"
                        + "{\"userId\":\"pi-r2\",\"name\":\"Lu Yan\",\"phone\":\"13900000002\",\"jobTitle\":\"Buyer\","
                        + "\"companyName\":\"Green Farm\",\"gender\":\"FEMALE\",\"status\":0,\"recommendContact\":true}]}}";
            case CAN_ADD:
                return "{\"success\":true,\"data\":null}";
            case SEND_INVITE:
                return "{\"success\":true,\"data\":{\"results\":[{\"success\":true,\"extId\":\"pi-x2_ext\"}]}}";
            case REFRESH_KEY_PATH:
                return "{\"responseBody\":{\"success\":true}}";
            default:
                return null;
        }
    }

    @Test
    public void recommendedPartnersThenAPhoneContactInvited() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "pi-u1";
        Me.get().openId = "pi-o1";
        Me.get().userId = "pi-w1";
        XTContactExtPersonDataHelper store = XTContactExtPersonDataHelper.getInstance();
        store.savePerson(StoredPeople.phoneContact("pi-p1", "Li Ming", "L", "Ming (school)", "13800000001", "ACTIVE"));
        store.savePerson(StoredPeople.phoneContact("pi-p2", "Wang Fang", "W", "Aunt Fang", "13800000003", "ACTIVE"));
        backend = new LocalBackend((path, body) -> answer(path));

        // Two new partners counted by the IM "contacts" notice: the row shows the count; the tap clears it.
        UserPrefs.setRecommendExtFriendCount(2);
        ContactV10Activity contacts = Robolectric.buildActivity(ContactV10Activity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView badge = contacts.findViewById(R.id.tv_recommend_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        contacts.findViewById(R.id.ll_item_show_recommends).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, UserPrefs.getRecommendExtFriendCount());
        Intent open = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(ExtraFriendRecommendActivity.class.getName(), open.getComponent().getClassName());

        // The backend counts two partners: the recommendations are listed.
        ExtraFriendRecommendActivity recommend = Robolectric.buildActivity(ExtraFriendRecommendActivity.class, open).setup().get();
        ListView[] list = new ListView[1];
        ShownTexts.await(() -> (list[0] = recommend.findViewById(R.id.mListView)) != null);
        assertNotNull(list[0]);
        List<String> texts = ShownTexts.awaitText(list[0], "Lu Yan");
        assertTrue(texts.toString(), texts.containsAll(List.of("Gao Ming", "Editor", "Daily News", "Lu Yan", "Buyer", "Green Farm")));
        assertEquals("pi-w1", new JSONObject(backend.request(PARTNER_NUM)).getString("userId"));
        JSONObject asked = new JSONObject(backend.request(RECOMMEND));
        assertEquals("pi-w1", asked.getString("userId"));
        assertEquals(1, asked.getInt("pageNo"));

        // Its Add button: the phone-contact selector, to add an outside friend.
        recommend.findViewById(R.id.btn_right).performClick();
        Intent select = Shadows.shadowOf(recommend).getNextStartedActivity();
        assertNotNull(select);
        assertEquals(MobileContactSelectorActivity.class.getName(), select.getComponent().getClassName());
        assertTrue(select.getBooleanExtra(MobileContactSelectorActivity.INTENT_ISFROM_NEWSMSGFRAGMENT_ADD_EXTFRIEND, false));

        MobileContactSelectorActivity selector = Robolectric.buildActivity(MobileContactSelectorActivity.class, select).setup().get();
        ListView contactList = selector.findViewById(R.id.lv_gardavex_all);
        texts = ShownTexts.awaitText(contactList, "Aunt Fang");
        assertTrue(texts.toString(), texts.containsAll(List.of("Ming (school)", "13800000001", "Aunt Fang", "13800000003")));

        // Add tapped on the second contact: the number is checked, then the invite is sent.
        View row = ShownTexts.rowShowing(contactList, "Aunt Fang");
        row.findViewById(R.id.tv_local_contact_invite).performClick();
        ShownTexts.await(() -> backend.request(SEND_INVITE) != null);
        JSONObject check = new JSONObject(backend.request(CAN_ADD));
        assertEquals("13800000003", check.getString("account"));
        JSONObject invite = new JSONObject(backend.request(SEND_INVITE));
        assertEquals("pi-w1", invite.getString("userId"));
        assertEquals("CONTACT", invite.getString("inviteType"));
        assertEquals(1, invite.getJSONArray("phones").length());
        assertEquals("13800000003", invite.getJSONArray("phones").getJSONObject(0).getString("phone"));
        assertEquals("Aunt Fang", invite.getJSONArray("phones").getJSONObject(0).getString("name"));
        // The row now shows the contact as added.
        texts = ShownTexts.awaitText(contactList, selector.getString(R.string.extfriend_recommend_have_add));
        assertTrue(texts.toString(), texts.contains(selector.getString(R.string.extfriend_recommend_have_add)));
        // The invited friend's chat opens.
        Intent chat = Shadows.shadowOf(selector).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("pi-x2_ext", chat.getStringExtra("userId"));
    }

    /** The recommendations searched by a partner's name: Add on the one row left invites that partner. */
    @Test
    public void recommendationsSearchedThenTheOnePartnerShownInvited() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "pi-u1";
        Me.get().openId = "pi-o1";
        Me.get().userId = "pi-w1";
        backend = new LocalBackend((path, body) -> answer(path));

        ContactV10Activity contacts = Robolectric.buildActivity(ContactV10Activity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        contacts.findViewById(R.id.ll_item_show_recommends).performClick();
        Intent open = Shadows.shadowOf(contacts).getNextStartedActivity();
        ExtraFriendRecommendActivity recommend = Robolectric.buildActivity(ExtraFriendRecommendActivity.class, open).setup().get();
        ListView[] list = new ListView[1];
        ShownTexts.await(() -> (list[0] = recommend.findViewById(R.id.mListView)) != null);
        List<String> texts = ShownTexts.awaitText(list[0], "Lu Yan");
        assertTrue(texts.toString(), texts.containsAll(List.of("Gao Ming", "Lu Yan")));

        // Searched by the second partner's name: only that partner is listed.
        ((TextView) recommend.findViewById(R.id.txtSearchedit)).setText("Lu Yan");
        texts = ShownTexts.laidOutTexts(list[0]);
        assertTrue(texts.toString(), texts.contains("Green Farm") && !texts.contains("Gao Ming"));

        ShownTexts.rowShowing(list[0], "Green Farm").findViewById(R.id.item_button).performClick();
        ShownTexts.await(() -> backend.request(SEND_INVITE) != null);
        assertEquals("13900000002", new JSONObject(backend.request(CAN_ADD)).getString("account"));
        JSONObject invite = new JSONObject(backend.request(SEND_INVITE));
        assertEquals(1, invite.getJSONArray("phones").length());
        assertEquals("13900000002", invite.getJSONArray("phones").getJSONObject(0).getString("phone"));
        assertEquals("Lu Yan", invite.getJSONArray("phones").getJSONObject(0).getString("name"));
    }

    /** No partners counted: the screen shows the recommendations above the phone contacts. */
    @Test
    public void noPartnersCountedThenRecommendationsAboveTheContacts() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "3600";
        Me.get().openId = "3601";
        Me.get().userId = "3602";
        backend = new LocalBackend((path, body) -> PARTNER_NUM.equals(path) ? "{\"success\":true,\"data\":0}" : answer(path));

        ContactV10Activity contacts = Robolectric.buildActivity(ContactV10Activity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        contacts.findViewById(R.id.ll_item_show_recommends).performClick();
        Intent open = Shadows.shadowOf(contacts).getNextStartedActivity();
        ExtraFriendRecommendActivity recommend = Robolectric.buildActivity(ExtraFriendRecommendActivity.class, open).setup().get();
        ListView[] list = new ListView[1];
        ShownTexts.await(() -> (list[0] = recommend.findViewById(R.id.mListView)) != null);
        List<String> texts = ShownTexts.awaitText(list[0], "Lu Yan");
        assertTrue(texts.toString(), texts.containsAll(List.of("Gao Ming", "Editor", "Daily News", "Lu Yan", "Buyer", "Green Farm",
                recommend.getString(R.string.extfriend_recommend_add))));
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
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
