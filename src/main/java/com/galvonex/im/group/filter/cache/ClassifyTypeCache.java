/*
 * Defines the ClassifyTypeCache table that ClassifyTypeDataHelper reads and rewrites. The column
 * names here must match those used in its toValues and readEntity.
 */
package com.galvonex.im.group.filter.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The user's conversation classifications (GroupClassifyEntity), in the "ClassifyTypeCache"
 * table, in display order.
 */
public class ClassifyTypeCache extends Store {

    public static final ClassifyTypeCache DUMY = new ClassifyTypeCache();

    @Override
    public String getStoreName() {
        return "ClassifyTypeCache";
    }

    @Override
    public String getCreateSQL() {
        // Booleans go into INTEGER columns as 0 or 1. sortOrder holds the list position, and _id
        // breaks ties when the helper reads.
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT,"
                + " isCanDelete INTEGER, recommend INTEGER, source TEXT, count INTEGER, sortOrder INTEGER)";
    }
}
