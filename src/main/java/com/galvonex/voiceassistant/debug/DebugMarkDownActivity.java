/*
 * Debug screen that renders editable markdown text either as an interactive form card or as plain
 * styled text. onCreate binds the views, installs the movement method on the preview, builds one
 * markdown parser and one form protocol parser, fills the input with a sample document and renders
 * it once. Each press of the render button re-reads the input and calls renderMarkdown again.
 * renderMarkdown checks the text for form markup and shows exactly one of the two output views.
 * Both parsers live in fields, so every render reuses them.
 */
package com.galvonex.voiceassistant.debug;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.ocrm.im.R;
import com.alnedex.im.markdown.scroll.TableScrollingMovementMethod;
import com.galvonex.voiceassistant.utils.AssistantMarkdownParser;
import com.galvonex.voiceassistant.wigdet.markdwonform.MarkdownFormCardView;
import com.galvonex.voiceassistant.wigdet.markdwonform.MarkdownFormProtocolParser;

import io.noties.markwon.scroll.NewLinkMovementMethod;

public class DebugMarkDownActivity extends KDBaseFragmentActivity {

    /**
     * Holds the markdown source, which is read again on each render, so edits take effect only
     * when the render button is pressed.
     */
    private EditText inputEditText;
    private TextView previewTextView;
    /**
     * Shown instead of previewTextView when the input contains form markup; after a render the two
     * are never both visible.
     */
    private MarkdownFormCardView formCardView;
    /**
     * Created once in onCreate and shared by both render paths: it is handed to the form card and
     * also used directly for the plain preview.
     */
    private AssistantMarkdownParser markdownParser;
    private MarkdownFormProtocolParser formProtocolParser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_markdown);

        ImageView btnBack = findViewById(R.id.iv_debug_md_back);
        Button btnRender = findViewById(R.id.btn_render_markdown);
        inputEditText = findViewById(R.id.et_markdown_input);
        previewTextView = findViewById(R.id.tv_markdown_preview);
        formCardView = findViewById(R.id.debug_markdown_form_card_view);

        btnBack.setOnClickListener(this::onBackClicked);
        btnRender.setOnClickListener(this::onRenderClicked);
        // Sets the preview's movement method to a TableScrollingMovementMethod built from this
        // activity and the shared NewLinkMovementMethod instance.
        previewTextView.setMovementMethod(new TableScrollingMovementMethod(this, NewLinkMovementMethod.getInstance()));

        // Both parsers are built before the sample text is rendered below, because renderMarkdown
        // dereferences them on its first call.
        markdownParser = AssistantMarkdownParser.createDefault();
        formProtocolParser = new MarkdownFormProtocolParser();

        //给输入框设置默认的 Markdown 测试内容
        inputEditText.setText("\u5f53\u524d\u961f\u5217\u5171 7 \u6761\uff0c\u5f85\u60a8\u5904\u7406\uff1a**2 \u6761** \u53ef\u76f4\u63a5\u9a73\u56de\u6216\u540c\u610f\uff1b**5 \u6761** \u9700\u5728\u8be6\u60c5\u9875\u8865\u5145\u6750\u6599\u6216\u8d70\u5b8c\u6574\u5ba1\u6279\u3002\n:::card\n### \u26a1 \u53ef\u5feb\u901f\u5ba1\u6279\uff082\uff09\n\n::group[\"id\": \"grp_card_001\"; \"name\": \"card_001\"; \"text\": \"\u9648\u660e\u7684\u8bf7\u5047\u7533\u8bf7\"; \"hidden\": \"false\"]\n**1.** [\u9648\u660e\u7684\u8bf7\u5047\u7533\u8bf7](https://example.com/detail/001)\n\u7c7b\u578b\uff1a\u8bf7\u5047\u7533\u8bf7\n\u4e8b\u7531\uff1a\u5bb6\u4e2d\u6709\u4e8b\uff0c\u9700\u8bf7\u5e74\u5047 1 \u5929\n\u95ee\u9898\uff1a\u8bf7\u5047\u5929\u6570\u4e0e\u5269\u4f59\u5e74\u5047\u4e0d\u7b26\uff1b\u672a\u4e0a\u4f20\u8bc1\u660e\u6750\u6599\n::field[\"id\": \"approval_opinion\"; \"name\": \"approval_opinion\"; \"text\": \"\u5ba1\u6279\u610f\u89c1\"; \"type\": \"textarea\"; \"hidden\": \"false\"; \"rules\": \"max:500\"; \"extra\": \"placeholder:\u8bf7\u586b\u5199\u5ba1\u6279\u610f\u89c1,showOnReject:true\"]\n::button[\"id\": \"btn_reject_001\"; \"name\": \"approval_001\"; \"text\": \"\u9a73\u56de\"; \"value\": \"md_form_submit\"; \"type\": \"REJECT\"; \"hidden\": \"false\"]\n::button[\"id\": \"btn_agree_001\"; \"name\": \"approval_001\"; \"text\": \"\u540c\u610f\"; \"value\": \"md_form_submit\"; \"type\": \"SUBMIT\"; \"hidden\": \"false\"]\n:::\n::group[\"id\": \"grp_card_002\"; \"name\": \"card_002\"; \"text\": \"\u5468\u7ea2\u7684\u8bf7\u5047\u7533\u8bf7\"; \"hidden\": \"false\"]\n**2.** \u5468\u7ea2\u7684\u8bf7\u5047\u7533\u8bf7\n\u7c7b\u578b\uff1a\u8bf7\u5047\u7533\u8bf7\n\u65f6\u95f4\uff1a2026-05-05 ~ 2026-05-07\uff08\u5171 3 \u5929\uff09\n\u4e8b\u7531\uff1a\u56de\u8001\u5bb6\u5904\u7406\u8bc1\u4ef6\n::field[\"id\": \"approval_opinion\"; \"name\": \"approval_opinion\"; \"text\": \"\u5ba1\u6279\u610f\u89c1\"; \"type\": \"textarea\"; \"hidden\": \"false\"; \"rules\": \"max:500\"; \"extra\": \"placeholder:\u8bf7\u586b\u5199\u5ba1\u6279\u610f\u89c1,showOnReject:true\"]\n::button[\"id\": \"btn_reject_002\"; \"name\": \"approval_002\"; \"text\": \"\u9a73\u56de\"; \"value\": \"md_form_submit\"; \"type\": \"REJECT\"; \"hidden\": \"false\"]\n::button[\"id\": \"btn_agree_002\"; \"name\": \"approval_002\"; \"text\": \"\u540c\u610f\"; \"value\": \"md_form_submit\"; \"type\": \"SUBMIT\"; \"hidden\": \"false\"]\n\n::group[\"id\": \"grp_card_003\"; \"name\": \"card_003\"; \"text\": \"\u5468\u7ea2\u7684\u8bf7\u5047\u7533\u8bf7\"; \"hidden\": \"false\"]\n**3.** \u5468\u7ea2\u7684\u8bf7\u5047\u7533\u8bf7\n\u7c7b\u578b\uff1a\u8bf7\u5047\u7533\u8bf7\n\u65f6\u95f4\uff1a2026-05-05 ~ 2026-05-07\uff08\u5171 3 \u5929\uff09\n\u4e8b\u7531\uff1a\u56de\u8001\u5bb6\u5904\u7406\u8bc1\u4ef6\n::field[\"id\": \"approval_opinion\"; \"name\": \"approval_opinion\"; \"text\": \"\u5ba1\u6279\u610f\u89c1\"; \"type\": \"textarea\"; \"hidden\": \"false\"; \"rules\": \"max:500\"; \"extra\": \"placeholder:\u8bf7\u586b\u5199\u5ba1\u6279\u610f\u89c1,showOnReject:true\"]\n::button[\"id\": \"btn_reject_003\"; \"name\": \"approval_003\"; \"text\": \"\u9a73\u56de\"; \"value\": \"md_form_submit\"; \"type\": \"REJECT\"; \"hidden\": \"false\"]\n::button[\"id\": \"btn_agree_003\"; \"name\": \"approval_003\"; \"text\": \"\u540c\u610f\"; \"value\": \"md_form_submit\"; \"type\": \"SUBMIT\"; \"hidden\": \"false\"]\n\n::group[\"id\": \"grp_batch_footer\"; \"name\": \"batch_footer\"; \"text\": \"\u6279\u91cf\u64cd\u4f5c\"; \"hidden\": \"false\"]\n\u4f60\u4e5f\u53ef\u4ee5\u70b9\u51fb **\u5168\u90e8\u540c\u610f**\uff1b\u6216\u76f4\u63a5\u53d1\u9001\u300c\u540c\u610f 1 \u548c 2\uff0c\u9a73\u56de 3\u300d\u3002\n::button[\"id\": \"btn_batch_all\"; \"name\": \"queue_batch\"; \"text\": \"\u5168\u90e8\u540c\u610f\"; \"value\": \"md_form_submit\"; \"type\": \"SUBMIT\"; \"hidden\": \"false\"; \"batchGroupIds\": \"grp_card_001,grp_card_002,grp_card_003\"]\n");

        // Renders the sample immediately so the screen opens with output. The sample uses :::card,
        // ::group, ::field and ::button directives, and its last button names three group ids in
        // batchGroupIds.
        renderMarkdown();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onRenderClicked(View view) {
        renderMarkdown();
    }
    /**
     * Chooses the output by content: text with form markup is parsed into a render model for the
     * card, and anything else is rendered to a Spanned for the TextView.
     */
    private void renderMarkdown() {
        // A null Editable becomes an empty string, so the parsers always receive non-null input.
        String markdownText = inputEditText.getText() == null ? "" : inputEditText.getText().toString();
        if (formProtocolParser.hasFormMarkup(markdownText)) {
            previewTextView.setVisibility(View.GONE);
            formCardView.setVisibility(View.VISIBLE);
            // The parser is set on the card on every form render, before the model is bound.
            formCardView.setMarkdownParser(markdownParser);
            // The model is built with the fixed message id debug_msg_001 and the long value 1.
            formCardView.bindModel(
                    formProtocolParser.buildRenderModel(markdownText, "debug_msg_001", 1L)
            );
            // Returning here keeps the plain-text path from also running and showing the preview
            // again.
            return;
        }
        // Hides the card first, so switching from form input back to plain markdown leaves only
        // the preview showing.
        formCardView.setVisibility(View.GONE);
        previewTextView.setVisibility(View.VISIBLE);
        // Rendering to a Spanned and applying it are separate parser calls; the second passes the
        // result along with the preview view.
        final Spanned markdownSpanned = markdownParser.renderMarkdown(markdownText);
        markdownParser.setSpannedMarkdown(previewTextView, markdownSpanned);
    }
}
