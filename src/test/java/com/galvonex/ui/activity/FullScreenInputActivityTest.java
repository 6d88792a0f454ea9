package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatActivityTest;
import com.galvonex.im.client.IMClient;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The chat's full-screen input: opened from the chat's big-input button with what the input box
 * holds; closed, its text goes back into the chat's input box; sent, its text goes into the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenInputActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(5000, "com.galvonex.ui.activity.", "com.melvenix.android.dao.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The full-screen input the chat's big-input button opens, its opening slide played. */
    private static FullScreenInputActivity openFullScreen(ChatActivity chat, FagXtchatNewBinding binding) {
        binding.fagXtChatBottom.enterBigInputImage.performClick();
        Intent open = Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals(FullScreenInputActivity.class.getName(), open.getComponent().getClassName());
        FullScreenInputActivity input = Robolectric.buildActivity(FullScreenInputActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return input;
    }

    /** Lets the screen's background work and its closing slide run, then hands its result to the chat. */
    private static void close(ChatActivity chat, FullScreenInputActivity input) throws Exception {
        ShownTexts.await(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return input.isFinishing();
        });
        assertTrue(input.isFinishing());
        ShadowActivity screen = Shadows.shadowOf(input);
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        Shadows.shadowOf(chat).receiveResult(opened.intent, screen.getResultCode(), screen.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aClosedInputGoesBackToTheChatAndASentOneIntoIt() throws Exception {
        Me.get().id = "u981";
        Me.get().openId = "o981";
        ShadowEnvironment.addExternalDir("sdcard");
        ChatActivity chat = ChatActivityTest.openStoredGroup("g981", "Plans 981");
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        EditText chatInput = binding.fagXtChatBottom.inputBoxLayout;
        chatInput.setText("The weekly plan");

        // What the input box holds comes to the full screen; more typed there and the screen
        // closed goes back into the input box.
        FullScreenInputActivity input = openFullScreen(chat, binding);
        EditText text = input.findViewById(R.id.et);
        assertEquals("The weekly plan", text.getText().toString());
        text.append(" is ready");
        input.onBackPressed();
        close(chat, input);
        assertEquals("The weekly plan is ready", chatInput.getText().toString());

        // Sent from the full screen, the text goes into the chat and leaves the input box empty.
        input = openFullScreen(chat, binding);
        text = input.findViewById(R.id.et);
        assertEquals("The weekly plan is ready", text.getText().toString());
        input.findViewById(R.id.v_send).performClick();
        close(chat, input);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(input).getResultCode());
        List<String> shown = ShownTexts.awaitText(binding.chatRecyclerView, "The weekly plan is ready");
        assertTrue(shown.toString(), shown.contains("The weekly plan is ready"));
        assertEquals("", chatInput.getText().toString());
    }
}
