/*
 * Names the ForceTopPubCache table and gives its schema: one row per pinned public account, keyed
 * by an autoincrement _id.
 */
package com.galvonex.im.forceTopPub;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The force-pinned public accounts (ForceTopPubDataHelper), in the "ForceTopPubCache" table.
 */
public class ForceTopPubCache extends Store {

    public static final ForceTopPubCache DUMY = new ForceTopPubCache();

    @Override
    public String getStoreName() {
        return "ForceTopPubCache";
    }

    @Override
    public String getCreateSQL() {
        // All three data columns are TEXT, so expireTime keeps the text form it arrives in.
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, pubId TEXT, expireTime TEXT, groupId TEXT)";
    }
}
