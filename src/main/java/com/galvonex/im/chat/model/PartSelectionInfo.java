package com.galvonex.im.chat.model;

/**
 * The part of a message's text that the user selected: its start and end (exclusive) in the
 * text, and the selected text.
 */
public class PartSelectionInfo {

    public int start;
    public int end;
    public String selectedText;
}
