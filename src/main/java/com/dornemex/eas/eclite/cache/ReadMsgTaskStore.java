package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Read-message tasks waiting to be reported (XTReadMsgTaskDataHelper): a group's last read message
 * id and, once known, the newer one; status 1 while the newer id is awaited.
 */
public class ReadMsgTaskStore extends Store {

    public static final ReadMsgTaskStore DUMY = new ReadMsgTaskStore();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId TEXT, lastReadMsgId TEXT, newReadMsgId TEXT, status INTEGER DEFAULT 0)";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE INDEX IF NOT EXISTS ReadMsgTaskStore_groupId_status ON " + getStoreName() + "(groupId, status)";
    }
}
