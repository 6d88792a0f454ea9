package com.melvenix.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.ocrm.im.OutsideLinks;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Links from outside the app, signed in, resolved as the system resolves them (to the start, through the
 * manifest's VIEW filters): an H5 share link (alnedex://share/h5?param=page) handed by the start to the home as
 * its tt_uri (StartActivity.gotoFrame), which opens the shared page in the web screen; the push's deep link
 * taken by the start as a launcher start, to the home without a tt_uri.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkStartTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    /** The screen the system finds for the link, started with it: the Intent it starts once its countdown is over. */
    private static Intent startedFrom(Uri link) {
        StartActivity start = OutsideLinks.open(link);
        // The start screen shows for its countdown (at most 3 s) before it moves on.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void anH5ShareLinkOpensItsPage() throws Exception {
        signedIn = new SignedInHome("3350", Map.of());
        TapGuard.forgetLastTap();
        String page = MelvenixConfiguration.openEndpoint + "/h5/notice.html?id=3350";
        Uri link = Uri.parse("alnedex://share/h5?param=" + URLEncoder.encode(page, "UTF-8"));
        Intent home = startedFrom(link);
        assertEquals(link, home.getParcelableExtra("tt_uri"));
        signedIn.home = Robolectric.buildActivity(HomeMainFragmentActivity.class, home).setup();

        Intent web = WebPages.started(signedIn.home.get(), WebActivity.class);
        assertEquals(page, ((WebParams) web.getSerializableExtra("WebParams")).getUrlParams());
    }

    @Test
    public void thePushDeepLinkOpensTheHomeAsTheLauncherDoes() throws Exception {
        signedIn = new SignedInHome("3351", Map.of());
        assertFalse(startedFrom(Uri.parse("hwpushscheme://com.melvenix.client.hwpush/deeplink?")).hasExtra("tt_uri"));
    }
}
