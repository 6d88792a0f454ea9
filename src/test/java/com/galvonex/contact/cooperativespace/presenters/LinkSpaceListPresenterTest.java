/*
 * Checks that LinkSpaceListPresenter.loadSpaces asks the backend for the user's spaces and hands
 * the parsed list to its view. A local backend answers only the spaces path with two spaces; a
 * bare Activity serves as the presenter's context, and the view callback drops the list into an
 * AtomicReference the test polls. The request body the backend recorded is then read for the key
 * and paging the presenter sent.
 */
package com.galvonex.contact.cooperativespace.presenters;

import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Looper;

import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.im.client.IMClient;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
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
 * The link-space list's spaces, asked of the backend as the list screen loads them: every space of the user at
 * once, with no key.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkSpaceListPresenterTest {

    private static final String SPACES_PATH = "/linkspace/space/list";

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // Any other path gets a null answer; the two spaces here give the expected count of 2 and
        // the first name checked.
        backend = new LocalBackend((path, body) -> SPACES_PATH.equals(path)
                ? "{\"success\":true,\"data\":[{\"id\":\"s5201\",\"spaceName\":\"Harbour Partners\",\"count\":\"4\"},"
                + "{\"id\":\"s5202\",\"spaceName\":\"Supplier Circle\",\"count\":\"2\"}]}"
                : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Request threads, including OkHttp's, are awaited before the backend closes, so no call
        // is still in flight against it.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void theSpacesAreAskedFromTheFirstPageWithNoKey() throws Exception {
        // A plain Activity, set up with no layout, is enough as the presenter's context.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback may run off the test thread, so the list is passed through an
        // AtomicReference that await can read.
        AtomicReference<List<SpaceInfo>> shown = new AtomicReference<>();
        LinkSpaceListPresenter presenter = new LinkSpaceListPresenter(screen);
        // The view's second argument is ignored; only the list matters here.
        presenter.setView((resultList, search) -> shown.set(resultList));

        presenter.loadSpaces();
        await(() -> shown.get() != null);

        assertNotNull(shown.get());
        assertEquals(2, shown.get().size());
        assertEquals("Harbour Partners", shown.get().get(0).getSpaceName());
        // The recorded body shows the paging sent: key "", page 1 and size 10000, so one request
        // covers every space.
        JSONObject asked = new JSONObject(backend.request(SPACES_PATH));
        assertEquals("", asked.getString("key"));
        assertEquals(1, asked.getInt("page"));
        assertEquals(10000, asked.getInt("size"));
    }
}
