/*
 * Checks that registering CustomThematicBreakParser keeps setext headings: a dash line directly
 * under a paragraph still makes a Heading, while after a blank line it becomes a
 * CustomThematicBreak.
 */
package io.noties.markwon.plugin;

import static org.junit.Assert.assertTrue;

import org.commonmark.node.Heading;
import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.junit.Test;

public class CustomThematicBreakParserTest {

    @Test
    public void dashLineRightAfterParagraphUnderlinesHeading() {
        Parser parser = Parser.builder().customBlockParserFactory(new CustomThematicBreakParser.Factory()).build();

        Node heading = parser.parse("Title\n---").getFirstChild();
        Node afterBlankLine = parser.parse("Title\n\n---").getLastChild();

        assertTrue(heading instanceof Heading);
        assertTrue(afterBlankLine instanceof CustomThematicBreak);
    }
}
