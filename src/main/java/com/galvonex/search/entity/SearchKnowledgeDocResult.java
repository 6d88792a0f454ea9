package com.galvonex.search.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the knowledge-base document search: the documents found, their total count, whether
 * more pages follow and the search-engine page to continue from.
 */
public class SearchKnowledgeDocResult implements Serializable {
    public boolean hasMore;
    public int count;
    public int esPageIndex;
    public List<KnowledgeDocBean> list;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<KnowledgeDocBean> getList() {
        return list;
    }
}
