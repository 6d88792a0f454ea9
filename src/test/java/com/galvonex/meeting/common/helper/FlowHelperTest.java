package com.galvonex.meeting.common.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.im.client.IMClient;
import com.galvonex.ui.dialog.MeetingDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Creating a meeting on mobile data (the test device's network) with the data check asked for:
 * the prompt shows before anything is created.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowHelperTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void offWifiACreationThatNeedsTheCheckAsksFirst() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] created = {false};
        FlowHelper.getInstance().checkCreateFlow(activity, true, new FlowHelper.OnCheckListener() {
            @Override
            public void onResume() {
                created[0] = true;
            }

            @Override
            public void onStop() {
            }
        }, true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(created[0]);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
    }
}
