/*
 * Robolectric test that opens a Flutter web page through a Dart route push and then sends two
 * forwarding calls on the ui channel. The values of the first call's map are expected to reappear
 * unchanged as string extras on the picker the page starts. The second call points at a path under
 * the page's files directory that is never written, and its reply is expected to carry an error
 * instead of a result. The session made at the start is closed after the test.
 */
package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.melvenix.android.flutter.activity.FlutterWebActivity;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A web page drawn by Flutter, as its Dart page forwards to a chat (the ForwardingSelect group): a text
 * shared opens the forwarding picker with it, and a file that is not there is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterForwardingChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void theWebPageForwardsATextToAChat() throws Exception {
        signedIn = new SignedInHome("1548", Map.of());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route push makes the host activity start the web page; building the page from that
        // intent gives the later calls a page to start the picker from.
        FlutterPages.pushFlutterRoute("web_view", new HashMap<>(Map.of("url", "http://127.0.0.1/app/1548")), true);
        FlutterWebActivity page = Robolectric.buildActivity(FlutterWebActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();

        FlutterPages.send(FlutterPages.UI, "biz_im.commonForwarding", Map.of("shareType", "1", "text", "Gate code 1548"));
        // The picker is read from the web page's shadow, so the forward is expected to start from
        // the page and not from the host.
        Intent picker = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("Gate code 1548", picker.getStringExtra("text"));
        assertEquals("1", picker.getStringExtra("shareType"));

        // A file that is not there.
        FlutterPages.Reply refused = FlutterPages.send(FlutterPages.UI, "biz_im.jumpForwardingSelectActivity",
                Map.of("filePath", new File(page.getFilesDir(), "gone-1548.pdf").getAbsolutePath()));
        // Only the error's message is compared; the reply is expected to hold this error in place
        // of any result.
        assertEquals("file path error", refused.error.getMessage());
    }
}
