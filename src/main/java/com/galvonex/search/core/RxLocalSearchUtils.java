/*
 * Runs on-device searches over stored contacts, chat groups, the T9 index and subscription
 * persons, with each query on the database scheduler. searchContacts returns an Observable that
 * the caller subscribes to; it emits one wrapper flagged as local and then completes. The group,
 * local and public-account searches subscribe themselves through subscribeOnUi and hand a single
 * list to the consumer on the Android main thread. Group results are kept only when at least one
 * member passes a member filter.
 */
package com.galvonex.search.core;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.t9.T9;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RxLocalSearchUtils implements IRxLocalSearch {

    @Override
    public Observable<SearchResultWrapper> searchContacts(boolean fromRecent, String keyword) {
        return Observable.create(new ObservableOnSubscribe<SearchResultWrapper>() {
            @Override
            public void subscribe(ObservableEmitter<SearchResultWrapper> e) {
                List<PersonDetail> personDetailList = new ArrayList<>();
                List<PersonDetail> fetchList = null;
                // A null keyword runs no query and emits a wrapper with an empty list.
                if (keyword != null) {
                    // getBytes uses the platform charset; under UTF-8, "abc" is 3 chars and 3
                    // bytes and goes to the phone/pinyin query, while a two-character Chinese name
                    // is 2 chars but 6 bytes and goes to the name query.
                    int keywordBytesLength = keyword.getBytes().length;
                    int keywordLength = keyword.length();
                    // a keyword with multi-byte characters is queried by name
                    if (keywordLength != keywordBytesLength) {
                        // fromRecent switches both query kinds to their external-friend variants.
                        if (!fromRecent) {
                            fetchList = XTPersonDataHelper.getInstance().searchByName(keyword);
                        } else {
                            fetchList = XTPersonDataHelper.getInstance().searchExtFriendsByName(keyword);
                        }
                    } else {
                        if (!fromRecent) {
                            fetchList = XTPersonDataHelper.getInstance().searchByPhoneOrPinyin(keyword);
                        } else {
                            fetchList = XTPersonDataHelper.getInstance().searchExtFriendsByPhone(keyword);
                        }
                    }
                }
                if (fetchList != null) {
                    personDetailList.addAll(fetchList);
                }
                SearchResultWrapper resultWrapper = new SearchResultWrapper();
                resultWrapper.isFromLocal = true;
                resultWrapper.infoList = new ArrayList<>();
                for (int i = 0; i < personDetailList.size(); i++) {
                    // Results from the full contact queries get type 120, and results from the
                    // external-friend queries get type 140.
                    int searchType = !fromRecent ? 120 : 140;
                    SearchInfo info = createSearchInfo(personDetailList.get(i), searchType);
                    if (info != null) {
                        resultWrapper.infoList.add(info);
                    }
                }
                // infoList is always created just above, so a wrapper is emitted even when nothing
                // matched.
                if (resultWrapper.infoList != null) {
                    e.onNext(resultWrapper);
                }
                e.onComplete();
            }
        }).subscribeOn(OCDSchedulers.getDbScheduler());
    }

    /**
     * Returns null for a null person so the loop can skip it; otherwise wraps the person with the
     * given type.
     */
    private SearchInfo createSearchInfo(PersonDetail person, int searchType) {
        if (person == null) {
            return null;
        }

        SearchInfo searchInfo = new SearchInfo();
        searchInfo.person = person;
        searchInfo.searchType = searchType;
        return searchInfo;
    }

    @Override
    public void searchGroups(String keyword, int source, Consumer<List<SearchInfo>> consumer) {
        Observable<List<SearchInfo>> observable = Observable.create(new ObservableOnSubscribe<List<SearchInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchInfo>> emitter) {
                List<SearchInfo> fetchList = filterGroupsWithMembers(keyword);
                emitter.onNext(fetchList);
            }
        });
        subscribeOnUi(observable, consumer);
    }

    private static List<SearchInfo> filterGroupsWithMembers(String keyword) {
        List<SearchInfo> groups = new ArrayList<>();
        // A new helper is built for each group search with context, 0 and null as given.
        XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
        List<SearchInfo> list = messageDataHelper.searchSingleGroups(keyword, 0, false);
        if (list == null || list.isEmpty()) {
            return groups;
        }

        // The chain has no scheduler, so it runs synchronously on the calling thread and groups is
        // fully filled before the return below.
        Observable.fromIterable(list)
                .filter(new Predicate<SearchInfo>() {
                    @Override
                    public boolean test(SearchInfo searchInfo) {
                        // Entries without a group or groupId are dropped because the member lookup
                        // needs the id.
                        return searchInfo.group != null && !TextUtils.isEmpty(searchInfo.group.groupId);
                    }
                })
                .flatMap(new Function<SearchInfo, ObservableSource<SearchInfo>>() {
                    @Override
                    public ObservableSource<SearchInfo> apply(SearchInfo info) {
                        List<PersonDetail> list = XTMessageDataHelper.getGroupPersonDetails(info.group.groupId);
                        if (!list.isEmpty()) {
                            for (PersonDetail person : list) {
                                // A group qualifies at its first member that is not isAcitived, is
                                // not the current user and has a name; returning just(info) there
                                // keeps each group at most once.
                                if (!person.isAcitived() && !person.id.equals(Me.get().id) &&
                                        !TextUtils.isEmpty(person.name)) {
                                    return Observable.just(info);
                                }
                            }
                        }
                        return Observable.empty();
                    }
                })
                .subscribe(new Consumer<SearchInfo>() {
                    @Override
                    public void accept(SearchInfo searchInfo) {
                        groups.add(searchInfo);
                    }
                });
        return groups;
    }

    @Override
    public void searchLocal(String keyword, int source, Consumer<List<SearchInfo>> consumer) {
        Observable<List<SearchInfo>> observable = Observable.create(new ObservableOnSubscribe<List<SearchInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchInfo>> emitter) {
                List<SearchInfo> resultList = new ArrayList<>();
                // The boolean flags and source are passed to T9 as they stand; a null or empty
                // result becomes an empty list.
                List<SearchInfo> list = T9.getInstance().search(keyword, true, true, false,
                        true, true, false, source);
                if (list != null && !list.isEmpty()) {
                    resultList.addAll(list);
                }
                emitter.onNext(resultList);
            }
        });
        subscribeOnUi(observable, consumer);
    }

    @Override
    public void searchPublicAccounts(String keyword, int source, Consumer<List<SearchInfo>> consumer) {
        Observable<List<SearchInfo>> observable = Observable.create(new ObservableOnSubscribe<List<SearchInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchInfo>> emitter) {
                List<SearchInfo> resultList = new ArrayList<>();
                List<PersonDetail> personList = Cache.searchSubscriptionPersons(0, keyword);
                // Sorts by id ascending, with a null person or id compared as "", so ids null,
                // "b", "a" end up ordered null, "a", "b".
                Collections.sort(personList, new Comparator<PersonDetail>() {
                    @Override
                    public int compare(PersonDetail pd1, PersonDetail pd2) {
                        String id1 = pd1 == null ? "" : pd1.id;
                        id1 = id1 == null ? "" : id1;
                        String id2 = pd2 == null ? "" : pd2.id;
                        id2 = id2 == null ? "" : id2;
                        return id1.compareTo(id2);
                    }
                });
                for (PersonDetail person : personList) {
                    SearchInfo info = new SearchInfo();
                    // Each subscription result is tagged 420, and null persons from the sorted
                    // list are left out.
                    info.searchType = 420;
                    info.person = person;
                    if (info.person != null) {
                        resultList.add(info);
                    }
                }
                emitter.onNext(resultList);
            }
        });
        subscribeOnUi(observable, consumer);
    }

    /**
     * Queries run on the database scheduler, and the consumer receives the list on the main
     * thread.
     */
    private static void subscribeOnUi(Observable<List<SearchInfo>> observable, Consumer<List<SearchInfo>> consumer) {
        observable.subscribeOn(OCDSchedulers.getDbScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }
}
