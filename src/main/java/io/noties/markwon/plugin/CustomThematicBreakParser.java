package io.noties.markwon.plugin;

import org.commonmark.node.Block;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

import java.util.regex.Pattern;

/**
 * Parses a thematic break line into a CustomThematicBreak: three or more '-', '*' or '_' (the
 * same character), with spaces or tabs between them, indented by less than four spaces.
 */
public class CustomThematicBreakParser extends AbstractBlockParser {

    private static final Pattern PATTERN = Pattern.compile("^(?:(?:\\*[ \t]*){3,}|(?:_[ \t]*){3,}|(?:-[ \t]*){3,})[ \t]*$");

    private static final Pattern SETEXT_UNDERLINE = Pattern.compile("^-+ *$");

    private final CustomThematicBreak block = new CustomThematicBreak();

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public BlockContinue tryContinue(ParserState parserState) {
        // a break is one line long
        return BlockContinue.none();
    }

    public static class Factory extends AbstractBlockParserFactory {

        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            if (state.getIndent() >= 4) {
                return BlockStart.none();
            }
            CharSequence line = state.getLine();
            int start = state.getNextNonSpaceIndex();
            CharSequence rest = line.subSequence(start, line.length());
            if (matchedBlockParser.getParagraphContent() != null
                    && SETEXT_UNDERLINE.matcher(rest).matches()) {
                // a dash line right after a paragraph underlines a heading
                return BlockStart.none();
            }
            if (PATTERN.matcher(rest).matches()) {
                return BlockStart.of(new CustomThematicBreakParser()).atIndex(line.length());
            }
            return BlockStart.none();
        }
    }
}
