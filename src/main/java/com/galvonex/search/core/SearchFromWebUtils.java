/*
 * Routes keyword searches to the server by numeric search type and reports each outcome through a
 * SearchFromWebListener. Public entry points such as searchAllTypes, searchByParam, searchContact
 * and searchFileByType switch on the type and call a private method that fills one request object.
 * That method either enqueues the request on NetManager and returns its id string, or observes it
 * as an RxJava stream that yields no id. Stream-based contact searches turn failed responses into
 * empty streams, merge them with local searches from SearchModuleDelegate and deliver each emitted
 * wrapper on the Android main thread. Group search, and the first page of public-account search,
 * fall back to local search when the web request does not succeed. Knowledge-doc paging keeps an
 * ES page index in SearchAllModel between calls.
 */
package com.galvonex.search.core;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.ResultBackParams;
import com.galvonex.search.SearchParam;
import com.galvonex.search.all.model.SearchAllModel;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.contact.model.remote.SearchContactWebRequest;
import com.galvonex.search.contact.model.remote.SearchCooperationPersonRequest;
import com.galvonex.search.contact.model.remote.SearchNewContactWebRequest;
import com.galvonex.search.email.remote.SearchEmailRequest;
import com.galvonex.search.entity.GroupSearchResult;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.SearchAppResult;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchKnowledgeDocResult;
import com.galvonex.search.entity.SearchRequestParamWrapper;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.extorg.model.remote.SearchExtOrgRequest;
import com.galvonex.search.file.SearchKeyParam;
import com.galvonex.search.file.filter.FileFilterAutorInfo;
import com.galvonex.search.file.model.remote.FileLastSenderRequest;
import com.galvonex.search.file.model.remote.SearchFileRequest;
import com.galvonex.search.file.model.remote.SearchKnowledgeFileRequest;
import com.galvonex.search.groupchat.been.SearchGroupsKeyParam;
import com.galvonex.search.groupchat.model.remote.SearchChatRecordHitRequest;
import com.galvonex.search.groupchat.model.remote.SearchChatRecordMoreRequest;
import com.galvonex.search.groupchat.model.remote.SearchChatRecordRequest;
import com.galvonex.search.groupchat.model.remote.SearchGroupRequest;
import com.galvonex.search.other.model.remote.SearchAppRequest;
import com.galvonex.search.other.model.remote.SearchAssistantRequest;
import com.galvonex.search.other.model.remote.SearchDeskRequest;
import com.galvonex.search.other.model.remote.SearchKnowledgeDocRequest;
import com.galvonex.search.other.model.remote.SearchPublicAccountRequest;
import com.galvonex.search.other.model.remote.SearchRobotAppRequest;
import com.galvonex.search.other.model.remote.SearchRobotRequest;
import com.galvonex.search.schedule.remote.SearchScheduleRequest;
import com.galvonex.search.shimo.bean.SearchShimoParamBean;
import com.galvonex.search.shimo.request.SearchShimoFileRequest;
import com.galvonex.search.tools.DataListHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

/**
 * Declares no fields; the only state carried across calls is the knowledge-doc ES page index kept
 * in SearchAllModel.
 */
public final class SearchFromWebUtils {

    /**
     * Looks up robots by name, one page at a time; the keyword is sent in robotName. A null
     * listener or a null result ends the callback silently, so the caller hears nothing in that
     * case.
     */
    private static String searchRobot(String keyword, int pageRows, int pageIndex, int searchType, SearchFromWebListener listener) {
        SearchRobotRequest request = new SearchRobotRequest(new Response.Listener<SearchRobotRequest.RobotResult>() {
            @Override
            protected void onSuccess(SearchRobotRequest.RobotResult result) {
                if (listener == null || result == null) {
                    return;
                }

                // Items come from the result's own transformToSearchInfo conversion; paging
                // direction is 0 and no back params are passed, so robot results page by pageIndex
                // only.
                listener.onResult(keyword, searchType, result.transformToSearchInfo(),
                        result.hasMore, false, 0, null, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (listener != null) {
                    listener.onError(searchType, exception.getErrorMessage());
                }
            }
        });
        request.robotName = keyword;
        request.pageRows = pageRows;
        request.pageIndex = pageIndex;
        // The id string from enqueue goes back through searchAllTypes (type 440) to its caller.
        return NetManager.getInstance().enqueue(request);
    }

    /**
     * Schedule search pages with a server snapshot and cursor tokens taken from searchParam;
     * results hand back both previous and next back params, so the caller can page in either
     * direction.
     */
    private static String searchSchedule(SearchParam searchParam, int pageIndex, int searchType, SearchFromWebListener listener) {
        SearchScheduleRequest request = new SearchScheduleRequest(new Response.Listener<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper t) {
                listener.onResult(searchParam.getKeyWord(), searchType, t.infoList,
                        t.hasMore, false, t.loadingPagingDirection, t.previousResultBackParams,
                        t.nextResultBackParams);
            }

            @Override
            protected void onFail(NetworkException exception) {
                listener.onError(searchType, exception.getErrorMessage());
            }
        });
        request.setKeyword(searchParam.getKeyWord());
        // The user id sent is the current user's jobNo from Me, not the personId carried by
        // searchParam.
        request.setUserId(Me.get().jobNo);
        request.setPageSize(searchParam.getSearchCount());
        request.setLoadingPagingDirection(searchParam.getLoadingPagingDirection());
        // Direction 1 pages backward using the previous back params (snapshot id plus previous
        // token); any other value, including 0, pages forward with the next back params. When the
        // chosen params are null, neither snapshot nor token is set and the request carries only
        // keyword, user id, page size and direction.
        if (searchParam.getLoadingPagingDirection() == 1) {
            ResultBackParams previousResultBackParams = searchParam.getPreviousResultBackParams();
            if (previousResultBackParams != null) {
                request.setSnapshotId(previousResultBackParams.getSnapshotId());
                request.setPreviousToken(previousResultBackParams.getPreviousParam());
            }
        } else {
            ResultBackParams nextResultBackParams = searchParam.getNextResultBackParams();
            if (nextResultBackParams != null) {
                request.setSnapshotId(nextResultBackParams.getSnapshotId());
                request.setNextToken(nextResultBackParams.getNextParam());
            }
        }
        return NetManager.getInstance().enqueue(request);
    }

    /**
     * Sends a filtered file search whose filters come from shimoParamBean; the keyword goes in
     * word and the bizType string in params. A null result or listener ends the callback silently.
     */
    private static String searchShimoFile(SearchShimoParamBean shimoParamBean, final SearchKeyParam keyParam, String fileBizType,
                                           int page, final int searchType, final SearchFromWebListener listener) {
        SearchShimoFileRequest request = new SearchShimoFileRequest(new Response.Listener<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper t) {
                if (t == null || listener == null) {
                    return;
                }
                listener.onResult(keyParam.keyword, searchType, t.infoList, t.hasMore, false, t.loadingPagingDirection, null, t.nextResultBackParams);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (listener != null) {
                    listener.onError(searchType, exception.getErrorMessage());
                }
            }
        });
        request.word = keyParam.keyword;
        request.params = fileBizType;
        // The request's own bean is created if absent and then filled value by value, so only the
        // six values copied below travel with the request, not the caller's bean object.
        if (request.shimoParamBean == null) {
            request.shimoParamBean = new SearchShimoParamBean();
        }
        request.shimoParamBean.setFileType(shimoParamBean.getFileType());
        request.shimoParamBean.setCategory(shimoParamBean.getCategory());
        request.shimoParamBean.setSearchFields(shimoParamBean.getSearchFields());
        request.shimoParamBean.setCreatedBy(shimoParamBean.getCreatedBy());
        request.shimoParamBean.setCreatedAtBegin(shimoParamBean.getCreatedAtBegin());
        request.shimoParamBean.setCreatedAtEnd(shimoParamBean.getCreatedAtEnd());
        // Page size is fixed at 6 for this search, whatever the caller asked for.
        request.size = 6;
        return NetManager.getInstance().enqueue(request);
    }

    /**
     * Sends nothing and never calls the listener; it always returns -1.
     */
    private static String searchUnsupported(int searchType, int pageRows, int pageIndex, SearchKeyParam keyParam, SearchFromWebListener listener) {
        return "-1";
    }

    /**
     * Only type 120 starts a search; for any other type the method returns without calling the
     * listener.
     */
    public static void searchNewContacts(int searchType, final SearchRequestParamWrapper requestWrapper, final SearchFromWebListener listener) {
        switch (searchType) {
            case 120:
                searchNewContact(searchType, requestWrapper, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the enqueued request id for types 310 and 330; type 320 and any unlisted type return
     * -1, and the listener is never called for them.
     */
    public static String searchFileByType(String groupId, SearchKeyParam keyParam, int pageRows, int pageIndex, int searchType, SearchFromWebListener listener) {
        switch (searchType) {
            case 310:
                return searchFile(groupId, keyParam, pageRows, pageIndex, searchType, listener);
            case 320:
                return searchUnsupported(searchType, pageRows, pageIndex, keyParam, listener);
            case 330:
                return searchKnowledgeFile(searchType, pageRows, pageIndex, keyParam, listener);
            default:
                break;
        }

        return "-1";
    }

    /**
     * A null searchParam returns -1 at once without calling the listener. There is no default
     * branch, so unlisted types also fall through to -1 with no callback.
     */
    public static String searchByParam(SearchParam searchParam, int pageIndex, int searchType, SearchFromWebListener listener) {

        String requestId = "-1";
        if (searchParam == null) {
            return requestId;
        }

        switch (searchType) {
            case 35:
                // Type 35 runs the message-record search with the group, person, sender and date
                // filters from searchParam, using its search count as the page size.
                searchMsgRecord(searchParam.getGroupId(), searchParam.getPersonId(), searchParam.getSenderId(),
                        searchParam.getStartDate(), searchParam.getEndDate(), searchParam.getKeyWord(), searchParam.getSearchCount(), pageIndex, searchType, listener);
                break;
            case 130:
                return searchCooperationPerson(searchParam, pageIndex, searchType, listener);
            case 210:
                return searchGroup(searchParam, pageIndex, searchType, listener);
            case 220:
                // Type 220 goes through an Observable stream that yields no request id, so this
                // path falls through to return -1.
                searchChatRecordFromWeb(searchParam.getPersonId(), searchParam.getSenderId(), searchParam.getStartDate(),
                        searchParam.getEndDate(), searchType, searchParam.getKeyWord(), searchParam.getSearchCount(), pageIndex, listener);
                break;
            case 360:
                return searchSchedule(searchParam, pageIndex, searchType, listener);
            case 610:
                return searchEmail(searchParam, searchType, listener);
        }

        return requestId;
    }

    /**
     * Dispatcher for searches that need only a keyword, a page size and a page number. groupId is
     * used only by type 35, and personId only by types 35 and 220. Types 220 and 230 are
     * stream-based and return -1, and unlisted types return -1 without contacting the listener.
     */
    public static String searchAllTypes(String groupId, String personId, String keyWord, int pageRows, int pageIndex, int searchType, SearchFromWebListener listener) {
        String requestId = "-1";
        switch (searchType) {
            case 35:
                return searchMsgRecordHit(groupId, personId, keyWord, pageRows, pageIndex, searchType, listener);
            case 220:
                searchChatRecordHit(personId, searchType, keyWord, pageRows, pageIndex, listener);
                break;
            case 215:
                return searchAssistant(keyWord, pageRows, pageIndex, searchType, listener);
            case 230:
                searchChatRecordHitRemote(searchType, keyWord, pageRows, pageIndex, listener);
                break;
            case 410:
                return searchApp(keyWord, pageRows, pageIndex, searchType, listener);
            case 420:
                return searchPublicAccount(keyWord, pageRows, pageIndex, searchType, listener);
            case 430:
                return searchKnowledgeDoc(keyWord, pageRows, pageIndex, searchType, listener);
            case 440:
                return searchRobot(keyWord, pageRows, pageIndex, searchType, listener);
            case 450:
                return searchDesk(keyWord, pageRows, pageIndex, searchType, listener);
            case 460:
                return searchRobotApp(keyWord, pageRows, pageIndex, searchType, listener);
            case 510:
                return searchExtOrg(keyWord, pageRows, pageIndex, searchType, listener);
            default:
                break;
        }
        return requestId;
    }

    /**
     * 搜索联系人
     */
    public static void searchContact(int searchType, final SearchRequestParamWrapper requestWrapper, final SearchFromWebListener listener) {
        // Type 110 enqueues a web-only contact search and reports its single result. Type 120
        // merges the web search with a local contact search, so the listener may be called once
        // per source. Other types do nothing.
        switch (searchType) {
            case 110:
                // 远程搜索
                SearchContactWebRequest request = new SearchContactWebRequest(110, new Response.Listener<SearchResultWrapper>() {
                    @Override
                    protected void onSuccess(SearchResultWrapper t) {
                        // Only next back params are passed on; previous is always null for this
                        // type.
                        listener.onResult(requestWrapper.keyword, searchType, t.infoList, t.hasMore, false, t.loadingPagingDirection, null, t.nextResultBackParams);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        listener.onError(searchType, exception.getErrorMessage());
                    }
                });
                // The wrapper supplies the keyword and paging fields to the request, and its
                // keyword is also echoed back in onResult.
                request.setParamWrapper(requestWrapper);
                NetManager.getInstance().enqueue(request);
                break;
            case 120:
                // 远程与本地结果合并
                searchContactDirect(searchType, requestWrapper, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Shares the type 110 path with searchContact, but type 120 here goes through
     * searchContactCached, which merges nothing local, so the listener gets at most one result.
     */
    public static void searchContactByType(int searchType, final SearchRequestParamWrapper requestWrapper, final SearchFromWebListener listener) {
        switch (searchType) {
            case 110:// 联系人
                // 远程搜索
                SearchContactWebRequest request = new SearchContactWebRequest(110, new Response.Listener<SearchResultWrapper>() {
                    @Override
                    protected void onSuccess(SearchResultWrapper t) {
                        listener.onResult(requestWrapper.keyword, searchType, t.infoList, t.hasMore, false, t.loadingPagingDirection, null, t.nextResultBackParams);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        listener.onError(searchType, exception.getErrorMessage());
                    }
                });
                request.setParamWrapper(requestWrapper);
                NetManager.getInstance().enqueue(request);
                break;
            case 120:// 更多联系人
                searchContactCached(searchType, requestWrapper, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Only type 350 is routed; other types return -1 with no callback.
     */
    public static String searchShimoByType(SearchShimoParamBean shimoParamBean, SearchKeyParam keyParam, String bizTypeString, int page, int searchType, SearchFromWebListener listener) {
        switch (searchType) {
            case 350:
                return searchShimoFile(shimoParamBean, keyParam, bizTypeString, page, searchType, listener);
            default:
                break;
        }

        return "-1";
    }

    /**
     * Package-visible wrappers let SearchFromWebUtils$2 reuse requestObservable and
     * mergeWithLocal. The raw types skip generic checks, so the request passed in must produce
     * SearchResultWrapper results.
     */
    static Observable toObservable(PureJSONRequest request) {
        return requestObservable(request);
    }

    /**
     * Forwards unchanged to mergeWithLocal. In SearchFromWebUtils$2, resultWrapper is the item
     * that Consumer received, and it is handed to the duplicate helper together with each merged
     * emission.
     */
    static void mergeAndNotify(Observable localObservable, Observable remoteObservable, SearchResultWrapper resultWrapper,
                               String word, int searchType, SearchFromWebListener listener) {
        mergeWithLocal(localObservable, remoteObservable, resultWrapper, word, searchType, listener);
    }

    /**
     * Turns a request into a stream that emits the result once on success and completes empty on
     * failure or a null result, so a failed web call adds nothing downstream and raises no
     * onError. For example, merged with a local search that emits one wrapper, a failed web call
     * leaves the listener with one callback, for the local wrapper.
     */
    private static Observable<SearchResultWrapper> requestObservable(PureJSONRequest<SearchResultWrapper> request) {
        return NetManager.getInstance()
                .observe(request)
                .flatMap(new Function<Response<SearchResultWrapper>, ObservableSource<SearchResultWrapper>>() {
                    @Override
                    public ObservableSource<SearchResultWrapper> apply(Response<SearchResultWrapper> responseObservable) {
                        if (responseObservable.isSuccess() && null != responseObservable.getResult()) {
                            return Observable.just(responseObservable.getResult());
                        }

                        return Observable.empty();
                    }
                });
    }

    /**
     * Subscribes to both streams at once and forwards every emitted wrapper as its own callback,
     * in arrival order, on the Android main thread. One search can therefore produce two onResult
     * calls, one per source, told apart by isFromLocal; back params are always null here.
     */
    private static void mergeAndDeliver(Observable<SearchResultWrapper> observable1,
                                        Observable<SearchResultWrapper> observable2,
                                        final String word, final int searchType,
                                        final SearchFromWebListener listener) {
        Observable.merge(observable1, observable2)
                .hide()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SearchResultWrapper>() {
                    @Override
                    public void accept(SearchResultWrapper t) {
                        // A wrapper without an info list becomes onError with an empty message
                        // rather than an empty result.
                        if (t == null || t.infoList == null) {
                            if (null != listener) {
                                listener.onError(searchType, "");
                            }
                            return;
                        }

                        if (null != listener) {
                            listener.onResult(word, searchType, t.infoList, t.hasMore, t.isFromLocal, t.loadingPagingDirection, null, null);
                        }
                    }
                });
    }

    /**
     * Works like mergeAndDeliver, except that each emitted wrapper is first passed, together with
     * resultWrapper, to DataListHelper.removeDuplicatePersons, and the helper's return value is
     * what reaches the listener.
     */
    private static void mergeWithLocal(Observable<SearchResultWrapper> localObservable,
                                       Observable<SearchResultWrapper> remoteObservable,
                                       final SearchResultWrapper resultWrapper,
                                       final String word, final int searchType,
                                       final SearchFromWebListener listener) {
        Observable.merge(localObservable, remoteObservable)
                .hide()
                .map(new Function<SearchResultWrapper, SearchResultWrapper>() {
                    @Override
                    public SearchResultWrapper apply(@NotNull SearchResultWrapper resultList) throws Exception {
                        // This map sits before observeOn, so the helper runs on the thread that
                        // emitted the wrapper, not on the main thread.
                        return DataListHelper.removeDuplicatePersons(resultList, resultWrapper);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SearchResultWrapper>() {
                    @Override
                    public void accept(SearchResultWrapper t) {
                        // Checked after the helper, so this tests the helper's output rather than
                        // the raw emitted wrapper.
                        if (t == null || t.infoList == null) {
                            if (null != listener) {
                                listener.onError(searchType, "");
                            }
                            return;
                        }

                        if (null != listener) {
                            listener.onResult(word, searchType, t.infoList, t.hasMore, t.isFromLocal,
                                    t.loadingPagingDirection, null, null);
                        }
                    }
                });
    }

    /**
     * Builds one SearchInfo per portal app in the page. Every item is stamped with type 410 and
     * the page's hasMore, regardless of the searchType argument, which is only echoed to the
     * listener.
     */
    private static String searchApp(final String keyName, int pageCount, int curPage, final int searchType, final SearchFromWebListener searchReceiveListener) {
        SearchAppRequest searchAppRequest = new SearchAppRequest(new Response.Listener<SearchAppResult>() {
            @Override
            protected void onSuccess(SearchAppResult appResult) {
                if (null == searchReceiveListener) {
                    return;
                }

                List<SearchInfo> searchInfos = new ArrayList<>();
                // A missing list is reported as an error with an empty message, while an empty
                // list still yields onResult with no items.
                if (null == appResult.getList()) {
                    searchReceiveListener.onError(searchType, "");
                    return;
                }

                if (!appResult.list.isEmpty()) {
                    for (PortalModel appInfo : appResult.getList()) {
                        SearchInfo searchInfo = new SearchInfo();
                        searchInfo.searchType = 410;
                        searchInfo.setAppPortalModel(appInfo);
                        searchInfo.hasMore = appResult.isHasMore();
                        searchInfos.add(searchInfo);
                    }
                }
                searchReceiveListener.onResult(keyName, searchType, searchInfos, appResult.isHasMore(), false, 0, null, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (null != searchReceiveListener) {
                    searchReceiveListener.onError(searchType, exception.getErrorMessage());
                }
            }
        });

        // Scoped to the current user's open_eid from Me; count is the page size and page is the
        // page number.
        searchAppRequest.eid = Me.get().open_eid;
        searchAppRequest.count = pageCount;
        searchAppRequest.key = keyName;
        searchAppRequest.page = curPage;

        return NetManager.getInstance().enqueue(searchAppRequest);
    }

    /**
     * A null listener or a null result ends silently; items come from the result's
     * transformToSearchInfo, and paging is by pageIndex only.
     */
    private static String searchAssistant(final String keyName, int pageCount, int curPage, final int searchType, final SearchFromWebListener searchReceiveListener) {
        SearchAssistantRequest searchAssistantRequest = new SearchAssistantRequest(new Response.Listener<SearchAssistantRequest.AssistantResult>() {
            @Override
            protected void onSuccess(SearchAssistantRequest.AssistantResult result) {
                if (null == searchReceiveListener || result == null) {
                    return;
                }

                searchReceiveListener.onResult(keyName, searchType, result.transformToSearchInfo(), result.hasMore,
                        false, 0, null, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (null != searchReceiveListener) {
                    searchReceiveListener.onError(searchType, exception.getErrorMessage());
                }
            }
        });

        searchAssistantRequest.keyword = keyName;
        searchAssistantRequest.pageRows = pageCount;
        searchAssistantRequest.pageIndex = curPage;

        return NetManager.getInstance().enqueue(searchAssistantRequest);
    }

    /**
     * Chat-record search for one person with no sender or date filters, done by passing null for
     * those to searchChatRecordFromWeb.
     */
    private static void searchChatRecordHit(String personId, int searchType, final String keyWord, int hitlimit, int page, final SearchFromWebListener listener) {
        searchChatRecordFromWeb(personId, null, null, null, searchType, keyWord, hitlimit, page, listener);
    }

    /**
     * Uses NetManager's observe rather than enqueue, so no request id exists and nothing is
     * returned. The response, successful or not, reaches the consumer on the Android main thread.
     */
    private static void searchChatRecordFromWeb(String personId, String senderId, String startDate,
                                                String endDate, final int searchType, final String keyWord, int hitlimit, int page,
                                                final SearchFromWebListener listener) {
        SearchChatRecordRequest request = new SearchChatRecordRequest();
        request.count = hitlimit;
        request.page = page;
        request.word = keyWord;
        request.personId = personId;
        request.senderId = senderId;
        request.startDate = startDate;
        request.endDate = endDate;

        NetManager.getInstance()
                .observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SearchResultWrapper>>() {
                    @Override
                    public void accept(Response<SearchResultWrapper> response) {
                        // Only whether the response succeeded is logged, before branching on it.
                        YZJLog.logSilent("SearchFromWebUtils", "searchChatRecordFromWeb, response.isSuccess() = " + response.isSuccess());
                        if (response.isSuccess()) {
                            SearchResultWrapper resultWrapper = response.getResult();
                            listener.onResult(keyWord, searchType, resultWrapper.infoList,
                                    resultWrapper.hasMore, false, resultWrapper.loadingPagingDirection,
                                    null, null);
                        } else {
                            // Failures are reported with the message from the response's error
                            // object.
                            listener.onError(searchType, response.getError().getErrorMessage());
                        }
                    }
                });
    }

    /**
     * 从服务端搜索聊天记录命中
     */
    private static void searchChatRecordHitRemote(final int searchType, final String keyWord, int hitlimit, int page, final SearchFromWebListener listener) {
        // Sends only keyword, page size and page; unlike searchChatRecordFromWeb, there is no
        // person, sender or date filter.
        SearchChatRecordHitRequest request = new SearchChatRecordHitRequest();
        request.count = hitlimit;
        request.page = page;
        request.word = keyWord;
        NetManager.getInstance()
                .observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SearchResultWrapper>>() {
                    @Override
                    public void accept(Response<SearchResultWrapper> response) {
                        if (response.isSuccess()) {
                            SearchResultWrapper resultWrapper = response.getResult();
                            listener.onResult(keyWord, searchType, resultWrapper.infoList, resultWrapper.hasMore,
                                    false, resultWrapper.loadingPagingDirection, null, null);
                        } else {
                            listener.onError(searchType, response.getError().getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Runs the web contact search and the local contact search for the wrapper's keyword together.
     * Each source that emits gives its own callback, and a failed web call leaves only the local
     * one.
     */
    private static void searchContactDirect(int searchType, final SearchRequestParamWrapper requestWrapper, final SearchFromWebListener listener) {
        SearchContactWebRequest request = new SearchContactWebRequest(null);
        request.setParamWrapper(requestWrapper);

        Observable<SearchResultWrapper> observable1 = requestObservable(request);
        Observable<SearchResultWrapper> observable2 = SearchModuleDelegate.getInstance().getLocalSearch().searchContacts(false, requestWrapper.keyword);
        mergeAndDeliver(observable1, observable2, requestWrapper.keyword, searchType, listener);
    }

    /**
     * Remote-only contact search for the "more contacts" type. The remote observable is paired
     * with an empty source in mergeAndDeliver.
     */
    private static void searchContactCached(final int searchType, final SearchRequestParamWrapper requestWrapper, final SearchFromWebListener listener) {
        SearchContactWebRequest request = new SearchContactWebRequest(null);
        request.setParamWrapper(requestWrapper);
        Observable<SearchResultWrapper> observable = requestObservable(request);
        // With an empty second source, the merge completes as soon as the web stream does, so a
        // failed web call ends with no callback at all.
        mergeAndDeliver(observable, Observable.<SearchResultWrapper>empty(), requestWrapper.keyword, searchType, listener);
    }

    /**
     * Both a null result and a network failure are reported as onError with an empty message; the
     * network failure text is not passed on.
     */
    private static String searchCooperationPerson(final SearchParam searchParam, int page, final int searchType, final SearchFromWebListener listener) {
        SearchCooperationPersonRequest request = new SearchCooperationPersonRequest(new Response.Listener<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper t) {
                if (t == null) {
                    if (null != listener) {
                        listener.onError(searchType, "");
                    }
                    return;
                }

                listener.onResult(searchParam.getKeyWord(), searchType, t.infoList, t.hasMore, false, t.loadingPagingDirection, null, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (null != listener) {
                    listener.onError(searchType, "");
                }
            }
        });

        request.keyword = searchParam.getKeyWord();
        request.count = searchParam.getSearchCount();
        request.page = page;
        // The flag is sent as 1 when searchParam asks to include suspended persons in a space
        // search, and 0 otherwise.
        request.includeSuspendedPerson = searchParam.isSpaceSuspendedPersonSearch() ? 1 : 0;
        return NetManager.getInstance().enqueue(request);
    }

   /**
    * Only the keyword is sent. Results always report hasMore false, so callers are never told of a
    * further page; a null listener ends the callback silently.
    */
   private static String searchDesk(final String keyName, int pageCount, int curPage, final int searchType, final SearchFromWebListener searchReceiveListener) {
        SearchDeskRequest searchAppRequest = new SearchDeskRequest(new Response.Listener<SearchDeskRequest.DeskResult>() {
            @Override
            protected void onSuccess(SearchDeskRequest.DeskResult result) {
                if (null == searchReceiveListener) {
                    return;
                }

                searchReceiveListener.onResult(keyName, searchType, result.transformToSearchInfo(), false, false, 0, null, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (null != searchReceiveListener) {
                    searchReceiveListener.onError(searchType, exception.getErrorMessage());
                }
            }
        });

        searchAppRequest.keyWord = keyName;

        return NetManager.getInstance().enqueue(searchAppRequest);
    }

    /**
     * Email search pages forward only. A next URL from the next back params is sent unless the
     * direction is 1, and results hand back next params for the following page.
     */
    private static String searchEmail(SearchParam searchParam, final int searchType, final SearchFromWebListener searchReceiveListener) {
        SearchEmailRequest searchEmailRequest = new SearchEmailRequest(new Response.Listener<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper t) {
                searchReceiveListener.onResult(searchParam.getKeyWord(), searchType, t.infoList,
                        t.hasMore, false, t.loadingPagingDirection, null, t.nextResultBackParams);
            }

            @Override
            protected void onFail(NetworkException exception) {
                searchReceiveListener.onError(searchType, exception.getErrorMessage());
            }
        });
        searchEmailRequest.setKeyWord(searchParam.getKeyWord());
        searchEmailRequest.setPageSize(searchParam.getSearchCount());
        if (searchParam.getLoadingPagingDirection() != 1) {
            ResultBackParams nextResultBackParams = searchParam.getNextResultBackParams();
            if (nextResultBackParams != null) {
                searchEmailRequest.setNextUrl(nextResultBackParams.getNextParam());
            }
        }
        return NetManager.getInstance().enqueue(searchEmailRequest);
    }

    /**
     * The keyword is sent as the organisation name, with page and size; next back params from the
     * result are passed through for later paging.
     */
    private static String searchExtOrg(final String keyName, int pageCount, int curPage, final int searchType, final SearchFromWebListener searchReceiveListener) {
        SearchExtOrgRequest searchExtOrgRequest = new SearchExtOrgRequest(new Response.Listener<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper t) {
                if (null == searchReceiveListener) {
                    return;
                }

                searchReceiveListener.onResult(keyName, searchType, t.infoList, t.hasMore, false, t.loadingPagingDirection,
                        null, t.nextResultBackParams);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (null != searchReceiveListener) {
                    searchReceiveListener.onError(searchType, exception.getErrorMessage());
                }
            }
        });
        searchExtOrgRequest.setOrgName(keyName);
        searchExtOrgRequest.setPage(curPage);
        searchExtOrgRequest.setSize(pageCount);

        return NetManager.getInstance().enqueue(searchExtOrgRequest);
    }

    /**
     * 搜索最近的文件发送人
     */
    public static void fetchLastFileSenders(String groupId, int count, Consumer<Response<List<FileFilterAutorInfo>>> observer) {
        // The caller's consumer gets the raw Response on the Android main thread and must check
        // for success itself, since nothing here inspects it.
        FileLastSenderRequest request = new FileLastSenderRequest();
        request.count = count;
        request.groupId = groupId;

        NetManager.getInstance()
                .observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reports both previous and next back params, so file results can page in either direction; a
     * null result or listener ends silently.
     */
    private static String searchFile(String groupId, SearchKeyParam keyParam, int pageRows, int pageIndex, final int searchType, final SearchFromWebListener searchReceiveListener) {
        SearchFileRequest request = new SearchFileRequest(new Response.Listener<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper t) {
                if (t == null || searchReceiveListener == null) {
                    return;
                }
                searchReceiveListener.onResult(keyParam.keyword, searchType, t.infoList,
                        t.hasMore, false, t.loadingPagingDirection, t.previousResultBackParams,
                        t.nextResultBackParams);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (null != searchReceiveListener) {
                    searchReceiveListener.onError(searchType, exception.getErrorMessage());
                }
            }
        });
        request.word = keyParam.keyword;
        request.page = pageIndex;
        request.groupId = groupId;
        request.time = keyParam.scope;
        request.senderId = keyParam.fileType;
        request.fileExt = keyParam.startTime;
        request.count = pageRows;
        return NetManager.getInstance().enqueue(request);
    }

    /**
     * A null web result and a network failure both fall back to the local group search for the
     * keyword, reported with hasMore false and isFromLocal true. Only a non-null web result is
     * reported as remote, through its own transformToSearchInfo.
     */
    public static String searchGroup(final SearchParam searchParam, int curPage, final int searchType, final SearchFromWebListener searchReceiveListener) {
        SearchGroupRequest searchAppRequest = new SearchGroupRequest(new Response.Listener<GroupSearchResult>() {
            @Override
            protected void onSuccess(GroupSearchResult result) {
                if (result != null) {
                    searchReceiveListener.onResult(searchParam.getKeyWord(), searchType, result.transformToSearchInfo(), result.hasMore,
                            false, 0, null, null);
                } else {
                    SearchModuleDelegate.getInstance()
                            .getLocalSearch()
                            .searchGroups(searchParam.getKeyWord(), 0, new Consumer<List<SearchInfo>>() {
                                @Override
                                public void accept(List<SearchInfo> searchInfos) {
                                    searchReceiveListener.onResult(searchParam.getKeyWord(), searchType, searchInfos, false, true,
                                            0, null, null);
                                }
                            });

                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                SearchModuleDelegate.getInstance()
                        .getLocalSearch()
                        .searchGroups(searchParam.getKeyWord(), 0, new Consumer<List<SearchInfo>>() {
                            @Override
                            public void accept(List<SearchInfo> searchInfos) {
                                searchReceiveListener.onResult(searchParam.getKeyWord(), searchType, searchInfos, false, true,
                                        0, null, null);
                            }
                        });
            }
        });
        searchAppRequest.setKeyWord(searchParam.getKeyWord());
        // The keyword is sent twice, via setKeyWord and as criteria, alongside the page index and
        // the page size taken from the search count.
        searchAppRequest.put("pageIndex", curPage);
        searchAppRequest.put("pageRows", searchParam.getSearchCount());
        searchAppRequest.put("criteria", searchParam.getKeyWord());
        SearchGroupsKeyParam searchGroupsKeyParam = searchParam.getSearchGroupsKeyParam();
        // Membership filters are added as JSON arrays only when searchParam carries a
        // SearchGroupsKeyParam; otherwise the search is keyword-only.
        if (searchGroupsKeyParam != null) {
            searchAppRequest.put("spaceUserIds", new JSONArray(searchGroupsKeyParam.getSpaceUserIds()));
            searchAppRequest.put("memberUserIds", new JSONArray(searchGroupsKeyParam.getMemberUserIds()));
            searchAppRequest.put("memberExtUserIds", new JSONArray(searchGroupsKeyParam.getMemberExtUserIds()));
        }

        return NetManager.getInstance().enqueue(searchAppRequest);
    }

    /**
     * Paging keeps two counters: the caller's page number and an ES page index that the server
     * returns and SearchAllModel stores between calls. Page 1 always sends ES index 1, and later
     * pages send the stored index. For example, if page 1 returns esPageIndex 4, the request for
     * page 2 sends pageIndex 2 and esPageIndex 4.
     */
    private static String searchKnowledgeDoc(final String keyName, int pageCount, int curPage, final int searchType, final SearchFromWebListener searchReceiveListener) {
        SearchKnowledgeDocRequest searchKnowledgeDocRequest = new SearchKnowledgeDocRequest(new Response.Listener<SearchKnowledgeDocResult>() {
            @Override
            protected void onSuccess(SearchKnowledgeDocResult docResult) {
                if (null == searchReceiveListener) {
                    return;
                }

                List<SearchInfo> searchInfos = new ArrayList<>();
                if (null == docResult.getList()) {
                    searchReceiveListener.onError(searchType, "");
                    return;
                }
                // Each item is stamped with type 430 and the page's hasMore. The ES index is
                // stored only when the page has items, so an empty page keeps the previous value
                // and reports an empty list.
                if (!docResult.list.isEmpty()) {
                    for (KnowledgeDocBean knowledgeDocBean : docResult.getList()) {
                        SearchInfo info = new SearchInfo();
                        info.searchType = 430;
                        info.setKnowledgeDocBean(knowledgeDocBean);
                        info.hasMore = docResult.isHasMore();
                        searchInfos.add(info);
                    }
                    SearchAllModel.getInstance().setEsDocPageIndex(docResult.esPageIndex);
                }
                searchReceiveListener.onResult(keyName, searchType, searchInfos, docResult.isHasMore(), false, 0, null, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                searchReceiveListener.onError(searchType, exception.getErrorMessage());
            }
        });

        searchKnowledgeDocRequest.keyword = keyName;
        searchKnowledgeDocRequest.pageRows = pageCount;
        searchKnowledgeDocRequest.pageIndex = curPage;
        if (curPage == 1) {
            searchKnowledgeDocRequest.esPageIndex = 1;
        } else {
            searchKnowledgeDocRequest.esPageIndex = SearchAllModel.getInstance().getEsDocPageIndex();

        }

        return NetManager.getInstance().enqueue(searchKnowledgeDocRequest);
    }

    /**
     * Follows the same ES paging rule as searchKnowledgeDoc, but the index for later pages comes
     * from keyParam.pageIndex supplied by the caller instead of SearchAllModel. A null result ends
     * silently.
     */
    private static String searchKnowledgeFile(final int searchType, int pageRows, int pageIndex, final SearchKeyParam keyParam, final SearchFromWebListener searchReceiveListener) {
        SearchKnowledgeFileRequest searchAppRequest = new SearchKnowledgeFileRequest(new Response.Listener<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper t) {
                if (t == null) {
                    return;
                }

                searchReceiveListener.onResult(keyParam.keyword, searchType, t.infoList, t.hasMore, false,
                        t.loadingPagingDirection, null, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                searchReceiveListener.onError(searchType, exception.getErrorMessage());
            }
        });
        searchAppRequest.keyword = keyParam.keyword;
        searchAppRequest.pageRows = pageRows;
        searchAppRequest.pageIndex = pageIndex;
        if (pageIndex == 1) {
            searchAppRequest.esPageIndex = 1;
        } else {
            searchAppRequest.esPageIndex = keyParam.pageIndex;
        }
        searchAppRequest.fileType = keyParam.startTime;
        searchAppRequest.sendPersonId = keyParam.fileType;
        searchAppRequest.lt = keyParam.maxSize;
        searchAppRequest.gt = keyParam.minSize;

        return NetManager.getInstance().enqueue(searchAppRequest);
    }

    /**
     * Message-record search without sender or date filters; it returns searchMsgRecord's request
     * id.
     */
    private static String searchMsgRecordHit(String groupId, String personId, String keyWord, int hitlimit, int curPage, int searchType, SearchFromWebListener listener) {
        return searchMsgRecord(groupId, personId, null, null, null, keyWord, hitlimit, curPage, searchType, listener);
    }

    /**
     * Searches message records in one group, optionally narrowed by person, sender and date range,
     * and logs each outcome through YZJLog before notifying the listener.
     */
    private static String searchMsgRecord(String groupId, String personId, String senderId,
                                          String startDate, String endDate, final String keyWord,
                                          int pageRows, int pageIndex, final int searchType,
                                          final SearchFromWebListener listener) {
        SearchChatRecordMoreRequest searchChatRecordMoreRequest = new SearchChatRecordMoreRequest(new Response.Listener<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper t) {
                YZJLog.logSilent("SearchFromWebUtils", "searchMsgRecordFromWeb, onSuccess");
                if (listener != null) {
                    listener.onResult(keyWord, searchType, t.infoList, t.hasMore, false, t.loadingPagingDirection, null, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                YZJLog.logSilent("SearchFromWebUtils", "searchMsgRecordFromWeb, onFail");
                if (null != listener) {
                    listener.onError(searchType, exception.getErrorMessage());
                }
            }
        });

        searchChatRecordMoreRequest.word = keyWord;
        searchChatRecordMoreRequest.page = pageIndex;
        searchChatRecordMoreRequest.groupId = groupId;
        searchChatRecordMoreRequest.count = pageRows;
        searchChatRecordMoreRequest.personId = personId;
        searchChatRecordMoreRequest.senderId = senderId;
        searchChatRecordMoreRequest.startDate = startDate;
        searchChatRecordMoreRequest.endDate = endDate;
        return NetManager.getInstance().enqueue(searchChatRecordMoreRequest);
    }

    /**
     * Same flow as searchContactDirect, except the web request is a SearchNewContactWebRequest, a
     * subtype of SearchContactWebRequest, so it goes through the same requestObservable and merge.
     */
    private static void searchNewContact(int searchType, final SearchRequestParamWrapper requestWrapper, final SearchFromWebListener listener) {
        SearchContactWebRequest request = new SearchNewContactWebRequest(null);
        request.setParamWrapper(requestWrapper);

        Observable<SearchResultWrapper> observable1 = requestObservable(request);
        Observable<SearchResultWrapper> observable2 = SearchModuleDelegate.getInstance().getLocalSearch().searchContacts(false, requestWrapper.keyword);
        mergeAndDeliver(observable1, observable2, requestWrapper.keyword, searchType, listener);
    }

    /**
     * A null listener ends a success silently; items come from the result's transformToSearchInfo.
     */
    private static String searchPublicAccount(final String keyName, int pageCount, int curPage, final int searchType, final SearchFromWebListener searchReceiveListener) {
        SearchPublicAccountRequest searchPublicAccountRequest = new SearchPublicAccountRequest(new Response.Listener<SearchPublicAccountRequest.PublicAccountResult>() {
            @Override
            protected void onSuccess(SearchPublicAccountRequest.PublicAccountResult result) {
                if (null == searchReceiveListener) {
                    return;
                }

                searchReceiveListener.onResult(keyName, searchType, result.transformToSearchInfo(), result.hasMore,
                        false, 0, null, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // If the first page fails, the local public account search is used instead and
                // reported with hasMore false and isFromLocal true. Failures on later pages are
                // passed on as errors with the network message.
                if (curPage == 1) {
                    if (null != searchReceiveListener) {
                        // 首页请求失败时使用本地搜索结果
                        SearchModuleDelegate.getInstance().getLocalSearch().searchPublicAccounts(keyName, 0, new Consumer<List<SearchInfo>>() {
                            @Override
                            public void accept(List<SearchInfo> searchInfos) throws Exception {
                                if (null != searchReceiveListener) {
                                    searchReceiveListener.onResult(keyName, searchType, searchInfos, false, true, 0, null, null);
                                }
                            }
                        });
                    }
                } else {
                    if (null != searchReceiveListener) {
                        searchReceiveListener.onError(searchType, exception.getErrorMessage());
                    }
                }
            }
        });
        // Sent with the current user's id from Me together with the name filter and paging values.
        searchPublicAccountRequest.currentUserId = Me.get().id;
        searchPublicAccountRequest.name = keyName;
        searchPublicAccountRequest.pageRows = pageCount;
        searchPublicAccountRequest.pageIndex = curPage;

        return NetManager.getInstance().enqueue(searchPublicAccountRequest);
    }

    /**
     * Unlike searchRobot, a null result here is reported as onError with an empty message rather
     * than dropped.
     */
    private static String searchRobotApp(final String keyName, int pageCount, int curPage, final int searchType, final SearchFromWebListener listener) {
        SearchRobotAppRequest searchRobotAppRequest = new SearchRobotAppRequest(new Response.Listener<SearchRobotAppRequest.RobotAppResult>() {
            @Override
            protected void onSuccess(SearchRobotAppRequest.RobotAppResult result) {
                if (null == listener) {
                    return;
                }

                if (result == null) {
                    listener.onError(searchType, "");
                    return;
                }

                listener.onResult(keyName, searchType, result.transformToSearchInfo(), result.hasMore, false, 0, null, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (null != listener) {
                    listener.onError(searchType, exception.getErrorMessage());
                }
            }
        });
        searchRobotAppRequest.robotName = keyName;
        searchRobotAppRequest.pageRows = pageCount;
        searchRobotAppRequest.pageIndex = curPage;
        return NetManager.getInstance().enqueue(searchRobotAppRequest);
    }

    /**
     * Callback contract for the searches in this class apart from fetchLastFileSenders. A search
     * may call onResult more than once, as the merged contact searches do, or not at all, as when
     * a null result is dropped.
     */
    public interface SearchFromWebListener {

        /**
         * word echoes the searched keyword and searchType the requested type. isFromLocal marks
         * results from local search, and the back params are null for searches that page by
         * number.
         */
        void onResult(String word, int searchType, List<SearchInfo> resultList, boolean hasMore,
                      boolean isFromLocal, int loadingPagingDirection,
                      ResultBackParams previousResultBackParams, ResultBackParams nextResultBackParams);

        /**
         * message may be empty, as for a null or list-less result, or when a failure's text is not
         * passed on.
         */
        void onError(int searchType, String message);
    }
}
