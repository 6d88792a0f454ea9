// Stand-in for the NearMe common library's com.nearme.common.storage.IStatusListener (not served): what
// a storage tells its listeners when entries change.
package com.nearme.common.storage;

import java.util.Map;

public interface IStatusListener {

    void onInsert(Object key, Object value);

    void onInsertAll(Map map);

    void onUpdate(Object key, Object value);

    void onUpdateAll(Map map);

    void onDelete(Object key, Object value);

    void onDeleteAll(Map map);
}
