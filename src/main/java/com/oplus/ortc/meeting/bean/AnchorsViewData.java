/*
 * Keeps a registry of anchor video views keyed by video consumer id, plus a flag that tells a
 * caller when the set has changed. Each add or removal raises the flag; a caller polls
 * needUpdateAnchorView to consume it and then reads a snapshot list.
 */
package com.oplus.ortc.meeting.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnchorsViewData {
    private Map<String, PeerViewData> mAnchorViewDataMap = null;

    private boolean mAnchorViewNeedUpdate = true;

    public AnchorsViewData() {
        mAnchorViewDataMap = Collections.synchronizedMap(new HashMap<String, PeerViewData>());
    }

    public synchronized void addAnchorView(com.oplus.ortc.engine.def.UserInfo userInfo, String videoConsumerId,
            String videoSource) {
        PeerViewData data = new PeerViewData(userInfo, videoConsumerId, videoSource);
        mAnchorViewNeedUpdate = true;

        // A second add with the same consumer id replaces the earlier entry instead of adding
        // another.
        mAnchorViewDataMap.put(videoConsumerId, data);
    }

    public synchronized void clear() {
        mAnchorViewDataMap.clear();
    }

    public synchronized PeerViewData getAnchorViewData(String videoConsumerId) {
        return mAnchorViewDataMap.get(videoConsumerId);
    }

    /**
     * Returns a new list each call, so callers can change it without touching the map; the order
     * follows HashMap iteration and is not fixed.
     */
    public synchronized List<PeerViewData> getAnchorViewDataList() {
        List<PeerViewData> list = new ArrayList<PeerViewData>();
        for (Map.Entry<String, PeerViewData> map : mAnchorViewDataMap.entrySet()) {
            list.add(map.getValue());
        }

        return list;
    }

    /**
     * Reads and resets the flag. It starts true, so the first call returns true; after one add,
     * two calls return true and then false.
     */
    public synchronized boolean needUpdateAnchorView() {
        boolean needUpdate = mAnchorViewNeedUpdate;
        mAnchorViewNeedUpdate = false;
        return needUpdate;
    }

    public synchronized void removeAnchor(String videoConsumerId) {
        mAnchorViewNeedUpdate = true;
        mAnchorViewDataMap.remove(videoConsumerId);
    }
}
