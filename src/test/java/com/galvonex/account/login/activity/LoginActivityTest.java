package com.galvonex.account.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTGroupListLoader;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.R;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.ShownTexts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Log in: the login screen as ActivityIntentTools.openOppoJobLogin opens it (the job-number
 * login), an account and password typed in, the login button pressed; the login request goes to
 * the backend the manifest names (this machine, port 8080), and its answer signs the user in and
 * opens the home, which shows its tab bar and marks the user signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String LOGIN_PATH = "/login-service/user/login";

    /** Bodies of the requests the backend got, by path. */
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    private ServerSocket server;
    private Thread serverThread;
    /** The backend's answer to the login; a successful sign-in where none is set. */
    private volatile String loginRefusal;

    /** The backend on 127.0.0.1:8080: answers the login with its result, anything else with a failure. */
    @Before
    public void startBackend() throws Exception {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8080));
        serverThread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    socket.setSoTimeout(5000);
                    answer(socket);
                } catch (IOException ignored) {
                    // a closed server or a client that went away
                }
            }
        }, "login-test-backend");
        serverThread.start();
    }

    private void answer(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String head = readHead(in);
        if (head == null || !head.contains(" HTTP/1.")) {
            return;
        }
        String path = head.substring(head.indexOf(' ') + 1, head.indexOf(' ', head.indexOf(' ') + 1));
        int length = 0;
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = in.readNBytes(length);
        String pathOnly = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        requests.put(pathOnly, new String(body, StandardCharsets.UTF_8));
        String answer = LOGIN_PATH.equals(pathOnly) ? (loginRefusal != null ? loginRefusal : loginAnswer())
                : "{\"success\":false,\"errorCode\":404,\"error\":\"not served\"}";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            byte[] sofar = head.toByteArray();
            int n = sofar.length;
            if (n >= 4 && sofar[n - 4] == '\r' && sofar[n - 3] == '\n' && sofar[n - 2] == '\r' && sofar[n - 1] == '\n') {
                return head.toString(StandardCharsets.UTF_8.name());
            }
            if (n > 16384) {
                return null;
            }
        }
        return null;
    }

    /** What BaseLoginRequest.Result reads from a successful login's data. */
    private static String loginAnswer() {
        try {
            JSONObject data = new JSONObject()
                    .put("token", "open-token-login-1")
                    .put("oauth_token", "oauth-login-1")
                    .put("oauth_token_secret", "oauth-secret-login-1")
                    .put("openId", "login-open-1")
                    .put("id", "login-member-1")
                    .put("oId", "login-oid-1")
                    .put("eid", "10109")
                    .put("name", "Lena Hart")
                    .put("userName", "E1024")
                    .put("jobNo", "E1024")
                    .put("companyName", "Example Ltd")
                    .put("bindedPhone", "13800000001");
            return new JSONObject().put("success", true).put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        EventBus.getDefault().unregister(IMClient.getInstance());
        server.close();
        serverThread.join(5000);
        // The home's message tab's last list load ends before the databases close under it.
        BackgroundWork.awaitEnd(5000, XTGroupListLoader.class.getName());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void jobNumberLoginSignsInAndOpensHome() throws Exception {
        // A device with shared storage (the device id is kept there), as in SignedInStartTest.
        ShadowEnvironment.addExternalDir("sdcard");
        // The caller (e.g. the start screen of a user who must log in again) opens the login screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.openOppoJobLogin(caller);
        Intent open = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        idle(600);

        EditText account = login.findViewById(R.id.et_username);
        EditText password = login.findViewById(R.id.et_pwd);
        CheckBox agree = login.findViewById(R.id.cb_oppo_login_scheme);
        account.setText("E1024");
        password.setText("Secret#2026");
        agree.setChecked(true);
        assertTrue(login.findViewById(R.id.tv_oppo_login_btn).isEnabled());
        login.findViewById(R.id.tv_oppo_login_btn).performClick();

        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = Shadows.shadowOf(login).getNextStartedActivity();
        }
        // Work the login started after the answer (syncs, the company photo) ends against the backend.
        idle(1000);

        String body = requests.get(LOGIN_PATH);
        assertNotNull("the login request reached the backend", body);
        JSONObject sent = new JSONObject(body);
        assertEquals("E1024", sent.getString("userName"));
        assertEquals(ShellUtils.desEncrypt("E1024", "Secret#2026"), sent.getString("password"));

        assertEquals("open-token-login-1", AppSPConfigModule.getInstance().getOpenToken());
        assertEquals("oauth-login-1", UserPrefs.getToken());
        assertEquals("login-member-1", Me.get().id);
        assertEquals("login-open-1", Me.get().openId);
        assertEquals("E1024", UserPrefs.getInputJobNo());

        assertNotNull("a screen opened after the login", next);
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // The home, built from the intent the login started: its tab bar shows,
        // and opening it marks the user signed in. (Robolectric binds no IM service; the IM link
        // stays down rather than rebinding without end.)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MarsServiceNative.class));
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, next).setup().get();
        // The tab names follow the app's language (a test before may have set it): the tab bar is
        // looked for rather than a name.
        RecyclerView tabs = home.findViewById(R.id.footer_grid_menu);
        for (int i = 0; i < 50 && tabs.getChildCount() == 0; i++) {
            idle(100);
        }
        assertTrue(tabs.isShown() && tabs.getChildCount() > 0);
        assertTrue(AppPrefs.isLoggedIn());
        // Work the home started against the backend ends before the backend closes.
        idle(1000);
    }

    /** A login the backend refuses until the password is changed, with no page to change it on: the failure is told in words. */
    @Test
    public void aLoginRefusedForAPasswordChangeTellsThatTheLoginFailed() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        loginRefusal = "{\"success\":false,\"errorCode\":22222,\"error\":\"Change your password first\"}";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.openOppoJobLogin(caller);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        idle(600);
        ((EditText) login.findViewById(R.id.et_username)).setText("E1025");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("Secret#2026");
        ((CheckBox) login.findViewById(R.id.cb_oppo_login_scheme)).setChecked(true);
        login.findViewById(R.id.tv_oppo_login_btn).performClick();

        // The refusal's dialog follows the login's loading.
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_right) != null);
        List<String> told = new ArrayList<>();
        ShownTexts.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), told);
        assertTrue(told.toString(), told.contains("Change your password first"));
        assertTrue(told.toString(), told.contains(login.getString(R.string.account_text_login_failed)));
    }
}
