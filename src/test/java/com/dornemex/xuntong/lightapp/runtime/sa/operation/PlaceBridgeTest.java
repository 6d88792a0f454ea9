/*
 * Robolectric tests of the bridge calls about places, run through BridgePage. Setup also gives the
 * QR recognise path a canned successful answer. The two distance calls are checked against known
 * distances between coordinates. The map route call is checked by the popup of installed map apps
 * and the view intent that tapping one starts. The photo call is driven in order: the camera
 * intent is caught, a QR image is written where the camera was told to save, the result is handed
 * back, and then the upload, the toast and the page's answer are checked.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A light-app page asks the app for distances between places it gives (opp_get_distance,
 * opp_nearest_distance), for a route in the phone's map app (openMapRouter) and for the QR code in a photo taken with the camera (recognizePhoto).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceBridgeTest {

    private static final String QR_PATH = "/api/qrcode/recognize";

    private BridgePage page;

    @Before
    public void openPage() throws Exception {
        page = new BridgePage("701", "https://page.example/app/place.html");
        // Every test starts with a recognise answer that carries the visit URL. The failure test
        // replaces it midway to get a refusal.
        page.answers.put(QR_PATH, "{\"success\":true,\"data\":\"https://page.example/visit/701\"}");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    @Test
    public void theDistanceBetweenTwoPlacesIsMeasured() throws Exception {
        // [longitude, latitude]: a degree of longitude at 30° north is about 96.5 km, one of latitude 111 km.
        JSONObject answer = page.ask("opp_get_distance", 1, "{\"from\":[120.0,30.0],\"to\":[121.0,30.0]}");
        assertEquals("true", answer.getString("success"));
        // With no units given, the answer is a whole number: 1° of longitude at 30° north is about
        // 96.4 km, which comes back as 96.
        assertEquals(96, answer.getJSONObject("data").getInt("distance"));

        // With units "Meter", 0.01° of latitude at the same longitude comes back as about 1112 m,
        // checked within 2 m.
        answer = page.ask("opp_get_distance", 2, "{\"from\":[116.397,39.908],\"to\":[116.397,39.918],\"units\":\"Meter\"}");
        assertEquals(1112, answer.getJSONObject("data").getInt("distance"), 2);
    }

    @Test
    public void theNearestSignInPlaceIsFound() throws Exception {
        // Three places from (120.0, 30.0): 0.02° east, about 1.9 km; 0.005° north, about 556 m;
        // and 0.1° each way, over 10 km. The second is nearest.
        JSONObject answer = page.ask("opp_nearest_distance", 3, "{\"curLocation\":[120.0,30.0],\"signInRange\":["
                + "{\"coordinateX\":120.02,\"coordinateY\":30.0},"
                + "{\"coordinateX\":120.0,\"coordinateY\":30.005},"
                + "{\"coordinateX\":120.1,\"coordinateY\":30.1}]}");
        assertEquals("true", answer.getString("success"));
        JSONObject nearest = answer.getJSONObject("data");
        // The index is counted from zero, so 1 names the second place in signInRange.
        assertEquals(1, nearest.getInt("index"));
        assertEquals(30.005, nearest.getDouble("coordinateY"), 0);
        // 0.005° of latitude is about 556 m.
        assertEquals(556, nearest.getInt("distance"), 2);
        // For the nearest place, distance and minDistance carry the same value.
        assertEquals(nearest.getInt("distance"), nearest.getInt("minDistance"));
    }

    @Test
    public void aRouteIsHandedToTheInstalledMapApp() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registers a map app's package with the shadow package manager, so the popup lists an
        // entry for it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        // The user has tapped into the page (Robolectric keeps the screen's focus itself).
        Shadows.shadowOf(page.web.get()).setCurrentFocus((View) page.web.get().getWebControl().getWebView());

        JSONObject answer = page.ask("openMapRouter", 4, "{\"slat\":\"30.0\",\"slon\":\"120.0\",\"sname\":\"Office\","
                + "\"dlat\":\"30.1\",\"dlon\":\"120.1\",\"dname\":\"Station\",\"mode\":\"0\"}");
        assertEquals("true", answer.getString("success"));
        // The popup is taken from the application shadow as the latest popup window shown.
        PopupWindow maps = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(maps);
        assertTrue(maps.isShowing());
        View installed = maps.getContentView().findViewById(R.id.map_gaode);
        assertEquals(View.VISIBLE, installed.getVisibility());
        // An entry for a map app that is not installed is hidden with GONE rather than left
        // visible.
        assertEquals(View.GONE, maps.getContentView().findViewById(R.id.map_baidu).getVisibility());

        // Tapping the entry closes the popup and starts the route. The looper is then drained so
        // the posted work runs.
        installed.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(maps.isShowing());
        Intent route = Shadows.shadowOf(page.web.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route URI carries the start and end coordinates and names from the call's
        // parameters, followed by dev=0 and t=0.
        assertEquals("androidamap://route/plan?sourceApplication=alnedex&slat=30.0&slon=120.0&sname=Office"
                + "&dlat=30.1&dlon=120.1&dname=Station&dev=0&t=0", route.getDataString());
    }

    @Test
    public void theMapChoiceShowsWhileNoViewHasFocus() throws Exception {
        // The user has not tapped into the page: no view holds focus, yet the map popup shows (was a crash).
        JSONObject answer = page.ask("openMapRouter", 5, "{\"slat\":\"30.0\",\"slon\":\"120.0\",\"sname\":\"Office\","
                + "\"dlat\":\"30.1\",\"dlon\":\"120.1\",\"dname\":\"Station\",\"mode\":\"0\"}");
        // Unlike the previous test, no current focus is set here before the call.
        assertEquals("true", answer.getString("success"));
        PopupWindow maps = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(maps);
        assertTrue(maps.isShowing());
    }

    /** The page's recognizePhoto call, and the camera it opens for the photo. */
    private ShadowActivity.IntentForResult takePhoto(int callbackId) throws Exception {
        // Storage is mounted and photo access granted, so the call goes straight to the camera
        // with no permission prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        WebPages.call(page.web.get(), "recognizePhoto", callbackId, "{}");

        // Polls for up to 100 × 20 ms, about two seconds, for the camera to be started for a
        // result.
        ShadowActivity.IntentForResult camera = null;
        for (int i = 0; i < 100 && camera == null; i++) {
            Thread.sleep(20);
            camera = Shadows.shadowOf(page.web.get()).getNextStartedActivityForResult();
        }
        assertNotNull(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        return camera;
    }

    @Test
    public void theQrCodeInAPhotoIsRecognised() throws Exception {
        ShadowActivity.IntentForResult camera = takePhoto(6);
        // The camera writes its photo, a QR code, where it was asked to.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Encodes the visit URL as a 120 × 120 QR matrix. That is the text the canned recognise
        // answer returns.
        BitMatrix code = new QRCodeWriter().encode("https://page.example/visit/701", BarcodeFormat.QR_CODE, 120, 120);
        BufferedImage photo = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) {
                // Set modules become black (0) and the rest white (0xFFFFFF), giving a plain
                // black-and-white code.
                photo.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(photo, "png", new File(output.getPath()));
        // The camera reports RESULT_OK with an empty intent. The photo is read from the file it
        // was told to write, not from the result.
        Shadows.shadowOf(page.web.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        // The photo goes to the backend, and the text it read is shown and answered to the page.
        ShownTexts.await(() -> page.backend.request(QR_PATH) != null);
        // The photo is uploaded as a multipart part named "file".
        assertTrue(page.backend.request(QR_PATH).contains("name=\"file\""));
        ShownTexts.await(() -> {
            // The toast is posted to the main thread, so each poll drains the looper before
            // checking it.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return "https://page.example/visit/701".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals("https://page.example/visit/701", ShadowToast.getTextOfLatestToast());
        JSONObject answer = WebPages.answerJson(page.web.get(), 6);
        assertEquals("true", answer.getString("success"));
        assertEquals("https://page.example/visit/701", answer.getJSONObject("data").getString("qrcode_str"));
    }

    @Test
    public void aPhotoNotTakenNotReadOrNotAllowedIsAnsweredAsAFailure() throws Exception {
        // The user backs out of the camera.
        ShadowActivity.IntentForResult camera = takePhoto(7);
        Shadows.shadowOf(page.web.get()).receiveResult(camera.intent, Activity.RESULT_CANCELED, new Intent());
        // A cancelled camera is answered at once as a failure.
        assertEquals("false", WebPages.answerJson(page.web.get(), 7).getString("success"));

        // A photo the backend finds no code in.
        page.answers.put(QR_PATH, "{\"success\":false,\"error\":\"No code found\"}");
        camera = takePhoto(8);
        // An empty photo file is enough to trigger the upload; the canned refusal then decides the
        // answer.
        new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).createNewFile();
        Shadows.shadowOf(page.web.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShownTexts.await(() -> page.backend.request(QR_PATH) != null);
        assertNotNull(page.backend.request(QR_PATH));
        assertEquals("false", WebPages.answerJson(page.web.get(), 8).getString("success"));

        // The user refuses the photos permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        WebPages.call(page.web.get(), "recognizePhoto", 9, "{}");
        // With permission denied, the camera is never started. The denial is handed to the
        // permission fragment the call added, under the tag and request code it uses, and the page
        // gets a failure answer.
        page.web.get().getSupportFragmentManager().findFragmentByTag("tt_permission_31249").onRequestPermissionsResult(
                0x7a11, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("false", WebPages.answerJson(page.web.get(), 9).getString("success"));
    }
}
