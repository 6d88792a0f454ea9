package com.galvonex.im.chat.model;

/**
 * A range [start, end) in a message text, with the keyword found there (if any). Ranges sort by
 * start, then by end.
 */
public class StrIndex implements Comparable<StrIndex> {
    public int start;
    public int end;
    public String key;

    public StrIndex(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public int compareTo(StrIndex other) {
        if (start != other.start) {
            return Integer.compare(start, other.start);
        }
        return Integer.compare(end, other.end);
    }

    @Override
    public String toString() {
        return "StrIndex{" + start + "," + end + (key == null ? "" : "," + key) + '}';
    }
}
