package com.melvenix.android.ui.activity;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DeviceIDManager;
import com.melvenix.android.ui.view.CustomRatingStar;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The appraisal of a message's translation, opened as a translated text row opens it: it shows
 * the original and the translation to edit; a rating with four stars and submit send both and
 * the grade to the backend (a socket on this machine), thank the user and close.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationAppraiseActivityTest {

    private static final String COMMENT_PATH = "/mtp-operation-service/comment";

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> COMMENT_PATH.equals(path) ? "{\"success\":true,\"data\":{}}" : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.galvonex.request.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        // A new process has no device id yet: the request fetched one into the manager for its
        // user agent (a later start test expects a new device).
        Field deviceIds = DeviceIDManager.class.getDeclaredField("instance");
        deviceIds.setAccessible(true);
        deviceIds.set(null, null);
    }

    @Test
    public void aRatedTranslationIsSentWithTheOriginalAndTheScreenCloses() throws Exception {
        Me.get().id = "u73";
        Me.get().openId = "o73";
        // The device's storage, where the request's user agent reads the device id.
        ShadowEnvironment.addExternalDir("sdcard");
        // The intent the translated text row builds (TextMsgHolder.bindTranslationState).
        Intent open = TranslationAppraiseActivity.getStartIntent(RuntimeEnvironment.getApplication(), "trans-73",
                "火车九点出发", "The train leaves at nine", MessageConstant.getSendTypeText(2, 0), false);
        TranslationAppraiseActivity appraise = Robolectric.buildActivity(TranslationAppraiseActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = screenTexts(appraise);
        assertTrue(texts.toString(), texts.contains("火车九点出发"));
        assertTrue(texts.toString(), texts.contains("The train leaves at nine"));
        TextView submit = appraise.findViewById(R.id.tv_oppo_submit_btn);
        assertFalse("submit waits for a rating", submit.isEnabled());

        // A tap on the fourth of the five stars.
        CustomRatingStar stars = appraise.findViewById(R.id.ratingbar);
        stars.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        stars.layout(0, 0, 1000, 200);
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 700, 100, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 700, 100, 0));
        assertEquals(appraise.getString(R.string.translation_appraise_good),
                ((TextView) appraise.findViewById(R.id.tvAppraise)).getText().toString());
        assertTrue(submit.isEnabled());

        submit.performClick();
        await(() -> backend.request(COMMENT_PATH) != null && appraise.isFinishing());
        JSONObject sent = new JSONObject(backend.request(COMMENT_PATH));
        assertEquals("原文：火车九点出发\n建议译文：The train leaves at nine", sent.getString("content"));
        assertEquals(4, sent.getInt("grade"));
        assertEquals("u73", sent.getString("createId"));
        assertEquals(appraise.getString(R.string.translation_appraise_toast_tips), ShadowToast.getTextOfLatestToast());
        assertTrue("a sent appraisal closes the screen", appraise.isFinishing());
    }
}
