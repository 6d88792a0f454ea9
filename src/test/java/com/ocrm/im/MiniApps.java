package com.ocrm.im;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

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
 * A mini app's package (its page, index.html, in a zip) served by a file server on this machine
 * (the backend's answers are JSON text only), the backend's app info pointing at it, and the mini
 * app screen opened by the app's link.
 */
public final class MiniApps {

    /** The backend's address of a mini app's info (answered by {@link #appInfo}). */
    public static final String APP_INFO_PATH = "/gateway/appservice/v2/hybrid/getEnableHybridApp";
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private final HttpServer files;
    private final byte[] zip;
    private final String md5;
    /** Whether the file server has lost the package (it answers 404). */
    private volatile boolean packageGone;

    public MiniApps(String page) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(page.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        zip = bytes.toByteArray();
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        files = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        files.createContext("/pkg/", exchange -> {
            // No connection is kept open for later requests (a kept one keeps OkHttp's pool running).
            exchange.getResponseHeaders().add("Connection", "close");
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
    }

    /** From now on the file server answers that the package is not found. */
    public void losePackage() {
        packageGone = true;
    }

    /** The backend's answer to the app's info: its package's address and checksum. */
    public String appInfo(String appId) throws JSONException {
        String fileUrl = "http://127.0.0.1:" + files.getAddress().getPort() + "/pkg/" + appId + ".zip";
        return new JSONObject().put("success", true).put("data", new JSONObject()
                .put("appId", appId).put("fileUrl", fileUrl).put("MD5", md5)
                .put("isPreviewVersion", false)).toString();
    }

    /** The backend's answer that the mini app's start asks at the path, or null for another path. */
    public String answer(String appId, String path) {
        try {
            return APP_INFO_PATH.equals(path) ? appInfo(appId)
                    : REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's page once unpacked, under the app's endpoint (this machine's backend). */
    public static String pageUrl(String appId) {
        return MelvenixConfiguration.openEndpoint + "/__miniapp__/" + appId + "/index.html";
    }

    /**
     * The mini app screen, started by the app's link to the app's page, on a device with free
     * space, shared storage and the network permissions.
     */
    public static ActivityController<MiniAppActivity> openByLink(String appId) {
        return openByLink("gardavex://miniapp?appid=" + appId + "&path=index.html", MiniAppActivity.class);
    }

    /** The screen that the app's link starts, started as the link starts it. */
    public static <T extends MiniAppActivity> ActivityController<T> openByLink(String link, Class<T> screen) {
        // 8 MB free and a shared storage volume, as in AppStartTest.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.handleScheme(from, link, null);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup();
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
