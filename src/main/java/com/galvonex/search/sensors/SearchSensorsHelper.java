package com.galvonex.search.sensors;

import android.text.TextUtils;

/**
 * Names the entry a search was started from, for the "search_entry" property of the search
 * tracking events.
 */
public final class SearchSensorsHelper {

    /** The entry name when the search param does not say where it came from. */
    private static final String GLOBAL_SEARCH = "全局搜索";

    private SearchSensorsHelper() {
    }

    public static String getSearchEntry(String fromWhere) {
        return TextUtils.isEmpty(fromWhere) ? GLOBAL_SEARCH : fromWhere;
    }
}
