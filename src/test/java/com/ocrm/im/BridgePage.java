package com.ocrm.im;

import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A signed-in user's light-app page in the web screen, with a backend that answers by path, for a
 * test of the page's bridge calls; closed as the other tests end the app's process.
 */
public final class BridgePage {

    /** The backend's answers, by path. */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final LocalBackend backend;
    public final ActivityController<WebActivity> web;

    /** Signed in as user "u" + number (open id "o" + number, company "e" + number), the page at the address opened. */
    public BridgePage(String number, String url) throws Exception {
        this(number, () -> WebPages.open(url));
    }

    /** Signed in as above, the page opened as the given start opens it (e.g. WebPages.openApp). */
    public BridgePage(String number, Callable<ActivityController<WebActivity>> open) throws Exception {
        // The page is opened through the app's double-tap guard.
        TapGuard.forgetLastTap();
        Me.get().id = "u" + number;
        Me.get().openId = "o" + number;
        Me.get().open_eid = "e" + number;
        backend = new LocalBackend((path, body) -> answers.get(path));
        web = open.call();
    }

    /** The page's call made, and its answer once it has come. */
    public JSONObject ask(String function, int callbackId, String params) throws Exception {
        return WebPages.ask(web.get(), function, callbackId, params);
    }

    /** The next screen the page's screen starts (one of the class, or any when null), once it has started it. */
    public Intent started(Class<?> of) throws InterruptedException {
        return WebPages.started(web.get(), of);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    public void close() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.eas.eclite.support.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        web.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        TapGuard.forgetLastTap();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }
}
