/*
 * Keeps paging state for two kinds of request: folder listings advance by separate file and folder
 * offsets, while search advances by curPage and hasMore. The factory methods build each kind from
 * its response, and pageIndex is carried in both kinds. copy, equals and hashCode all cover all
 * five fields.
 */
package com.galvonex.chatfile.data;

import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.data.response.ListFileResult;

public class GFilePage {
    public int pageIndex;
    public int fileOffset;
    public int folderOffset;

    public boolean hasMore;
    public int curPage;

    /**
     * Listing constructor; hasMore and curPage stay false and 0.
     */
    public GFilePage(int fileOffset, int folderOffset, int pageIndex) {
        this.pageIndex = pageIndex;
        this.fileOffset = fileOffset;
        this.folderOffset = folderOffset;
    }

    /**
     * Search constructor; both offsets stay 0.
     */
    public GFilePage(boolean hasMore, int curPage, int pageIndex) {
        this.hasMore = hasMore;
        this.curPage = curPage;
        this.pageIndex = pageIndex;
    }

    public static GFilePage fromListFileResult(ListFileResult result, int pageIndex) {

        return new GFilePage(result.getFileOffset(), result.getFolderOffset(), pageIndex);

    }

    public static GFilePage fromSearchResult(GFSearchResult result, int pageIndex) {
        return new GFilePage(result.hasMore, result.curPage, pageIndex);
    }

    /**
     * Yields an independent page with the same state, so callers can change the copy without
     * touching this one.
     */
    public GFilePage copy() {
        GFilePage page = new GFilePage(this.fileOffset, this.folderOffset, pageIndex);
        page.curPage = this.curPage;
        page.hasMore = this.hasMore;
        return page;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GFilePage page = (GFilePage) o;

        if (pageIndex != page.pageIndex) return false;
        if (fileOffset != page.fileOffset) return false;
        if (folderOffset != page.folderOffset) return false;
        if (hasMore != page.hasMore) return false;
        return curPage == page.curPage;
    }

    /**
     * With pageIndex 1, fileOffset 20, folderOffset 5, hasMore true and curPage 0, this yields 1,
     * 51, 1586, 49167, then 1524177.
     */
    @Override
    public int hashCode() {
        int result = pageIndex;
        result = 31 * result + fileOffset;
        result = 31 * result + folderOffset;
        result = 31 * result + (hasMore ? 1 : 0);
        result = 31 * result + curPage;
        return result;
    }
}
