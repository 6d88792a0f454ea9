/*
 * Drives a user info page under Robolectric and checks what the FlutterPages helpers get back for
 * its Dart calls. Each test assigns signedIn first, because endProcess closes it after every test.
 * The page's launch intent is caught from a plain Activity's shadow and then built with setup, and
 * only after that are data calls made. The remark check first sends changeUserReMark, then polls
 * the person table until the stored row carries it.
 */
package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.flutter.activity.FlutterUserInfoActivity;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.StoredPeople;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A colleague's user info page drawn by Flutter, as its Dart page asks about the screen and the phone (the
 * methods the data channel handles in place, and the Phone and EasterEgg groups) and sets the colleague's
 * remark; a permission asked with no type is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPageInfoChannelTest {

    /**
     * The session each test signs in with. It is set at the start of every test and closed by
     * endProcess.
     */
    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        // Ends the session the finished test opened, so the next test starts with a fresh sign-in.
        signedIn.close();
    }

    @Test
    public void theUserInfoPageReadsItsScreenAndStoresARemark() throws Exception {
        // The empty map gives the backend no canned answers, since nothing on this page needs the
        // server.
        signedIn = new SignedInHome("1545", Map.of());
        // The person cache is reset only when a migration is reported as needed, and always before
        // any person is inserted.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        // The personId, openId and eid set here must match the ComUserIds used in the remark
        // lookup below. Otherwise findByComUserIds would not find the row.
        PersonDetail colleague = StoredPeople.person("u1546", "Tove Lind");
        colleague.setOpenId("o1546");
        colleague.eid = "e1545";
        XTPersonDataHelper.getInstance().insertOrUpdate(colleague);

        // The plain Activity only launches the page. Its shadow records the intent, which is then
        // built into the real page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("personId", "u1546");
        FlutterUserInfoActivity.Companion.start(null, from, arguments, 0);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        Robolectric.buildActivity(FlutterUserInfoActivity.class, open).setup();

        // The mediaQuery answer nests padding as its own map. The left value is compared with 0.0,
        // so it must come back as a Double, not an Integer.
        Map<?, ?> padding = (Map<?, ?>) ((Map<?, ?>) FlutterPages.data("mediaQuery", null)).get("padding");
        assertEquals(0.0, padding.get("left"));
        assertNotNull(padding.get("top"));
        assertEquals(Boolean.FALSE, FlutterPages.data("isFoldPhone", null));
        // phoneParams is asked with an empty map rather than null. The answer carries the device
        // flags and a deviceId.
        Map<?, ?> phone = (Map<?, ?>) FlutterPages.data("phoneParams", new HashMap<>());
        assertEquals(Boolean.FALSE, phone.get("isPad"));
        assertEquals(Boolean.FALSE, phone.get("isBaseFoldActivity"));
        assertNotNull(phone.get("deviceId"));
        // The debug-web switch sits two levels deep, under easterEgg's webViewConfig.
        Map<?, ?> debug = (Map<?, ?>) FlutterPages.data("easterEgg", null);
        assertEquals(Boolean.FALSE, ((Map<?, ?>) debug.get("webViewConfig")).get("enableDebugWeb"));

        // The remark the user gave the colleague is stored on them.
        FlutterPages.send(FlutterPages.DATA, "changeUserReMark",
                Map.of("params", Map.of("personId", "u1546", "remark", "Crane supplier")));
        // Waits until the stored colleague's remark matches. The assertion after it reads the row
        // again so that a wrong value is reported.
        ShownTexts.await(() -> {
            PersonDetail stored = XTPersonDataHelper.getInstance().findByComUserIds(new ComUserIds("u1546", "o1546", "e1545"));
            return stored != null && "Crane supplier".equals(stored.remark);
        });
        assertEquals("Crane supplier", XTPersonDataHelper.getInstance()
                .findByComUserIds(new ComUserIds("u1546", "o1546", "e1545")).remark);

        // A permission asked with no type: not granted.
        assertEquals(Boolean.FALSE, ((Map<?, ?>) FlutterPages.data("checkCommonPermission", new HashMap<>())).get("permission"));
    }

    @Test
    public void thePageSentToTheBackgroundIsAnswered() throws Exception {
        signedIn = new SignedInHome("1547", Map.of());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("personId", "u1548");
        FlutterUserInfoActivity.Companion.start(null, from, arguments, 0);
        Robolectric.buildActivity(FlutterUserInfoActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup();

        // Going to the background is answered with null rather than a map.
        assertNull(FlutterPages.data("gotoBackground", new HashMap<>()));
    }
}
