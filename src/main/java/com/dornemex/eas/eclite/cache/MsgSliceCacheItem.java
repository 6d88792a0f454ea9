package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The runs of a group's messages that are held locally without gaps (MsgSliceDataHelper), in the
 * "MsgSlice" table.
 */
public class MsgSliceCacheItem extends Store {

    public static final MsgSliceCacheItem DUMY = new MsgSliceCacheItem();

    @Override
    public String getStoreName() {
        return "MsgSlice";
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId TEXT NOT NULL, beginMsgId TEXT, beginMsgTime TEXT, endMsgId TEXT, endMsgTime TEXT, pairKey TEXT)";
    }
}
