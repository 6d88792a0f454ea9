/*
 * Result of a group list call, filled by Gson from the response JSON through parseJson. It carries
 * a more-data flag, an update time, a first-load flag, counts, the updated person ids and the
 * parsed groups. The setters allow the result to be built or adjusted by hand after parsing.
 */
package com.galvonex.imsdk.request;

import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.request.deserializer.GsonBuilders;
import com.galvonex.request.IProguardKeeper;

import java.util.LinkedList;
import java.util.List;

public class GroupListResponse implements IProguardKeeper {

    /**
     * False by default, so a response without this key reads as having no further pages.
     */
    private boolean moreData = false;

    private String updateTime;
    private boolean isFirst;
    private int count;
    private int unreadTotal;
    private List<String> updatePerson;
    /**
     * Starts as an empty list, and Gson keeps the default for an absent key, so getGroups is not
     * null in that case. An explicit JSON null or a setGroups(null) call replaces it.
     */
    private List<Group> groups = new LinkedList<>();

    public boolean isMoreData() {
        return moreData;
    }

    public void setMoreData(boolean moreData) {
        this.moreData = moreData;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public int getCount() {
        return count;
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public List<String> getUpdatePerson() {
        return updatePerson;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public GroupListResponse() {
    }

    /**
     * Uses the shared GsonBuilders instance. Gson returns null for empty input and throws on
     * malformed JSON, so callers must handle both outcomes.
     */
    public static GroupListResponse parseJson(String result) {
        return GsonBuilders.GSON.fromJson(result, GroupListResponse.class);
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUnreadTotal(int unreadTotal) {
        this.unreadTotal = unreadTotal;
    }

    public void setUpdatePerson(List<String> updatePerson) {
        this.updatePerson = updatePerson;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }
}
