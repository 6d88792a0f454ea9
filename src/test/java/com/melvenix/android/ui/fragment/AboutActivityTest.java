package com.melvenix.android.ui.fragment;

import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dailog.CheckLocalApkDialog;
import com.melvenix.android.dailog.UpdateDialog;
import com.ocrm.im.BackgroundWork;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The about screen opened from the settings row: the app's version, and the update check it asks
 * of the backend (a socket on this machine) as it opens and when its row is tapped, answered with
 * no newer version or with a newer one.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static final String VERSION_PATH = "/app-manager/version/getVersionForClient";

    private LocalBackend backend;
    /** How many times the backend answered the version check. */
    private final AtomicInteger answered = new AtomicInteger();

    /** The backend, answering each version check with the given latest version (its apk on this backend). */
    private void startBackend(int versionCode, String versionName) throws Exception {
        startBackend(versionCode, versionName, 1, null);
    }

    /** The same, at the given update level (4: forced) and with the given markets to update through, if any. */
    private void startBackend(int versionCode, String versionName, int updateLevel, JSONArray markets) throws Exception {
        backend = new LocalBackend((path, body) -> {
            if (!VERSION_PATH.equals(path)) {
                return null;
            }
            answered.incrementAndGet();
            try {
                return new JSONObject().put("success", true).put("data", new JSONObject()
                        .put("appCode", "App_ORT").put("versionCode", versionCode).put("versionName", versionName)
                        .put("updateLevel", updateLevel).put("multiVersionDesc", "Faster chats").putOpt("marketCode", markets)
                        .put("url", ShellContextParamsModule.getInstance().getOpenEndpoint() + "/app.apk")).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.alnedex.upgrade.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) {
            backend.close();
        }
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The settings screen's about row tapped: the about screen it opens. */
    public static ActivityController<AboutActivity> openAbout() {
        FeatureSettingFragment settings = Robolectric.buildActivity(FeatureSettingFragment.class).setup().get();
        settings.findViewById(R.id.layout_about).performClick();
        Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AboutActivity.class, open).setup();
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        ShownTexts.collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Whether any dialog is still showing (e.g. the check's loading dialog). */
    private static boolean anyDialogShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    @Test
    public void theAboutScreenShowsTheVersionAndThatItIsTheLatest() throws Exception {
        Me.get().id = "u61";
        Me.get().openId = "o61";
        ShadowEnvironment.addExternalDir("sdcard");
        startBackend(1, "1.0");
        AboutActivity about = openAbout().get();

        assertTrue(ShownTexts.screenTexts(about).contains("Version 1.0(1)"));
        // The check on opening asks the backend for this app's latest version; its answer ends the
        // check's loading dialog, and no newer version is marked.
        await(() -> answered.get() == 1 && !anyDialogShowing());
        assertEquals("App_ORT", new JSONObject(backend.request(VERSION_PATH)).getString("appCode"));
        assertFalse(anyDialogShowing());
        assertEquals(View.GONE, about.findViewById(R.id.right_text).getVisibility());

        // Tapped, the check row asks again and tells that this is the latest version.
        about.findViewById(R.id.about_check_update).performClick();
        await(() -> answered.get() == 2 && ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog()).contains("You have the latest version"));
        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(texts(told).toString(), told.isShowing() && texts(told).contains("You have the latest version"));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void aNewerVersionIsOfferedEachTimeTheScreenOpens() throws Exception {
        Me.get().id = "u62";
        Me.get().openId = "o62";
        ShadowEnvironment.addExternalDir("sdcard");
        startBackend(2, "2.0");
        ActivityController<AboutActivity> first = openAbout();

        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(offer).toString(), offer.isShowing() && texts(offer).contains("V 2.0(2)"));
        assertTrue(texts(offer).contains("Faster chats"));
        // Later: the offer closes, nothing is downloaded.
        offer.findViewById(R.id.cancle_btn).performClick();
        assertFalse(offer.isShowing());
        assertNull(backend.request("/app.apk"));

        // The screen left and opened again from the settings row: the check runs again.
        first.pause().stop().destroy();
        openAbout();
        await(() -> answered.get() == 2 && ShadowDialog.getLatestDialog() != offer
                && ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing() && texts(again).contains("V 2.0(2)"));
        again.findViewById(R.id.cancle_btn).performClick();
        assertNull(backend.request("/app.apk"));
    }

    @Test
    public void aForcedUpdateWithAMarketAndNoApkOffersTheMarket() throws Exception {
        Me.get().id = "u63";
        Me.get().openId = "o63";
        ShadowEnvironment.addExternalDir("sdcard");
        // On Wi-Fi a forced update takes the forced update's own dialog; the device's market is installed.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowBuild.setBrand("OPPO");
        PackageInfo market = new PackageInfo();
        market.packageName = "com.store.market";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        startBackend(2, "2.0", 4, new JSONArray().put("com.store.market"));
        AboutActivity about = openAbout().get();

        // No apk has been downloaded: the update is offered, not an install.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                || ShadowDialog.getLatestDialog() instanceof CheckLocalApkDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.getClass().getName(), offer instanceof UpdateDialog && offer.isShowing());
        assertTrue(texts(offer).contains("V 2.0(2)"));
        // Confirmed, the update goes through the market, and nothing is downloaded.
        offer.findViewById(R.id.confirm_btn).performClick();
        Intent opened = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals("com.store.market", opened.getPackage());
        assertEquals("market", opened.getData().getScheme());
        assertNull(backend.request("/app.apk"));
    }
}
