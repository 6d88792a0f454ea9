/*
 * Checks that CallVideoUiHelp's mic toggle turns a mic set off back on, reading the result from
 * the helper's live call model.
 */
package com.oppo.video.util;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.im.client.IMClient;
import com.oplus.ortc.videoconference.VideoConference;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallVideoUiHelpTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        // The static EventBus and client outlast the test; unregistering lets the next Application
        // register it again.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void theMicButtonUnmutesAMicMutedByTheCall() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallVideoUiHelp help = CallVideoUiHelp.getInstance();
        help.init(VideoConference.create(activity, null, null, false), activity, null);
        // Fixing the starting state at false means one toggleMic must leave the mic at TRUE.
        help.setMicEnabled(false);
        help.toggleMic();
        // Compared with Boolean.TRUE because the LiveData holds a boxed Boolean, which would be
        // null if never set.
        assertEquals(Boolean.TRUE, help.getLiveCallModel().getMicEnabled().getValue());
    }
}
