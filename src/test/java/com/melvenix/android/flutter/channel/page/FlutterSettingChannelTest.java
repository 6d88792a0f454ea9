package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.galvonex.ui.activity.DesktopLoginStatusActivity;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity;
import com.melvenix.android.unlockgesture.LockPatternUtils;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The user's settings pages drawn by Flutter (the drawer's "systemSetting"), as their Dart page calls the
 * UserSetting group: the efficiency switches, the enter key, the notification switches and their init (the
 * strong reminder switch read from the server), the theme, the gesture password, the SMS codes, and the
 * pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterSettingChannelTest {

    private static final String STRONG_REMINDER_PATH = "/newtodo/userFeatureSetting/query";
    private static final String SMS_PATH = "/login-service/sms/v3/send/phone";
    private static final String BIND_PHONE_PATH = "/login-service/user/v3/phone/bind";

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    /** The settings page as the drawer's settings entry opens it. */
    private static FlutterPersonalSettingActivity openSettings() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPersonalSettingActivity.Companion.start(new HashMap<>(), 0, "systemSetting", home);
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(FlutterPersonalSettingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("systemSetting", open.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        return Robolectric.buildActivity(FlutterPersonalSettingActivity.class, open).setup().get();
    }

    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void theSettingsPageStoresWhatItsSwitchesSet() throws Exception {
        signedIn = new SignedInHome("1520", Map.of(
                STRONG_REMINDER_PATH, "{\"success\":true,\"data\":{\"strongRemindSwitch\":\"off\"}}",
                SMS_PATH, "{\"responseBody\":{\"success\":true,\"message\":\"sent\",\"code\":\"1\"}}"));
        FlutterPersonalSettingActivity page = openSettings();

        // The efficiency switches are stored and read back by the page's init.
        FlutterPages.send(FlutterPages.DATA, "efficiencyInfo", args("type", "topNav", "topNav", true));
        FlutterPages.send(FlutterPages.DATA, "efficiencyInfo", args("type", "grouping", "grouping", false));
        Map<?, ?> efficiency = (Map<?, ?>) FlutterPages.data("efficiencyInfo", args("type", "init"));
        assertEquals(Boolean.TRUE, efficiency.get("topNav"));
        assertEquals(Boolean.FALSE, efficiency.get("grouping"));

        FlutterPages.send(FlutterPages.DATA, "saveEnableEnterKeySendMsg", args("isOpen", true));
        assertEquals(Boolean.TRUE, ((Map<?, ?>) FlutterPages.data("getEnableEnterKeySendMsg", null)).get("enterKeyStatus"));

        // Notification switches, then the page's init with the server's strong reminder switch.
        FlutterPages.send(FlutterPages.DATA, "getMessagePushInfo", args("type", "pushMbSingle", "enable", false));
        FlutterPages.send(FlutterPages.DATA, "getMessagePushInfo", args("type", "schedulePush", "isOpen", true));
        FlutterPages.send(FlutterPages.DATA, "getMessagePushInfo",
                args("type", "cheduledDoNotDisturb", "enable", true, "from", "22:00", "to", "07:00"));
        assertFalse(UserPrefs.isPushMbSingle());
        assertEquals("22:00", UserPrefs.getInterpretModeStartTime());
        assertEquals("07:00", UserPrefs.getInterpretModeEndTime());
        Map<?, ?> push = (Map<?, ?>) FlutterPages.data("getMessagePushInfo", args("type", "init"));
        assertEquals(Boolean.FALSE, push.get("strongRemindSwitch"));
        assertEquals(Boolean.TRUE, push.get("isOpenTheScheduleNotificationPopup"));
        assertEquals("2", push.get("nativeType"));

        // The theme the user already has: stored as it is, and answered.
        assertEquals("light", ((Map<?, ?>) FlutterPages.data("themeSwitch", args("theme", "light"))).get("theme"));

        // The gesture password: its digits are the pattern's cells.
        FlutterPages.send(FlutterPages.DATA, "setGesPwd", args("pwd", "0142"));
        assertTrue(LockPatternUtils.getInstance(page).checkPattern(LockPatternUtils.stringToPattern(
                new String(new byte[] {0, 1, 4, 2}))));

        // A code sent by SMS to a new phone number.
        Map<?, ?> sms = (Map<?, ?>) FlutterPages.data("sendSmsRequest", args("phone", "13800001520", "phoneCode", "86"));
        assertEquals("true", sms.get("success"));
        assertTrue(signedIn.backend.request(SMS_PATH).contains("13800001520"));

        // Pages the settings open.
        FlutterPages.send(FlutterPages.UI, "gotoDesktopLoginStatusPage", null);
        Intent desktop = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(desktop);
        assertEquals(DesktopLoginStatusActivity.class.getName(), desktop.getComponent().getClassName());

        // A job number the server does not know: the page is told the code was not sent.
        Map<?, ?> refused = (Map<?, ?>) FlutterPages.data("getSmsCode", args("jobNo", "J1520"));
        assertEquals("false", refused.get("success"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePersonalPageStoresTheUsersNameAndAvatar() throws Exception {
        signedIn = new SignedInHome("1521", Map.of());
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPersonalSettingActivity.Companion.start(new HashMap<>(), 65282, "personalSetting", home);
        Robolectric.buildActivity(FlutterPersonalSettingActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup();

        // The profile the page got from the server: the user's name and company, and their stored person.
        FlutterPages.send(FlutterPages.DATA, "updateLocalPersonInfo", args("personInfo",
                "{\"id\":\"u1521\",\"openId\":\"o1521\",\"eid\":\"e1521\",\"name\":\"Mira Olsen\","
                        + "\"userName\":\"E1521\",\"eName\":\"Example Ltd\",\"jobTitle\":\"Planner\"}"));
        assertEquals("Mira Olsen", Me.get().name);
        assertEquals("Example Ltd", Me.get().getCurrentCompanyName());
        ShownTexts.await(() -> {
            PersonDetail stored = XTPersonDataHelper.getInstance().findByComUserIds(new ComUserIds("u1521", "o1521", "e1521"));
            return stored != null && "Planner".equals(stored.jobTitle);
        });
        assertEquals("Mira Olsen", XTPersonDataHelper.getInstance()
                .findByComUserIds(new ComUserIds("u1521", "o1521", "e1521")).name);

        // The new avatar's file id: its address stored for the user.
        FlutterPages.send(FlutterPages.DATA, "refreshAvatarInfo", args("avatarUrl", "avatar-1521"));
        assertTrue(Me.get().photoUrl, Me.get().photoUrl.contains("fileId=avatar-1521"));
        assertEquals(Me.get().photoUrl, UserPrefs.getUser().profileImageUrl);

        // No profile at all: nothing changes.
        FlutterPages.send(FlutterPages.DATA, "updateLocalPersonInfo", args("personInfo", ""));
        assertEquals("Mira Olsen", Me.get().name);
    }

    @Test
    public void aPhoneBindingTheServerFailsIsAnsweredAsNotBound() throws Exception {
        // The server fails the binding: its answer is no JSON at all.
        signedIn = new SignedInHome("1522", Map.of(BIND_PHONE_PATH, "<html>502 Bad Gateway</html>"));
        Me.get().jobNo = "J1522";
        openSettings();

        Map<?, ?> bound = (Map<?, ?>) FlutterPages.data("bindPhoneRequest",
                args("verifyCode", "152215", "phone", "13800001522", "phoneCode", "86"));
        assertTrue(signedIn.backend.request(BIND_PHONE_PATH).contains("13800001522"));
        assertEquals(Boolean.FALSE, bound.get("success"));
    }
}
