/*
 * Generic container for one page of a group's messages. It holds the success flag, the error code
 * and text, the page count, hasMore and the items of type T. groupId, count and hasMore are public
 * as well as having accessors, while the rest are private behind getters and setters.
 */
package com.galvonex.imsdk.result;

import java.util.List;

/**
 * One page of messages of a group. On failure only the error fields are set.
 */
public class MessageResult<T> {
    /**
     * These three fields are public, so they can be written without their setters.
     */
    public String groupId;
    public int count;
    public boolean hasMore;
    /**
     * Private and reachable only through the accessors below.
     */
    private boolean success;
    private int errorCode;
    private String error;
    /**
     * Items of this page; the element type is chosen by the caller.
     */
    private List<T> data;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
