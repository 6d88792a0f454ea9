package com.galvonex.search.shimo.bean;

/**
 * The filters of a Shimo document search: file type, category, creator, creation time range
 * (milliseconds) and the fields to search in. A filter left null is not sent.
 */
public class SearchShimoParamBean {
    private String fileType;
    private String category;
    private String createdBy;
    private Long createdAtBegin;
    private Long createdAtEnd;
    private String searchFields;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Long getCreatedAtBegin() {
        return createdAtBegin;
    }

    public void setCreatedAtBegin(Long createdAtBegin) {
        this.createdAtBegin = createdAtBegin;
    }

    public Long getCreatedAtEnd() {
        return createdAtEnd;
    }

    public void setCreatedAtEnd(Long createdAtEnd) {
        this.createdAtEnd = createdAtEnd;
    }

    public String getSearchFields() {
        return searchFields;
    }

    public void setSearchFields(String searchFields) {
        this.searchFields = searchFields;
    }
}
