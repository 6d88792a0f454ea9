/*
 * Keeps one IAppItem per key so callers asking for the same app share one instance. getHybridApp
 * keys by app id and version, getNormalApp by app id alone; both create an item on a miss and
 * re-run setup or preload on every call, hit or not. clear and removeByKeyContaining drop entries
 * so the next request builds a fresh item.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.domain.HybridAppDBEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.ISetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.HybridApp;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.NormalApp;
import com.galvonex.logsdk.YZJLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 要使用APP都要从该缓存类里面取，以保证App实例唯一
 */
public class AppDataSet {

    private Map<String, IAppItem> items = Collections.synchronizedMap(new HashMap<String, IAppItem>());

    //清空所有应用数据集
    public void clear() {
        if (items != null) {
            items.clear();
            YZJLog.error("AppDataSet", "All items cleared");
        }
    }

    public void removeByKeyContaining(String key) {
        if (!TextUtils.isEmpty(key) && items != null && items.size() > 0) {
            // A synchronized map's iterator is not locked by the map, so its monitor is held by
            // hand; the map's own methods lock the same object.
            synchronized (items) {
                Iterator<Map.Entry<String, IAppItem>> it = items.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, IAppItem> entry = it.next();
                    // Substring match, and the break removes only the first hit: "abc" matches
                    // both "HybridApp/abc/3" and "NormalApp/abc", and HashMap order decides which
                    // goes.
                    if (entry.getKey().contains(key)) {
                        YZJLog.debugDefault("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    public synchronized IAppItem getHybridApp(Context context, HybridAppDBEntity appDBEntity, ISetupFlow setupFlow, Activity activity) {
        // For appId "abc" and version 3 this gives "HybridApp/abc/3", so each new version gets its
        // own instance while the old one stays until removed.
        String key = HybridApp.class.getSimpleName() + "/" + appDBEntity.getAppId() + "/" + appDBEntity.getVersion();
        IAppItem item = items.get(key);
        if (item == null) {
            item = new HybridApp();
            items.put(key, item);
        }
        item.setup(activity, appDBEntity, setupFlow);
        return item;
    }

    public synchronized IAppItem getNormalApp(Context context, String appId, ISetupFlow setupFlow) {
        String key = NormalApp.class.getSimpleName() + "/" + appId;
        IAppItem item = items.get(key);
        if (item == null) {
            item = new NormalApp();
            items.put(key, item);
        }
        item.preload(context, appId, setupFlow);
        return item;
    }
}
