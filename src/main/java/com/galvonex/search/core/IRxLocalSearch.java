package com.galvonex.search.core;

import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * The searches the search module runs on the local database (contacts, chats, T9, public
 * accounts), implemented by {@link RxLocalSearchUtils}.
 */
public interface IRxLocalSearch {

    Observable<SearchResultWrapper> searchContacts(boolean fromRecent, String keyword);

    void searchGroups(String keyword, int source, Consumer<List<SearchInfo>> consumer);

    void searchLocal(String keyword, int source, Consumer<List<SearchInfo>> consumer);

    void searchPublicAccounts(String keyword, int source, Consumer<List<SearchInfo>> consumer);
}
