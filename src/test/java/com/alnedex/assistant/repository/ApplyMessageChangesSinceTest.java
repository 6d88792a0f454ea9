/*
 * Robolectric test that a change consisting only of an edit leaves the votes stored with a message
 * as they were. A LocalBackend answers each request path from the answers map, so every step puts
 * the JSON its call needs before making it. The repository's suspend functions run to completion
 * under runBlocking, with the continuation passed as their last argument. signIn sets the user's
 * ids and an external dir before each test. endProcess waits for background work, drains the main
 * looper, and then closes the backend, the EventBus registration and the database.
 */
package com.alnedex.assistant.repository;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.alnedex.assistant.db.entity.AssistantMessageEntity;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.database.MtpDatabase;
import com.galvonex.im.client.IMClient;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A task's message changes since a time, asked of the backend and applied to the messages the assistant stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyMessageChangesSinceTest {

    /**
     * The list path answers the message sync, and the changes path answers the change query.
     */
    private static final String LIST_PATH = "/assistant-buddy/ecLite/convers/msgList.action";
    private static final String CHANGES_PATH = "/assistant-buddy/ecLite/convers/chg/queryMsgChgDetails.action";

    /**
     * Keyed by request path; a path with no entry answers null.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private LocalBackend backend;

    @Before
    public void signIn() throws Exception {
        Me.get().id = "u1771";
        Me.get().openId = "o1771";
        Me.get().open_eid = "e1771";
        ShadowEnvironment.addExternalDir("sdcard");
        // The handler ignores the request body and answers by path alone.
        backend = new LocalBackend((path, body) -> answers.get(path));
    }

    @After
    public void endProcess() throws Exception {
        // Background work is awaited, for up to 10000 ms, before the backend and database close,
        // so it does not run against them after they are closed.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        MtpDatabase.closeDatabase();
    }

    @Test
    public void anEditAloneKeepsTheAnswersVotes() throws Exception {
        AssistantMessageRepository messages = new AssistantMessageRepository();
        // The answer as the task's message sync stores it, with a colleague's thumbs-up.
        answers.put(LIST_PATH, "{\"success\":true,\"data\":{\"taskId\":\"t1771\",\"more\":false,\"list\":["
                + "{\"msgId\":\"m1771-a\",\"fromUserId\":\"BOT-1771\",\"direction\":0,\"msgType\":29,"
                + "\"content\":\"The report is due Friday.\",\"sendTime\":\"1796000001000\",\"extFields\":["
                + "{\"dataKey\":\"msgStreamVote\",\"data\":[{\"expr\":\"[赞]\",\"personId\":\"p1772\"}]}]}]}}");
        // Stores the answer together with its single vote, giving the later change something to
        // preserve.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> messages.syncNewerUntilLatest("t1771", 20, 1, done));

        // Since then the answer was only edited.
        answers.put(CHANGES_PATH, "{\"success\":true,\"data\":{\"msgChgUpdateTime\":1796000090000,\"msgChgData\":{"
                + "\"m1771-a\":[{\"dataKey\":\"msgEdit\",\"data\":{\"content\":\"The report is due Monday.\"}}]}}}");
        long updated = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> ApplyMessageChangesSinceKt.queryAndApplyMessageChanges(messages, "t1771", 1796000000000L, done));
        assertEquals(1796000090000L, updated);

        AssistantMessageEntity stored = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> messages.findMessage("m1771-a", done));
        // After the edit the stored vote list still holds exactly one entry, with the same expr
        // and personId as synced.
        JSONArray votes = new JSONArray(stored.getMsgStreamVote());
        assertEquals(1, votes.length());
        assertEquals("[赞]", votes.getJSONObject(0).getString("expr"));
        assertEquals("p1772", votes.getJSONObject(0).getString("personId"));
    }
}
