/*
 * Read-only holder of the create-group reply: the fields have getters only, so whatever fills them
 * must set the private fields directly.
 */
package com.galvonex.group.request.model;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The server's answer to creating a group: the new group and who is in it.
 */
public class CreateGroupCtoModel implements IProguardKeeper {

    /**
     * A field missing from the reply keeps Java's default: null for the objects, 0 for groupType
     * and status.
     */
    private String groupId;
    private int groupType;
    private String groupName;
    private int status;
    private Param param;
    private List<String> participantIds;

    public String getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getStatus() {
        return status;
    }

    public Param getParam() {
        return param;
    }

    public List<String> getParticipantIds() {
        return participantIds;
    }

    /**
     * Nested part of the reply; getParam returns null when the reply has no param.
     */
    public static class Param implements IProguardKeeper {
        private String groupClass;

        public String getGroupClass() {
            return groupClass;
        }
    }
}
