package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTContactExtPersonDataHelper;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The invite screen as the contacts tab's title-bar button opens it: it opens on the outside
 * friends' tab, showing its ways to invite (WeChat, a typed phone number, the user's name card)
 * above the user's stored phone contacts, each with its Add button; the typed-number way opens the
 * number screen for an outside friend, where a typed number is checked and invited by the backend and
 * the friend's chat opened (a number the backend refuses shows its reason), and the WeChat way asks the backend for the user's
 * invitation (WeChat is not on the device: nothing is shared).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonInviteActivityTest {

    private static final String WECHAT_INVITE = "/openaccess/extcontact/wechatInvite";
    private static final String CAN_ADD = "/openaccess/extcontact/canAdd";
    private static final String SEND_INVITE = "/openaccess/extcontact/sendInvite";
    /** Asked when a screen starts, a day after the last refresh: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private LocalBackend backend;

    @Before
    public void startFresh() throws Exception {
        TapGuard.forgetLastTap();
    }

    @Test
    public void titleBarButtonShowsTheWaysToInvite() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "ci-u1";
        Me.get().openId = "ci-o1";
        Me.get().userId = "ci-w1";
        XTContactExtPersonDataHelper.getInstance().savePerson(
                StoredPeople.phoneContact("ci-p1", "Zhao Lei", "Z", "Lei (gym)", "13700000001", "ACTIVE"));
        backend = new LocalBackend((path, body) -> {
            if (WECHAT_INVITE.equals(path)) {
                return "{\"success\":true,\"data\":{\"url\":\"http://127.0.0.1/invite\",\"title\":\"Join me\",\"content\":\"Hello\"}}";
            }
            if (CAN_ADD.equals(path)) {
                return body.contains("13700000009")
                        ? "{\"success\":false,\"errorCode\":4001,\"error\":\"This number cannot be added\"}"
                        : "{\"success\":true,\"data\":null}";
            }
            if (SEND_INVITE.equals(path)) {
                return "{\"success\":true,\"data\":{\"results\":[{\"success\":true,\"extId\":\"ci-x2_ext\"}]}}";
            }
            return REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null;
        });

        // The contacts tab, its title bar's right button tapped.
        ContactV10Activity contacts = Robolectric.buildActivity(ContactV10Activity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        contacts.findViewById(R.id.titlebar_btn_first_right).performClick();
        Intent open = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(CommonInviteActivity.class.getName(), open.getComponent().getClassName());

        CommonInviteActivity invite = Robolectric.buildActivity(CommonInviteActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = ShownTexts.screenTexts(invite);
        assertTrue(texts.toString(), texts.containsAll(List.of(invite.getString(R.string.extraFriend),
                invite.getString(R.string.invite_item_wechat),
                invite.getString(R.string.extrafriend_input_phone_invite),
                invite.getString(R.string.mynamecard_qrcode_invite))));
        texts = ShownTexts.awaitText(invite.findViewById(R.id.lv_gardavex_all), "Lei (gym)");
        assertTrue(texts.toString(), texts.containsAll(List.of("Lei (gym)", "13700000001",
                invite.getString(R.string.extfriend_recommend_add))));

        // A typed phone number: the number screen, for an outside friend.
        invite.findViewById(R.id.ll_input_phoneinvite).performClick();
        Intent number = Shadows.shadowOf(invite).getNextStartedActivity();
        assertNotNull(number);
        assertEquals(InvitesPhoneNumberActivity.class.getName(), number.getComponent().getClassName());
        assertTrue(number.getBooleanExtra("extra_is_from_extraf", false));

        // The number screen, opened from that Intent: a typed number and name checked by the backend,
        // the invite sent with them, the invited friend's chat opened and the inputs emptied.
        InvitesPhoneNumberActivity numberScreen = Robolectric.buildActivity(InvitesPhoneNumberActivity.class, number).setup().get();
        EditText phone = numberScreen.findViewById(R.id.input_phone);
        EditText name = numberScreen.findViewById(R.id.input_name);
        phone.setText("13700000002");
        name.setText("Qian Yu");
        numberScreen.findViewById(R.id.btn_invites).performClick();
        BackgroundWork.awaitAnswer(() -> Shadows.shadowOf(numberScreen).peekNextStartedActivity() != null);
        assertEquals("13700000002", new JSONObject(backend.request(CAN_ADD)).getString("account"));
        JSONObject sent = new JSONObject(backend.request(SEND_INVITE));
        assertEquals("ci-w1", sent.getString("userId"));
        assertEquals("PHONE", sent.getString("inviteType"));
        assertEquals(1, sent.getJSONArray("phones").length());
        assertEquals("13700000002", sent.getJSONArray("phones").getJSONObject(0).getString("phone"));
        assertEquals("Qian Yu", sent.getJSONArray("phones").getJSONObject(0).getString("name"));
        Intent chat = Shadows.shadowOf(numberScreen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ci-x2_ext", chat.getStringExtra("userId"));
        assertEquals("", phone.getText().toString());
        assertEquals("", name.getText().toString());
        // A number the backend refuses to add: its reason shown, no invite sent.
        backend.forget(CAN_ADD);
        backend.forget(SEND_INVITE);
        phone.setText("13700000009");
        numberScreen.findViewById(R.id.btn_invites).performClick();
        BackgroundWork.awaitAnswer(() -> backend.request(CAN_ADD) != null);
        assertEquals("This number cannot be added", ShadowToast.getTextOfLatestToast());
        assertNull(backend.request(SEND_INVITE));
        assertNull(Shadows.shadowOf(numberScreen).getNextStartedActivity());

        // WeChat: the user's invitation is asked of the backend.
        invite.findViewById(R.id.ll_wechat_invite).performClick();
        ShownTexts.await(() -> backend.request(WECHAT_INVITE) != null);
        assertEquals("ci-u1", new JSONObject(backend.request(WECHAT_INVITE)).getString("userId"));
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
