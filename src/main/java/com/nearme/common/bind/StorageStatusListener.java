/*
 * Relays storage change events to a StorageBindManager. Single inserts, updates and deletes go to
 * dispatchUpdate with their key and value, while bulk inserts and updates go to dispatchAll.
 */
package com.nearme.common.bind;

import com.nearme.common.storage.IStatusListener;

import java.util.Map;

class StorageStatusListener implements IStatusListener {

    /**
     * Must be assigned before any callback arrives, since every callback dereferences it.
     */
    StorageBindManager bindManager;

    @Override
    public void onInsert(Object key, Object value) {
        bindManager.dispatchUpdate(key,value);
    }

    @Override
    public void onInsertAll(Map map) {
        bindManager.dispatchAll(map);
    }

    @Override
    public void onUpdate(Object key, Object value) {
        bindManager.dispatchUpdate(key,value);
    }

    @Override
    public void onUpdateAll(Map map) {
        bindManager.dispatchAll(map);
    }

    @Override
    public void onDelete(Object key, Object value) {
        bindManager.dispatchUpdate(key,value);
    }

    @Override
    public void onDeleteAll(Map map) {
        // A bulk delete notifies each key with a null value; a null or empty map notifies no one.
        if (map==null||map.isEmpty()){
            return;
        }

        for (Object key:map.keySet()){
            bindManager.dispatchUpdate(key,null);
        }
    }
}
