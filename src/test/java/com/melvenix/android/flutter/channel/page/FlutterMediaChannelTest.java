package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.filemanager.bean.YzjFile;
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

/**
 * A web page drawn by Flutter, as its Dart page calls the Media group: a file chosen in the app's file
 * explorer handed back to the page when the explorer returns it, and a video that is not there.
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
}
