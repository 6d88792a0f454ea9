package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.AppPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.OutsideLinks;
import com.ocrm.im.ShownTexts;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A link carrying a WeChat token (app 9803), resolved by the package manager to the launcher and opening it: the
 * token and its secret are sent to the backend's third-party login, and once that login has gone through, the
 * third-party account held for binding (ThirdpartyAccountUtil, filled by an earlier bind answer) is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdTokenLinkStartTest {

    private static final String THIRD_LOGIN = "/openaccess/newrest/authByThirdToken";

    private LocalBackend backend;

    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.melvenix.android.network.");
        if (backend != null) {
            backend.close();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    @Test
    public void aWeChatTokenLinkSignsInAndDropsTheHeldThirdPartyAccount() throws Exception {
        // 8 MB free and a shared storage volume, as in AppStartTest; started on this device before.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        AppPrefs.setAppFirstCreate(false);
        // As MobileBindThirdAccountResponse leaves them.
        ThirdpartyAccountUtil.token = "tp3450";
        ThirdpartyAccountUtil.tokenSecret = "tps3450";
        backend = new LocalBackend((path, body) -> THIRD_LOGIN.equals(path)
                ? "{\"success\":true,\"data\":{\"openId\":\"o3450\",\"eid\":\"3451\",\"name\":\"Xu Bo\","
                        + "\"oauth_token\":\"ot3450\",\"oauth_token_secret\":\"os3450\"}}"
                : null);

        OutsideLinks.open(Uri.parse("gardavex://start?token=wx3450|ws3450&networkId=3451&appId=9803"));
        ShownTexts.await(() -> ThirdpartyAccountUtil.token == null);

        assertNotNull("the third-party login was asked", backend.request(THIRD_LOGIN));
        JSONObject sent = new JSONObject(backend.request(THIRD_LOGIN));
        assertEquals("wx3450", sent.getString("doToken"));
        assertEquals("ws3450", sent.getString("doTokenSecret"));
        assertEquals("WECHAT", sent.getString("thirdType"));
        assertEquals("3451", sent.getString("networkId"));
        assertNull(ThirdpartyAccountUtil.token);
        assertNull(ThirdpartyAccountUtil.tokenSecret);
    }
}
