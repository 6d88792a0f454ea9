package com.galvonex.im.chat.adapter.viewholder.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatActivityTest;
import com.galvonex.im.client.IMClient;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.List;
import java.util.Collections;

import io.noties.markwon.core.spans.BulletListItemSpan;
import io.noties.markwon.core.spans.StrongEmphasisSpan;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A group chat holding its robot's finished answer in markdown: the row shows the markdown rendered, its copy
 * button puts the answer on the clipboard, and its like is sent to the backend and shown. A long answer shows
 * folded until its show more is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class AIMarkdownMsgHolderTest {

    private static final String VOTE_PATH = "/xuntong/ecLite/convers/chg/setVoteContent.action";
    public static final String ANSWER = "## Weekly plan\n\n- **Ship** the build\n- Write the notes\n";

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> VOTE_PATH.equals(path) ? "{\"success\":true}" : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.concurrent.",
                "com.melvenix.android.dao.", "com.galvonex.im.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The robot's finished (streamStatus 4) markdown (streamType 3) answer, as the server's message list carries it. */
    public static JSONObject answer(String msgId, String robotId, String content) throws Exception {
        return new JSONObject().put("msgId", msgId).put("fromUserId", robotId).put("nickname", "Plan robot")
                .put("sendTime", "2026-12-01 10:01:00").put("content", content).put("msgType", 29).put("direction", 0)
                .put("param", new JSONObject().put("streamType", 3).put("streamStatus", 4));
    }

    /** Signed in, the group's robot stored, and the group with the robot's answer opened; gives the chat's list. */
    private static RecyclerView openWithAnswer(String content) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u1111";
        Me.get().openId = "o1111";
        RobotCtoModel robot = new RobotCtoModel();
        robot.robotId = "BOT-1111";
        robot.robotName = "Plan robot";
        robot.status = 1;
        XTGroupRobotDataHelper.saveRobots("g1111", Collections.singletonList(robot));
        RecMessageItem answer = RecMessageItem.parse(answer("m1111", "BOT-1111", content));
        ChatActivity chat = ChatActivityTest.openStoredGroup("g1111", "Plan team", answer);
        RecyclerView list = ((FagXtchatNewBinding) DataBindingUtil.getBinding(chat.getChatFg().getView())).chatRecyclerView;
        ShownTexts.awaitText(list, "Plan robot");
        return list;
    }

    /** The heading, the bold word and the list items of ANSWER as the markdown renderer gives them, no markup left. */
    public static void assertShowsAnswerRendered(View row) {
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.chatting_msg_item_tv_content)).getText();
        assertEquals("Weekly plan\n\nShip the build\nWrite the notes", text.toString().trim());
        assertEquals(1, text.getSpans(0, "Weekly plan".length(), RelativeSizeSpan.class).length);
        StrongEmphasisSpan[] bold = text.getSpans(0, text.length(), StrongEmphasisSpan.class);
        assertEquals(1, bold.length);
        assertEquals("Ship", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
        assertEquals(2, text.getSpans(0, text.length(), BulletListItemSpan.class).length);
    }

    /** The like button of the answer's row, as the list shows it now. */
    private static ImageView likeButton(RecyclerView list) {
        return ShownTexts.rowShowing(list, "Plan robot").findViewById(R.id.mark_down_likes_iv);
    }

    private static boolean shows(ImageView view, int drawable) {
        return view.getDrawable().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
    }

    @Test
    public void theRobotsAnswerShowsRenderedIsCopiedAndLiked() throws Exception {
        RecyclerView list = openWithAnswer(ANSWER);
        View row = ShownTexts.rowShowing(list, "Plan robot");
        assertShowsAnswerRendered(row);
        // A finished answer of the group's robot: marked as made by AI, with its copy, like and dislike buttons.
        List<String> texts = ShownTexts.laidOutTexts(list);
        assertTrue(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.ai_markdown_generated_by_ai)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.mark_down_copy_iv).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.mark_down_feed_iv).getVisibility());
        assertTrue(shows(likeButton(list), R.drawable.ic_msg_upvote_light));

        // Copy puts the answer's markdown on the clipboard.
        row.findViewById(R.id.mark_down_copy_iv).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ANSWER, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Like is sent to the backend as the vote [赞]; granted, it is stored with the answer and the row shows it.
        likeButton(list).performClick();
        BackgroundWork.awaitAnswer(() -> MsgCacheItem.loadMsg("g1111", "m1111", true).streamQuickExprs != null);
        JSONObject vote = new JSONObject(backend.request(VOTE_PATH));
        assertEquals("m1111", vote.getString("msgId"));
        assertEquals("[赞]", vote.getString("expr"));
        assertEquals("add", vote.getString("action"));
        MsgQuickExpr stored = MsgCacheItem.loadMsg("g1111", "m1111", true).streamQuickExprs.get(0);
        assertEquals("[赞]", stored.expr);
        assertEquals("u1111", stored.personId);
        ShownTexts.await(() -> shows(likeButton(list), R.drawable.ic_msg_upvoted_light));
        assertTrue(shows(likeButton(list), R.drawable.ic_msg_upvoted_light));
    }

    @Test
    public void aLongAnswerShowsFoldedUntilShowMoreIsTapped() throws Exception {
        StringBuilder steps = new StringBuilder("## Release steps\n\n");
        for (int i = 1; i <= 40; i++) {
            steps.append(i).append(". Check part ").append(i).append(" of the build\n");
        }
        RecyclerView list = openWithAnswer(steps.toString());
        View row = ShownTexts.rowShowing(list, "Plan robot");
        TextView shown = row.findViewById(R.id.chatting_msg_item_tv_content);
        // Taller than the fold (401 dp): cut at the fold under the fading overlay, with show more.
        int folded = shown.getHeight();
        assertEquals(shown.getMaxHeight(), folded);
        assertEquals(View.VISIBLE, row.findViewById(R.id.chatting_msg_item_tv_content_bg_view).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.mark_down_show_more_tv).getVisibility());

        // Show more opens the whole answer; the overlay and show more go.
        row.findViewById(R.id.mark_down_show_more_tv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShownTexts.laidOutTexts(list);
        row = ShownTexts.rowShowing(list, "Plan robot");
        shown = row.findViewById(R.id.chatting_msg_item_tv_content);
        assertEquals(Integer.MAX_VALUE, shown.getMaxHeight());
        assertTrue(shown.getHeight() + " after " + folded, shown.getHeight() > folded);
        assertEquals(View.GONE, row.findViewById(R.id.chatting_msg_item_tv_content_bg_view).getVisibility());
        assertTrue(row.findViewById(R.id.mark_down_show_more_tv).getVisibility() != View.VISIBLE);
    }
}
