package com.galvonex.im.chat.view;

import java.util.List;

/**
 * One character range [start, end) of an UnderlineTextView's text to underline, and the line
 * segments the view computed for it once laid out (null until then).
 */
public class UnderLineOptions {
    private final int start;
    private final int end;
    private List<UnderlineTextView.Xy> segments;

    public UnderLineOptions(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public List<UnderlineTextView.Xy> getSegments() {
        return segments;
    }

    public void setSegments(List<UnderlineTextView.Xy> segments) {
        this.segments = segments;
    }

    @Override
    public String toString() {
        return "UnderLineOptions{" +
                "start=" + start +
                ", end=" + end +
                ", segments=" + segments +
                '}';
    }
}
