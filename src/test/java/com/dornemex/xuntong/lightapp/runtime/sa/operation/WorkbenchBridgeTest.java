package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.easyfloat.EasyFloat;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.portal.PortalConfigHelper;
import com.galvonex.utils.MMkvUtil;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.WebViewByWorkbenchSensorsTrackUtil;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * What a light-app page asks of the workbench through the bridge: whether the workbench shows its
 * apps on one line or two (setWorkBenchAppLine, getWorkBenchAppLine), the user's common apps
 * (clientHomeAppList, asked of the backend), the page put in the floating-app list and taken out
 * (saveOrDeleteAppFloat), the app it is, kept for the app's use event (workbenchAppBuryingpointInfo),
 * and a check for a newer version of its app package (updateApp).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchBridgeTest {

    private static final String COMMON_APPS_PATH = "/portal-service/temp/comAppGroups/user/getPersonCommonApp";
    private static final String HYBRID_APP_PATH = "/mtp-open-service/app/getHybridApp";

    /** The backend's answers, by path. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private LocalBackend backend;
    private ActivityController<WebActivity> web;

    @Before
    public void signIn() throws Exception {
        // Pages are opened through the app's double-tap guard.
        TapGuard.forgetLastTap();
        Me.get().id = "u691";
        Me.get().openId = "o691";
        Me.get().open_eid = "e691";
        backend = new LocalBackend((path, body) -> answers.get(path));
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.eas.eclite.support.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (web != null) {
            web.pause().stop().destroy();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        backend.close();
        TapGuard.forgetLastTap();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private JSONObject ask(String function, int callbackId, String params) throws Exception {
        return WebPages.ask(web.get(), function, callbackId, params);
    }

    @Test
    public void theWorkbenchAppLineIsStoredForTheUser() throws Exception {
        web = WebPages.open("https://page.example/app/workbench.html");
        // Unset, the workbench shows its apps on one line.
        assertFalse(ask("getWorkBenchAppLine", 1, "{}").getJSONObject("data").getBoolean("isDoubleLine"));

        assertEquals("true", ask("setWorkBenchAppLine", 2, "{\"isDoubleLine\":true}").getString("success"));
        assertTrue(ask("getWorkBenchAppLine", 3, "{}").getJSONObject("data").getBoolean("isDoubleLine"));
        // Kept where the workbench reads it.
        assertFalse(PortalConfigHelper.INSTANCE.isAppSingleLine());
    }

    @Test
    public void clientHomeAppListAnswersTheCommonAppsFromTheBackend() throws Exception {
        answers.put(COMMON_APPS_PATH, "{\"success\":true,\"data\":{\"singleLine\":false,\"apps\":["
                + "{\"appId\":10691,\"appName\":\"Leave\",\"appUrl\":\"https://page.example/leave\"}]}}");
        web = WebPages.open("https://page.example/app/workbench.html");
        JSONObject answer = ask("clientHomeAppList", 6, "{}");
        assertEquals("true", answer.getString("success"));
        assertEquals("{}", backend.request(COMMON_APPS_PATH));
        JSONObject app = answer.getJSONObject("data").getJSONArray("apps").getJSONObject(0);
        assertEquals(10691, app.getInt("appId"));
        assertEquals("Leave", app.getString("appName"));
        assertFalse(answer.getJSONObject("data").getBoolean("singleLine"));
    }

    @Test
    public void saveOrDeleteAppFloatPutsThePageInTheFloatAndTakesItOut() throws Exception {
        // The signed-in user, whose float list is kept; the app may draw over other apps.
        User user = new User();
        user.id = "u691";
        UserPrefs.saveUserInfo(user);
        ShadowSettings.setCanDrawOverlays(true);
        web = WebPages.open("https://page.example/app/todo.html");

        WebPages.call(web.get(), "saveOrDeleteAppFloat", 7, "{\"floatingTitle\":\"Todo list\"}");
        // The page shrinks into the float (half a second), then the float window is made.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSONObject answer = WebPages.answerJson(web.get(), 7);
        assertEquals("true", answer.getString("success"));
        assertEquals("add", answer.getJSONObject("data").getString("action"));
        String stored = MMkvUtil.getNewFloatAppBean(web.get());
        assertTrue(stored, stored.contains("\"title\":\"Todo list\""));
        assertTrue(stored, stored.contains("https://page.example/app/todo.html"));
        // EasyFloat holds the window under the float's tag.
        assertTrue(EasyFloat.hasFloat("float_tag"));
        assertFalse(web.get().isFinishing());

        // Asked again (after the half-second guard), the page is taken out and the float window removed.
        answer = ask("saveOrDeleteAppFloat", 8, "{}");
        assertEquals("delete", answer.getJSONObject("data").getString("action"));
        assertFalse(MMkvUtil.getNewFloatAppBean(web.get()).contains("todo.html"));
        assertNull(NewFloatAppManager.INSTANCE.getFloatData());
        assertFalse(EasyFloat.hasFloat("float_tag"));
    }

    @Test
    public void workbenchAppBuryingpointInfoKeepsTheAppForItsUseEvent() throws Exception {
        web = WebPages.open("https://page.example/app/leave.html");
        JSONObject answer = ask("workbenchAppBuryingpointInfo", 9, "{\"qing_app_name\":\"Leave\","
                + "\"qing_app_id\":\"10691\",\"qing_app_class\":\"HR\",\"qing_app_type\":\"light\"}");
        assertEquals("true", answer.getString("success"));
        assertEquals("Leave", WebViewByWorkbenchSensorsTrackUtil.getQingAppName());
        assertEquals("10691", WebViewByWorkbenchSensorsTrackUtil.getAppId());
        assertEquals("HR", WebViewByWorkbenchSensorsTrackUtil.getAppCategory());
        assertEquals("light", WebViewByWorkbenchSensorsTrackUtil.getAppType());
    }

    /** The texts a dialog shows. */
    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        ShownTexts.collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void updateAppOffersTheNewerVersionOfTheApp() throws Exception {
        answers.put(HYBRID_APP_PATH, "{\"success\":true,\"data\":{\"appID\":\"app691\",\"ver\":3,\"channel\":1,"
                + "\"fileUrl\":\"https://files.example/app691-3.zip\",\"MD5\":\"0691\",\"size\":\"2048\","
                + "\"titleBgColor\":\"#123456\"}}");
        web = WebPages.openApp("app691", "Todo");
        JSONObject answer = ask("updateApp", 10, "{}");
        assertEquals("true", answer.getString("success"));
        JSONObject asked = new JSONObject(backend.request(HYBRID_APP_PATH));
        assertEquals("app691", asked.getString("appId"));
        assertEquals("e691", asked.getString("eid"));
        // The version on line is kept for the app.
        assertEquals(Integer.valueOf(3), TeamPrefs.getHybridSpItem("app691").version);
        assertEquals("#123456", TeamPrefs.getHybridSpItem("app691").titleBgColor);
        // No package of the app is on the phone: the newer version is offered.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(ShadowDialog.getLatestDialog());
        assertTrue(shown.toString(), shown.contains("升级到最新版本"));
        assertTrue(shown.toString(), shown.contains("当前应用版本:-1，线上最新版本:3"));
    }

    @Test
    public void aRefusedUpdateCheckIsAnsweredAndOffersNothing() throws Exception {
        answers.put(HYBRID_APP_PATH, "{\"success\":false,\"errorCode\":2,\"error\":\"app not found\"}");
        web = WebPages.openApp("app691", "Todo");
        JSONObject answer = ask("updateApp", 11, "{}");
        assertEquals("false", answer.getString("success"));
        assertEquals("app not found", answer.getString("error"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
