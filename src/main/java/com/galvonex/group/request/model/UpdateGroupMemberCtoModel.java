package com.galvonex.group.request.model;

import com.galvonex.request.IProguardKeeper;

/**
 * The server's answer to a change of group members; its callers only need that it succeeded.
 */
public class UpdateGroupMemberCtoModel implements IProguardKeeper {
}
