package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvenix.android.flutter.fragment.FlutterColleagueFragment;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.R;
import com.ocrm.im.SignedInHome;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The home's colleagues tab, a page drawn by Flutter, telling the app it opened and closed its right
 * side (the FlutterRightOpen group): the home's footer hidden while it is open, shown again once closed.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterRightOpenChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void theColleaguesTabHidesTheFooterWhileItsRightSideIsOpen() throws Exception {
        signedIn = new SignedInHome("2901", Map.of());
        Fragment tab = signedIn.openSecondTab();
        assertTrue(String.valueOf(tab), tab instanceof FlutterColleagueFragment);
        View footer = signedIn.home.get().findViewById(R.id.rl_footer_grid_menu);
        assertEquals(View.VISIBLE, footer.getVisibility());

        FlutterPages.send(FlutterPages.DATA, "onFlutterRightOpen", true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, footer.getVisibility());

        FlutterPages.send(FlutterPages.DATA, "onFlutterRightOpen", false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, footer.getVisibility());
    }
}
