/*
 * Searches the links shared in one group or single chat and shows them in a pageable list. Changes
 * to the header's search field, the clear button and refresh all call setKeyword, which starts a
 * fresh search from page 1 through the presenter. Loading more goes through setSearchMode, which
 * asks for the current pageNo. The presenter reports back through the GroupSearchView callbacks at
 * the end of the class, and showResult advances pageNo when more results exist. Tapping a result
 * opens the link, and its "more" action opens a tip dialog whose chosen action is sent to
 * analytics.
 */
package com.galvonex.search.ingroup.link

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.oppo.im.autosize.AutoApplication
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.biz.search.R
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.common.util.NetworkUtils
import com.galvonex.common.util.ViewFindUtils
import com.galvonex.search.base.SearchModuleDelegate
import com.galvonex.search.entity.SearchInfo
import com.galvonex.search.ingroup.BaseSearchInGroupFragment
import com.galvonex.search.ingroup.action.GLArgs
import com.galvonex.search.ingroup.action.GroupLinkTipDialogFragment
import com.galvonex.search.ingroup.action.GroupLinkTipPadDialogFragment
import com.galvonex.search.ingroup.mvp.GroupSearchPresenter
import com.galvonex.search.ingroup.mvp.GroupSearchPresenterImpl
import com.galvonex.search.ingroup.mvp.GroupSearchView
import com.galvonex.ui.action.CommActionModel
import java.text.DateFormat
import java.text.SimpleDateFormat
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements GroupSearchView so the presenter can send loading, result, empty and error states
 * back to this fragment.
 */
class SearchInGroupLinkFragment : BaseSearchInGroupFragment(), GroupSearchView {

    private lateinit var viewModel: SearchInGroupLinkViewModel

    private var adapter: ChatLinkSearchAdapter? = null
    /**
     * Set to 3 in initData and passed to every presenter search from this class.
     */
    private var searchType = 0
    private var searchEditText: EditText? = null
    private var clearButton: ImageView? = null

    @SuppressLint("SimpleDateFormat")
    private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")

    companion object {
        // The bundle becomes the fragment arguments unchanged, and a null bundle leaves no
        // arguments.
        fun newInstance(bundle: Bundle?): SearchInGroupLinkFragment {
            val fragment = SearchInGroupLinkFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Must run before any search, because setKeyword and setSearchMode call the presenter that is
     * created and bound here.
     */
    override fun initData() {
        searchType = 3
        presenter = GroupSearchPresenterImpl(3)
        bindPresenter(presenter)
    }

    /**
     * Always empty, so onLazyLoad falls back to an empty keyword when none is set.
     */
    override fun getKeyword(): String? {
        return ""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this fragment, and the lateinit field throws if read before
        // this point.
        viewModel = ViewModelProvider(this).get(SearchInGroupLinkViewModel::class.java)
    }

    override fun initAdapter() {
        // Only shows the placeholder. The real adapter is attached to the list in initListViews.
        noResultView.visibility = View.VISIBLE
    }

    /**
     * Used by onLoadMore to fetch the next page. When offline it shows a toast and ends the
     * load-more spinner so the footer does not stay busy.
     */
    override fun setSearchMode(type: Int) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showShortToastText(mActivity, FlutterMultiLangModel.getFormattedText("search_toast_tips_net_available", null))
            refreshLayout.finishLoadmore()
            return
        }

        val keywords = keyword

        val params = JSONObject()
        try {
            //搜索关键字
            params.put("word", keywords)
            // pageNo was already advanced by showResult, so after a first page with more results
            // this sends "2".
            params.put("page", pageNo.toString())
            // Page and count are sent as strings, and each page holds 10 items. A JSONException is
            // ignored and the request goes out with whichever fields were added.
            params.put("count", "10")
            //群ID
            params.put("groupId", groupId)
            //发送者ID
            params.put("senderId", "")
            params.put("pin", false)
        } catch (e: JSONException) {
        }
        // Passes true here, while setKeyword passes false for a fresh search.
        presenter.search(true, type, keyword, params)
    }

    override fun onClick(v: View?) {

    }

    override fun initFilterViews(rooView: View?) {
        super.initFilterViews(rooView)
        // The filter bar is always hidden. The header views are wired only when the header exists.
        filterLayout.visibility = View.GONE
        headerView?.let {
            it.visibility = if (showSearchHeader) View.VISIBLE else View.GONE
            initViews()
        }
    }

    private fun initViews() {
        ViewFindUtils.find<View>(headerView, R.id.search_in_group_cancel).visibility = View.GONE
        clearButton = ViewFindUtils.find(headerView, R.id.search_header_clear) as ImageView?
        searchEditText = ViewFindUtils.find(headerView, R.id.search_in_group_et) as EditText?
        if (isSingleChat) {
            // The hint text depends on whether the chat is single or group.
            searchEditText?.hint = FlutterMultiLangModel.getFormattedText("search_common_hint", null)
        } else {
            searchEditText?.hint = FlutterMultiLangModel.getFormattedText("search_main_hint_array_6", null)
        }
        // The fragment is the text watcher, see afterTextChanged.
        searchEditText?.addTextChangedListener(this)
        clearButton?.setOnClickListener {
            // Clearing text fires afterTextChanged, which clicks this button again. On that second
            // click the text is already empty, so setText is skipped and there is no loop.
            if (!TextUtils.isEmpty(searchEditText?.text)) {
                searchEditText?.setText("")
            }
            // Resets the list and the presenter keyword, then starts an empty-word search from
            // page 1.
            resetSearch()
            setKeyword("")
        }
        // Enter on key-down hides the keyboard. Returning false lets the default key handling
        // continue.
        searchEditText?.setOnKeyListener { _, keyCode, event ->
            if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_DOWN == event.action) {
                activity?.let {
                    if (KeyboardUtil.isKeyboardShowing(it)) {
                        KeyboardUtil.hideKeyboard(it)
                    }
                }
            }
            return@setOnKeyListener false
        }
    }

    override fun initListViews(rooView: View?) {
        super.initListViews(rooView)

        adapter = ChatLinkSearchAdapter(activity, object : ChatLinkSearchAdapter.OnContentClickListener {
            override fun onMoreClick(item: SearchInfo) {
                val data = GLArgs(isGroupAdmin, item, groupId, groupName, isSingleChat)
                // Pads get a different dialog class, but both are shown under the same tag.
                if (AutoApplication.isPad(activity)) {
                    val dialog = GroupLinkTipPadDialogFragment.newInstance()
                    dialog.setTitle(data.title).withData(data)
                    dialog.setSelectListener {
                        // Throws if the dialog reports a null selection.
                        reportActionClick(it!!)
                    }
                    dialog.show(childFragmentManager, GroupLinkTipDialogFragment.getLogTag())
                } else {
                    val dialog = GroupLinkTipDialogFragment.newInstance()
                    dialog.setTitle(data.title).withData(data)
                    dialog.setSelectListener {
                        reportActionClick(it!!)
                    }
                    dialog.show(childFragmentManager, GroupLinkTipDialogFragment.getLogTag())
                }
            }

            override fun onContentClick(msg: SearchInfo) {
                activity?.let {
                    // The Group passed to openLink carries only the id, with an empty name.
                    val group = Group()
                    group.groupId = groupId
                    group.groupName = ""
                    SearchModuleDelegate.getInstance().openLink(it, group, msg.linktype, msg.esmessage, msg.message)
                }
            }

        })

        listView.adapter = adapter
    }

    private fun reportActionClick(model: CommActionModel) {
        // Action types 1, 2 and 3 map to the forward, copy link and jump-to-chat labels. Any other
        // type is not reported.
        when (model.actionType) {
            1 -> {
                reportSearchAction("转发")
            }
            2 -> {
                reportSearchAction("复制链接")
            }
            3 -> {
                reportSearchAction("跳转至会话")
            }
        }
    }

    private fun reportSearchAction(action: String) {
        // Reports only when the event type is "chatHistorySearch", under the link category.
        if ("chatHistorySearch" == sensorsEventType) {
            SensorsManager.ChatHistorySearch.trackChatHistorySearch(groupTypeValue, "链接", action)
        }
    }

    override fun setKeyword(keyword: String) {
        // A new search restarts at page 1, resets lastInputTime and clears the list before the
        // request goes out.
        pageNo = 1
        lastInputTime = 0L
        showInitialState()

        val requestData = JSONObject()
        try {
            //搜索关键字
            requestData.put("word", keyword)
            requestData.put("page", pageNo.toString())
            requestData.put("count", "10")
            //群ID
            requestData.put("groupId", groupId)
            //发送者ID
            requestData.put("senderId", "")
            requestData.put("pin", false)
        } catch (e: JSONException) {
        }
        presenter.search(false, searchType, keyword, requestData)
    }

    protected fun resetSearch() {
        resetSearchState()
        showInitialState()
        filterPopWindow?.clearSelection()
        // Clearing the presenter keyword means onLazyLoad will not treat the next keyword as a
        // repeat.
        presenter?.setKeyword("")
    }

    fun showInitialState() {
        adapter?.clear()
        listView.visibility = View.GONE
        progressView.visibility = View.GONE
        noResultView.visibility = View.VISIBLE
        footerMoreView.visibility = View.GONE
    }


    /**
     * These visibility hooks do nothing. Loading happens in onLazyLoad.
     */
    override fun onFirstInvisible() = Unit

    override fun onInvisible() = Unit

    override fun onVisible() = Unit

    /**
     * Skips the search when the presenter already holds the same non-empty keyword. For example,
     * keyword "abc" with presenter "abc" returns, while presenter "" searches. An empty keyword
     * always triggers a search.
     */
    override fun onLazyLoad() {
        if (TextUtils.isEmpty(keyword)) {
            keyword = getKeyword()
        }
        if (!TextUtils.isEmpty(keyword)) {
            presenter ?: return
            val keywordOld = presenter.getKeyword()
            if (!TextUtils.isEmpty(keywordOld) && keywordOld == keyword) {
                return
            }
            setKeyword(keyword)
        } else {
            presenter ?: return
            setKeyword(keyword)
        }

    }

    override fun onLoadMore() {
        // Continues with the current pageNo and searchType.
        setSearchMode(searchType)
    }

    override fun onRefresh() {
        // Refresh restarts at page 1 with the current keyword.
        setKeyword(keyword)
    }

    override fun hideLoading() {
        // Both indicators are stopped, whichever one was running.
        refreshLayout.finishRefreshing()
        refreshLayout.finishLoadmore()
    }

    fun setInputKeyword(keyword: String) {
        // Setting the text fires afterTextChanged, so it is skipped when the keyword is unchanged.
        // The cursor is moved to the end.
        if (keyword != this.keyword) {
            searchEditText?.setText(keyword)
            searchEditText?.setSelection(keyword.length)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        // Empty text hides the clear button and clicks it, which resets the results and searches
        // with an empty word.
        if (TextUtils.isEmpty(s)) {
            clearButton?.visibility = View.GONE
            clearButton?.performClick()
        } else {
            clearButton?.visibility = View.VISIBLE
        }
    }

    fun getInputKeyword(): String {
        // Returns the trimmed text, or "" when the field is missing.
        return searchEditText?.text?.toString()?.trim() ?: ""
    }

    fun bindPresenter(presenter: GroupSearchPresenter?) {
        // Sets the view before creating the listener, working on the presenter property.
        this.presenter.setView(this)
        this.presenter.createListener()
    }

    override fun showEmpty(searchType: Int) {
        activity ?: return
        progressView.visibility = View.GONE
        footerMoreView.visibility = View.GONE
        adapter?.let {
            // Switches to the no-results view only when the adapter is empty, so an empty later
            // page keeps the loaded list visible.
            if (it.count <= 0) {
                listView.visibility = View.GONE
                noResultTv.text = FlutterMultiLangModel.getFormattedText("search_main_no_related_results", null)
                noResultView.visibility = View.VISIBLE
            }
        }
    }

    override fun showResult(list: MutableList<SearchInfo>?, hasMore: Boolean, searchType: Int) {
        activity ?: return
        progressView.visibility = View.GONE
        noResultView.visibility = View.GONE
        // The adapter receives the page that was just loaded. For example, page 1 with hasMore is
        // passed as 1, and pageNo then becomes 2 for the next load-more.
        adapter?.updateResults(list, keyword, pageNo)
        listView.visibility = View.VISIBLE
        if (hasMore) {
            refreshLayout.setEnableLoadmore(true)
            pageNo++
        } else {
            refreshLayout.setEnableLoadmore(false)
        }
    }

    override fun showLoading(page: Boolean) {
        progressView.visibility = View.VISIBLE
        if (!page) {
            // For non-paging loads the no-results view also stays visible.
            noResultView.visibility = View.VISIBLE
        }
    }

    override fun showError(msg: String?, code: Int) {
        // The spinner is hidden even when the fragment is detached, but the toast is shown only
        // while an activity is attached.
        progressView.visibility = View.GONE
        activity ?: return
        ToastUtils.showShortToastText(mActivity, msg)
    }
}
