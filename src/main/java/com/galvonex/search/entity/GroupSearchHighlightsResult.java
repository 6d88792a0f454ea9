package com.galvonex.search.entity;

import com.galvonex.android.service.base.IProguard;

import java.io.Serializable;
import java.util.List;

/**
 * Highlighted parts of a group search hit: the group name and the matching member names.
 */
public class GroupSearchHighlightsResult implements Serializable, IProguard {
    public List<String> groupName;
    public List<String> userName;
}
