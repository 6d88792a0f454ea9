package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.PortalModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the light-app search: the apps found, their total count and whether more pages
 * follow.
 */
public class SearchAppResult implements Serializable {
    public boolean hasMore;
    public int count;
    public List<PortalModel> list;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<PortalModel> getList() {
        return list;
    }
}
