package com.galvonex.search.entity;

import com.galvonex.android.service.base.IProguard;

import java.util.List;

/**
 * One page of the remote group search. Gson fills list through GsonBuilders' group Gson, which
 * turns each group into a SearchInfo of type 210.
 */
public class GroupSearchResult implements IProguard {
    public boolean hasMore;
    public List<SearchInfo> list;

    /**
     * The groups found, or null when the page holds none.
     */
    public List<SearchInfo> transformToSearchInfo() {
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }
}
