package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Colleagues who joined recently, kept with the server's data of each.
 */
public class NewColleaguesCacheItem extends Store {

    public static final NewColleaguesCacheItem DUMY = new NewColleaguesCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, personId VARCHAR, eid VARCHAR DEFAULT '', openId VARCHAR DEFAULT '', data TEXT, updateTime VARCHAR)";
    }
}
