/*
 * Tokenizes printer markup into an ordered list of Node objects. Text between tags becomes type-0
 * nodes, and each recognized tag becomes a node carrying its numeric code from tagToCode.
 * PrinterWrite.printText hands this list to Translator.
 */
package com.galvonex.blueprinter.sdk;

import com.galvonex.utils.PatternUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class Parser {
    // Maps a markup tag to its node type; -1 for an unknown tag.
    private int tagToCode(String str) {
        switch (str) {
            case "</PLUGIN>":
                return 15;
            case "<B>":
                return 6;
            case "<C>":
                return 2;
            case "<F>":
                return 8;
            case "<R>":
                return 4;
            case "</B>":
                return 7;
            case "</C>":
                return 3;
            case "</F>":
                return 9;
            case "</R>":
                return 5;
            case "<BR>":
                return 1;
            case "<QR>":
                return 12;
            case "</QR>":
                return 13;
            case "<PLUGIN>":
                return 14;
            default:
                return -1;
        }
    }

    // Splits the text into plain-text nodes (type 0) and tag nodes.
    public List<Node> parse(String str) {
        List<Node> arrayList = new ArrayList<>();
        // The alternation lists the same tags as tagToCode, so every match maps to a code of 1 or
        // more; an unlisted tag such as "<X>" stays inside plain text.
        Matcher matcher = PatternUtils.compile("<BR>|<C>|</C>|<R>|</R>|<B>|</B>|<F>|</F>|<QR>|</QR>|<PLUGIN>|</PLUGIN>").matcher(str);
        int i = 0;
        while (matcher.find()) {
            // For "a<BR>b", the first match starts at 1, so text "a" is added, then node (1,
            // "<BR>") and i becomes 5; adjacent tags add no empty text node.
            if (i != matcher.start()) {
                arrayList.add(new Node(0, str.substring(i, matcher.start())));
            }
            String group = matcher.group();
            arrayList.add(new Node(tagToCode(group), group));
            i = matcher.end();
        }
        // Trailing text after the last tag is kept; an empty input returns an empty list.
        if (i < str.length()) {
            arrayList.add(new Node(0, str.substring(i, str.length())));
        }
        return arrayList;
    }
}
