/*
 * Adds keyword search and filtering by sender, file type and time to the group file tab, and shows
 * search results in place of the base list. Typed text goes through an RxJava emitter and a 400 ms
 * debounce before onSearchTextChanged runs. The sender filter arrives through EventBus, and the
 * other filters arrive through activity results; all of them update filterParams. Every path ends
 * in searchWithFilter or requestFirstPage on GFSearchViewModel, whose resultLiveData feeds
 * onSearchResult, which pages, fills the adapter and chooses among the list, progress and empty
 * views. lastKeyword and filterParams are the shared state that refresh, paging, reset and each
 * filter change reuse to repeat the current query.
 */
package com.galvonex.chatfile.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.melvenix.android.domain.KdFileInfo
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.ocrm.im.R
import com.oppo.im.autosize.AutoApplication
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.chatfile.business.IFilePageCallBack
import com.galvonex.chatfile.data.GFilePage
import com.galvonex.chatfile.data.GroupTransfer
import com.galvonex.chatfile.data.event.GFEvent
import com.galvonex.chatfile.data.response.GFSearchResult
import com.galvonex.chatfile.model.GFSearchViewModel
import com.galvonex.chatfile.ui.action.GFArgs
import com.galvonex.chatfile.ui.action.GroupFileTipDialogFragment
import com.galvonex.chatfile.ui.action.GroupFileTipDialogPadFragment
import com.galvonex.chatfile.ui.adapter.CommonTabAdapter
import com.galvonex.chatfile.ui.adapter.GFSearchAdapter
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.common.util.TimeUtil
import com.galvonex.concurrent.OCDSchedulers
import com.galvonex.func.calendar.RangeCalendarActivity
import com.galvonex.logsdk.YZJLog
import com.galvonex.search.base.SearchModuleDelegate
import com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment
import com.galvonex.search.ingroup.event.SelectMoreGroupMemCallbackEvent
import com.galvonex.ui.action.CommActionModel
import com.galvonex.ui.activity.BottomDialogActivity
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * 在TabCommonFilePage的基础上增加了文本搜索和筛选功能
 */
class TabCommonFileWithSearchPage : TabCommonFilePage() {
    /**
     * Obtained from the activity in initViewModel. initContent builds searchAdapter from its
     * configModel, so it has to be set before initContent runs.
     */
    private lateinit var searchModel: GFSearchViewModel
    /**
     * Trimmed text from the last debounced input. The filterChanges observer re-runs a search only
     * while it is non-empty.
     */
    private lateinit var currentKeyword: String
    /**
     * Created in initFilterView. It holds the filter tags and the reset button, whose enabled
     * state searchWithFilter keeps in step with filterParams.
     */
    lateinit var filterViewController: FilterViewController
    private var userVisible = false //当前界面是否可见

    /**
     * 空状态：listContent表示正常列表状态，emptyContent表示空搜索结果状态
     */
    private lateinit var listContent: LinearLayout
    private lateinit var emptyContent: RelativeLayout
    private lateinit var emptyImage: ImageView
    private lateinit var emptyMsgText: TextView
    private lateinit var searchEditText: EditText
    private lateinit var searchCancel: ImageView
    private lateinit var refreshLayout: TwinklingRefreshLayout
    private lateinit var searchAdapter: GFSearchAdapter

    /**
     * 用于限制输入速率
     */
    private var textSubscription: Disposable? = null
    /**
     * Captured on the first text change. While it is set, later changes are pushed into the
     * running debounce stream instead of building a new one.
     */
    private var textEmitter: Emitter<Editable>? = null
    /**
     * Comma-joined member ids sent as the senderId filter; for example, members A and B give
     * "idA,idB".
     */
    private var selectedSenderIds = ""
    /**
     * Space-joined display names shown on the sender tag.
     */
    private var selectedSenderNames = ""
    /**
     * Oids of the chosen members. They are handed to the member picker on the next sender-tag
     * click and emptied by resetFilterViews.
     */
    private var selectedSenderOids = arrayListOf<String>()

    /**
     * Shared entry point for single-value filters. An unchanged value returns early without
     * searching, and an empty value deletes the key. Any other value is stored, then the reset
     * button is enabled and the last keyword is searched again.
     */
    private val filterCallback = object : FilterCallback {
        override fun onFilterChanged(key: String, value: String) {
            val originValue = filterParams.opt(key)
            if (originValue == value) return

            if (TextUtils.isEmpty(value))
                filterParams.remove(key)
            else
                filterParams.put(key, value)
            filterViewController.enableReset()
            searchWithFilter(lastKeyword, filterParams)
        }
    }
    /**
     * One launcher serves both the file-type and time pickers; onFilterResult tells them apart by
     * the returned string resource id.
     */
    private val filterPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onFilterResult(result)
        }
    /**
     * Returns the custom date range picked in RangeCalendarActivity.
     */
    private val rangeCalendarLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onDateRangeResult(result)
        }

    /**
     * 上一次搜索关键字。
     */
    var lastKeyword = ""
        private set
    /**
     * Holds the filter keys used here (senderId, fileExt, time, startDate, endDate), which are
     * sent with every filtered search and page request. resetFilterViews replaces it with a new
     * empty object.
     */
    var filterParams = JSONObject()
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // searchModel has to exist before initContent, which builds the adapter from its
        // configModel, so it is obtained ahead of the base setup.
        initViewModel()
        super.onViewCreated(view, savedInstanceState)
        // Runs after the base setup because it uses refreshLayout, searchEditText and the empty
        // views, which initContent assigns.
        initRefreshLayout()

        currentKeyword = ""
        // Shows the progress view first. With an empty keyword and no filters, searchWithFilter
        // takes its clear path, so the first load is the plain first-page request from
        // resetKeywordIfNeeded when the adapter is not a CommonTabAdapter.
        startKeywordSearch("")
    }

    /**
     * Trimmed text of the search box, or empty if the view has not been built yet.
     */
    val searchKeyword: String
        get() {
            if (this::searchEditText.isInitialized) {
                return searchEditText.text.toString().trim()
            }
            return ""
        }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Recorded so the EventBus handler can ignore member-picker results while this page is not
        // shown.
        userVisible = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtil.hideKeyboard(activity)
        // Cancels the pending search, empties the adapter and stops the debounce stream. Because
        // textEmitter is cleared, a later text change would start a new stream.
        releaseSearch()
    }

    override fun initContent(view: View) {
        super.initContent(view)
        initSearchBar(view)

        listContent = view.findViewById(R.id.ll_content)
        emptyContent = view.findViewById(R.id.ll_empty)
        emptyImage = view.findViewById(R.id.imEmptyMsg)
        emptyMsgText = view.findViewById(R.id.tvEmptyMsg)
        //事件穿透会影响跳转动画
        view.setOnClickListener(null)
        refreshLayout = view.findViewById(R.id.rl_twink)
        // Starts with an empty list that onSearchResult fills.
        searchAdapter = GFSearchAdapter(activity, arrayListOf(), searchModel.configModel)
        setSearchFilePageCallBack()
        initFilterView(view)
    }

    override fun onPullDownRefresh(groupId: String?, creatorId: String?, curUserId: String?) {
        // A pull-down repeats the current query with the current filters from page 1.
        searchWithFilter(lastKeyword, filterParams)
    }

    override fun onAutoLoadMore(groupId: String?, creatorId: String?, curUserId: String?, currentFolder: GFilePage?) {
        // Pages from the adapter's own cursor and ignores the folder passed in. If no request is
        // issued, no result will close the spinner, so it is closed here.
        if (!loadNextPage(searchAdapter.currentFolder)) {
            refreshLayout.finishLoadmore()
        }
    }

    /**
     * Runs on the main thread; the priority only orders it against other subscribers of this
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun onSelectMoreGroupMemCallback(event: SelectMoreGroupMemCallbackEvent) {
        // Returns while this tab is hidden, so only the visible page applies the picked members.
        if (!userVisible) return

        updateSelectedSenders(event)

        // An empty selection drops the sender filter and restores the tag's default label;
        // otherwise the tag shows the joined names.
        if (TextUtils.isEmpty(selectedSenderIds)) {
            filterParams.remove("senderId")
            filterViewController.filterTag0.text =
                FlutterMultiLangModel.getFormattedText("search_filter_sender_text", null)
            filterViewController.updateTagState(filterViewController.filterTag0, false)
        } else {
            filterParams.put("senderId", selectedSenderIds)
            filterViewController.filterTag0.text = selectedSenderNames
            filterViewController.updateTagState(filterViewController.filterTag0, true)
        }
        // Searches even when the result is an empty filter set. With no keyword and no other
        // filters, this takes the clear path of searchWithFilter.
        searchWithFilter(lastKeyword, filterParams)
    }

    /**
     * 释放搜索消耗的资源：取消ViewModel中的搜索，清空Adapter的数据，并取消RxJava的输入防抖订阅。
     */
    private fun releaseSearch() {
        searchModel.cancelSearch()
        searchAdapter.clearItems()
        textEmitter = null
        textSubscription?.dispose()
    }

    /**
     * Shows the progress view while a search runs; updateContentVisibility hides it again.
     */
    private fun hideListContent() {
        listContent.visibility = View.GONE
        searchProgress.visibility = View.VISIBLE
    }

    /**
     * Progress is hidden in both branches, and exactly one of the list and the empty view stays
     * visible: the list when there are results, the empty view otherwise.
     */
    private fun updateContentVisibility(hasResult: Boolean) {
        if (hasResult) {
            listContent.visibility = View.VISIBLE
            searchProgress.visibility = View.GONE
            emptyContent.visibility = View.GONE
        } else {
            listContent.visibility = View.GONE
            searchProgress.visibility = View.GONE
            emptyContent.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds all three sender fields from the event. A separator follows every index but the
     * last, so persons A, B and C give the names "A B C" and the ids "a,b,c". Null entries are
     * skipped.
     */
    private fun updateSelectedSenders(event: SelectMoreGroupMemCallbackEvent) {
        selectedSenderOids.clear()
        val senderIdsStringBuilder = StringBuilder()
        val senderNamesStringBuilder = StringBuilder()
        for (i in event.persons.indices) {
            val personDetail = event.persons[i]
            if (personDetail != null) {
                selectedSenderOids.add(personDetail.oid)
                senderNamesStringBuilder.append(personDetail.displayName)
                senderIdsStringBuilder.append(personDetail.id)
                if (i != event.persons.size - 1) {
                    senderNamesStringBuilder.append(" ")
                    senderIdsStringBuilder.append(",")
                }
            }
        }
        selectedSenderIds = senderIdsStringBuilder.toString()
        selectedSenderNames = senderNamesStringBuilder.toString()
    }

    /**
     * 列表未使用CommonTabAdapter时，重置关键字并请求第一页。
     */
    private fun resetKeywordIfNeeded() {
        // Clearing the search in any adapter other than CommonTabAdapter falls back to the
        // unfiltered first page.
        val adapter = recyclerView.adapter
        if (adapter !is CommonTabAdapter) {
            currentKeyword = ""
            requestFirstPage("")
        }
    }

    /**
     * Marks the file-type tag active with the picked label, then stores the extension list through
     * filterCallback, which also searches again.
     */
    private fun applyFileTypeFilter(labelRes: Int, fileExt: String) {
        filterViewController.updateTagState(filterViewController.filterTag2, true)
        filterViewController.filterTag2.text = requireActivity().getText(labelRes)
        filterCallback.onFilterChanged("fileExt", fileExt)
    }

    /**
     * A preset time and a custom range are exclusive. The date keys are dropped before the preset
     * value is stored, and onDateRangeResult drops time in turn.
     */
    private fun applyTimeFilter(labelRes: Int, timeValue: Int) {
        filterViewController.updateTagState(filterViewController.filterTag3, true)
        filterViewController.filterTag3.text = requireActivity().getText(labelRes)
        filterParams.remove("startDate")
        filterParams.remove("endDate")
        filterCallback.onFilterChanged("time", timeValue.toString())
    }

    /**
     * Restores every tag to its default label and inactive state and swaps in a new empty
     * filterParams. It does not search, so each caller decides whether to.
     */
    private fun resetFilterViews() {
        selectedSenderOids.clear()
        filterParams = JSONObject()
        filterViewController.filterTag1.visibility = View.GONE
        filterViewController.filterTag0.visibility = View.VISIBLE
        filterViewController.filterTag0.text =
            FlutterMultiLangModel.getFormattedText("search_filter_sender_text", null)
        filterViewController.filterTag2.text =
            FlutterMultiLangModel.getFormattedText("search_filter_file_type_title_text", null)
        filterViewController.filterTag3.text =
            FlutterMultiLangModel.getFormattedText("search_type_group_time", null)
        filterViewController.updateTagState(filterViewController.filterTag0, false)
        filterViewController.updateTagState(filterViewController.filterTag2, false)
        filterViewController.updateTagState(filterViewController.filterTag3, false)
    }

    private fun setSearchFilePageCallBack() {
        searchAdapter.setCallBack(object : IFilePageCallBack<KdFileInfo,GFilePage> {
            override fun onListItemClick(
                groupId: String?,
                isAdmin: Boolean,
                pos: Int,
                kdFileInfo: KdFileInfo?
            ) {
                KeyboardUtil.hideKeyboard(activity)
                // Hides the keyboard first, then opens the file together with the whole result
                // list.
                searchModel.sceneUnity.openFile(
                    activity, this@TabCommonFileWithSearchPage.groupId, kdFileInfo, searchAdapter.datas, 101
                )
            }

            override fun onItemMenuClick(
                groupId: String?,
                pos: Int,
                kdFileInfo: KdFileInfo?
            ) {
                // Built from this page's admin flag and groupId rather than the callback's
                // arguments. Jumping to the chat record is enabled for this search page.
                val dialogArgs = GFArgs(isAdmin, kdFileInfo, this@TabCommonFileWithSearchPage.groupId)
                //允许跳转聊天记录
                dialogArgs.isCanJumpToChat = true
                // Nothing is shown when there is no fragment manager. Tablets get the pad variant,
                // and both dialogs register under the same tag.
                fragmentManager?.let {
                    if (AutoApplication.isPad(activity)) {
                        GroupFileTipDialogPadFragment.newInstance(activity)
                            .setViewModel(searchModel)
                            .setTitle(dialogArgs.title)
                            .withData(dialogArgs)
                            .apply {
                                setSelectListener { item ->
                                    handleActionModel(item)
                                }
                            }.show(it, GroupFileTipDialogFragment.TAG)
                    } else {
                        GroupFileTipDialogFragment.newInstance()
                            .setViewModel(searchModel)
                            .setTitle(dialogArgs.title)
                            .withData(dialogArgs)
                            .apply {
                                setSelectListener { item ->
                                    handleActionModel(item)
                                }
                            }.show(it, GroupFileTipDialogFragment.TAG)
                    }
                }
            }

            override fun onManualLoadNextPage(currentPage: GFilePage?) {
                // The Boolean result is ignored; a manual load simply does nothing when
                // loadNextPage declines.
                loadNextPage(currentPage)
            }

            override fun onFileOwnerClick(kdFileInfo: KdFileInfo?, pos: Int) {}
        })
    }

    private fun handleActionModel(item: CommActionModel?) {
        if (item == null) return
        // Branches 1 and 3 only record tracking. Branch 5 returns the file's message id to the
        // caller and closes the activity. Any other action type is ignored.
        when (item.actionType) {
            1 -> {
                trackChatHistoryAction("删除")
            }

            3 -> {
                trackChatHistoryAction("转发")
            }

            5 -> {
                val args = item.source as GFArgs
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra("go_back_to_msg_id", args.fileInfo.msgId))
                activity?.finish()
            }
        }
    }

    private fun trackChatHistoryAction(actionType: String) {
        // Tracks only when the page was opened with the chatHistorySearch event type.
        if ("chatHistorySearch" == sensorsTrackEventType) {
            SensorsManager.ChatHistorySearch.trackChatHistorySearch(groupType, "文件", actionType)
        }
    }

    /**
     * Enables load-more only while more pages exist. It then closes whichever spinner the result
     * answers: the refresh tag set to true by onRefresh, or the load-more tag holding the
     * requested page. Clearing that tag also lets loadNextPage request again.
     */
    private fun updateRefreshState(result: GFSearchResult) {
        //刷新状态
        refreshLayout.setEnableLoadmore(result.hasMore)
        if (true == refreshLayout.getTag(R.id.TWINKLING_REFRESH_TAG_KEY)) {
            refreshLayout.setTag(R.id.TWINKLING_REFRESH_TAG_KEY, false)
            refreshLayout.finishRefreshing()
        }
        if (null != refreshLayout.getTag(R.id.TWINKLING_LOAD_MORE_TAG_KEY)) {
            refreshLayout.setTag(R.id.TWINKLING_LOAD_MORE_TAG_KEY, null)
            refreshLayout.finishLoadmore()
        }
    }

    /**
     * 隐藏列表，按关键字和当前筛选条件搜索。
     */
    private fun startKeywordSearch(keyword: String) {
        hideListContent()
        searchWithFilter(keyword, filterParams)
    }

    /**
     * Handles both bottom-sheet pickers. A missing extra returns early, and an extra of another
     * type throws and is only logged.
     */
    private fun onFilterResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            try {
                val actionModel = data?.getSerializableExtra("actionModel") as CommActionModel? ?: return
                // The picked item is matched by its string resource id. The custom-range item
                // opens the calendar, whose answer comes back through onDateRangeResult, and ids
                // not listed are ignored.
                when (actionModel.textRes) {
                    R.string.search_filter_send_time_customize -> {
                        val intent = Intent(activity, RangeCalendarActivity::class.java)
                        rangeCalendarLauncher.launch(intent)
                    }

                    // Each time preset passes its own fixed numeric code as the time value.
                    R.string.search_filter_time_text1 -> applyTimeFilter(actionModel.textRes, 4)
                    R.string.search_filter_time_text2 -> applyTimeFilter(actionModel.textRes, 8)
                    R.string.search_filter_time_text3 -> applyTimeFilter(actionModel.textRes, 90)
                    R.string.search_filter_time_text4 -> applyTimeFilter(actionModel.textRes, 91)
                    R.string.search_filter_file_type_text1 -> applyFileTypeFilter(actionModel.textRes, "ppt,pptx")
                    R.string.search_filter_file_type_text2 -> applyFileTypeFilter(actionModel.textRes, "doc,docx")
                    R.string.search_filter_file_type_text3 -> applyFileTypeFilter(actionModel.textRes, "xls,xlsx")
                    R.string.search_filter_file_type_text4 -> applyFileTypeFilter(actionModel.textRes, "pdf")
                    // The last file-type option sends a fixed marker string instead of an
                    // extension list.
                    R.string.search_filter_file_type_text5 -> applyFileTypeFilter(actionModel.textRes, "OTHER#FILE#TPYE")
                }
            } catch (e: Throwable) {
                YZJLog.debugDefault(e.toString())
            }
        }
    }

    /**
     * Turns the picked range into whole-day bounds and a short tag label, then searches. Missing
     * extras default to the current time.
     */
    private fun onDateRangeResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                val startDateNum = data.getLongExtra(RangeCalendarActivity.START_DATE, System.currentTimeMillis())
                val endDateNum = data.getLongExtra(RangeCalendarActivity.END_DATE, System.currentTimeMillis())
                // Both ends are formatted to a day with the chat search's date format, then
                // widened to the first and last second of that day.
                val startDay = TimeUtil.formatTime(startDateNum, SearchInGroupChatFragment.DATE_FORMAT)
                val endDay = TimeUtil.formatTime(endDateNum, SearchInGroupChatFragment.DATE_FORMAT)
                val startDate = "$startDay 00:00:00"
                val endDate = "$endDay 23:59:59"
                YZJLog.debug("im-search", "startData = $startDate")
                // A custom range replaces any preset time value.
                filterParams.remove("time")
                filterParams.put("startDate", startDate)
                filterParams.put("endDate", endDate)
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    val startTimeText = if (TextUtils.isEmpty(startDate)) {
                        null
                    } else {
                        TimeUtil.parseDate(startDate)
                    }
                    val startTimeString = if (startTimeText == null) {
                        ""
                    } else {
                        // Calendar months start at 0, hence the +1; a start on 5 March yields
                        // "3/5".
                        val calendar = Calendar.getInstance()
                        calendar.time = startTimeText
                        (calendar[Calendar.MONTH] + 1).toString() + "/" + calendar[Calendar.DAY_OF_MONTH]
                    }
                    var endTimeString = ""
                    if (!TextUtils.isEmpty(endDate)) {
                        val endTimeData = TimeUtil.parseDate(endDate)
                        if (endTimeData != null) {
                            val calendar = Calendar.getInstance()
                            calendar.time = endTimeData
                            endTimeString = (calendar[Calendar.MONTH] + 1).toString() + "/" + calendar[Calendar.DAY_OF_MONTH]
                        }
                    }
                    // A single-day range shows one date, such as "3/5"; otherwise both ends are
                    // shown, such as "3/5-3/9".
                    if (TextUtils.equals(startDay, endDay)) {
                        filterViewController.filterTag3.text = startTimeString
                    } else {
                        filterViewController.filterTag3.text = "$startTimeString-$endTimeString"
                    }
                    filterViewController.updateTagState(filterViewController.filterTag3, true)
                }
                // Unlike onFilterChanged, there is no equality check here, so picking the same
                // range again still searches.
                filterViewController.enableReset()
                searchWithFilter(lastKeyword, filterParams)
            }
        }
    }

    /**
     * Empties the adapter and cancels any request still running in the view model.
     */
    private fun resetSearchResults() {
        searchAdapter.clearAll()
        searchModel.cancelSearch()
    }

    private fun initRefreshLayout() {
        val adapter = recyclerView.adapter
        // The listener, the search adapter and the empty-state image and text are set only when
        // the list does not already use a GFSearchAdapter.
        if (adapter !is GFSearchAdapter) {
            refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                    // True while a refresh started by this listener is still waiting for its
                    // result.
                    val refreshByVM = refreshLayout.getTag(R.id.TWINKLING_REFRESH_TAG_KEY) as? Boolean == true
                    // With an empty box, a pull only closes the spinner. With text, page 1 is
                    // requested once, and the tag marks the request so updateRefreshState can
                    // close the spinner when the result arrives.
                    if (searchEditText.text.isNotEmpty() && !refreshByVM) {
                        searchModel.searchWithFilter(searchEditText.text.toString(), groupId, 1, true, filterParams)
                        refreshLayout.setTag(R.id.TWINKLING_REFRESH_TAG_KEY, true)
                    } else {
                        refreshLayout.finishRefreshing()
                    }
                }

                override fun onLoadmore(refreshLayout: TwinklingRefreshLayout) {
                    val currentFolder = searchAdapter.currentFolder
                    // When no request is issued, no result will close the spinner, so it is closed
                    // here.
                    if (!loadNextPage(currentFolder)) {
                        refreshLayout.finishLoadmore()
                    }
                }
            })
            recyclerView.adapter = searchAdapter
            emptyImage.setImageResource(R.drawable.search_no_results)
            emptyMsgText.text =
                FlutterMultiLangModel.getFormattedText("search_main_no_related_results", null)
        }
    }

    /**
     * Receives the debounced text on the main thread. Clearing the box wipes the results, falls
     * back to the first page and hides the clear button; any non-blank text, once trimmed, starts
     * a filtered search.
     */
    private fun onSearchTextChanged(keyword: Editable) {
        if (keyword.isEmpty()) {
            //清空查询结果的显示
            resetSearchResults()
            resetKeywordIfNeeded()
            searchCancel.visibility = View.GONE
        } else {
            searchCancel.visibility = View.VISIBLE
        }

        // Whitespace-only input shows the clear button but trims to empty, so no search starts and
        // the earlier results stay.
        currentKeyword = keyword.toString().trim()
        if (currentKeyword.isNotEmpty()) {
            startKeywordSearch(currentKeyword)
        }
    }

    /**
     * Plain first-page search without filters. It also records the keyword for later refreshes and
     * resets.
     */
    private fun requestFirstPage(keyword: String) {
        lastKeyword = keyword
        searchModel.search(keyword, groupId, 1, true)
    }

    /**
     * The central query entry. The parameter shadows the field, but the reset-button state is read
     * from the field. With no keyword, a non-empty filter set swaps in a fixed marker keyword, so
     * that "" with fileExt=pdf still searches; with no filters either, results are cleared instead
     * of requested.
     */
    private fun searchWithFilter(searchKeyword: String?, filterParams: JSONObject) {
        // Stored before any early return, so later refreshes, resets and filter changes repeat
        // this keyword.
        lastKeyword = searchKeyword ?: ""
        var searchKeywordOrType = searchKeyword
        if (TextUtils.isEmpty(searchKeyword)) {
            if (filterParams.length() > 0) {
                searchKeywordOrType = "ALL#FILE#BY#SENDER"
            } else {
                filterViewController.disableReset()
                resetSearchResults()
                resetKeywordIfNeeded()
                return
            }
        }
        if (this.filterParams.length() > 0) {
            filterViewController.enableReset()
        } else {
            filterViewController.disableReset()
        }
        searchModel.searchWithFilter(searchKeywordOrType, groupId, 1, true, filterParams)
    }

    private fun onClearClick(v: View?) {
        // Clearing goes through the text watcher and the debounce, just like typed input.
        searchEditText.setText("")
    }

    private fun initFilterView(view: View) {
        // Without an activity, the controller is left unset and no filter views are bound.
        activity ?: return
        val filterCallbackLocal = filterCallback
        filterViewController = FilterViewController(requireActivity(), filterCallbackLocal)
        filterViewController.bindViews(view)
        filterViewController.setFilterVisibility(View.VISIBLE)
        // Starts with default labels and an empty filterParams.
        resetFilterViews()
        filterViewController.filterTag0.setOnClickListener { onSenderFilterClick(it) }
        filterViewController.filterTag2.setOnClickListener { onFileTypeFilterClick(it) }
        filterViewController.filterTag3.setOnClickListener { onTimeFilterClick(it) }
        filterViewController.filterReset.setOnClickListener { onResetFilterClick(it) }
    }

    private fun onSenderFilterClick(v: View) {
        // Passes the current oids along with the group. The answer arrives later as a
        // SelectMoreGroupMemCallbackEvent.
        SearchModuleDelegate.getInstance().selectGroupMembers(activity, groupId, selectedSenderOids)
    }

    private fun onFileTypeFilterClick(v: View) {
        // Each entry passes the same string id twice. The picker returns the chosen model, and
        // onFilterResult matches on its textRes.
        val itemIds = ArrayList<CommActionModel>()
        itemIds.add(
            CommActionModel(
                R.string.search_filter_file_type_text1,
                R.color.text_common_base_1, -1, R.string.search_filter_file_type_text1
            )
        )
        itemIds.add(
            CommActionModel(
                R.string.search_filter_file_type_text2,
                R.color.text_common_base_1, -1, R.string.search_filter_file_type_text2
            )
        )
        itemIds.add(
            CommActionModel(
                R.string.search_filter_file_type_text3,
                R.color.text_common_base_1, -1, R.string.search_filter_file_type_text3
            )
        )
        itemIds.add(
            CommActionModel(
                R.string.search_filter_file_type_text4,
                R.color.text_common_base_1, -1, R.string.search_filter_file_type_text4
            )
        )
        itemIds.add(
            CommActionModel(
                R.string.search_filter_file_type_text5,
                R.color.text_common_base_1, -1, R.string.search_filter_file_type_text5
            )
        )
        // The picker's result goes to onFilterResult; the keyboard is hidden after launching it.
        filterPickerLauncher.launch(
            Intent(activity, BottomDialogActivity::class.java)
                .putExtra(
                    "title",
                    FlutterMultiLangModel.getFormattedText("search_filter_file_type_title_text", null)
                )
                .putExtra(
                    "itemIds",
                    itemIds
                )
        )
        if (KeyboardUtil.isKeyboardShowing(activity)) {
            KeyboardUtil.hideKeyboard(activity)
        }
    }

    private fun onTimeFilterClick(v: View) {
        // Uses the same picker as the file-type filter, but the last entry opens the custom date
        // range instead of applying a preset.
        val itemIds = ArrayList<CommActionModel>()
        itemIds.add(
            CommActionModel(
                R.string.search_filter_time_text1,
                R.color.text_common_base_1, -1, R.string.search_filter_time_text1
            )
        )
        itemIds.add(
            CommActionModel(
                R.string.search_filter_time_text2,
                R.color.text_common_base_1, -1, R.string.search_filter_time_text2
            )
        )
        itemIds.add(
            CommActionModel(
                R.string.search_filter_time_text3,
                R.color.text_common_base_1, -1, R.string.search_filter_time_text3
            )
        )
        itemIds.add(
            CommActionModel(
                R.string.search_filter_time_text4,
                R.color.text_common_base_1, -1, R.string.search_filter_time_text4
            )
        )
        itemIds.add(
            CommActionModel(
                R.string.search_filter_send_time_customize,
                R.color.text_common_base_1, -1, R.string.search_filter_send_time_customize
            )
        )
        filterPickerLauncher.launch(
            Intent(activity, BottomDialogActivity::class.java)
                .putExtra(
                    "title",
                    FlutterMultiLangModel.getFormattedText("search_filter_upload_time_title_text", null)
                )
                .putExtra(
                    "itemIds",
                    itemIds
                )
        )
        if (KeyboardUtil.isKeyboardShowing(activity)) {
            KeyboardUtil.hideKeyboard(activity)
        }
    }

    private fun onResetFilterClick(v: View) {
        // Clears every filter and searches again with the last keyword. With no keyword, this
        // falls into the clear path of searchWithFilter.
        filterViewController.disableReset()
        resetFilterViews()
        searchWithFilter(lastKeyword, filterParams)
    }

    /**
     * Returns true only when a request was sent. That needs a cursor with more pages that is not
     * the one already in flight; the tag holds a copy of the requested page and is compared with
     * equals. With curPage 2, this asks for page 3, and a second scroll before the answer finds
     * the same page in the tag and returns false.
     */
    private fun loadNextPage(currentFolder: GFilePage?): Boolean {
        if (currentFolder != null && currentFolder.hasMore
            && currentFolder != refreshLayout.getTag(R.id.TWINKLING_LOAD_MORE_TAG_KEY)
        ) {
            val keyword = searchEditText.text.toString()
            // Uses the untrimmed box text. An empty box with filters pages with the same marker
            // keyword that searchWithFilter sends.
            val pageKeyword = if (keyword.isEmpty() && filterParams.length() > 0) "ALL#FILE#BY#SENDER" else keyword
            searchModel.searchWithFilter(
                pageKeyword, groupId, currentFolder.curPage + 1, false, filterParams
            )
            // A copy is stored, so later checks compare against the page as it was when requested.
            refreshLayout.setTag(R.id.TWINKLING_LOAD_MORE_TAG_KEY, currentFolder.copy())
            return true
        }
        return false
    }

    /**
     * 使用RxJava对输入做400毫秒防抖，在主线程处理搜索。
     */
    private fun subscribeTextChanges(keyword: Editable) {
        // A live subscription is kept; a new one is built only when none exists or the last one
        // was disposed.
        if (textSubscription?.isDisposed == false) return
        // Subscribing runs emitTextChange, which stores the emitter and sends the first text. Only
        // the last value of a burst of edits reaches onSearchTextChanged.
        val observable = Observable.create { emitter: ObservableEmitter<Editable> -> emitTextChange(keyword, emitter) }
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribeOn(OCDSchedulers.defaultScheduler)
            .observeOn(AndroidSchedulers.mainThread())
        textSubscription = observable.subscribe { text -> onSearchTextChanged(text) }
    }

    private fun emitTextChange(
        keyword: Editable,
        emitter: ObservableEmitter<Editable>
    ) {
        // Stored so afterTextChanged can push later edits into this same stream.
        textEmitter = emitter
        emitter.onNext(keyword)
    }

    /**
     * 供外部容器更新关键字。如果关键字没有变化，就不进行后续处理，避免产生循环。
     */
    fun setSearchKeyword(keyword: String) {
        // Returns quietly before the view is built.
        if (!this::searchEditText.isInitialized) return
        // Compared against the trimmed text, so passing "abc" while the box holds "abc " changes
        // nothing.
        if (keyword != searchEditText.text.toString().trim()) {
            // setText fires the watcher, which debounces and searches as for typed input; the
            // cursor then moves to the end.
            searchEditText.setText(keyword)
            searchEditText.setSelection(keyword.length)
        }
    }

    /**
     * 添加搜索文本监听器。
     */
    fun addSearchTextWatcher(searchEditText: EditText) {
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s ?: return
                // The first change, or the first after releaseSearch, builds the stream; later
                // changes go through the stored emitter.
                if (textEmitter == null) {
                    subscribeTextChanges(s)
                } else {
                    textEmitter?.onNext(s)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Called for each non-null result from resultLiveData.
     */
    fun onSearchResult(result: GFSearchResult) {
        updateRefreshState(result)
        //更新分页的游标
        if (result.hasMore) {
            // A new cursor is built only when more pages exist. A null page makes loadNextPage
            // decline, which ends paging.
            val latestPage = GFilePage.fromSearchResult(result, 20)
            searchAdapter.setPage(latestPage)
        } else {
            searchAdapter.setPage(null)
        }
        //根据“全量替换”还是“部分更新”标记，决定如何更新。
        val dataList = result.fileInfoList
        // needResetAll replaces the whole list. Otherwise the row before the page index is
        // refreshed and the new page is appended.
        if (result.needResetAll) {
            searchAdapter.replaceItems(dataList)
        } else {
            val pageIndex = searchAdapter.getPageIndex()
            if (pageIndex >= 1) searchAdapter.notifyItemChanged(pageIndex - 1)
            searchAdapter.addItems(dataList)
        }
        // A later page keeps the list shown, since earlier items are still in the adapter.
        updateContentVisibility(dataList.isNotEmpty() || !result.needResetAll)
    }

    private fun initSearchBar(contentView: View) {
        searchEditText = contentView.findViewById(R.id.search_in_group_et)
        searchEditText.isFocusable = true
        searchEditText.isFocusableInTouchMode = true
        // Focus is requested so the box is ready for typing when the page opens.
        searchEditText.requestFocus()
        addSearchTextWatcher(searchEditText)

        searchCancel = contentView.findViewById(R.id.search_header_clear)//右边清空输入
        searchCancel.setOnClickListener { onClearClick(it) }
    }

    fun initViewModel() {
        // Must run while viewLifecycleOwner is available, since both observers are bound to it.
        searchModel = GFSearchViewModel.obtainSearchModel(activity)
        //设置初始参数
        searchModel.configModel.groupId = groupId
        searchModel.configModel.isReadOnly = isAdmin
        searchModel.configModel.multiSelect = false
        searchModel.configModel.setHasMore(true)
        // A null result shows the empty state.
        searchModel.resultLiveData.observe(viewLifecycleOwner) { result ->
            result?.let(::onSearchResult) ?: updateContentVisibility(false)
        }

        // Any filter change reported by the view model repeats a non-empty keyword search and
        // posts a GFEvent. With an empty keyword, nothing happens.
        searchModel.liveDataModel.filterChanges.observe(viewLifecycleOwner) {
            if (currentKeyword.isNotEmpty()) {
                startKeywordSearch(currentKeyword)
                EventBus.getDefault().post(GFEvent(101))
            }
        }
    }

    companion object{
        /**
         * Packs the group transfer, the group type and the tracking event type into the fragment
         * arguments under fixed keys.
         */
        fun newInstance(
            transfer: GroupTransfer?,
            groupType: String?,
            sensorsEventType: String?
        ): BaseGroupFileFragment {
            return TabCommonFileWithSearchPage().apply {
                arguments = Bundle().apply {
                    putParcelable("BUNDLE_GROUP_INFO", transfer)
                    putString("GROUP_TYPE_VALUE", groupType)
                    putString("SENSORS_TRACK_EVENT_TYPE", sensorsEventType)
                }
            }
        }
    }
}
