package com.alnedex.im.markdown.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.markdown.mermaid.MermaidPlaceholderSpan;
import com.alnedex.im.markdown.scroll.MarkdownCodeTitleSpan;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.ocrm.im.AssistantTab;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The assistant's markdown answer with a mermaid diagram: the block's code tab swaps the diagram for its
 * code, and the block's view-full-code button opens CustomCodePreviewActivity on the code, whose chart tab
 * brings back the diagram.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomCodePreviewActivityTest {

    private static final String DIAGRAM = "graph TD\n  A[Order] --> B[Ship]";

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private AssistantTab tab;

    @Before
    public void signIn() throws Exception {
        TapGuard.forgetLastTap();
        tab = new AssistantTab("1101", answers);
    }

    @After
    public void endProcess() throws Exception {
        tab.close();
        TapGuard.forgetLastTap();
    }

    /** A tap (down and up) at x, y in the text view, as the finger gives it. */
    private static void tap(TextView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The assistant's answer in the session's list. */
    private static TextView answer(RecyclerView chat) {
        for (int i = 0; i < chat.getChildCount(); i++) {
            TextView shown = chat.getChildAt(i).findViewById(R.id.chatting_msg_item_tv_content);
            if (shown != null && shown.getText().toString().startsWith("The flow:")) {
                return shown;
            }
        }
        throw new AssertionError("the answer is not shown");
    }

    /** Draws the text view as the screen does, so the block's tabs and button take their places. */
    private static void draw(TextView view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theDiagramsFullCodeOpensInThePreview() throws Exception {
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"taskId\":\"assistant_default_session\",\"more\":false,\"list\":["
                + "{\"msgId\":\"m1101-q\",\"direction\":1,\"msgType\":2,\"content\":\"How does an order flow?\",\"sendTime\":\"1796000000000\"},"
                + "{\"msgId\":\"m1101-a\",\"fromUserId\":\"BOT-1101\",\"direction\":0,\"msgType\":29,\"content\":"
                + "\"The flow:\\n\\n```mermaid\\n" + DIAGRAM.replace("\n", "\\n") + "\\n```\\n\","
                + "\"sendTime\":\"1796000001000\",\"paramJson\":\"{\\\"streamType\\\":3,\\\"streamStatus\\\":4}\"}]}}");
        // The user taps the assistant tab; the session shows the earlier answer with its diagram.
        VoiceAssistantTaskFragment session = tab.open();
        RecyclerView chat = session.requireView().findViewById(R.id.recyclerView);
        ShownTexts.awaitText(chat, "How does an order flow?");
        // The answer is taller than a folded answer; the user taps its show-more to see all of it.
        View shownAnswer = ShownTexts.rowShowing(chat, answer(chat).getText().toString());
        shownAnswer.findViewById(R.id.mark_down_expand_overlay).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShownTexts.laidOutTexts(chat);
        TextView answer = answer(chat);
        Spanned text = (Spanned) answer.getText();
        Layout layout = answer.getLayout();
        float dp = answer.getResources().getDisplayMetrics().density;

        // The user taps the code tab in the block's title row (the second of the tabs at its left).
        MarkdownCodeTitleSpan[] titles = text.getSpans(0, text.length(), MarkdownCodeTitleSpan.class);
        int titleTop = layout.getLineTop(layout.getLineForOffset(text.getSpanStart(titles[0])));
        draw(answer);
        tap(answer, 88 * dp, titleTop + 22 * dp);

        // The block now shows the code with the view-full-code button at its foot; the user taps it.
        draw(answer);
        MermaidPlaceholderSpan block = text.getSpans(0, text.length(), MermaidPlaceholderSpan.class)[0];
        int blockTop = layout.getLineTop(layout.getLineForOffset(text.getSpanStart(block)));
        tap(answer, block.getWidth() / 2f, blockTop + block.getHeight() - 15 * dp);

        Intent opened = Shadows.shadowOf(tab.home).getNextStartedActivity();
        assertNotNull("the full code was not opened", opened);
        assertEquals(CustomCodePreviewActivity.class.getName(), opened.getComponent().getClassName());
        CustomCodePreviewActivity preview = Robolectric.buildActivity(CustomCodePreviewActivity.class, opened).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView code = preview.findViewById(R.id.code_preview_code_text);
        assertEquals(DIAGRAM + "\n", code.getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.code_preview_code_container).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.code_preview_web_view).getVisibility());

        // The chart tab swaps the code for the drawn diagram.
        preview.findViewById(R.id.code_preview_tab_chart).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.code_preview_web_view).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.code_preview_code_container).getVisibility());
    }
}
