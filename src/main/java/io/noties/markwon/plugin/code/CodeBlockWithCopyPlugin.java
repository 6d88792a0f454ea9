/*
 * Renders each fenced code block in one of three ways. A block whose info string matches the card
 * tag, ignoring case and surrounding spaces, is handed to the card renderer. When enabled, a block
 * tagged echarts or mermaid with non-empty content becomes a title character plus a placeholder
 * overlay character. Any other block becomes a title character plus a character drawn by a
 * scrollable CustomCodeBlockSpan. The enabled flag and placeholder height are read each time a
 * block is visited, so set them before the markdown is rendered. The theme hook sets the inline
 * code background to light grey and the code block background to white.
 */
package io.noties.markwon.plugin.code;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.melvenix.android.config.MelvenixApplication;
import com.alnedex.im.markdown.echarts.EchartsPlaceholderSpan;
import com.alnedex.im.markdown.mermaid.MermaidPlaceholderSpan;
import com.alnedex.im.markdown.scroll.MarkdownCodeTitleSpan;
import com.alnedex.im.markdown.scroll.TableTitleSpan;
import com.alnedex.im.markdown.stytle.GrammarLocatorDef;
import com.galvonex.voiceassistant.utils.NewAlnedexCardPlugin;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.prism4j.Prism4j;

import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Node;

/**
 * Renders fenced code blocks. Info "alnedex-card" goes to the card plugin. When enabled,
 * "echarts" and "mermaid" become placeholder overlays. Everything else becomes a title character
 * followed by a scrollable code span.
 */
public class CodeBlockWithCopyPlugin extends AbstractMarkwonPlugin {

    /**
     * Used only to render card blocks; title spans take the application context instead.
     */
    private final Context context;

    /**
     * Overlay kinds; each tag is compared ignoring case against the trimmed info string, so
     * "Mermaid" matches MERMAID.
     */
    private enum CodeType {
        ECHARTS("echarts"),
        MERMAID("mermaid");

        private final String tag;

        CodeType(String tag) {
            this.tag = tag;
        }

        static String tagOf(CodeType type) {
            return type.tag;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * False by default, so echarts and mermaid blocks render as ordinary code until
     * setEnabled(true) is called.
     */
    private boolean enabled = false;

    /**
     * Pairs the matched overlay kind with the block's literal text.
     */
    private static class OverlayBlockData {
        final CodeType type;
        final String content;

        private OverlayBlockData(CodeType type, String content) {
            this.type = type;
            this.content = content;
        }
    }

    /**
     * Passed unchanged to every placeholder span; it stays 0 until setPlaceholderHeight is called.
     */
    private int placeholderHeight;
    private final Prism4j prism4j;
    public CodeBlockWithCopyPlugin(Context context) {
        this.context = context;
        prism4j = new Prism4j(new GrammarLocatorDef());
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
        // Replaces the visitor's handling of every FencedCodeBlock node with the routing below.
        builder.on(FencedCodeBlock.class, this::visitFencedCodeBlock);
    }

    /**
     * 处理围栏代码块
     */
    private void visitFencedCodeBlock(@NonNull MarkwonVisitor visitor, @NonNull FencedCodeBlock codeBlock) {
        // The info string may be null; the null check keeps trim() from throwing.
        String info = codeBlock.getInfo();
        if (info != null && "alnedex-card".equalsIgnoreCase(info.trim())) {
            NewAlnedexCardPlugin.renderCard(visitor, codeBlock, context);
        } else {
            visitCodeBlock(visitor, info, codeBlock.getLiteral(), codeBlock);
        }
    }

    /**
     * 处理代码块
     */
    @VisibleForTesting
    private void visitCodeBlock(@NonNull MarkwonVisitor visitor,
                                String info,
                                @NonNull String content,
                                @NonNull Node node) {
        // The overlay path writes its own block and returns true, so returning here keeps the
        // block from being appended twice.
        boolean isOverlay = tryOverlayCodeBlock(visitor, info, content, node);
        if (isOverlay) {
            return;
        }

        visitor.blockStart(node);

        // Both characters follow this offset: with start = 10, the title span covers [10,11) and
        // the code span covers [11,12).
        int start = visitor.length();
        visitor.builder().append('\u00a0');
        final int length = visitor.builder().length();
        // The title may be null when the fence has no info string.
        String title = info ;
        TableTitleSpan tableTitleSpan = new TableTitleSpan(MelvenixApplication.getContext(),title);
        // Keeps the raw literal on the title span next to the title text.
        tableTitleSpan.tableContent = content;
        visitor.builder().setSpan(tableTitleSpan, length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second NBSP exists only so the code span has a character to replace.
        visitor.builder().append('\u00a0');

        CustomCodeBlockSpan span = new CustomCodeBlockSpan(visitor.configuration().theme(), content, info);
        // setSpans covers start+1 up to the builder's current end, which is just the second NBSP.
        visitor.setSpans(start + 1, span);
        visitor.blockEnd(node);
    }

    /**
     * Returns false and leaves the builder untouched when disabled, when info is null, when no tag
     * matches, or when the content is empty; the caller then renders a normal code block.
     */
    private boolean tryOverlayCodeBlock(@NonNull MarkwonVisitor visitor, String info, @NonNull String content, @NonNull Node codeBlock) {
        if (!enabled) {
            return false;
        }
        if (info == null) {
            return false;
        }
        // Trimming changes only the local copy that is compared against the tags.
        info = info.trim();

        OverlayBlockData overlayBlockData = null;
        for (CodeType type : CodeType.values()) {
            if (CodeType.tagOf(type).equalsIgnoreCase(info)) {
                overlayBlockData = new OverlayBlockData(type, content);
                break;
            }
        }
        // An empty literal falls back to a plain code block rather than an empty overlay.
        if (overlayBlockData == null || TextUtils.isEmpty(overlayBlockData.content)) {
            return false;
        }

        visitor.blockStart(codeBlock);
        // 在代码块起始位置插入NBSP空格
        final int start = visitor.length();
        visitor.builder().append('\u00a0');
        final int insertPosition = start + 1; // NBSP是一个字符
        // length is start + 1 here, so the title span covers exactly the first NBSP.
        final int length = visitor.builder().length();
        
        //设置标题内容
        ReplacementSpan markdownCodeTitleSpan = null;
        ReplacementSpan replacementSpan;
        // For mermaid, the title span holds the same placeholder instance that is drawn. Echarts
        // gets a TableTitleSpan and a placeholder from createOverlaySpan.
        if (overlayBlockData.type == CodeType.MERMAID) {
            MermaidPlaceholderSpan mermaidPlaceholderSpan = new MermaidPlaceholderSpan(overlayBlockData.content, placeholderHeight);
            markdownCodeTitleSpan = new MarkdownCodeTitleSpan(MelvenixApplication.getContext(), mermaidPlaceholderSpan, content);
            replacementSpan = mermaidPlaceholderSpan;
        } else {
            TableTitleSpan tableTitleSpan = new TableTitleSpan(MelvenixApplication.getContext(),info);
            tableTitleSpan.tableContent = content;
            markdownCodeTitleSpan = tableTitleSpan;
            replacementSpan = createOverlaySpan(overlayBlockData, placeholderHeight);
        }
        // 将NBSP空格设置为标题行的样式
        visitor.builder().setSpan(markdownCodeTitleSpan, length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 插入NBSP空格用于 ReplacementSpan
        visitor.builder().append('\u00a0');
        // insertPosition is start + 1, so the placeholder replaces only the second NBSP.
        visitor.setSpans(insertPosition, replacementSpan);
        visitor.blockEnd(codeBlock);
        return true;
    }

    @Override
    public void configureTheme(@NonNull MarkwonTheme.Builder builder) {
        // The inline code background is #dddddd and the fenced block background is white.
        builder.codeBackgroundColor(Color.parseColor("#dddddd")).codeBlockBackgroundColor(Color.WHITE);
    }

    /**
     * Builds the placeholder span for the block's kind, passing its content and the configured
     * height.
     */
    ReplacementSpan createOverlaySpan(OverlayBlockData overlayBlockData, int placeholderHeight) {
        switch (overlayBlockData.type) {
            case ECHARTS:
                return new EchartsPlaceholderSpan(overlayBlockData.content, placeholderHeight);

            case MERMAID:
                return new MermaidPlaceholderSpan(overlayBlockData.content, placeholderHeight);

            default:
                throw new IncompatibleClassChangeError();
        }
    }

    @Override
    public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
    }

    @Override
    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
    }

    /**
     * Read when each block is visited, so a change affects only blocks rendered afterwards.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Read when each block is visited, so set it before rendering.
     */
    public void setPlaceholderHeight(int placeholderHeight) {
        this.placeholderHeight = placeholderHeight;
    }
}
