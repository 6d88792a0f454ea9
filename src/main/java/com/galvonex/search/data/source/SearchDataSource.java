package com.galvonex.search.data.source;

import com.galvonex.search.ResultBackParams;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results of the "all" search tab, kept per search type, and the latest web result per keyword.
 */
public class SearchDataSource {

    /** What one search type returned. */
    private static class SourceData {
        final List<SearchInfo> infos = new ArrayList<>();
        boolean hasMore;
        ResultBackParams previousParams;
        ResultBackParams nextParams;
    }

    private final Map<Integer, SourceData> sourceData = new HashMap<>();
    private final Map<String, SearchResultWrapper> recentResults = new HashMap<>();

    /** Replaces what is kept for searchType. */
    public synchronized void putSourceData(int searchType, List<SearchInfo> infos, boolean hasMore,
                                           ResultBackParams previousParams, ResultBackParams nextParams) {
        SourceData data = new SourceData();
        if (infos != null) {
            data.infos.addAll(infos);
        }
        data.hasMore = hasMore;
        data.previousParams = previousParams;
        data.nextParams = nextParams;
        sourceData.put(searchType, data);
    }

    public synchronized void putRecentResult(String keyword, SearchResultWrapper result) {
        recentResults.put(keyword, result);
    }

    /** Whether the last result of searchType said there is more; false when none is kept. */
    public synchronized boolean isSourceHasMore(int searchType) {
        SourceData data = sourceData.get(searchType);
        return data != null && data.hasMore;
    }

    public synchronized void clearAllData() {
        sourceData.clear();
        recentResults.clear();
    }
}
