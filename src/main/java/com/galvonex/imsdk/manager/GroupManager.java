package com.galvonex.imsdk.manager;

import com.galvonex.imsdk.core.ResultCallback;
import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.result.GroupResult;

/**
 * Group list fetches of one enterprise: full (paged) or incremental from a last update time, for
 * inner and external groups. Each page arrives through the callback.
 */
public interface GroupManager {
    void fullFetchInnerGroups(String eid, ResultCallback<GroupResult<Group>> callback);

    void fullFetchExtGroups(String eid, ResultCallback<GroupResult<Group>> callback);

    void incFetchInnerGroups(String eid, String lastUpdateTime, ResultCallback<GroupResult<Group>> callback);

    void incFetchExtGroups(String eid, String lastUpdateTime, ResultCallback<GroupResult<Group>> callback);
}
