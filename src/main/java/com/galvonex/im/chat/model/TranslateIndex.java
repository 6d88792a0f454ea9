package com.galvonex.im.chat.model;

import com.galvonex.utils.MarkBlock;

/**
 * One piece of a message split for translation: a mark block with its text, which stays as it is,
 * or a line of plain text (markBlock null), which is translated.
 */
public class TranslateIndex {
    /** The block this piece is, or null for plain text. */
    public MarkBlock markBlock;
    public String text;
    /** Whether a line break comes before this piece. */
    public boolean newLineBefore;
}
