package com.galvonex.blueprinter.sdk;

/**
 * One piece of print markup from Parser: plain text (type 0) or a tag (the tag's code, see
 * Parser), with its source text.
 */
public class Node {
    final int type;
    final String text;

    public Node(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
