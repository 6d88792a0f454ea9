package com.galvonex.search.entity;

/**
 * A knowledge base document found by the search: its id, title, summary, kind (type 0 a text
 * document, 1 to 3 other kinds), last update date and creator, parsed by field name.
 */
public class KnowledgeDocBean {
    public String id;
    public String title;
    public String summary;
    public int type;
    public String updateDate;
    public String creatorName;
}
