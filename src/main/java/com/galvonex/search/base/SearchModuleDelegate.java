package com.galvonex.search.base;

import com.galvonex.moduleimple.SearchModuleNeed;

/**
 * Where the search module finds what it needs from the rest of the app (people, groups,
 * opening chats and files...): the app's {@link SearchModuleNeed}, made on first use.
 */
public final class SearchModuleDelegate {

    private static volatile ISearchModuleNeed searchModuleNeed;

    private SearchModuleDelegate() {
    }

    public static ISearchModuleNeed getSearchModuleNeed() {
        ISearchModuleNeed need = searchModuleNeed;
        if (need == null) {
            synchronized (SearchModuleDelegate.class) {
                if (searchModuleNeed == null) {
                    searchModuleNeed = new SearchModuleNeed();
                }
                need = searchModuleNeed;
            }
        }
        return need;
    }

    public static ISearchModuleNeed getInstance() {
        return getSearchModuleNeed();
    }

    public static ISearchModuleNeed get() {
        return getSearchModuleNeed();
    }
}
