/*
 * Drives the voice-text correction flow from stored message to resend. The test stores a group and
 * a sent voice message whose recognized text is shown, then opens the chat the way the search
 * router does. It lays out the message list, clicks the row's "correct" span and edits the text in
 * FixVoiceMsgActivity. It hands that screen's result back to the chat and then polls the message
 * store with fixedVoiceIn for a new voice message carrying the corrected text. Teardown waits for
 * background work before resetting stores, the server type and the databases.
 */
package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.galvonex.networksdk.NetWorkManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.search.router.SearchModuleRouter;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;

/**
 * A sent voice message's recognized text corrected: the fix screen opens from the chat with the
 * message as its voice holder starts it, shows the recognized text, and the corrected text goes out
 * again with the voice into the chat's store, marked as fixed.
 */
@RunWith(RobolectricTestRunner.class)
public class FixVoiceMsgActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws InterruptedException {
        EventBus.getDefault().unregister(IMClient.getInstance());
        // Waits up to 5000 for work under these package prefixes to end before the stores and
        // databases below are reset or closed, so a send still running is not left working on a
        // closed database.
        BackgroundWork.awaitEnd(5000, "com.galvonex.im.msg.", "com.galvonex.im.chat.",
                "com.galvonex.networksdk.", "com.dornemex.eas.eclite.cache.");
        StoreManager.resetInstance();
        // The test switches to server type 1, so this puts the default type 0 back for the next
        // test.
        AppPrefs.setServerType(0);
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * Polls at most 100 rounds, sleeping 50 ms after each, so it gives up after roughly five
     * seconds plus idle time and returns null. Each round reads the group's 10 latest messages and
     * returns the first voice message (msgType 3) whose id is not the old one; the old id is
     * excluded because v41 itself is still stored as a voice message.
     */
    private static RecMessageItem fixedVoiceIn(String groupId, String oldMsgId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Runs pending main-thread work first, so posts from the send land in the store before
            // each read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            List<RecMessageItem> kept = MsgCacheItem.loadGroupLatestMsgs(groupId, 10);
            for (RecMessageItem item : kept) {
                if (item.msgType == 3 && !oldMsgId.equals(item.msgId)) {
                    return item;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aCorrectedVoiceTextGoesOutAgainWithTheVoice() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // The send waits for the IM link, as in a new process with neither link nor tokens.
        YunIM.HTTP_URL = null;
        HttpRemoter.setOAuthToken(null, null);
        NetManager.getInstance().setToken(null, null);
        // The device is online: the fix screen saves only with a network (NetworkStateReceiver).
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        Me.get().id = "u41";
        Me.get().openId = "o41";
        Group stored = new Group();
        stored.groupId = "voice-fix-1";
        stored.groupName = "Voice team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        // Sent by the user a minute ago (still within the team's withdraw window), its voice file on the
        // device and its text shown ("to text": recognition state 2): the voice holder offers "correct".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The formatted string carries no zone, so the zone is pinned to keep the same wall-clock
        // text on any test machine. For example, a server time one minute past a full hour yields
        // that full hour.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        RecMessageItem voice = new RecMessageItem();
        voice.msgId = "v41";
        voice.sendTime = format.format(new Date(NetWorkManager.getInstance().getServerTime() - 60000L));
        voice.content = "[语音]";
        voice.fromUserId = "u41";
        voice.direction = 1;
        voice.msgType = 3;
        voice.msgLen = 4;
        voice.status = 1;
        // voiceText is the recognized text the voice row shows and the fix screen starts from.
        voice.paramJson = new JSONObject().put("file_id", "voice-41").put("voiceText", "Meet at nine").toString();
        MsgCacheItem.insertOrUpdate(null, "voice-fix-1", voice, true);
        // Runs after the insert so the stored row exists when its recognition state is set to 2.
        MsgCacheItem.updateTransformationState("voice-fix-1", "v41", 2);
        // Writes three arbitrary bytes at the path MessageUtils gives for v41, creating the parent
        // folders first so the write has a directory to go into.
        File voiceFile = new File(MessageUtils.filePath("v41"));
        voiceFile.getParentFile().mkdirs();
        Files.write(voiceFile.toPath(), new byte[]{1, 2, 3});
        // VoiceMsgEntity.isCanFix asks TeamPrefs.isFeatureDisabled(), true off the default server type.
        AppPrefs.setServerType(1);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById("voice-fix-1"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((FagXtchatNewBinding) DataBindingUtil.getBinding(chat.getChatFg().getView())).chatRecyclerView;
        // Without a measure and layout pass the RecyclerView attaches no rows, and findViewById
        // would find no transfer_content view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView shownText = list.findViewById(R.id.transfer_content);
        assertNotNull("the voice row shows its text", shownText);
        assertTrue(shownText.getText().toString(), shownText.getText().toString().startsWith("Meet at nine"));
        // Exactly one HightLightTaskClickSpan is expected in the shown text. It is clicked
        // directly through onClick rather than through a touch event.
        HightLightTaskClickSpan[] correct = ((Spanned) shownText.getText()).getSpans(0, shownText.getText().length(),
                HightLightTaskClickSpan.class);
        assertEquals("the text offers its correct link", 1, correct.length);
        correct[0].onClick(shownText);

        // The chat starts the fix screen for a result; that same intent is used to build
        // FixVoiceMsgActivity and later to deliver the result back.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(FixVoiceMsgActivity.class.getName(), started.intent.getComponent().getClassName());

        FixVoiceMsgActivity fix = Robolectric.buildActivity(FixVoiceMsgActivity.class, started.intent).setup().get();
        EditText input = fix.findViewById(R.id.mEditText);
        assertEquals("Meet at nine", input.getText().toString());
        // Changes "nine" to "ten", so the stored text can be told apart from the original
        // afterwards.
        input.setText("Meet at ten");
        ((TitleBar) fix.findViewById(R.id.titlebar)).getSendBtn().performClick();
        assertTrue("the fix screen closes after saving", fix.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(fix).getResultCode());
        // Robolectric does not route the result on its own, so it is handed to the chat here; the
        // resend this leads to is what fixedVoiceIn then waits for.
        Shadows.shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, Shadows.shadowOf(fix).getResultIntent());

        RecMessageItem sent = fixedVoiceIn("voice-fix-1", "v41");
        assertNotNull("the corrected voice is kept in the chat", sent);
        // A new id shows a second message was stored rather than v41 being edited in place, while
        // the sender stays the user u41.
        assertNotEquals("v41", sent.msgId);
        assertEquals("u41", sent.fromUserId);
        // Reading the stored item through VoiceMsgEntity checks both the corrected text and its
        // fixed flag as the row would see them.
        VoiceMsgEntity shown = new VoiceMsgEntity(sent);
        assertEquals("Meet at ten", shown.recognizedText);
        assertTrue("the text is marked as corrected", shown.recognizedTextIsFixed);
    }
}
