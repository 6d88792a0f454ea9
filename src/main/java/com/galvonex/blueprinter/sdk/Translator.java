package com.galvonex.blueprinter.sdk;

import com.galvonex.blueprinter.sdk.escpos.Commands;
import com.galvonex.blueprinter.sdk.segment.Segment;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Turns the nodes of print markup into ESC/POS segments: &lt;BR&gt; a new line, &lt;C&gt; and &lt;R&gt;
 * centre and right alignment, &lt;B&gt; bold, &lt;F&gt; double size, &lt;QR&gt; the enclosed text as a QR
 * code. Text is sent in GBK, the charset of Chinese receipt printers. The content of
 * &lt;PLUGIN&gt; is not printed.
 */
public class Translator {
    private static final Charset TEXT_CHARSET = Charset.forName("GBK");

    public List<Segment> translate(List<Node> nodes) throws UnsafeSyntaxException {
        List<Segment> segments = new ArrayList<>();
        // Codes of the opening tags not closed yet, innermost first.
        Deque<Integer> open = new ArrayDeque<>();
        for (Node node : nodes) {
            switch (node.type) {
                case 0:
                    if (open.contains(14)) {
                        break;
                    }
                    if (!open.isEmpty() && open.peek() == 12) {
                        segments.add(new Segment(Commands.createQrCode(node.text)));
                    } else {
                        segments.add(new Segment(node.text.getBytes(TEXT_CHARSET)));
                    }
                    break;
                case 1:
                    segments.add(new Segment(Commands.newLine()));
                    break;
                case 2:
                    open.push(2);
                    segments.add(new Segment(Commands.setAlignment(1)));
                    break;
                case 4:
                    open.push(4);
                    segments.add(new Segment(Commands.setAlignment(2)));
                    break;
                case 6:
                    open.push(6);
                    segments.add(new Segment(Commands.setBold()));
                    break;
                case 8:
                    open.push(8);
                    segments.add(new Segment(Commands.setFontScale(1)));
                    break;
                case 12:
                case 14:
                    open.push(node.type);
                    break;
                case 3:
                case 5:
                    close(open, node);
                    segments.add(new Segment(Commands.setAlignment(0)));
                    break;
                case 7:
                    close(open, node);
                    segments.add(new Segment(Commands.cancelBold()));
                    break;
                case 9:
                    close(open, node);
                    segments.add(new Segment(Commands.setCharacterSize(0)));
                    break;
                case 13:
                case 15:
                    close(open, node);
                    break;
                default:
                    throw new UnsafeSyntaxException("unknown tag " + node.text);
            }
        }
        if (!open.isEmpty()) {
            throw new UnsafeSyntaxException("tag not closed: " + open.peek());
        }
        return segments;
    }

    /**
     * A closing tag's code is its opening tag's code plus one; it must close the innermost open tag.
     */
    private static void close(Deque<Integer> open, Node node) throws UnsafeSyntaxException {
        if (open.isEmpty() || open.peek() != node.type - 1) {
            throw new UnsafeSyntaxException("unexpected " + node.text);
        }
        open.pop();
    }
}
