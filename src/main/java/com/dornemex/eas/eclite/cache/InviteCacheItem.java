package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Persons invited to join, kept with the server's data of each invite.
 */
public class InviteCacheItem extends Store {

    public static final InviteCacheItem DUMY = new InviteCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, personId VARCHAR, eid VARCHAR DEFAULT '', openId VARCHAR DEFAULT '', data TEXT, updateTime VARCHAR)";
    }
}
