package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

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
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The desktop sign-in status screen, opened from the Me page (its UI channel call
 * "gotoDesktopLoginStatusPage"), against a backend on this machine that holds one signed-in
 * desktop and the user's phone-notice status: the phone's notices muted and the desktop signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopLoginStatusActivityTest {

    private static final String LIST_PATH = "/login-service/hasDeskTopLogin";
    private static final String KICK_PATH = "/login-service/kickOutDeskTopByDeviceIds";
    private static final String GET_PATH = "/xuntong/ecLite/convers/user/getStatus.action";
    private static final String SET_PATH = "/xuntong/ecLite/convers/user/setStatus.action";

    private LocalBackend backend;
    /** The desktops the backend holds signed in, and whether the phone gets notices. */
    private volatile JSONArray desktops;
    private volatile boolean mobilePush = true;
    /** How many times the backend answered the desktop list. */
    private final AtomicInteger listed = new AtomicInteger();

    @Before
    public void startBackend() throws Exception {
        desktops = new JSONArray().put(new JSONObject().put("id", "pc-dl-1"));
        backend = new LocalBackend((path, body) -> {
            try {
                JSONObject ok = new JSONObject().put("success", true);
                if (LIST_PATH.equals(path)) {
                    listed.incrementAndGet();
                    return ok.put("data", desktops).toString();
                }
                if (GET_PATH.equals(path)) {
                    return ok.put("data", new JSONObject().put("mobilePush", mobilePush)).toString();
                }
                if (SET_PATH.equals(path)) {
                    mobilePush = new JSONObject(body).getBoolean("value");
                    return ok.put("data", new JSONObject()).toString();
                }
                if (KICK_PATH.equals(path)) {
                    desktops = new JSONArray();
                    return ok.toString();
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
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.request.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    private static int artOf(ImageView view) {
        return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The screen as the Me page's Flutter view opens it. */
    private static DesktopLoginStatusActivity open(Activity me) {
        FlutterPages.send(FlutterPages.UI, "gotoDesktopLoginStatusPage", null);
        Intent open = Shadows.shadowOf(me).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(DesktopLoginStatusActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(DesktopLoginStatusActivity.class, open).setup().get();
    }

    @Test
    public void phoneNoticesMutedAndTheDesktopSignedOut() throws Exception {
        Me.get().id = "u-desktop-1";
        Me.get().openId = "o-desktop-1";
        ShadowEnvironment.addExternalDir("sdcard");
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        DesktopLoginStatusActivity screen = open(me);
        ImageView mute = screen.findViewById(R.id.iv_phone_mute);
        ImageView art = screen.findViewById(R.id.iv_art);

        // The phone's notices are on: the art says so, and the mute button is not pressed.
        BackgroundWork.awaitAnswer(() -> mute.isEnabled() && listed.get() == 1);
        assertEquals("{\"name\":\"mobilePush\"}", backend.request(GET_PATH));
        assertEquals(R.drawable.message_notice_on, artOf(art));
        assertFalse(mute.isSelected());
        List<String> texts = new ArrayList<>();
        ShownTexts.collectTexts(screen.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.desktop_login_status_title)));
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.desktop_login_status_exit)));

        // Muted: sent to the backend, and the screen shows the notices off.
        mute.performClick();
        BackgroundWork.awaitAnswer(() -> mute.isEnabled() && backend.request(SET_PATH) != null);
        JSONObject sent = new JSONObject(backend.request(SET_PATH));
        assertEquals("mobilePush", sent.getString("name"));
        assertFalse(sent.getBoolean("value"));
        assertFalse(mobilePush);
        assertEquals(R.drawable.message_notice_off, artOf(art));
        assertTrue(mute.isSelected());

        // The desktop signed out: its id is sent and the screen closes.
        screen.findViewById(R.id.tv_exit_desktops).performClick();
        BackgroundWork.awaitAnswer(screen::isFinishing);
        assertEquals(new JSONArray().put("pc-dl-1").toString(),
                new JSONObject(backend.request(KICK_PATH)).getJSONArray("deviceIds").toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theScreenClosesWhenTheDesktopSignsOutElsewhere() throws Exception {
        Me.get().id = "u-desktop-2";
        Me.get().openId = "o-desktop-2";
        ShadowEnvironment.addExternalDir("sdcard");
        mobilePush = false;
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        DesktopLoginStatusActivity screen = open(me);
        ImageView mute = screen.findViewById(R.id.iv_phone_mute);
        BackgroundWork.awaitAnswer(() -> mute.isEnabled() && listed.get() == 1);
        // Muted already: the art shows the notices off and the button pressed.
        assertEquals(R.drawable.message_notice_off, artOf(screen.findViewById(R.id.iv_art)));
        assertTrue(mute.isSelected());

        // A change pushed while the desktop still is signed in keeps the screen open.
        FlutterPages.send(FlutterPages.DATA, "refreshPushDesktop", null);
        BackgroundWork.awaitAnswer(() -> listed.get() == 2);
        assertEquals(2, listed.get());
        assertFalse(screen.isFinishing());

        // Signed out on the desktop itself: the pushed change closes the screen.
        desktops = new JSONArray();
        FlutterPages.send(FlutterPages.DATA, "refreshPushDesktop", null);
        BackgroundWork.awaitAnswer(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }
}
