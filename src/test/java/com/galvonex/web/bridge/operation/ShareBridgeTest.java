/*
 * Checks the share and data bridge calls against one page opened per test, mostly through
 * page.ask, which sends a call with a callback id and returns the parsed answer. Answers come in
 * two shapes: some carry a string "success" field, while the mtp. calls carry a numeric code,
 * where 100200 is success and the other codes tested mark refusals or failures. Intents the app
 * launches are read with page.started(null), and package-manager and permission state is set on
 * Robolectric shadows before each call. Replies for backend paths go into page.answers, and
 * page.backend.request then gives the body the app sent to that path. Tests that change shared
 * state, the tap guard or the gateway key, restore it in a finally block.
 */
package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.dialog.MyDialogBtnEdit;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;
import com.oppo.im.encrypt.EncryptDESUtil;
import com.oppo.im.encrypt.EncryptTools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A light-app page hands the app things to share and asks it for things through the web screen's
 * own bridge table: text and links shared by text message (socialShare, extShare), text and a picture
 * handed to another app (mtp.shareExtension), a share to WeChat refused for a light app that may not
 * share (mtp.shareToOtherAPP), a stored chat message's content (getMessageContent), a robot's chat opened
 * (mtp.botChat), a masked phone number (decryptPhone), the page's data sealed for its backend and
 * opened again (encodeData, decodeData), a typed password the backend refuses (mtp.validateIdentity)
 * and a permission asked after (permissionControl).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {

    /**
     * The path the app calls for a light app's details; the shareToOtherAPP test puts canShare in
     * its reply.
     */
    private static final String ENTER_PATH = "/light-app-service/app/enter";

    private BridgePage page;

    @Before
    public void openPage() throws Exception {
        // Each test works on this page's screen unless it opens another one itself.
        page = new BridgePage("851", "https://page.example/app/share.html");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    @Test
    public void socialShareAndExtShareSendTheTextOrLinkByTextMessage() throws Exception {
        // shareContent is itself a JSON string, so its quotes are escaped twice: once for the
        // inner JSON and once for Java.
        JSONObject answer = page.ask("socialShare", 3,
                "{\"shareWay\":\"sms\",\"shareType\":1,\"shareContent\":\"{\\\"text\\\":\\\"Lunch at noon\\\"}\"}");
        assertEquals("true", answer.getString("success"));
        assertEquals("sms", answer.getJSONObject("data").getString("shareWay"));
        // With no class given, page.started returns the launched Intent without matching its
        // target.
        Intent sms = page.started(null);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("Lunch at noon", sms.getStringExtra("sms_body"));

        Thread.sleep(1000);
        // For a link (shareType 3), the message body is the description, a space and the
        // webpageUrl; the title is left out, as the assert below shows.
        answer = page.ask("extShare", 4, "{\"shareWay\":\"sms\",\"shareType\":3,\"shareContent\":"
                + "\"{\\\"title\\\":\\\"Menu\\\",\\\"description\\\":\\\"This week's menu\\\",\\\"webpageUrl\\\":\\\"https://page.example/menu\\\"}\"}");
        assertEquals("true", answer.getString("success"));
        assertEquals("This week's menu https://page.example/menu", page.started(null).getStringExtra("sms_body"));
    }

    @Test
    public void shareExtensionHandsTheTextToAnotherApp() throws Exception {
        JSONObject answer = page.ask("mtp.shareExtension", 5, "{\"shareType\":0,\"shareText\":\"See the new rota\"}");
        // The mtp. calls answer with a numeric code, and 100200 is their success.
        assertEquals(100200, answer.getInt("code"));
        Intent send = page.started(null);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("See the new rota", send.getStringExtra(Intent.EXTRA_TEXT));

        // A picture (a data address) is saved and handed over through the app's file provider, to
        // an app that takes pictures.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Share";
        // Registers a receiver for image sends in the shadow package manager so that the picture
        // share can resolve to it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), gallery);
        Thread.sleep(1000);
        // The picture comes as a data URL; its description becomes EXTRA_TEXT and the saved file
        // goes out as EXTRA_STREAM.
        answer = page.ask("mtp.shareExtension", 6, "{\"shareType\":1,\"shareImage\":"
                + "{\"imageBase64\":\"data:image/png;base64,iVBORw0KGgo=\",\"description\":\"Rota\"}}");
        assertEquals(100200, answer.getInt("code"));
        send = page.started(null);
        assertEquals("image/*", send.getType());
        assertEquals("Rota", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream's authority shows the file was handed over through the app's file provider
        // rather than as a plain path.
        assertEquals("com.ocrm.im.fileprovider", picture.getAuthority());
    }

    @Test
    public void shareToOtherAppIsRefusedForALightAppThatMayNotShare() throws Exception {
        // WeChat is on the phone; the light app's details say it may not share.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installs the target package so that the refusal below comes from canShare and not from
        // the app being absent.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // canShare "0" in the details reply marks the light app as one that may not share.
        page.answers.put(ENTER_PATH, "{\"success\":true,\"data\":{\"appid\":\"app851\",\"appName\":\"Rota\","
                + "\"url\":\"https://page.example/app/rota.html\",\"extraParam\":{\"canShare\":\"0\"}}}");
        // The tap guard's memory is cleared before the open and again in finally, so this test's
        // open neither depends on nor affects another test.
        TapGuard.forgetLastTap();
        // A second WebActivity opened for app851 itself, so the call runs with that light app's
        // details rather than the page's.
        ActivityController<WebActivity> app = WebPages.openApp("app851", "Rota");
        try {
            JSONObject answer = WebPages.ask(app.get(), "mtp.shareToOtherAPP", 6, "{\"type\":0,\"shareText\":\"Rota\"}");
            assertEquals(100402, answer.getInt("code"));
            assertEquals(app.get().getString(R.string.js_bridge_common_permission_not_opened), answer.getString("message"));
            // Shows that the refusal followed a details request for app851.
            assertTrue(page.backend.request(ENTER_PATH).contains("app851"));
        } finally {
            // The extra screen is taken through pause, stop and destroy so it does not outlive the
            // test.
            app.pause().stop().destroy();
            TapGuard.forgetLastTap();
        }
    }

    @Test
    public void getMessageContentAnswersTheStoredMessage() throws Exception {
        RecMessageItem message = new RecMessageItem();
        message.msgId = "m851";
        message.sendTime = "2026-12-01 09:00:00";
        message.content = "Budget approved";
        message.fromUserId = "u852";
        message.msgType = 2;
        // Stores the message under group g851 so that getMessageContent can find it by session_id
        // and message_id.
        MsgCacheItem.insertOrUpdate(null, "g851", message, true);
        JSONObject answer = page.ask("getMessageContent", 6, "{\"session_id\":\"g851\",\"message_id\":\"m851\"}");
        assertEquals("true", answer.getString("success"));
        assertEquals("Budget approved", answer.getJSONObject("data").getString("content"));
    }

    @Test
    public void botChatOpensTheRobotsChat() throws Exception {
        // The robot's details are fetched and a two-person chat with it is created; the group id
        // in the create reply is the one the chat screen must open.
        page.answers.put("/xuntong/ecLite/convers/getRobotDetail", "{\"success\":true,\"data\":{\"robotId\":\"bot851\",\"name\":\"Helper\"}}");
        page.answers.put("/xuntong/ecLite/convers/createRobotDoubleGroup", "{\"success\":true,\"data\":{\"groupId\":\"BOT-851\"}}");
        Group robotChat = new Group();
        robotChat.groupId = "BOT-851";
        robotChat.groupName = "Helper";
        // Stores a group with the id the create reply names, so there is a local group for that
        // chat.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(robotChat);
        JSONObject answer = page.ask("mtp.botChat", 7, "{\"botId\":\"bot851\"}");
        assertEquals(100200, answer.getInt("code"));
        Intent chat = page.started(null);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("BOT-851", chat.getStringExtra("groupId"));
        // The create request carries the bot id the page gave.
        assertTrue(page.backend.request("/xuntong/ecLite/convers/createRobotDoubleGroup").contains("bot851"));
    }

    @Test
    public void aRobotTheBackendDoesNotKnowIsAnsweredAsFailed() throws Exception {
        // A details reply with success false makes the answer code 100400, with the reply's error
        // text as its message.
        page.answers.put("/xuntong/ecLite/convers/getRobotDetail", "{\"success\":false,\"errorCode\":404,\"error\":\"no such robot\"}");
        JSONObject answer = page.ask("mtp.botChat", 8, "{\"botId\":\"bot859\"}");
        assertEquals(100400, answer.getInt("code"));
        assertEquals("no such robot", answer.getString("message"));
    }

    @Test
    public void decryptPhoneAnswersAMaskedNumberAsItIs() throws Exception {
        // A number that is already masked comes back unchanged in plainNum.
        JSONObject answer = page.ask("decryptPhone", 9, "{\"cipherNum\":\"138****0851\"}");
        assertEquals("true", answer.getString("success"));
        assertEquals("138****0851", answer.getJSONObject("data").getString("plainNum"));
    }

    @Test
    public void encodeDataSealsThePagesDataWithTheUsersTokenAndDecodeDataOpensIt() throws Exception {
        // The gateway's key is shipped hidden in the init data and is not decoded here: the test
        // gives the key as ReadAssetUtils sets it.
        String keyBefore = EncryptTools.ENCRYPT_CODE;
        EncryptTools.ENCRYPT_CODE = "key-851-gateway";
        try {
            // The token reply is wrapped twice: an outer status and responseBody, and inside that
            // the usual code, success and data.
            page.answers.put("/login-service/v2/lapp/getSsoToken", "{\"status\":\"ok\",\"message\":\"\",\"responseBody\":"
                    + "{\"code\":\"0\",\"success\":true,\"message\":\"\",\"data\":{\"ssoToken\":\"sso851\"}}}");
            JSONObject answer = page.ask("encodeData", 10, "{\"data\":\"{\\\"order\\\":851}\"}");
            assertEquals("true", answer.getString("success"));
            String sealed = answer.getString("data");
            // Opening the sealed string with the same DES key gives a JSON body that holds the
            // user's SSO token and, as message, the page's data string.
            JSONObject body = new JSONObject(EncryptDESUtil.decryptDES(sealed, "key-851-gateway"));
            assertEquals("sso851", body.getString("token"));
            assertEquals("{\"order\":851}", body.getString("message"));

            // The page hands sealed data back ("+" written as "::") to be opened.
            answer = page.ask("decodeData", 11, new JSONObject().put("data", sealed.replace("+", "::")).toString());
            assertEquals("true", answer.getString("success"));
            // decodeData gives back the same body that encodeData sealed.
            assertEquals(body.toString(), new JSONObject(answer.getString("data")).toString());
        } finally {
            EncryptTools.ENCRYPT_CODE = keyBefore;
        }
    }

    @Test
    public void validateIdentityAnswersAPasswordTheBackendRefusesAsFailed() throws Exception {
        // The check path refuses the password with success false and an error code.
        page.answers.put("/openaccess/newrest/checkUserNameAndPassword", "{\"success\":false,\"errorCode\":401,\"error\":\"wrong password\"}");
        WebActivity screen = page.web.get();
        // call only sends the request; the answer is read after the password dialog has been
        // confirmed.
        WebPages.call(screen, "mtp.validateIdentity", 12, "{\"type\":\"password\",\"lightAppId\":\"app851\",\"prompt\":\"Confirm\"}");
        // Waits until the latest dialog is the edit dialog, since it can appear after the call
        // returns.
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() instanceof MyDialogBtnEdit);
        MyDialogBtnEdit dialog = (MyDialogBtnEdit) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("secret851");
        dialog.findViewById(R.id.right_button).performClick();
        JSONObject answer = WebPages.answerJson(screen, 12);
        assertEquals(100400, answer.getInt("code"));
        assertEquals(screen.getString(R.string.pwd_check_error), answer.getString("message"));
        // The typed text is sent as password in the check request.
        assertEquals("secret851", new JSONObject(page.backend.request("/openaccess/newrest/checkUserNameAndPassword")).getString("password"));
    }

    @Test
    public void permissionControlAnswersWhetherThePermissionIsGranted() throws Exception {
        // Nothing is granted at first, so camera reads "false"; after the grant the same keyWord
        // reads "true". hasPermission is a string in both answers.
        assertEquals("false", page.ask("permissionControl", 13, "{\"keyWord\":\"camera\"}").getJSONObject("data").getString("hasPermission"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("true", page.ask("permissionControl", 14, "{\"keyWord\":\"camera\"}").getJSONObject("data").getString("hasPermission"));
    }
}
