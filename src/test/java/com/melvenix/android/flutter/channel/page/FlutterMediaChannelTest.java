package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.filemanager.bean.YzjFile;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.melvenix.android.flutter.activity.FlutterWebActivity;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * A web page drawn by Flutter, as its Dart page calls the Media group: a file chosen in the app's file
 * explorer handed back to the page when the explorer returns it, and a video that is not there; a photo
 * taken with the camera handed back as its file and scanned into the album, pictures picked in the media
 * picker, a video recording the camera gives up told as failed, and a recorded clip played and passed on for
 * sending.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterMediaChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void theWebPageGetsTheFileChosenInTheExplorer() throws Exception {
        signedIn = new SignedInHome("1578", Map.of());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.pushFlutterRoute("web_view", new HashMap<>(Map.of("url", "http://127.0.0.1/app/1578")), true);
        FlutterWebActivity page = Robolectric.buildActivity(FlutterWebActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        File report = new File(page.getFilesDir(), "report-1578.pdf");
        Files.write(report.toPath(), "%PDF-1.4".getBytes());

        // The explorer opens; the page's answer waits for the file it returns.
        FlutterPages.Reply chosen = FlutterPages.send(FlutterPages.DATA, "webview.media.chooseFile", new HashMap<>());
        ShadowActivity.IntentForResult explorer = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(8197, explorer.requestCode);
        assertFalse(chosen.came);

        YzjFile file = new YzjFile();
        file.setPath(report.getAbsolutePath());
        ArrayList<YzjFile> picked = new ArrayList<>(List.of(file));
        Shadows.shadowOf(page).receiveResult(explorer.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_select_data", picked));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<?> files = (List<?>) ((Map<?, ?>) chosen.result).get("selectedFiles");
        assertEquals(1, files.size());
        assertEquals("file", ((Map<?, ?>) files.get(0)).get("ftype"));
        assertEquals(report.getAbsolutePath(), ((Map<?, ?>) files.get(0)).get("path"));

        // A video file that is not there does not play.
        assertEquals(Boolean.FALSE, FlutterPages.data("webview.media.playVideo",
                Map.of("path", new File(page.getFilesDir(), "gone-1578.mp4").getAbsolutePath())));
    }

    /** The web page, opened by its route push; its file area holds what the camera and player use. */
    private FlutterWebActivity webPage(String number) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.pushFlutterRoute("web_view", new HashMap<>(Map.of("url", "http://127.0.0.1/app/" + number)), true);
        return Robolectric.buildActivity(FlutterWebActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theWebPageTakesAPhotoAndPlaysAClip() throws Exception {
        signedIn = new SignedInHome("2902", Map.of());
        // The phone's storage is mounted (the camera writes there).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FlutterWebActivity page = webPage("2902");

        // The camera opens for the photo's file; the page's answer waits until it returns.
        FlutterPages.Reply photo = FlutterPages.send(FlutterPages.DATA, "webview.media.takePhoto", new HashMap<>());
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(8194, camera.requestCode);
        assertFalse(photo.came);
        Shadows.shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String taken = (String) photo.result;
        assertTrue(taken, taken.endsWith(".jpg"));
        // The photo, once written, scanned into the phone's album.
        File shot = new File(page.getFilesDir(), "shot-2902.jpg");
        Files.write(shot.toPath(), new byte[64]);
        assertNull(FlutterPages.data("webview.media.albumRefresh", Map.of("cameraCopyPath", shot.getAbsolutePath())));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.getAbsolutePath()));

        // Pictures picked in the app's media picker (the user let the app read them).
        Shadows.shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FlutterPages.Reply picked = FlutterPages.send(FlutterPages.DATA, "webview.media.pickCommon",
                new HashMap<>(Map.of("isMulti", true, "maxSelectCount", 3)));
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(8193, picker.requestCode);
        PictureFile picture = new PictureFile();
        picture.setPath(shot.getAbsolutePath());
        Shadows.shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", new ArrayList<BMediaFile>(List.of(picture))));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(shot.getAbsolutePath()), ((Map<?, ?>) picked.result).get("paths"));

        // A recording the user gives up in the camera: told as failed.
        File clip = new File(page.getFilesDir(), "clip-2902.mp4");
        FlutterPages.Reply video = FlutterPages.send(FlutterPages.DATA, "webview.media.takeVideo",
                new HashMap<>(Map.of("path", clip.getAbsolutePath())));
        ShadowActivity.IntentForResult recorder = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(8195, recorder.requestCode);
        Shadows.shadowOf(page).receiveResult(recorder.intent, Activity.RESULT_CANCELED, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(video.result), ((Map<?, ?>) video.result).containsKey("message"));

        // A clip on the phone plays in the app's video screen, and is small enough to go as it is.
        Files.write(clip.toPath(), new byte[2048]);
        assertEquals(Boolean.TRUE, FlutterPages.data("webview.media.playVideo", Map.of("path", clip.getAbsolutePath())));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent player = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(CompleteVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), player.getStringExtra("intent_local_path_of_video"));
        assertEquals(clip.getAbsolutePath(), FlutterPages.data("webview.media.compressVideo",
                Map.of("path", clip.getAbsolutePath(), "videoQuality", "medium")));
    }

    @Test
    public void aPickerClosedWithoutAChoiceAnswersNothingPicked() throws Exception {
        signedIn = new SignedInHome("2905", Map.of());
        FlutterWebActivity page = webPage("2905");
        Shadows.shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FlutterPages.Reply picked = FlutterPages.send(FlutterPages.DATA, "webview.media.pickCommon",
                new HashMap<>(Map.of("isMulti", true, "maxSelectCount", 3)));
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(8193, picker.requestCode);

        // The user backs out of the picker: the page hears nothing was picked (no recording failure).
        Shadows.shadowOf(page).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picked.came);
        assertNull(picked.error);
        assertNull(String.valueOf(picked.result), picked.result);
    }

    @Test
    public void aVideoAskedForWithNoFileIsToldAsFailed() throws Exception {
        signedIn = new SignedInHome("2906", Map.of());
        webPage("2906");

        // No "path" to record into: the page hears the recording failed.
        Map<?, ?> video = (Map<?, ?>) FlutterPages.data("webview.media.takeVideo", new HashMap<>());
        assertTrue(String.valueOf(video), video.containsKey("message"));
    }
}
