package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Persons related to the user (XTRelatedPersonDataHelper), one row per person id, open id and eid.
 */
public class RelatedPersonCacheItem extends Store {

    public static final RelatedPersonCacheItem DUMY = new RelatedPersonCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, personId VARCHAR, openId VARCHAR DEFAULT '', eid VARCHAR DEFAULT '', state INTEGER DEFAULT 0, priority INTEGER DEFAULT 0)";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE UNIQUE INDEX if not exists RelatedPersonCacheItemIndex ON " + getStoreName() + "(personId, openId, eid)";
    }
}
