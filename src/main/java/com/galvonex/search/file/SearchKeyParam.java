/*
 * Holds the fields of a file search query. Text fields default to empty strings and sizes to 0.
 * The four-argument constructor stores groupId as scope, kdFlag as fileType and ifGroup as
 * exactMatch.
 */
package com.galvonex.search.file;

public class SearchKeyParam {
    public String keyword = "";
    public String scope = "";
    public String fileType = "";
    public String sender = "";
    public String startTime = "";
    public String endTime = "";
    public String extra = "";
    public long minSize = 0;
    public long maxSize = 0;
    public int pageIndex;
    public boolean exactMatch = false;
    /**
     * sortOrder has no default and stays null unless set.
     */
    public String sortOrder;

    public SearchKeyParam() {
    }

    public SearchKeyParam(String searchWord) {
        this.keyword = searchWord;
    }

    public SearchKeyParam(String searchWord, String groupId, String kdFlag, boolean ifGroup) {
        this.keyword = searchWord;
        this.scope = groupId;
        this.fileType = kdFlag;
        this.exactMatch = ifGroup;
    }
}
