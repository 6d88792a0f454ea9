/*
 * Builds an input-style CustomDialog on a bare Robolectric activity and checks that the given tips
 * text shows in the tips line and the given hint in the input field. After each test, the IM
 * client is unregistered from the default EventBus.
 */
package com.oppo.im.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.client.IMClient;
import com.oppo.im.ttlib.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        // Greenrobot EventBus refuses a second registration of the same subscriber, so the next
        // test's Application could not register the client again.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void inputTipsShowInTheTipsLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // create() inflates the dialog's views, so they can be looked up on the dialog without
        // showing it.
        CustomDialog dialog = new CustomDialog.Builder(activity, CustomDialog.INPUT_DIALOG_STYLE)
                .setInputEdtHint("Group name")
                .setInputTips("At most 20 characters")
                .create();
        TextView tips = dialog.findViewById(R.id.tips_tv);
        // The tips line must be visible as well as hold the text.
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("At most 20 characters", tips.getText().toString());
        assertEquals("Group name", dialog.getInputEdt().getHint().toString());
    }
}
