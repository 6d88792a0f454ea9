package com.ocrm.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.util.SchemeUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The mini app 30123 as this machine serves it: its package (a zip holding its page index.html) on
 * a file server of 127.0.0.1, the backend's answers that describe it, and the mini app screen
 * opened by its link.
 */
public final class MiniApps {

    public static final String APP_INFO_PATH = "/gateway/appservice/v2/hybrid/getEnableHybridApp";
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private final HttpServer files;
    private final String fileUrl;
    private final String md5;
    /** Whether the file server has lost the package (it answers 404). */
    public volatile boolean packageGone;

    public MiniApps(String page) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(page.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        byte[] zip = bytes.toByteArray();
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        // The package's file server (the backend's answers are JSON text only).
        files = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        files.createContext("/pkg/", exchange -> {
            if (packageGone) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        files.start();
        fileUrl = "http://127.0.0.1:" + files.getAddress().getPort() + "/pkg/30123.zip";
    }

    /** The backend's answer that the mini app's start asks at the path, or null for another path. */
    public String answer(String path) {
        try {
            if (APP_INFO_PATH.equals(path)) {
                return new JSONObject().put("success", true).put("data", new JSONObject()
                        .put("appId", "30123").put("fileUrl", fileUrl).put("MD5", md5)
                        .put("isPreviewVersion", false)).toString();
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null;
    }

    /** The app's page once unpacked, under the app's endpoint (this machine's backend). */
    public static String pageUrl() {
        return MelvenixConfiguration.openEndpoint + "/__miniapp__/30123/index.html";
    }

    /**
     * The mini app screen, started by the app's link to the app's page, on a device with free space,
     * shared storage and the network permissions.
     */
    public static ActivityController<MiniAppActivity> openByLink() {
        // 8 MB free and a shared storage volume, as in AppStartTest.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.handleScheme(from, "gardavex://miniapp?appid=30123&path=index.html", null);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        if (open == null || !MiniAppActivity.class.getName().equals(open.getComponent().getClassName())) {
            throw new AssertionError("the link opened " + open);
        }
        return Robolectric.buildActivity(MiniAppActivity.class, open).setup();
    }

    /** The web view of the mini app screen, which shows the app's page. */
    public static WebView webView(MiniAppActivity miniApp) {
        return find(miniApp.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The package's requests, download and unpacking, and the app info asked of the store and the
     * backend, ended; the file server stopped, the store and the user databases closed.
     */
    public void close() throws InterruptedException {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.galvonex.web.miniapp.source.",
                "com.dornemex.xuntong.lightapp.", "com.galvonex.web.helper.UnZipUtils", "com.galvonex.web.ui.AppInfoService",
                "com.melvenix.android.dao.XTAppChooseDaoHelper");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        files.stop(0);
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }
}
