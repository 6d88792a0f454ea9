package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.contact.dialogs.networkpw.MyNetworkPopWindow;
import com.galvonex.contact.dialogs.networkpw.MyNetworkPopWindowManager;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.time.Duration;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Switching company: the title of the contacts tab opens the popup of the user's companies
 * (MyNetworkPopWindowManager.show), which asks the backend for them and lists the joined ones; a
 * tap on another company starts SwitchCompanyActivity with its id, which signs in again by the
 * stored token into that company and stores its network, eid and new token. A switch the server
 * refuses (the company's licence has expired) shows the server's reason and keeps the company.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchCompanyActivityTest {

    private static final String NETWORKS_PATH = "/contact-service/network/my-network";
    private static final String TOKEN_LOGIN_PATH = "/token-service/token/authByDoToken";
    private static final String NETWORK_INFO_PATH = "/contact-service/network/info";
    private static final String LOGO = "http://127.0.0.1/logo/northfield.png";

    private LocalBackend backend;
    private ActivityController<SwitchCompanyActivity> screen;
    /** The company the backend refuses a switch into. */
    private volatile String refusedNetwork;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> NETWORKS_PATH.equals(path) ? networks()
                : TOKEN_LOGIN_PATH.equals(path) ? tokenLogin(body)
                : NETWORK_INFO_PATH.equals(path) ? networkInfo(body) : null);
    }

    /** The user's companies as the server lists them: two joined, one applied to. */
    private static String networks() {
        try {
            JSONArray companies = new JSONArray()
                    .put(new JSONObject().put("networkId", "sc-net-a").put("eid", "3101")
                            .put("networkName", "Harbor Works").put("unstatus", "JOINED"))
                    .put(new JSONObject().put("networkId", "sc-net-b").put("eid", "3202")
                            .put("networkName", "Northfield Labs").put("unstatus", "JOINED"))
                    .put(new JSONObject().put("networkId", "sc-net-c").put("eid", "3303")
                            .put("networkName", "Applied Co").put("unstatus", "APPLYED"));
            return new JSONObject().put("success", true).put("data", companies).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The token login into the asked company, as the server answers it for the stored token. */
    private String tokenLogin(String body) {
        try {
            JSONObject sent = new JSONObject(body);
            if (sent.optString("networkId").equals(refusedNetwork)) {
                return new JSONObject().put("success", false).put("errorCode", 1)
                        .put("error", "Northfield Labs: the licence has expired").toString();
            }
            if (!"sc-oauth-1".equals(sent.optString("doToken")) || !"sc-net-b".equals(sent.optString("networkId"))) {
                return new JSONObject().put("success", false).put("errorCode", 1).put("error", "bad token").toString();
            }
            JSONObject data = new JSONObject()
                    .put("token", "sc-open-token-2")
                    .put("oauth_token", "sc-oauth-2")
                    .put("oauth_token_secret", "sc-secret-2")
                    .put("openId", "sc-open-1")
                    .put("id", "sc-member-1")
                    .put("eid", "3202")
                    .put("wbNetworkId", "sc-net-b")
                    .put("name", "Mira Stone")
                    .put("companyName", "Northfield Labs");
            return new JSONObject().put("success", true).put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A company's logo, looked up by its eid. */
    private static String networkInfo(String body) {
        try {
            if (!"3202".equals(new JSONObject(body).optString("eid"))) {
                return null;
            }
            JSONObject data = new JSONObject().put("networkName", "Northfield Labs").put("networkPhotoUrl", LOGO);
            return new JSONObject().put("success", true).put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void tappedCompanyIsSwitchedTo() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "sc-member-1";
        Me.get().openId = "sc-open-1";
        UserPrefs.saveTokenAndNetwork("sc-oauth-1", "sc-secret-1", "sc-net-a");

        // The contacts tab's title tap shows the popup under its title bar.
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        CommonTitleBar titleBar = new CommonTitleBar(tab);
        tab.setContentView(titleBar);
        idle(100);
        MyNetworkPopWindowManager.getInstance().show(tab, titleBar);

        MyNetworkPopWindow popup = MyNetworkPopWindow.getInstance();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_mynetwork);
        List<String> shown = ShownTexts.awaitText(list, "Northfield Labs");
        assertTrue(shown.toString(), shown.contains("Harbor Works"));
        assertTrue(shown.toString(), shown.contains("Northfield Labs"));
        assertFalse(shown.toString(), shown.contains("Applied Co"));
        // The current company has the check mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_network_check).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_network_check).getVisibility());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = Shadows.shadowOf(tab).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(SwitchCompanyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sc-net-b", open.getStringExtra(SwitchCompanyActivity.NETWORKID));
        assertFalse(popup.isShowing());

        // The switch screen, as the tap started it, signs in again into the tapped company.
        screen = Robolectric.buildActivity(SwitchCompanyActivity.class, open).setup();
        SwitchCompanyActivity switching = screen.get();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        List<String> started = new ArrayList<>();
        for (int i = 0; i < 100 && !sentSwitchEnd(app); i++) {
            idle(100);
            for (Intent next; (next = Shadows.shadowOf(switching).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent().getClassName());
            }
        }
        assertTrue("the switch ended", sentSwitchEnd(app));
        for (int i = 0; i < 100 && backend.request(NETWORK_INFO_PATH) == null; i++) {
            idle(50);
        }
        idle(500);

        JSONObject sent = new JSONObject(backend.request(TOKEN_LOGIN_PATH));
        assertEquals("sc-oauth-1", sent.getString("doToken"));
        assertEquals("sc-net-b", sent.getString("networkId"));
        // The user is taken to the home of the new company, and the switch screen closes.
        assertTrue(started.toString(), started.contains(HomeMainFragmentActivity.class.getName()));
        assertTrue(switching.isFinishing());
        // What is stored: the new company's network and token, its eid as the current one, and
        // its logo in that company's own team prefs.
        assertEquals("sc-net-b", UserPrefs.getNetworkId());
        assertEquals("sc-oauth-2", UserPrefs.getToken());
        assertEquals("3202", ShellContextParamsModule.getInstance().getCust3gNo());
        assertEquals("3202", Me.get().open_eid);
        assertEquals(LOGO, RuntimeEnvironment.getApplication().getSharedPreferences("yzj_team_3202", 0)
                .getString("currentCompanyLogo", null));
        assertEquals(LOGO, TeamPrefs.getCurrentCompanyLogo());
        assertFalse(UserPrefs.isChgRelation());
    }

    @Test
    public void refusedSwitchShowsWhyAndKeepsTheCompany() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "sc-member-1";
        Me.get().openId = "sc-open-1";
        UserPrefs.saveTokenAndNetwork("sc-oauth-1", "sc-secret-1", "sc-net-a");
        refusedNetwork = "sc-net-b";

        // A light app's switchCompany call switches through ActivityIntentTools.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.switchCompany(caller, "sc-net-b");
        Intent open = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(SwitchCompanyActivity.class.getName(), open.getComponent().getClassName());

        screen = Robolectric.buildActivity(SwitchCompanyActivity.class, open).setup();
        SwitchCompanyActivity switching = screen.get();
        Dialog refused = null;
        for (int i = 0; i < 100 && refused == null; i++) {
            idle(100);
            refused = ShadowDialog.getLatestDialog();
        }
        assertNotNull("the refusal is shown", refused);
        assertTrue(refused.isShowing());
        List<String> shown = new ArrayList<>();
        ShownTexts.collectTexts(refused.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Northfield Labs: the licence has expired"));
        // Nothing of the refused company is stored; the screen waits for the user.
        assertEquals("sc-net-a", UserPrefs.getNetworkId());
        assertEquals("sc-oauth-1", UserPrefs.getToken());
        assertFalse(switching.isFinishing());

        refused.findViewById(R.id.mydialog_btn_right).performClick();
        idle(100);
        Intent next = Shadows.shadowOf(switching).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(switching.isFinishing());
        assertEquals("sc-net-a", UserPrefs.getNetworkId());
    }

    /** Whether the switch screen sent the broadcast that ends a successful switch. */
    private static boolean sentSwitchEnd(ShadowApplication app) {
        return app.getBroadcastIntents().stream().anyMatch(i -> "com.dornemex.xt.login_succeed".equals(i.getAction()));
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        backend.close();
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.dornemex.eas.eclite.support.net.",
                "okhttp3.", "com.galvonex.concurrent.", "com.melvenix.android.dao.", "com.galvonex.update.",
                "com.galvonex.im.msg.", "com.dornemex.eas.eclite.cache.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The switch's login gave both HTTP stacks the new session; a new process has none.
        HttpRemoter.setOAuthToken(null, null);
        NetManager.getInstance().setToken(null, null);
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }
}
