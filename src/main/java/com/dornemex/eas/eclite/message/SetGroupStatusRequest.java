package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Sets one status of a group (statusType, e.g. "robot" or "adminAudit") to statusValue. The answer
 * is a SetGroupStatusResponse with the group's new status bits.
 */
public class SetGroupStatusRequest extends Request {

    public String groupId;
    public String statusType;
    public int statusValue;

    @Override
    public void initialize() {
        setMode(1);
        setTypeAndPath(1, "ecLite/convers/setGroupStatus");
    }

    @Override
    public Pair[] getParams() {
        return Pair.of("groupId", groupId).add("key", statusType).add("value", String.valueOf(statusValue)).toArray();
    }
}
