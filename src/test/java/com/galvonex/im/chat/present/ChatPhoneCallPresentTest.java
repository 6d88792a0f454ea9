package com.galvonex.im.chat.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.client.IMClient;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The call menu's presenter, as a card's call button builds it for a person: the person loaded from
 * the backend (a socket on this machine) before the call menu is built.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPhoneCallPresentTest {

    private static final String EXT_PERSONS_PATH = "/user-service/extuser/by-ext-id";

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (!EXT_PERSONS_PATH.equals(path)) {
                    return null;
                }
                return new JSONObject().put("success", true).put("data", new JSONObject()
                        .put("extperson", new JSONArray()
                                .put(new JSONObject().put("id", "e701_ext").put("name", "Lena Park")))).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** An outside contact known by its ext id only (no open id) is looked up by that id. */
    @Test
    public void anOutsideContactWithoutOpenIdIsLoadedByItsExtId() throws Exception {
        Me.get().id = "u70";
        Me.get().open_eid = "100070";
        ShadowEnvironment.addExternalDir("sdcard");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonDetail contact = new PersonDetail();
        contact.id = "e701_ext";
        contact.eid = "200070";
        // As a detail parsed from the backend holds it: no open id, an empty weibo user id.
        contact.wbUserId = "";
        ChatPhoneCallPresent present = new ChatPhoneCallPresent(null, contact, activity, "200070", "e701_ext", null);

        CountDownLatch answered = new CountDownLatch(1);
        Object[] loaded = new Object[1];
        present.fetchPersonInfo((isSuccess, result) -> {
            loaded[0] = result;
            answered.countDown();
        });
        assertTrue("no answer", answered.await(10, TimeUnit.SECONDS));

        assertNotNull("the ext lookup was not asked", backend.request(EXT_PERSONS_PATH));
        assertTrue(backend.request(EXT_PERSONS_PATH), backend.request(EXT_PERSONS_PATH).contains("e701_ext"));
        assertTrue(String.valueOf(loaded[0]), loaded[0] instanceof PersonDetail);
        assertEquals("Lena Park", ((PersonDetail) loaded[0]).name);
    }
}
