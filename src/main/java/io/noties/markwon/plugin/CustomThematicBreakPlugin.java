/*
 * Three hooks cooperate here. The parser factory turns break lines into CustomThematicBreak nodes.
 * The visitor writes a one-character placeholder for each node. The span factory gives that
 * placeholder a ThematicBreakSpan, which does the drawing.
 */
package io.noties.markwon.plugin;

import androidx.annotation.NonNull;

import org.commonmark.parser.Parser;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.core.spans.ThematicBreakSpan;

/**
 * Renders thematic breaks as their own block: the parser yields CustomThematicBreak, which is
 * written as one no-break space on its own line carrying a ThematicBreakSpan.
 */
public class CustomThematicBreakPlugin extends AbstractMarkwonPlugin {

    @Override
    public void configureParser(@NonNull Parser.Builder builder) {
        // Without this factory no CustomThematicBreak nodes are produced, and the visitor and span
        // factory below never run.
        builder.customBlockParserFactory(new CustomThematicBreakParser.Factory());
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
        builder.on(CustomThematicBreak.class, new MarkwonVisitor.NodeVisitor<CustomThematicBreak>() {
            @Override
            public void visit(@NonNull MarkwonVisitor visitor, @NonNull CustomThematicBreak node) {
                // blockStart and blockEnd put the break on its own line, apart from the blocks
                // around it.
                visitor.blockStart(node);
                // The offset is taken before appending, so the span covers exactly the one
                // no-break space.
                int length = visitor.length();
                visitor.builder().append('\u00a0');
                // Does nothing if no span factory is registered for CustomThematicBreak.
                visitor.setSpansForNodeOptional(node, length);
                visitor.blockEnd(node);
            }
        });
    }

    @Override
    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
        builder.setFactory(CustomThematicBreak.class, new SpanFactory() {
            @Override
            public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
                // Each break gets its own span instance, drawn with the configured theme.
                return new ThematicBreakSpan(configuration.theme());
            }
        });
    }
}
