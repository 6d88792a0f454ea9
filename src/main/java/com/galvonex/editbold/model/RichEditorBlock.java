package com.galvonex.editbold.model;

import java.util.List;

/**
 * A block of the rich editor's text with its inline style ranges (offset and length in the
 * editor's text).
 */
public class RichEditorBlock {

    private final List<InlineStyleEntity> inlineStyleEntityList;

    public RichEditorBlock(List<InlineStyleEntity> inlineStyleEntityList) {
        this.inlineStyleEntityList = inlineStyleEntityList;
    }

    public List<InlineStyleEntity> getInlineStyleEntityList() {
        return inlineStyleEntityList;
    }

    /**
     * One styled range, e.g. bold from offset 3 with length 4 covers [3, 7).
     */
    public static class InlineStyleEntity {
        private final int offset;
        private final int length;

        public InlineStyleEntity(int offset, int length) {
            this.offset = offset;
            this.length = length;
        }

        public int getOffset() {
            return offset;
        }

        public int getLength() {
            return length;
        }
    }
}
