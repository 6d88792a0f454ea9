/*
 * Generic container for one page of a group-list fetch. It holds the outcome, the error, paging
 * data (count, hasMore), the unread total, the update time, the updated person ids and the items
 * of type T. Fields are public and mostly read through getters; only updateTime has a setter.
 */
package com.galvonex.imsdk.result;

import java.util.List;

/**
 * One page of a group list fetch for the enterprise eid. On failure only the error fields are set.
 */
public class GroupResult<T> {
    public String eid;
    public boolean success;
    public int errorCode;
    public String errorMessage;
    public int count;
    public boolean hasMore;
    public int unreadTotal;
    public String updateTime;
    public List<String> updatePerson;
    /**
     * Items of this page; the element type is chosen by the caller.
     */
    public List<T> data;

    public String getEid() {
        return eid;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getCount() {
        return count;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * The only setter, so every other field is written directly.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<String> getUpdatePerson() {
        return updatePerson;
    }

    public List<T> getData() {
        return data;
    }
}
