package com.galvonex.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A tag the user put on external friends: its name and the ids of the tagged persons. Filled from
 * the server's JSON by field name and passed between screens as an intent extra.
 */
public class ExtFriendTagInfo implements Serializable {
    private String tag;
    private List<String> extUsers;

    public String getTag() {
        return tag;
    }

    public List<String> getExtUsers() {
        return extUsers;
    }
}
