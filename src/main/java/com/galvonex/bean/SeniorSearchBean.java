package com.galvonex.bean;

/**
 * The filters of an advanced document search: content kind, author (name and id) and creation
 * time (a named range or a start and end).
 */
public class SeniorSearchBean {

    private String content;
    private String createAuthor;
    private String createAuthorId;
    private String createTime;
    private String createStartTime;
    private String createEndTime;

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateAuthor(String createAuthor) {
        this.createAuthor = createAuthor;
    }

    public void setCreateAuthorId(String createAuthorId) {
        this.createAuthorId = createAuthorId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateStartTime(String createStartTime) {
        this.createStartTime = createStartTime;
    }

    public void setCreateEndTime(String createEndTime) {
        this.createEndTime = createEndTime;
    }
}
