package com.galvonex.search.entity;

/**
 * A knowledge base file found by the file search: its id, name, extension, last update date and
 * creator, parsed by field name.
 */
public class KnowledgeFileBean {
    public String fileId;
    public String fileName;
    public String fileExt;
    public String updateDate;
    public String creatorPersonId;
    public String creatorName;
}
