package com.melvenix.android.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * An H5 share link from outside the app (alnedex://share/h5?param=page), handed by the start to the
 * signed-in home as its tt_uri (StartActivity.gotoFrame): the home opens the shared page in the web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkStartTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void anH5ShareLinkOpensItsPage() throws Exception {
        signedIn = new SignedInHome("3350", Map.of());
        TapGuard.forgetLastTap();
        // A device has been up longer than the half second of the web screen's double-tap guard.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String page = MelvenixConfiguration.openEndpoint + "/h5/notice.html?id=3350";
        Uri link = Uri.parse("alnedex://share/h5?param=" + URLEncoder.encode(page, "UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMainFragmentActivity.class)
                .putExtra("tt_uri", link).putExtra("param", page);
        signedIn.home = Robolectric.buildActivity(HomeMainFragmentActivity.class, intent).setup();

        Intent web = WebPages.started(signedIn.home.get(), WebActivity.class);
        assertEquals(page, ((WebParams) web.getSerializableExtra("WebParams")).getUrlParams());
    }
}
