/*
 * Coordinates a search screen that covers many categories at once. start() reads the scope and tab
 * flags of a shared SearchParam and builds one web search strategy for each enabled category; each
 * strategy is tied to a numeric search type, and all of them report to the single webListener.
 * searchWithKey and the keyword entry points reset those strategies and fire them, or first run a
 * local search that fires them afterwards. webListener drops results for stale keywords, fills the
 * all-tab data source, trims pages, writes previous/next paging params back into SearchParam and
 * refreshes the view. Because strategies exist only after start(), start() must run before any
 * search, and every strategy field may be null when its category is off.
 */
package com.galvonex.search;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.view.LoadingFooter;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.search.all.model.SearchAllModel;
import com.galvonex.search.base.SearchContract;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.core.ISearchStrategy;
import com.galvonex.search.core.SearchFromWebUtils;
import com.galvonex.search.core.WebSearchStrategy;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchRequestParamWrapper;
import com.galvonex.search.entity.SearchScheduleResultBean;
import com.galvonex.search.file.SearchKeyParam;
import com.galvonex.search.sensors.SearchSensorsHelper;
import com.galvonex.search.shimo.bean.SearchShimoParamBean;
import com.galvonex.search.tools.DataListHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPresenter implements SearchContract.Presenter {
    /**
     * Optional observer of web results. It stays null with the two-argument constructor, and
     * webListener then skips the notification.
     */
    OnSearchContactCallback callback;
    /**
     * Each strategy field stays null until start() creates it for an enabled category. Every
     * search method below checks for null before sending a request.
     */
    private ISearchStrategy robotAppStrategy;
    private ISearchStrategy emailStrategy;
    private ISearchStrategy extOrgStrategy;
    private SearchContract.View view;
    private SearchParam searchParam;
    private ISearchStrategy groupMsgHitStrategy;
    private ISearchStrategy groupMsgStrategy;
    private ISearchStrategy groupStrategy;
    private ISearchStrategy appStrategy;
    private ISearchStrategy fileStrategy;
    private ISearchStrategy yunFileStrategy;
    private ISearchStrategy assistantStrategy;
    private ISearchStrategy knowledgeFileStrategy;
    private ISearchStrategy contactStrategy;
    private ISearchStrategy contactWithDeptStrategy;
    private ISearchStrategy recentContactStrategy;
    private ISearchStrategy cooperationStrategy;
    private ISearchStrategy robotStrategy;
    private ISearchStrategy knowledgeDocStrategy;
    private ISearchStrategy extFriendStrategy;
    private ISearchStrategy deskStrategy;
    private ISearchStrategy publicOnlineStrategy;
    private ISearchStrategy shimoFileStrategy;
    private ISearchStrategy scheduleStrategy;

    /**
     * Monitor held by webListener.onResult. One response's keyword check, data source write,
     * paging update and view refresh all finish before another response is applied.
     */
    private final Object lock = new Object();

    /**
     * Registers this presenter with the view. No strategy exists yet, so searches do nothing until
     * start() has run.
     */
    public SearchPresenter(SearchContract.View view, SearchParam searchParam) {
        this.view = view;
        this.searchParam = searchParam;
        view.setPresenter(this);
    }

    /**
     * Same as the two-argument constructor, but also keeps a callback that receives each non-empty
     * web result for the current keyword.
     */
    public SearchPresenter(SearchContract.View view, SearchParam searchParam, OnSearchContactCallback callback) {
        this.view = view;
        this.searchParam = searchParam;
        view.setPresenter(this);
        this.callback = callback;
    }

    /**
     * Shared by every strategy built in start(). The searchType argument is the code that strategy
     * was built with, or the one set on it before the request; branches here and in onError use it
     * to tell categories apart.
     */
    private SearchFromWebUtils.SearchFromWebListener webListener = new SearchFromWebUtils.SearchFromWebListener() {

        @Override
        public void onResult(String keyword, int searchType, List<SearchInfo> searchInfoList,
                             boolean hasMore, boolean fromLocal, int direction,
                             ResultBackParams previousResultParams, ResultBackParams nextResultParams) {
            synchronized (lock) {
                if (searchInfoList != null) {
                    YZJLog.debug("asos", "webSearchListener count = " + searchInfoList.size() + " hasMore = " + hasMore + " isFromLocal = " + fromLocal);
                    YZJLog.debug("SearchPresenter", "webSearchListener, mSearchParam.getKeyWord() = " + searchParam.getKeyWord() + " keyword = " + keyword);
                    // Drops responses for a keyword the user has already replaced.
                    // TextUtils.equals treats two nulls as equal, so a response still passes when
                    // both keywords are null.
                    if (!TextUtils.equals(searchParam.getKeyWord(), keyword)) {
                        return;
                    }
                    // The all-tab data source receives the full response before any trimming
                    // further down.
                    putSourceData2(searchType, searchInfoList, hasMore, previousResultParams, nextResultParams);
                    // The callback sees the untrimmed list, and only when it is non-empty and
                    // matches the current keyword.
                    if (callback != null && !searchInfoList.isEmpty()) {
                        callback.onSearchResult(searchType, searchInfoList);
                    }

                    // Local results end paging at once. They skip the trimming, the paging params
                    // and the header update below.
                    if (fromLocal) {
                        view.refreshList(searchType, direction, searchInfoList, keyword, true);
                        view.setFooterState(LoadingFooter.State.TheEnd);
                        return;
                    }
                    // A limit count of zero or less turns off the size-based cut below, leaving
                    // only the tab-based case.
                    int searchCount = searchParam.getLimitCount();
                    // True on any of these category tabs, where a response with more pages behind
                    // it is also cut.
                    boolean isAll = searchParam.isTabContactSearch()
                            || searchParam.isTabOtherSearch()
                            || searchParam.isTabGroupsSearch()
                            || searchParam.isTabChatRecordsSearch()
                            || searchParam.isTabFileSearch()
                            || searchParam.isSearchGroupExfriendContact()
                            || searchParam.isForwardMultiChoose()
                            || searchParam.isTabShiMoSearch()
                            || searchParam.isSearchSchedule()
                            || searchParam.isTabEmailSearch();
                    // 结果超过限制条数，或者分类页还有下一页时，需要截取结果
                    boolean needResult = searchCount > 0 && searchInfoList.size() > searchCount || isAll && hasMore;
                    // This flags the first item of a page that has an earlier page, when the list
                    // is not empty.
                    if (previousResultParams != null && !searchInfoList.isEmpty()) {
                        //存在上一页时，需要编辑第一条数据的特殊状态
                        searchInfoList.get(0).setIfPreUpToLimit(true);
                    }
                    // The && binds tighter than ||, so either case alone triggers the slice.
                    // Example: a limit of 3 and 5 results gives 5 > 3, so the list is sliced. With
                    // a limit of 0, the slice happens only on one of the listed tabs when hasMore
                    // is true.
                    if (needResult) {
                        int startIndex = 0;
                        // On the all tab, schedule results may be sliced from a later index. For
                        // any other search type, locateScheduleStart returns 0.
                        if (searchParam.isTabAllSearch()) {
                            startIndex = locateScheduleStart(searchType, searchInfoList);
                        }
                        // The sliced list replaces the local reference. The data source and
                        // callback above got the full list, while the view below gets the sliced
                        // one.
                        searchInfoList = DataListHelper.sliceList(searchInfoList, startIndex, searchCount, hasMore);
                    }
                }
                // A null response still updates the paging params and refreshes the view, using an
                // empty list.
                if (searchInfoList == null) {
                    searchInfoList = new ArrayList<>();
                }

                // Loading an earlier page replaces only the previous-page params, and loading a
                // later page only the next-page params, so the cursor at the other end survives.
                // Any other direction, such as a fresh search, replaces both.
                if (direction == 1) {//上一页
                    searchParam.setPreviousResultBackParams(previousResultParams);
                } else if (direction == 2) {//下一页
                    searchParam.setNextResultBackParams(nextResultParams);
                } else {
                    searchParam.setPreviousResultBackParams(previousResultParams);
                    searchParam.setNextResultBackParams(nextResultParams);
                }
                view.refreshList(searchType, direction, searchInfoList, keyword, fromLocal);
                // The header offers more only while previous-page params are stored. The footer
                // follows this response's hasMore.
                view.setHeaderState(searchParam.getPreviousResultBackParams() == null ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
                view.setFooterState(!hasMore ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
            }
        }

        // Reports a failed search to analytics with the current keyword and entry, then resets the
        // page of the strategy matching the failed type. It then ends the footer and refreshes
        // that type with a null list, direction 0 and an empty keyword. Unlike onResult, it runs
        // without taking the lock.
        @Override
        public void onError(int searchType, String errMsg) {
            YZJLog.logSilent("SearchPresenter", "SearchFromWebListener, onFailed, searchType = " + searchType + ", errMsg = " + errMsg + ", SearchInfo.SEARCHTYPE_WEB_MSG = 35");
            Map<String, Object> sensorsParam = new HashMap<>();
            sensorsParam.put("search_term", searchParam.getKeyWord());
            sensorsParam.put("search_entry", SearchSensorsHelper.getSearchEntry(searchParam.getFromWhere()));
            sensorsParam.put("is_success", false);
            sensorsParam.put("fail_reason", errMsg);
            SensorsManager.track2("search", sensorsParam);
            // Each code maps to the strategy start() built with it. 35 and 220 both reach the
            // group message strategy, because searchGroupMessagesInChat and searchGroupMessages
            // switch that one strategy between the two codes. 120 resets both contact strategies,
            // since both are built with 120.
            switch (searchType) {
                case 35:
                case 220:
                    getGroupMsgStrategy().changePage(false);
                    break;
                case 120:
                    // Either contact strategy may be absent. The department-aware one exists only
                    // when recent-contact search, contact search and the department preference are
                    // all on.
                    if (getContactStrategy() != null) {
                        getContactStrategy().changePage(false);
                    }
                    if (getContactWithDeptStrategy() != null) {
                        getContactWithDeptStrategy().changePage(false);
                    }
                    break;
                case 140:
                    getExtFriendStrategy().changePage(false);
                    break;
                case 130:
                    getCooperationStrategy().changePage(false);
                    break;
                case 310:
                    getFileStrategy().changePage(false);
                    break;
                case 210:
                    getGroupStrategy().changePage(false);
                    break;
                case 410:
                    getAppStrategy().changePage(false);
                    break;
                case 230:
                    getGroupMsgHitStrategy().changePage(false);
                    break;
                case 215:
                    if (getAssistantStrategy() != null) {
                        getAssistantStrategy().changePage(false);
                    }
                    break;
                case 320:
                    getYunFileStrategy().changePage(false);
                    break;
                case 330:
                    getKnowledgeFileStrategy().changePage(false);
                    break;
                case 430: //搜索 企业知识中心文档情况
                    getKnowledgeDocStrategy().changePage(false);
                    break;
                case 510: //搜索 单位
                    getExtOrgStrategy().changePage(false);
                    break;
                case 460:
                    getRobotAppStrategy().changePage(false);
                    break;
                case 350: //搜索 石墨文档
                    getShimoFileStrategy().changePage(false);
                    break;
                case 360: // 搜索 工作日程
                    getScheduleStrategy().changePage(false);
                    break;
                case 610: // 搜索 员工邮件
                    getEmailStrategy().changePage(false);
                    break;
            }
            view.setFooterState(LoadingFooter.State.TheEnd);
            view.refreshList(searchType, 0, null, "", false);
        }
    };

    /**
     * For schedule results, returns the index of the first schedule item whose bean reports not
     * started. If there is none, it returns the index of the last schedule item, or 0 when no item
     * is a schedule. Example: items with start flags [started, started, not started, started] give
     * 2. Three started items give 2, the last one. Any other search type gives 0 without scanning.
     */
    private int locateScheduleStart(int searchType, List<SearchInfo> searchInfoList) {
        int response = 0;
        if (searchType == 360) {
            for (int i = 0; i < searchInfoList.size(); i++) {
                SearchInfo info = searchInfoList.get(i);
                if (info != null
                        && info.searchType == 360) {
                    SearchScheduleResultBean bean = info.getSearchScheduleResultBean();
                    if (bean != null && !bean.isStart()) {
                        response = i;
                        break;
                    }
                    // Reached for started items or a null bean, so the index keeps moving to the
                    // latest schedule item seen.
                    response = i;
                }
            }
        }
        return response;
    }

    /**
     * Only the all tab keeps a shared data source. On other tabs, results go straight to the view.
     */
    private void putSourceData2(int searchType, List<SearchInfo> searchInfoList, boolean hasMore,
                                ResultBackParams previousResultParams, ResultBackParams nextResultParams) {
        if (searchParam.isTabAllSearch()) {
            SearchAllModel.getInstance().getDataSource().putSourceData(searchType, searchInfoList, hasMore, previousResultParams, nextResultParams);
        }
    }

    /**
     * Getters return the raw field, which is null when start() left that category off.
     */
    private ISearchStrategy getEmailStrategy() {
        return emailStrategy;
    }

    private ISearchStrategy getScheduleStrategy() {
        return scheduleStrategy;
    }

    private ISearchStrategy getShimoFileStrategy() {
        return shimoFileStrategy;
    }

    private ISearchStrategy getKnowledgeDocStrategy() {
        return knowledgeDocStrategy;
    }

    private ISearchStrategy getExtOrgStrategy() {
        return extOrgStrategy;
    }

    private ISearchStrategy getRobotAppStrategy() {
        return robotAppStrategy;
    }

    private ISearchStrategy getRobotStrategy() {
        return robotStrategy;
    }

    private ISearchStrategy getAssistantStrategy() {
        return assistantStrategy;
    }

    private ISearchStrategy getCooperationStrategy() {
        return cooperationStrategy;
    }

    private ISearchStrategy getExtFriendStrategy() {
        return extFriendStrategy;
    }

    private ISearchStrategy getContactStrategy() {
        return contactStrategy;
    }

    private ISearchStrategy getContactWithDeptStrategy() {
        return contactWithDeptStrategy;
    }

    private ISearchStrategy getRecentContactStrategy() {
        return recentContactStrategy;
    }

    private ISearchStrategy getKnowledgeFileStrategy() {
        return knowledgeFileStrategy;
    }

    private ISearchStrategy getAppStrategy() {
        return appStrategy;
    }

    private ISearchStrategy getFileStrategy() {
        return fileStrategy;
    }

    private ISearchStrategy getYunFileStrategy() {
        return yunFileStrategy;
    }

    private ISearchStrategy getGroupMsgHitStrategy() {
        return groupMsgHitStrategy;
    }

    private ISearchStrategy getGroupMsgStrategy() {
        return groupMsgStrategy;
    }

    private ISearchStrategy getPublicOnlineStrategy() {
        return publicOnlineStrategy;
    }

    private ISearchStrategy getGroupStrategy() {
        return groupStrategy;
    }

    private ISearchStrategy getDeskStrategy() {
        return deskStrategy;
    }

    /**
     * Must run after the SearchParam is set and before any search. It first normalises the
     * category flags from the scope and tab flags, then builds one strategy per enabled category,
     * so the flag steps have to come first.
     */
    @Override
    public void start() {
        if (searchParam == null) {
            return;
        }
        // The all scope enables most categories. Ext friend, knowledge center file and doc, online
        // public accounts and robot stay off.
        if (this.searchParam.isSearchAll()) {
            this.searchParam.setRecentContactSearch(true);
            this.searchParam.setSearchContact(true);
            this.searchParam.setSearchExtFriend(false);
            this.searchParam.setSearchCooperation(true);
            this.searchParam.setSearchGroup(true);
            this.searchParam.setSearchGroupMsg(true);
            this.searchParam.setSearchGroupMsgHit(true);
            this.searchParam.setSearchFile(true);
            this.searchParam.setSearchYunFile(true);
            this.searchParam.setSearchKnowledgeCenterFile(false);
            this.searchParam.setSearchPublic(true);
            this.searchParam.setSearchPublicOnline(false);
            this.searchParam.setSearchApp(true);
            this.searchParam.setSearchKnowledgeCenterDoc(false);
            this.searchParam.setSearchRobot(false);
            this.searchParam.setSearchRobotApp(true);
            this.searchParam.setSearchDesk(true);
            this.searchParam.setSearchExtOrg(true);
            this.searchParam.setTabShiMoSearch(true);
            // Schedule and email follow SearchConfig visibility rather than being forced on.
            this.searchParam.setSearchSchedule(SearchConfig.calendarVisible);
            this.searchParam.setSearchEmail(SearchConfig.mailVisible);
        }

        // The tab blocks run in order after the scope block, so a later block can undo an earlier
        // one. For example, this block turns app search off, but the application tab block below
        // turns it back on if both tabs are set.
        if (this.searchParam.isTabOtherSearch()) {
            this.searchParam.setSearchPublic(false);
            this.searchParam.setSearchPublicOnline(false);
            this.searchParam.setSearchApp(false);
            this.searchParam.setSearchKnowledgeCenterDoc(false);
            this.searchParam.setSearchRobot(false);
            this.searchParam.setSearchRobotApp(true);
            this.searchParam.setSearchDesk(true);
            this.searchParam.setSearchExtOrg(true);
        }
        if (this.searchParam.isTabContactSearch()) {
            this.searchParam.setRecentContactSearch(true);
            this.searchParam.setSearchContact(true);
            this.searchParam.setSearchCooperation(true);
            this.searchParam.setSearchExtFriend(false);
        }
        if (this.searchParam.isTabGroupsSearch()) {
            this.searchParam.setSearchGroup(true);
        }
        if (this.searchParam.isTabChatRecordsSearch()) {
            this.searchParam.setSearchGroupMsg(true);
            this.searchParam.setSearchGroupMsgHit(true);
        }
        if (this.searchParam.isTabFileSearch()) {
            this.searchParam.setSearchFile(true);
            this.searchParam.setSearchYunFile(true);
            this.searchParam.setSearchKnowledgeCenterFile(false);
        }
        if (this.searchParam.isTabExtOrgSearch()) {
            this.searchParam.setSearchExtOrg(true);
        }
        if (this.searchParam.isTabShiMoSearch()) {
            this.searchParam.setSearchShimoFile(true);
        }
        if (this.searchParam.isTabScheduleSearch()) {
            this.searchParam.setSearchSchedule(true);
        }
        if (this.searchParam.isTabEmailSearch()) {
            this.searchParam.setSearchEmail(true);
        }
        if (this.searchParam.isTabApplicationSearch()) {
            this.searchParam.setSearchApp(true);
        }
        if (this.searchParam.isTabPublicAccountSearch()) {
            this.searchParam.setSearchPublic(true);
        }

        // Needs recent-contact search, contact search and the department preference together, the
        // same condition searchWithKey uses to choose the department-aware request.
        if (this.searchParam.isRecentContactSearch() && this.searchParam.isSearchContact()
                && UserPrefs.isContactSearchWithDept()) {
            // This strategy and contactStrategy below are both built with 120, so a response or
            // error carrying 120 may come from either.
            contactWithDeptStrategy = new WebSearchStrategy(searchParam, 120, webListener);
        }
        if (this.searchParam.isRecentContactSearch()) {
            recentContactStrategy = new WebSearchStrategy(searchParam, 110, webListener);
        }
        if (this.searchParam.isSearchContact()) {
            contactStrategy = new WebSearchStrategy(searchParam, 120, webListener);
        }
        if (this.searchParam.isSearchExtFriend()) {
            extFriendStrategy = new WebSearchStrategy(searchParam, 140, webListener);
        }
        if (this.searchParam.isSearchCooperation()) {
            cooperationStrategy = new WebSearchStrategy(searchParam, 130, webListener);
        }
        if (this.searchParam.isSearchFile()) {
            fileStrategy = new WebSearchStrategy(searchParam, 310, webListener);
        }
        if (this.searchParam.isSearchYunFile()) {
            yunFileStrategy = new WebSearchStrategy(searchParam, 320, webListener);
        }
        if (this.searchParam.isSearchKnowledgeCenterFile()) {
            knowledgeFileStrategy = new WebSearchStrategy(searchParam, 330, webListener);
        }
        if (this.searchParam.isSearchKnowledgeCenterDoc()) {
            knowledgeDocStrategy = new WebSearchStrategy(searchParam, 430, webListener);
        }
        if (this.searchParam.isSearchRobot()) {
            robotStrategy = new WebSearchStrategy(searchParam, 440, webListener);
        }
        if (this.searchParam.isSearchRobotApp()) {
            robotAppStrategy = new WebSearchStrategy(searchParam, 460, webListener);
        }
        if (this.searchParam.isSearchAssistant()) {
            assistantStrategy = new WebSearchStrategy(searchParam, 215, webListener);
        }
        if (this.searchParam.isSearchDesk()) {
            deskStrategy = new WebSearchStrategy(searchParam, 450, webListener);
        }
        // Built with 220. searchGroupMessages and searchGroupMessagesInChat set its type to 220 or
        // 35 before each request.
        if (this.searchParam.isSearchGroupMsg()) {
            groupMsgStrategy = new WebSearchStrategy(searchParam, 220, webListener);
        }
        if (this.searchParam.isSearchGroupMsgHit()) {
            groupMsgHitStrategy = new WebSearchStrategy(searchParam, 230, webListener);
        }
        if (this.searchParam.isSearchApp()) {
            appStrategy = new WebSearchStrategy(searchParam, 410, webListener);
        }
        if (this.searchParam.isSearchGroup()) {
            groupStrategy = new WebSearchStrategy(searchParam, 210, webListener);
        }
        if (this.searchParam.isSearchPublicOnline()) {
            publicOnlineStrategy = new WebSearchStrategy(searchParam, 420, webListener);
        }
        if (this.searchParam.isSearchExtOrg()) {
            extOrgStrategy = new WebSearchStrategy(searchParam, 510, webListener);
        }
        if (this.searchParam.isSearchShimoFile()) {
            shimoFileStrategy = new WebSearchStrategy(searchParam, 350, webListener);
        }
        if (this.searchParam.isSearchSchedule()) {
            scheduleStrategy = new WebSearchStrategy(searchParam, 360, webListener);
        }
        if (this.searchParam.isSearchEmail()) {
            emailStrategy = new WebSearchStrategy(searchParam, 610, webListener);
        }
    }

    /**
     * Stores the keyword in the shared SearchParam, then fires every enabled category. Each
     * category's method returns quietly when its strategy was not built.
     */
    @Override
    public void searchWithKey(SearchKeyParam param) {
        searchParam.setKeyWord(param.keyword);
        YZJLog.logSilent("WebSearchStrategy", "mSearchParam = " + searchParam);

        //本地搜索
        if (searchParam.isNeedSearchInLocal()) {
            // The local path returns here. searchInLocal's callback fires the remote searches
            // itself once the local list is shown.
            searchInLocal();
            return;
        }
        // When all three conditions hold, only the department-aware request runs and the separate
        // recent-contact request is skipped.
        if (searchParam.isRecentContactSearch() && searchParam.isSearchContact() && UserPrefs.isContactSearchWithDept()) {
            searchContactsWithDept();
        } else {
            if (searchParam.isRecentContactSearch()) {
                searchRecentContacts();
            }
            if (searchParam.isSearchContact()) {
                if (UserPrefs.isContactSearchWithDept()) {
                    searchContactsWithDept();
                } else {
                    searchContactsByKeyword();
                }
            }
        }

        if (searchParam.isSearchExtFriend()) {
            searchExtFriend();
        }
        if (searchParam.isSearchCooperation()) {
            searchCooperation();
        }
        if (searchParam.isSearchFile()) {
            searchFile(param);
        }
        if (searchParam.isSearchYunFile()) {
            searchYunFile(param);
        }
        //搜索 企业知识中心文件情况
        if (searchParam.isSearchKnowledgeCenterFile()) {
            searchKnowledgeFile(param);
        }
        if (searchParam.isSearchGroupMsg()) {
            // An exact match or the in-group tab sends the group message strategy as type 35.
            // Otherwise it goes as 220.
            if (param.exactMatch || searchParam.isTabChatRecordsInGroup()) {
                searchGroupMessagesInChat();
            } else {
                searchGroupMessages();
            }
        }
        if (searchParam.isSearchGroupMsgHit()) {
            searchGroupMsgHit();
        }
        if (searchParam.isSearchApp()) {
            searchApp();
        }
        if (searchParam.isSearchPublicOnline()) {
            searchPublicOnline();
        }
        if (searchParam.isSearchKnowledgeCenterDoc()) {
            searchKnowledgeDoc();
        }
        if (searchParam.isSearchRobot()) {
            searchRobot();
        }
        if (searchParam.isSearchRobotApp()) {
            searchRobotApp();
        }
        if (searchParam.isSearchAssistant()) {
            searchAssistant();
        }
        if (searchParam.isSearchDesk()) {
            searchDesk();
        }
        if (searchParam.isSearchGroup()) {
            searchGroup();
        }
        if (searchParam.isSearchExtOrg()) {
            searchExtOrg();
        }
        if (searchParam.isSearchShimoFile()) {
            searchShimoFile(param);
        }
        if (searchParam.isSearchSchedule()) {
            searchSchedule();
        }
        if (searchParam.isSearchEmail()) {
            searchEmail();
        }
    }

    /**
     * Sets type 360 before each request, resets paging and sends the whole SearchParam.
     */
    private void searchSchedule() {
        ISearchStrategy strategy = getScheduleStrategy();
        if (strategy == null) {
            return;
        }
        strategy.setSearchType(360);
        strategy.changePage(true);
        strategy.searchWebByParam(searchParam);
    }

    /**
     * Public, unlike the other per-category methods, and also called directly from searchInLocal.
     * It sends a fresh, empty Shimo bean together with the stored next-page cursor.
     */
    public void searchShimoFile(SearchKeyParam param) {
        ISearchStrategy strategy = getShimoFileStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        SearchShimoParamBean shimoParamBean = new SearchShimoParamBean();
        ResultBackParams resultBackParams = searchParam.getNextResultBackParams();
        // With no next-page params stored, the request starts from an empty cursor.
        final String nextParam = resultBackParams != null ? resultBackParams.getNextParam() : "";
        strategy.searchShimo(param, shimoParamBean, nextParam);
    }

    /**
     * Replaces only the SearchParam reference. Strategies already built by start() are not rebuilt
     * here.
     */
    @Override
    public void startSearch(SearchParam searchParam) {
        this.searchParam = searchParam;
    }

    /**
     * Calls resetPage on each non-null strategy, covering all strategy fields, before a new
     * keyword is searched.
     */
    public void stopAllStrategies() {
        stopStrategies(recentContactStrategy, contactStrategy, contactWithDeptStrategy, extFriendStrategy, cooperationStrategy,
                groupMsgStrategy, groupMsgHitStrategy, groupStrategy, fileStrategy, yunFileStrategy, knowledgeFileStrategy,
                knowledgeDocStrategy, appStrategy, robotAppStrategy, publicOnlineStrategy,
                robotStrategy, assistantStrategy, deskStrategy, extOrgStrategy, shimoFileStrategy, scheduleStrategy, emailStrategy);
    }

    private void stopStrategies(ISearchStrategy... strategies) {
        for (ISearchStrategy strategy : strategies) {
            if (strategy != null) {
                strategy.resetPage();
            }
        }
    }

    /**
     * Calls destroy on each non-null strategy passed in. The fields keep their references.
     */
    private void destroyStrategies(ISearchStrategy... strategies) {
        for (ISearchStrategy strategy : strategies) {
            if (strategy != null) {
                strategy.destroy();
            }
        }
    }

    /**
     * Clears pending page state, runs the full search for the new keyword, then adds the local
     * group search.
     */
    @Override
    public void onKeywordChanged(String keyword) {
        view.execTextChangeTask();
        stopAllStrategies();
        searchWithKey(new SearchKeyParam(keyword));
        // The local group search runs in addition to the web group search fired by searchWithKey.
        if (searchParam.isSearchGroup()) {
            searchGroupByKeyword(keyword);
        }
    }

    /**
     * Destroys every non-null strategy in this list, whatever needRefresh holds. The robot-app,
     * public-online, robot, assistant, desk and ext-org strategies are not in it.
     */
    @Override
    public void setNeedRefresh(boolean needRefresh) {
        destroyStrategies(recentContactStrategy, contactStrategy, contactWithDeptStrategy, extFriendStrategy, cooperationStrategy,
                groupMsgStrategy, groupMsgHitStrategy, groupStrategy, fileStrategy, yunFileStrategy, knowledgeFileStrategy,
                knowledgeDocStrategy, appStrategy, shimoFileStrategy, scheduleStrategy, emailStrategy);
    }

    /**
     * Contact-only search. It resets all strategies, then sends one request through the strategy
     * that matches the department preference, and includes the org id.
     */
    @Override
    public void searchKeyword(String keyword) {
        view.execTextChangeTask();
        stopAllStrategies();
        searchParam.setKeyWord(keyword);

        ISearchStrategy strategy = null;
        if (UserPrefs.isContactSearchWithDept()) {
            strategy = getContactWithDeptStrategy();
        } else {
            strategy = getContactStrategy();
        }
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        SearchRequestParamWrapper wrapper = new SearchRequestParamWrapper();
        wrapper.keyword = searchParam.getKeyWord();
        // The page size comes from the search count, not from the limit count used for trimming in
        // webListener.
        wrapper.pageSize = searchParam.getSearchCount();
        wrapper.orgId = searchParam.getOrgId();

        if (searchParam.isContactMultiSearch()) {
            wrapper.extPut("limitType", "department");
        }
        wrapper.extPut("includeSuspendedPerson", searchParam.isSuspendedPersonSearch());
        strategy.searchWebContactsInOrg(wrapper);
    }

    /**
     * Runs the local search first. Its callback shows those results, then fires the remote
     * searches for the all scope or the other tab.
     */
    private void searchInLocal() {
        Consumer<List<SearchInfo>> action = new Consumer<List<SearchInfo>>() {
            @Override
            public void accept(List<SearchInfo> searchInfos) {
                if (!searchInfos.isEmpty()) {
                    // Only the first item's type is checked. A list led by a 420 item is stored
                    // whole in the all-tab data source, marked as having no further page.
                    if (searchInfos.get(0).searchType == 420) {
                        putSourceData2(420, searchInfos, false, null, null);
                    }
                    // On the all tab, the local list is cut to the limit count before it reaches
                    // the view.
                    if (searchParam.isTabAllSearch()) {
                        searchInfos = DataListHelper.limitList(searchInfos, searchParam.getLimitCount());
                    }
                }
                view.t9SearchFinish(searchInfos, searchParam.getKeyWord());
                // The remote searches start only after the view has the local list. The contact
                // step uses only the department-aware strategy, which returns early when that
                // strategy was not built.
                if (searchParam.isSearchAll()) {
                    SearchKeyParam param = new SearchKeyParam();
                    param.keyword = searchParam.getKeyWord();

                    triggerSearchContacts(SearchPresenter.this);
                    triggerSearchExtFriend(SearchPresenter.this);
                    triggerSearchCooperation(SearchPresenter.this);
                    triggerSearchFile(SearchPresenter.this, param);
                    triggerSearchYunFile(SearchPresenter.this, param);
                    triggerSearchKnowledgeFile(SearchPresenter.this, param);
                    triggerSearchGroupMsg(SearchPresenter.this);
                    triggerSearchGroupMsgHit(SearchPresenter.this);
                    triggerSearchApp(SearchPresenter.this);
                    triggerSearchRobotApp(SearchPresenter.this);
                    triggerSearchGroup(SearchPresenter.this);
                    triggerSearchDesk(SearchPresenter.this);
                    triggerSearchExtOrg(SearchPresenter.this);
                    // The same param object is passed to each file search. Its sortOrder and
                    // pageIndex, set by the yun and knowledge file steps, are still in it here.
                    searchShimoFile(param);
                    triggerSearchSchedule(SearchPresenter.this);
                    triggerSearchEmail(SearchPresenter.this);
                } else if (searchParam.isTabOtherSearch()) {
                    triggerSearchApp(SearchPresenter.this);
                    triggerSearchDesk(SearchPresenter.this);
                    triggerSearchExtOrg(SearchPresenter.this);
                    triggerSearchRobotApp(SearchPresenter.this);
                }
            }
        };
        SearchModuleDelegate.getInstance().getLocalSearch().searchLocal(searchParam.getKeyWord(), 0, action);
    }

    /**
     * Plain contact search used when the department preference is off. The wrapper carries the
     * keyword, page size, the optional department limit and the suspended-person flag.
     */
    private void searchContactsByKeyword() {
        ISearchStrategy strategy = getContactStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        SearchRequestParamWrapper wrapper = new SearchRequestParamWrapper();
        wrapper.keyword = searchParam.getKeyWord();
        wrapper.pageSize = searchParam.getSearchCount();
        if (searchParam.isContactMultiSearch()) {
            wrapper.extPut("limitType", "department");
        }
        wrapper.extPut("includeSuspendedPerson", searchParam.isSuspendedPersonSearch());
        // Sent through the strategy's searchWebFiles entry, the same one used by
        // searchRecentContacts.
        strategy.searchWebFiles(wrapper);
    }

    private void searchEmail() {
        ISearchStrategy strategy = getEmailStrategy();
        if (strategy == null) {
            return;
        }
        // Sets type 610 before each request so results and errors come back under the email code.
        strategy.setSearchType(610);
        strategy.changePage(true);
        strategy.searchWebByParam(searchParam);
    }

    /**
     * Sends only the keyword and page size through searchGroupMembers. Robot app, app, ext friend,
     * public online, desk, knowledge doc and robot searches use the same entry.
     */
    private void searchExtOrg() {
        ISearchStrategy strategy = getExtOrgStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        strategy.searchGroupMembers(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    private void searchRobotApp() {
        ISearchStrategy strategy = getRobotAppStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        strategy.searchGroupMembers(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    /**
     * Tags the wrapper with a searchType of recentContacts so the request differs from the plain
     * contact one.
     */
    private void searchRecentContacts() {
        ISearchStrategy strategy = getRecentContactStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        SearchRequestParamWrapper wrapper = new SearchRequestParamWrapper();
        wrapper.keyword = searchParam.getKeyWord();
        wrapper.pageSize = searchParam.getSearchCount();
        wrapper.extPut("searchType", "recentContacts");
        wrapper.extPut("includeSuspendedPerson", searchParam.isSuspendedPersonSearch());
        strategy.searchWebFiles(wrapper);
    }

    /**
     * Department-aware contact search. It is also what triggerSearchContacts runs after a local
     * search.
     */
    private void searchContactsWithDept() {
        ISearchStrategy strategy = getContactWithDeptStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        SearchRequestParamWrapper wrapper = new SearchRequestParamWrapper();
        wrapper.keyword = searchParam.getKeyWord();
        wrapper.pageSize = searchParam.getSearchCount();
        if (searchParam.isContactMultiSearch()) {
            wrapper.extPut("limitType", "department");
        }
        wrapper.extPut("includeSuspendedPerson", searchParam.isSuspendedPersonSearch());
        strategy.searchWebContacts(wrapper);
    }

    private void searchApp() {
        ISearchStrategy strategy = getAppStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        strategy.searchGroupMembers(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    /**
     * Sends the caller's key param unchanged, with the search count as page size.
     */
    private void searchFile(SearchKeyParam param) {
        ISearchStrategy strategy = getFileStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        strategy.searchFileKeyword(param, searchParam.getSearchCount());
    }

    /**
     * Writes sortOrder into the caller's param: global order on the file and all tabs, list order
     * elsewhere. Later searches sharing the same param see this value.
     */
    private void searchYunFile(SearchKeyParam param) {
        ISearchStrategy strategy = getYunFileStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        if (searchParam.isTabFileSearch() || searchParam.isTabAllSearch()) {
            param.sortOrder = "FROM_GLOBAL";
        } else {
            param.sortOrder = "FROM_LIST";
        }
        strategy.searchFileKeyword(param, searchParam.getSearchCount());
    }

    /**
     * Takes the page index from the all-search model and writes it into the shared param before
     * the request.
     */
    private void searchKnowledgeFile(SearchKeyParam param) {
        ISearchStrategy strategy = getKnowledgeFileStrategy();
        if (strategy == null) {
            return;
        }
        param.pageIndex = SearchAllModel.getInstance().getEsPageIndex();
        strategy.changePage(true);
        strategy.searchFileKeyword(param, searchParam.getSearchCount());
    }

    private void searchCooperation() {
        ISearchStrategy strategy = getCooperationStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        strategy.searchWebByParam(searchParam);
    }

    private void searchExtFriend() {
        ISearchStrategy strategy = getExtFriendStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        strategy.searchGroupMembers(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    private void searchPublicOnline() {
        ISearchStrategy strategy = getPublicOnlineStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        strategy.searchGroupMembers(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    /**
     * Sets type 220 on the shared group message strategy for the normal message search.
     */
    private void searchGroupMessages() {
        ISearchStrategy strategy = getGroupMsgStrategy();
        if (strategy == null) {
            return;
        }
        strategy.setSearchType(220);
        strategy.changePage(true);
        strategy.searchWebByParam(searchParam);
    }

    /**
     * Sets type 35 on the same strategy for the exact-match or in-group case.
     */
    private void searchGroupMessagesInChat() {
        ISearchStrategy strategy = getGroupMsgStrategy();
        if (strategy == null) {
            return;
        }
        strategy.setSearchType(35);
        strategy.changePage(true);
        strategy.searchWebByParam(searchParam);
    }

    /**
     * Runs only when the keyword splits on single spaces into at least two parts. "a b" gives two
     * parts and is searched. "ab" gives one and returns. "a " also gives one, since split drops
     * trailing empty strings.
     */
    private void searchGroupMsgHit() {
        if (groupMsgHitStrategy == null) return;
        String[] keywords = searchParam.getKeyWord().split(" ");
        if (keywords.length <= 1) {//如果不存在命中搜索，则直接退出
            return;
        }
        groupMsgHitStrategy.setSearchType(230);
        groupMsgHitStrategy.changePage(true);
        groupMsgHitStrategy.searchGroupMembers(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    /**
     * Local group search by keyword, skipped when single groups are filtered out. Non-empty
     * results go to the data source and view as type 210.
     */
    private void searchGroupByKeyword(final String keyword) {
        if (searchParam.isFilterSingleGroup()) {
            return;
        }
        // The direction is read now, before the asynchronous search, so the refresh uses the
        // direction current when the search started.
        final int direction = searchParam.getLoadingPagingDirection();
        Consumer<List<SearchInfo>> action = new Consumer<List<SearchInfo>>() {
            @Override
            public void accept(List<SearchInfo> searchInfos) {
                if (!searchInfos.isEmpty()) {
                    // The local group list is stored with hasMore true and no paging params.
                    putSourceData2(210, searchInfos, true, null, null);
                    view.refreshList(210, direction, searchInfos, keyword, false);
                }
            }
        };
        SearchModuleDelegate.getInstance().getLocalSearch().searchGroups(keyword, 0, action);
    }

    private void searchGroup() {
        ISearchStrategy strategy = getGroupStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        strategy.searchWebByParam(searchParam);
    }

    private void searchDesk() {
        ISearchStrategy strategy = getDeskStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        strategy.searchGroupMembers(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    private void searchKnowledgeDoc() {
        ISearchStrategy strategy = getKnowledgeDocStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        strategy.searchGroupMembers(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    private void searchRobot() {
        ISearchStrategy strategy = getRobotStrategy();
        if (strategy == null) {
            return;
        }
        strategy.changePage(true);
        strategy.searchGroupMembers(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    /**
     * Skips the request when the keyword is empty or null.
     */
    private void searchAssistant() {
        ISearchStrategy strategy = getAssistantStrategy();
        if (strategy == null) {
            return;
        }
        String keyword = searchParam.getKeyWord();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        strategy.changePage(true);
        strategy.searchGroupMembers(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    /**
     * Static helpers that forward to the matching private search method. searchInLocal's callback
     * uses them to start the remote searches.
     */
    private static void triggerSearchContacts(SearchPresenter presenter) {
        presenter.searchContactsWithDept();
    }

    private static void triggerSearchCooperation(SearchPresenter presenter) {
        presenter.searchCooperation();
    }

    private static void triggerSearchDesk(SearchPresenter presenter) {
        presenter.searchDesk();
    }

    private static void triggerSearchFile(SearchPresenter presenter, SearchKeyParam param) {
        presenter.searchFile(param);
    }

    private static void triggerSearchApp(SearchPresenter presenter) {
        presenter.searchApp();
    }

    private static void triggerSearchYunFile(SearchPresenter presenter, SearchKeyParam param) {
        presenter.searchYunFile(param);
    }

    private static void triggerSearchKnowledgeFile(SearchPresenter presenter, SearchKeyParam param) {
        presenter.searchKnowledgeFile(param);
    }

    private static void triggerSearchGroupMsg(SearchPresenter presenter) {
        presenter.searchGroupMessages();
    }

    private static void triggerSearchGroupMsgHit(SearchPresenter presenter) {
        presenter.searchGroupMsgHit();
    }

    private static void triggerSearchGroup(SearchPresenter presenter) {
        presenter.searchGroup();
    }

    private static void triggerSearchRobotApp(SearchPresenter presenter) {
        presenter.searchRobotApp();
    }

    private static void triggerSearchExtOrg(SearchPresenter presenter) {
        presenter.searchExtOrg();
    }

    private static void triggerSearchExtFriend(SearchPresenter presenter) {
        presenter.searchExtFriend();
    }

    private static void triggerSearchSchedule(SearchPresenter presenter) {
        presenter.searchSchedule();
    }

    private static void triggerSearchEmail(SearchPresenter presenter) {
        presenter.searchEmail();
    }

    /**
     * Receives each non-empty web result list for the current keyword before the view refreshes.
     * Local-search results are not passed through it.
     */
    public interface OnSearchContactCallback {
        void onSearchResult(int searchType, List<SearchInfo> searchInfos);

    }
}
