/*
 * Maps an in-app id to an output app id using the team's "hybrid" runtime parameter. The mapping
 * is parsed from JSON once, on first lookup, into a map held by a lazily created singleton, and is
 * then kept for the life of that instance. Lookups pass the id through unchanged when the feature
 * is disabled, the id is empty or no usable mapping exists.
 */
package com.galvonex.mixcloud;

import android.text.TextUtils;

import com.melvenix.android.util.StringUtils;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.mixcloud.model.HybridItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：机构配置信息
 */
public class MCloudDomainsFetcher {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile MCloudDomainsFetcher domainFetcher;

    /**
     * Null until the first lookup; built only in getHybridItems and never rebuilt afterwards.
     */
    private Map<String, HybridItem> hybridItems;

    private static String ensureHttpPrefix(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "https://" + url;
        }
        return url;
    }

    /**
     * 初始化 hybridItems
     *
     * @param hybridItems
     */
    private static synchronized void loadHybridItems(Map<String, HybridItem> hybridItems) {

        // Expects JSON of the form {"src":{"appId":{"inId":"outId",...}}}; if any level is missing
        // or is not an object, parsing stops and the map stays empty.
        IRuntimeService runtime = (IRuntimeService) YzjServices.getInstance().getService("runtime");
        String hybrid = (String) runtime.teamParams("hybrid", String.class);

        // The map is cleared before parsing, so an empty parameter or a parse error leaves no
        // earlier entries behind.
        hybridItems.clear();
        if (TextUtils.isEmpty(hybrid)) {
            return;
        }

        try {
            JSONObject jsonHybrid = new JSONObject(hybrid);
            if (!jsonHybrid.has("src")) {
                return;
            }
            JSONObject jsonFormat = jsonHybrid.optJSONObject("src");
            if (jsonFormat == null) {
                return;
            }

            if (!jsonFormat.has("appId")) {
                return;
            }
            JSONObject appIdMap = jsonFormat.optJSONObject("appId");
            if (appIdMap == null) {
                return;
            }
            Iterator<String> appIds = appIdMap.keys();
            while (appIds.hasNext()) {
                String appId = appIds.next();
                if (TextUtils.isEmpty(appId)) {
                    continue;
                }

                Object outAppId = appIdMap.opt(appId);
                // Entries whose value is not a non-empty string are skipped, so numbers or nested
                // objects are ignored.
                if (!(outAppId instanceof String) || StringUtils.isEmpty(String.valueOf(outAppId))) {
                    continue;
                }

                HybridItem hybridItem = new HybridItem();
                // Every item gets the same transHost, read from MCloudUtil each time an entry is
                // added.
                hybridItem.transHost = ensureHttpPrefix(MCloudUtil.getHost());
                hybridItem.inAppId = appId;
                hybridItem.outAppId = (String) outAppId;
                // Keys in the JSON object are unique, so each in-app id gets at most one item.
                hybridItems.put(appId, hybridItem);
            }

        } catch (Exception e) {
            // ignored: malformed config leaves the map empty or partial
        }
    }

    /**
     * Synchronized on the instance so that only one thread creates and fills the map; the map is
     * assigned before loading, but the lock holds other callers until loading ends.
     */
    private synchronized Map<String, HybridItem> getHybridItems() {
        if (hybridItems == null) {
            hybridItems = new HashMap<>();
            loadHybridItems(hybridItems);
        }
        return hybridItems;
    }

    /**
     * 获得实际输出的appId
     *
     * @param inAppId 映射的appId;
     * @return
     */
    public static synchronized String mapToOutAppId(String inAppId) {
        // When the feature is disabled or the id is empty the input is returned unchanged, and no
        // config is parsed.
        if (!MCloudUtil.isEnabled() || TextUtils.isEmpty(inAppId)) {
            return inAppId;
        }
        HybridItem hybridItem = getInstance().getHybridItems().get(inAppId);
        // Example: with {"src":{"appId":{"a1":"b9"}}}, "a1" maps to "b9", while "zz" or an entry
        // with an empty outAppId returns the input.
        return (hybridItem == null || TextUtils.isEmpty(hybridItem.outAppId)) ?
                inAppId : hybridItem.outAppId;
    }

    public static MCloudDomainsFetcher getInstance() {
        if (domainFetcher == null) {
            // The lock object is YzjServices.class, not this class, so creation shares a lock with
            // anything else that synchronizes on that class.
            synchronized (YzjServices.class) {
                if (domainFetcher == null) {
                    domainFetcher = new MCloudDomainsFetcher();
                }
            }
        }
        return domainFetcher;
    }
}
