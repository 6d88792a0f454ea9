/*
 * Drives an update download from the about screen's offer to its notification, then opens
 * TopActivity with the Intent that notification carries. A LocalBackend answers only the version
 * path with a version 2.0 offer and counts its answers in answered, which each test reads before
 * TopActivity starts and again after, to tell whether a new check was made. notificationOfDownload
 * must run first in each test, since it sets the user, starts the backend and opens the offer;
 * endProcess waits for network and upgrade threads before closing the backend.
 */
package com.melvenix.client.activities;

import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alnedex.upgrade.UpgradePrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.ui.fragment.AboutActivityTest;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A new version's download that fails: its notification, tapped, opens the screen that checks for the
 * update again (the offer made anew) and then closes; a notification of a download that fails its check
 * opens it only to close it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    /**
     * The only request path the backend answers; for any other path the handler returns null.
     */
    private static final String VERSION_PATH = "/app-manager/version/getVersionForClient";

    private LocalBackend backend;
    private final AtomicInteger answered = new AtomicInteger();

    @After
    public void endProcess() throws Exception {
        // Background work of the network and upgrade code is awaited first so no request reaches a
        // closed backend; idling the main looper then runs what that work posted.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.alnedex.upgrade.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        ShownTexts.collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The about screen's check offering version 2.0, its download started and reported by the system in the given status. */
    private Intent notificationOfDownload(String number, int status) throws Exception {
        // The number keeps the user's id and openId apart between tests.
        Me.get().id = "u" + number;
        Me.get().openId = "o" + number;
        ShadowEnvironment.addExternalDir("sdcard");
        // Notification posting is granted so that the download's notification is posted and can be
        // found below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        backend = new LocalBackend((path, body) -> {
            if (!VERSION_PATH.equals(path)) {
                return null;
            }
            answered.incrementAndGet();
            try {
                // The version name and code, the update level and the apk url under the open
                // endpoint form the offer; the url is later compared with the download request.
                return new JSONObject().put("success", true).put("data", new JSONObject()
                        .put("appCode", "App_ORT").put("versionCode", 2).put("versionName", "2.0")
                        .put("updateLevel", 1).put("multiVersionDesc", "Faster chats")
                        .put("url", ShellContextParamsModule.getInstance().getOpenEndpoint() + "/app.apk")).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        AboutActivityTest.openAbout();
        // The check answers asynchronously, so the test waits until the update dialog is the
        // latest one shown.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.confirm_btn).performClick();

        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming the offer starts exactly one download, whose id the upgrade prefs keep.
        assertEquals(1, Shadows.shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = Shadows.shadowOf(downloads).getRequest(UpgradePrefs.INSTANCE.getDownloadId());
        assertEquals(ShellContextParamsModule.getInstance().getOpenEndpoint() + "/app.apk",
                Shadows.shadowOf(request).getUri().toString());
        // Setting the request's status and idling the main looper for a second stands for the
        // system reporting the download's end.
        Shadows.shadowOf(request).setStatus(status);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Only a notification whose tap Intent targets TopActivity is returned; those without a
        // content intent and all others are skipped.
        for (Notification notice : Shadows.shadowOf(notices).getAllNotifications()) {
            if (notice.contentIntent != null) {
                Intent tapped = Shadows.shadowOf(notice.contentIntent).getSavedIntent();
                if (tapped.getComponent() != null && TopActivity.class.getName().equals(tapped.getComponent().getClassName())) {
                    return tapped;
                }
            }
        }
        throw new AssertionError("no notification opening the update screen");
    }

    @Test
    public void aFailedDownloadsNoticeChecksForTheUpdateAgain() throws Exception {
        Intent tapped = notificationOfDownload("1620", DownloadManager.STATUS_FAILED);
        // The notification of a failed download carries status 3 in its Intent.
        assertEquals(3, tapped.getIntExtra("status", -1));
        Dialog first = ShadowDialog.getLatestDialog();
        // The count and the dialog are taken before TopActivity starts, so a new check shows as a
        // higher count and a different dialog.
        int asked = answered.get();

        ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class, tapped).setup();
        await(() -> answered.get() > asked && ShadowDialog.getLatestDialog() != first
                && ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotNull(again);
        // V 2.0(2) joins the versionName and versionCode of the backend's answer.
        assertTrue(texts(again).toString(), texts(again).contains("V 2.0(2)"));
        // The check ended with its offer, and with it the screen.
        await(() -> top.get().isFinishing());
        assertTrue(top.get().isFinishing());
    }

    @Test
    public void aNoticeOfADownloadThatCannotBeCheckedOnlyOpensAndCloses() throws Exception {
        // Finished, but the file is not the one announced (nothing was written): the md5 check fails.
        Intent tapped = notificationOfDownload("1621", DownloadManager.STATUS_SUCCESSFUL);
        // A download whose check fails is marked with status 5.
        assertEquals(5, tapped.getIntExtra("status", -1));
        int asked = answered.get();
        TopActivity top = Robolectric.buildActivity(TopActivity.class, tapped).setup().get();
        assertTrue(top.isFinishing());
        // Waiting for the network threads before reading the count shows that no version request
        // was made.
        BackgroundWork.awaitEnd(2000, "com.galvonex.networksdk.", "okhttp3.");
        assertEquals(asked, answered.get());
    }
}
