package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.flutter.activity.FlutterUserInfoActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.TapGuard;
import com.ocrm.im.StoredPeople;

import com.galvonex.cooperation.present.ComUserIds;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A colleague's user info page drawn by Flutter, as its Dart page calls the Colleague group: the details it
 * got from the server stored, a chat with the colleague, the colleague's card shared to a chat, and a
 * permission asked with no name.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterUserInfoChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    /** The colleague as the Dart page hands it back (its person map). */
    private static Map<String, Object> shownPerson() {
        Map<String, Object> person = new HashMap<>();
        person.put("personId", "u1541");
        person.put("openId", "o1541");
        person.put("eid", "e1540");
        person.put("name", "Tove Lind");
        person.put("photoUrl", "http://127.0.0.1/p/u1541.png");
        person.put("isHidePhone", false);
        return person;
    }

    @Test
    public void theUserInfoPageStoresItsColleagueAndOpensAChat() throws Exception {
        signedIn = new SignedInHome("1540", Map.of());
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        PersonDetail stored = StoredPeople.person("u1541", "Tove Lind");
        stored.setOpenId("o1541");
        stored.eid = "e1540";
        XTPersonDataHelper.getInstance().insertOrUpdate(stored);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("personId", "u1541");
        FlutterUserInfoActivity.Companion.start(null, from, arguments, 0);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals("userInfo", open.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        FlutterUserInfoActivity page = Robolectric.buildActivity(FlutterUserInfoActivity.class, open).setup().get();

        // The details the page got from the server are stored on the colleague.
        FlutterPages.send(FlutterPages.DATA, "insertOrUpdateByPersonDetail", Map.of("personId", "u1541",
                "personDetails", "{\"id\":\"u1541\",\"wbUserId\":\"o1541\",\"eid\":\"e1540\",\"name\":\"Tove Lind\","
                        + "\"jobTitle\":\"Buyer\",\"department\":\"Purchasing\"}"));
        ShownTexts.await(() -> {
            PersonDetail now = XTPersonDataHelper.getInstance().findByComUserIds(new ComUserIds("u1541", "o1541", "e1540"));
            return now != null && "Buyer".equals(now.jobTitle);
        });
        PersonDetail now = XTPersonDataHelper.getInstance().findByComUserIds(new ComUserIds("u1541", "o1541", "e1540"));
        assertEquals("Buyer", now.jobTitle);
        assertEquals("Purchasing", now.department);

        // Send a message: the chat with the colleague opens.
        FlutterPages.send(FlutterPages.UI, "userInfoSendMessage", shownPerson());
        Intent chat = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u1541", chat.getStringExtra("userId"));
        assertEquals("Tove Lind", chat.getStringExtra("title"));

        // Share the card: the forwarding picker opens with the card as a message.
        FlutterPages.send(FlutterPages.UI, "userInfoShare", shownPerson());
        Intent share = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), share.getComponent().getClassName());
        SendMessageItem card = (SendMessageItem) share.getSerializableExtra("ShareMsg");
        assertEquals(7, card.msgType);
        assertTrue(card.param, card.param.contains("personinfo?id=u1541&eid=e1540&openId=o1541"));

        // A permission asked with no name is refused.
        FlutterPages.Reply refused = FlutterPages.send(FlutterPages.DATA, "upmPermission", Map.of("permissionName", ""));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(refused.error);
        assertEquals("InvokeError", refused.error.code);
    }

    @Test
    public void writingAnEmailWithNoAddressOpensTheMailApp() throws Exception {
        signedIn = new SignedInHome("1542", Map.of());
        // The mail app is among the user's apps (stored off the main thread, as the app stores them).
        PortalModel mail = new PortalModel();
        mail.setAppId("11009");
        mail.setAppName("Mail");
        Thread store = new Thread(() -> new XTAppChooseDaoHelper().saveApps(List.of(mail)));
        store.start();
        store.join();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("personId", "u1543");
        FlutterUserInfoActivity.Companion.start(null, from, arguments, 0);
        FlutterUserInfoActivity page = Robolectric.buildActivity(FlutterUserInfoActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();

        // A colleague with no mail address: the mail app opens to write a new mail.
        TapGuard.forgetLastTap();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FlutterPages.Reply written = FlutterPages.send(FlutterPages.UI, "gotoEmail", new HashMap<>());
        ShownTexts.await(() -> written.error != null || Shadows.shadowOf(page).peekNextStartedActivity() != null);
        assertNull(written.error);
        Intent mailPage = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(mailPage);
        assertEquals(WebActivity.class.getName(), mailPage.getComponent().getClassName());
        WebParams mailApp = (WebParams) mailPage.getSerializableExtra("WebParams");
        assertEquals("11009", mailApp.getAppId());
        assertEquals("/?isNavHidden=true&name=&email=#/writemail?writeType=new", mailApp.getUrlParams());
    }
}
