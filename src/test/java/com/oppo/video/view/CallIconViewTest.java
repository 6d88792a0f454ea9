/*
 * Checks that a CallIconView built without attributes colours its label with the
 * trtc_voip_action_btn_text_color resource.
 */
package com.oppo.video.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galvonex.im.client.IMClient;
import com.oppo.video.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallIconViewTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        // Unregistered so the next test's Application can register the static client again.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void aLabelWithoutAColorTakesTheButtonTextColor() {
        Context context = RuntimeEnvironment.getApplication();
        CallIconView view = new CallIconView(context, null);
        // Both sides are ARGB ints: the resource colour and the label's current text colour.
        assertEquals(context.getResources().getColor(R.color.trtc_voip_action_btn_text_color),
                view.getmDesc().getCurrentTextColor());
    }
}
