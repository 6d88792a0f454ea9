/*
 * Searches the chat messages of one conversation (a group or a single chat) by typed text plus
 * three filter tags: mentions of the current user, chosen senders and a date range, with a reset
 * button. Each search path (setKeyword, doSearch, setSearchMode) builds the same JSON request from
 * the shared fields keyword, selectedUserIds, startDate, endDate and pageNo and hands it to the
 * presenter. The presenter answers through the GroupSearchView callbacks showResult, showEmpty,
 * showError and the loading methods, which fill ChatMsgSearchAdapter. updateFilterViews then
 * redraws the tags from those shared fields. Sender choices arrive as EventBus events, and date
 * ranges arrive as an activity result from the range calendar.
 */
package com.galvonex.search.ingroup.chatrecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.biz.search.R;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.common.util.ViewFindUtils;
import com.galvonex.func.calendar.RangeCalendarActivity;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.ClearFlagEvent;
import com.galvonex.search.ingroup.BaseSearchInGroupFragment;
import com.galvonex.search.ingroup.event.QuickSearchVisibilityEvent;
import com.galvonex.search.ingroup.event.SelectGroupMemCallbackEvent;
import com.galvonex.search.ingroup.event.SelectMoreGroupMemCallbackEvent;
import com.galvonex.search.ingroup.mvp.GroupSearchPresenter;
import com.galvonex.search.ingroup.mvp.GroupSearchPresenterImpl;
import com.galvonex.search.ingroup.mvp.GroupSearchView;
import com.galvonex.search.router.SearchModuleRouter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GroupSearchView so the presenter built in initData can call back into this fragment
 * with results, empty pages, errors and loading state.
 */
public class SearchInGroupChatFragment extends BaseSearchInGroupFragment implements GroupSearchView {
    /**
     * An empty string means no date filter. Once a range is picked, onActivityResult sets both
     * fields together as "yyyy-MM-dd 00:00:00" and "yyyy-MM-dd 23:59:59", and reset clears both
     * together.
     */
    private String startDate = "";
    private String endDate = "";
    private ImageView clearButton;
    private EditText searchEdit;
    private ChatMsgSearchAdapter chatMsgAdapter;
    /**
     * Holds the latest single-member selection event; it is written only by
     * onSelectGroupMemCallback.
     */
    private SelectGroupMemCallbackEvent selectGroupMemEvent;
    /**
     * Holds the latest multi-member selection event; it is written only by
     * onSelectMoreGroupMemCallback.
     */
    private SelectMoreGroupMemCallbackEvent selectMoreGroupMemEvent;
    /**
     * Kept in a field so that onDestroyView can remove the delayed sender highlight posted in
     * onViewCreated.
     */
    private Runnable senderHighlightRunnable;
    /**
     * The pattern gives only the day; onActivityResult appends the start-of-day or end-of-day time
     * to the formatted text.
     */
    @SuppressLint("SimpleDateFormat")
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd");

    public static SearchInGroupChatFragment newInstance() {
        SearchInGroupChatFragment fragment = new SearchInGroupChatFragment();
        return fragment;
    }

    /**
     * The bundle becomes the fragment arguments, which the base class may read for group and
     * sender presets.
     */
    public static SearchInGroupChatFragment newInstanceWithArgs(Bundle bundle) {
        SearchInGroupChatFragment searchInGroupChatFragment = new SearchInGroupChatFragment();
        searchInGroupChatFragment.setArguments(bundle);
        return searchInGroupChatFragment;
    }

    /**
     * Returning empty means onLazyLoad starts a search only when keyword was already set by other
     * code.
     */
    @Override
    protected String getKeyword() {
        return "";
    }

    /**
     * Runs before any search, so the presenter exists and has its view and listener bound before
     * setKeyword or setSearchMode reach presenter.search.
     */
    @Override
    protected void initData() {
        refreshEnabled = true;
        currentPage = 1;
        presenter = new GroupSearchPresenterImpl(1);
        bindPresenter(presenter);
    }

    /**
     * The search box is wired only when a header view exists, so clearButton and searchEdit can
     * stay null; the null checks in getSearchText, clearSearchInput and afterTextChanged depend on
     * this.
     */
    @Override
    protected void initFilterViews(View rootView) {
        super.initFilterViews(rootView);
        if (headerView != null) {
            headerView.setVisibility(showSearchHeader ? View.VISIBLE : View.GONE);
            initSearchViews();
        }
    }

    @Override
    protected void initAdapter() {
        if (showFilter) {
            // The at-me tag is hidden for the file transfer assistant, public accounts and single
            // chats. The sender tag and the time tag stay visible in every branch.
            if (Group.isFileTransferAssistant(userId) || Group.isPublicAccount(groupType)) {
                filterTag1.setVisibility(View.GONE);
                filterTag2.setVisibility(View.VISIBLE);
            } else {
                if (isSingleChat) {
                    filterTag1.setVisibility(View.GONE);
                } else {
                    filterTag1.setVisibility(View.VISIBLE);
                }
                filterTag2.setVisibility(View.VISIBLE);
            }
            filterTag3.setVisibility(View.VISIBLE);
            // Each tag stores its checked state as a Boolean tag. isAtMeChecked and
            // isAnyFilterSelected read these tags, and they all start unchecked here.
            filterTag1.setTag(false);
            filterTag2.setTag(false);
            filterTag3.setTag(false);
            //这句属于动态多语言特定使用方式
            filterTag1.setText(FlutterMultiLangModel.getFormattedText("search_type_chat_record_at_me", null));
            updateSenderLabel();
            //这句属于动态多语言特定使用方式
            filterTag3.setText(FlutterMultiLangModel.getFormattedText("search_type_group_time", null));
            disableResetButton();
            filterTag1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackSearchFilter(1);
                    // A null tag counts as unchecked. When the tag is checked, the "@" token is
                    // removed from the text, so "report @<name>" becomes "report ", which doSearch
                    // stores trimmed as "report".
                    boolean checked = filterTag1.getTag() == null ? false : (boolean) filterTag1.getTag();
                    if (checked) {
                        String keyword = TextUtils.isEmpty(SearchInGroupChatFragment.this.keyword) ?//
                                "" : SearchInGroupChatFragment.this.keyword.replace(getAtMeKeyword(), "");
                        // If removing the token leaves no text and no sender or date filter, the
                        // reset button is clicked instead, and no search is sent.
                        if (clearIfEmpty(keyword)) {
                            return;
                        }
                        doSearch(keyword);

                    } else {
                        // Inside this listener, keyword is the fragment field. When the tag is
                        // unchecked, " @<name>" is appended to it, or "@<name>" alone is used when
                        // there is no text. updateFilterViews later marks the tag checked because
                        // the keyword then contains the token.
                        if (!TextUtils.isEmpty(keyword)) {
                            doSearch(keyword + " " + getAtMeKeyword());
                        } else {
                            doSearch(getAtMeKeyword());
                        }
                    }
                }
            });
            filterTag2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackSearchFilter(2);
                    // The member picker result comes back through the SelectGroupMemCallbackEvent
                    // or SelectMoreGroupMemCallbackEvent subscribers.
                    openMemberSearch(selectedIds);
                }
            });
            filterTag3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackSearchFilter(3);
                    Intent intent = new Intent(getActivity(), RangeCalendarActivity.class);
                    // The picked range is read in onActivityResult under the same request code.
                    startActivityForResult(intent, RangeCalendarActivity.REQ_SELECT_RANGE);
                }
            });
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackSearchFilter(4);
                    // resetResults runs while the old filters are still set. The labels and tags
                    // are then reset explicitly further down.
                    resetResults();
                    // Pull-to-refresh stays off after a reset until the next resetResults call,
                    // which turns it back on.
                    refreshLayout.setEnableRefresh(false);
                    lastInputTime = 0L;
                    pageNo = 1;

                    startDate = endDate = "";
                    selectedUserIds = "";
                    selectedIds = null;
                    selectedUserNames = "";
                    // Only the at-me token is removed from the text, so any typed words stay in
                    // keyword.
                    if (!TextUtils.isEmpty(keyword)) {
                        keyword = keyword.replace(getAtMeKeyword(), "").trim();
                    }
                    updateSenderLabel();
                    //这句属于动态多语言特定使用方式
                    filterTag3.setText(FlutterMultiLangModel.getFormattedText("search_type_group_time", null));
                    updateFilterButton(filterTag1, false);
                    updateFilterButton(filterTag2, false);
                    updateFilterButton(filterTag3, false);
                    disableResetButton();
                    // A search is rerun only when real text remains. The placeholder word used for
                    // filter-only searches is never rerun on its own.
                    if (!TextUtils.isEmpty(keyword) && !keyword.equals("ALL#TEG#BY#SENDER")) {
                        setKeyword(SearchInGroupChatFragment.this.keyword);
                    }
                }
            });
        } else {
            filterLayout.setVisibility(View.GONE);
        }
        // The empty-content hint is shown before any search has run.
        noResultView.setVisibility(View.VISIBLE);
        //这句属于动态多语言特定使用方式
        noResultTv.setText(FlutterMultiLangModel.getFormattedText("search_chat_content_empty_string", null));
    }

    /**
     * Load-more passes currentPage as the mode; the page number sent in the request comes from
     * pageNo.
     */
    @Override
    protected void onLoadMore() {
        setSearchMode(currentPage);
    }

    @Override
    protected void onRefresh() {
        setKeyword(keyword);
    }

    /**
     * Used for load-more. Without a network it shows a toast and calls finishLoadmore, so the
     * loading footer stops instead of waiting forever.
     */
    @Override
    public void setSearchMode(int mode) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(mActivity, FlutterMultiLangModel.getFormattedText("search_toast_tips_net_available", null), Toast.LENGTH_SHORT).show();
            refreshLayout.finishLoadmore();
            return;
        }
        String searchKey;
        // The placeholder word is used only when there is no text but a sender or start date is
        // set. For example, keyword "" with selectedUserIds "u1" sends "ALL#TEG#BY#SENDER".
        if (!TextUtils.isEmpty(keyword) || (TextUtils.isEmpty(selectedUserIds) && TextUtils.isEmpty(startDate))) {
            searchKey = keyword;
        } else {
            searchKey = "ALL#TEG#BY#SENDER";
        }
        JSONObject data = new JSONObject();
        try {
            data.put("word", searchKey);
            // pageNo has already been advanced by showResult, so this asks for the next page. The
            // page size is fixed at 10.
            data.put("page", String.valueOf(pageNo));
            data.put("count", String.valueOf(10));
            data.put("groupId", groupId);
            data.put("senderId", selectedUserIds);
            data.put("startDate", startDate);
            data.put("endDate", endDate);
            data.put("pin", isPinSearch);
        } catch (JSONException e) {
        }
        // This passes true as the first argument, while the fresh searches in setKeyword and
        // doSearch pass false.
        presenter.search(true, mode, keyword, data);
    }

    /**
     * Returns an empty string when the header was never wired.
     */
    public String getSearchText() {
        if (searchEdit != null && searchEdit.getText() != null) {
            return searchEdit.getText().toString();
        }
        return "";
    }

    /**
     * Events are sent only when sensorsEventType is "chatHistorySearch". Section 0 is a search box
     * tap, 1 the at-me tag, 2 the sender tag, 3 the time tag and 4 reset. Any other number sends
     * an empty label.
     */
    private void trackSearchFilter(int section) {
        if ("chatHistorySearch".equals(sensorsEventType)) {
            String where = "";
            switch (section) {
                case 0:
                    where = "搜索框搜索";
                    break;
                case 1:
                    where = "艾特我";
                    break;
                case 2:
                    where = "群成员";
                    break;
                case 3:
                    where = "时间";
                    break;
                case 4:
                    where = "重置";
                    break;
            }
            //track 搜索中的点击统计事件
            SensorsManager.ChatHistorySearch.trackChatHistorySearch(groupTypeValue, "聊天记录", where);
        }
    }

    /**
     * The base class reset is extended so the date range is cleared as well.
     */
    @Override
    protected void resetSearchState() {
        super.resetSearchState();
        startDate = endDate = "";
    }

    @Override
    protected void initListViews(View rootView) {
        super.initListViews(rootView);
        // Tapping a result reports an event and opens the conversation at that message's id.
        chatMsgAdapter = new ChatMsgSearchAdapter(getActivity(), new ChatMsgSearchAdapter.OnContentClickListener() {
            @Override
            public void onContentClick(SearchInfo info) {
                TrackUtil.reportSimpleEvent("group_search_message_success");
                String messageId = info.message.msgId;
                SearchModuleRouter.openChatMessage(getActivity(), groupId, messageId, "");
            }
        });
        chatMsgAdapter.setGroupId(groupId);
        // The org flag is shown for every conversation except public accounts.
        chatMsgAdapter.setShowOrgFlag(!Group.isPublicAccount(groupType));
        listView.setAdapter(chatMsgAdapter);
    }

    private void initSearchViews() {
        // The header's cancel button is always hidden in this fragment.
        ViewFindUtils.find(headerView, R.id.search_in_group_cancel).setVisibility(View.GONE);
        clearButton = (ImageView) ViewFindUtils.find(headerView, R.id.search_header_clear);
        searchEdit = (EditText) ViewFindUtils.find(headerView, R.id.search_in_group_et);
        if (isSingleChat) {
            //这句属于动态多语言特定使用方式
            searchEdit.setHint(FlutterMultiLangModel.getFormattedText("search_common_hint", null));
        } else {
            //这句属于动态多语言特定使用方式
            searchEdit.setHint(FlutterMultiLangModel.getFormattedText("search_main_hint_array_6", null));
        }
        // The fragment itself is the text watcher, so each edit reaches afterTextChanged.
        searchEdit.addTextChangedListener(this);
        clearButton.setOnClickListener(v -> onClearClicked(v));
        searchEdit.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
        // Focus starts in the search box.
        searchEdit.requestFocus();
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackSearchFilter(0);
            }
        });
    }

    /**
     * Returns the same Boolean tag that the at-me click listener reads; a missing tag counts as
     * false.
     */
    private boolean isAtMeChecked() {
        Object tag = filterTag1.getTag();
        if (tag == null) {
            return false;
        }
        return (boolean) tag;
    }

    /**
     * The at-me token is "@" followed by the current user's name. It is both added to and removed
     * from keyword as plain text, so removal only works on an exact match.
     */
    private String getAtMeKeyword() {
        return "@" + Me.get().name;
    }

    private void onClearClicked(View v) {
        clearSearchInput();
    }

    /**
     * Always returns false, so the EditText still handles the key itself. Enter only hides the
     * keyboard and starts no search here.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getActivity() == null) {
                return false;
            }
            if (KeyboardUtil.isKeyboardShown(getActivity())) {
                KeyboardUtil.hideKeyboard(getActivity());
            }
        }
        return false;
    }

    /**
     * The first block runs only when the box still has text. The second block also runs when the
     * box is already empty, as it is when afterTextChanged clicks the clear button. In that case a
     * search is rerun with the remaining keyword whenever any tag is checked.
     */
    private void clearSearchInput() {
        if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText())) {
            searchEdit.setText("");
            if (presenter != null) {
                presenter.setKeyword("");
            }
            resetResults();
        }
        if (isAnyFilterSelected()) {
            setKeyword(keyword);
        }
    }

    /**
     * Rebuilds every tag from the fields, not from the old tags. The at-me tag is checked exactly
     * when keyword contains the token.
     */
    private void updateFilterViews() {
        if (!TextUtils.isEmpty(keyword) && keyword.contains(getAtMeKeyword())) {
            updateFilterButton(filterTag1, true);
        } else {
            updateFilterButton(filterTag1, false);
        }

        // Selected names are shown only when both the ids and the names are non-empty; otherwise
        // the default sender label returns.
        if (!TextUtils.isEmpty(selectedUserIds) && !TextUtils.isEmpty(selectedUserNames)) {
            filterTag2.setText(selectedUserNames);
            updateFilterButton(filterTag2, true);
        } else {
            updateSenderLabel();
            updateFilterButton(filterTag2, false);
        }
        String showDateStart = "";
        String showDateEnd = "";
        // Calendar.MONTH is zero-based, hence the +1; a month value of 0 is shown as 1. A one-day
        // range shows a single "M/D", and a longer range shows "M/D-M/D".
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            if (!TextUtils.isEmpty(startDate)) {
                Date dayStart = TimeUtil.parseDate(startDate);
                if (null != dayStart) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dayStart);
                    showDateStart = calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DAY_OF_MONTH);
                }
            }
            if (!TextUtils.isEmpty(endDate)) {
                Date dayStart = TimeUtil.parseDate(endDate);
                if (null != dayStart) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dayStart);
                    showDateEnd = calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DAY_OF_MONTH);
                }
            }
            if (TextUtils.equals(showDateStart, showDateEnd)) {
                filterTag3.setText(showDateStart);
            } else {
                filterTag3.setText(showDateStart + "-" + showDateEnd);
            }
            updateFilterButton(filterTag3, true);
        } else {
            //这句属于动态多语言特定使用方式
            filterTag3.setText(FlutterMultiLangModel.getFormattedText("search_type_group_time", null));
            updateFilterButton(filterTag3, false);
        }

        // The reset button follows the tag states that were just written.
        if (isAnyFilterSelected()) {
            enableResetButton();
        } else {
            disableResetButton();
        }
    }

    /**
     * A missing view or a missing tag counts as unchecked. The method returns true as soon as one
     * of the three tags is checked.
     */
    private boolean isAnyFilterSelected() {
        boolean isAt = filterTag1 != null && filterTag1.getTag() != null ? (boolean) filterTag1.getTag() : false;
        if (isAt) {
            return true;
        }
        boolean hasSender = filterTag2 != null && filterTag2.getTag() != null ? (boolean) filterTag2.getTag() : false;
        if (hasSender) {
            return true;
        }

        return filterTag3 != null && filterTag3.getTag() != null ? (boolean) filterTag3.getTag() : false;
    }

    /**
     * Returns true after clicking reset when the text, senders and both dates are all empty, so
     * the caller skips its own search.
     */
    public boolean clearIfEmpty(String newKeyword) {
        if (TextUtils.isEmpty(newKeyword)//
                && TextUtils.isEmpty(selectedUserIds)//
                && TextUtils.isEmpty(startDate)//
                && TextUtils.isEmpty(endDate)) {
            resetButton.performClick();
            return true;
        }
        return false;
    }

    /**
     * Sets this fragment as the view and creates the listener on the presenter field that initData
     * has just assigned.
     */
    public void bindPresenter(GroupSearchPresenter presenter) {
        this.presenter.setView(this);
        this.presenter.createListener();
    }

    @Override
    public void onLazyLoad() {
        // The keyword from getKeyword is used only when no keyword is set yet.
        if (TextUtils.isEmpty(keyword)) {
            keyword = getKeyword();
        }
        if (!TextUtils.isEmpty(keyword) && presenter != null) {
            String searchKey = presenter.getKeyword();
            // The search is skipped when the presenter already holds this same keyword, so making
            // the fragment visible again does not repeat it.
            if (!TextUtils.isEmpty(searchKey) && searchKey.equals(keyword)) {
                return;
            } else {
                setKeyword(keyword);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a preset sender, groupName is reused as the sender label and a search starts at
        // once.
        if (hasPresetSender && !TextUtils.isEmpty(selectedUserIds) && !TextUtils.isEmpty(groupName)) {
            selectedUserNames = groupName;
            setKeyword(keyword);
            // For a group id containing this fixed id, the at-me and sender tags are hidden, and
            // the reset button is disabled after a 500 ms delay.
            if (!TextUtils.isEmpty(groupId) && groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                filterTag1.setVisibility(View.GONE);
                filterTag2.setVisibility(View.GONE);
                resetButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        disableResetButton();
                    }
                }, 500);

            } else if (filterTag2 != null) {
                filterTag2.setText(selectedUserNames);
                // Posting through the view needs it to be attached; getHandler() is null
                // otherwise. The pending post is removed in onDestroyView.
                if (filterTag2.getHandler() != null)
                    filterTag2.postDelayed(senderHighlightRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (null != filterTag2) {
                                // The selected look is applied directly and reset is enabled,
                                // after the same 500 ms delay.
                                filterTag2.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.condition_filter_btn_selected_bg));
                                filterTag2.setTextColor(SkinManager.INSTANCE.getColor(R.color.green_common_2));
                                enableResetButton();
                            }
                        }
                    }, 500);
            }
        }
    }

    /**
     * Left empty, so becoming invisible for the first time has no effect here.
     */
    @Override
    public void onFirstInvisible() {

    }

    /**
     * Left empty, so hiding the fragment has no effect here.
     */
    @Override
    public void onInvisible() {

    }

    /**
     * Left empty, so showing the fragment does nothing; searches on visibility go through
     * onLazyLoad.
     */
    @Override
    public void onVisible() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws when a subscriber registers twice, so the fragment checks first. It
        // unregisters in onDetach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            if (RangeCalendarActivity.REQ_SELECT_RANGE == requestCode) {
                // A missing extra falls back to the current time. The start date is set to the
                // beginning of its day and the end date to the end of its day, so both days are
                // included in full.
                long startMills = data.getLongExtra(RangeCalendarActivity.START_DATE,
                        System.currentTimeMillis());
                long endMills = data.getLongExtra(RangeCalendarActivity.END_DATE,
                        System.currentTimeMillis());
                startDate = TimeUtil.formatDate(startMills, DATE_FORMAT) + " 00:00:00";
                endDate = TimeUtil.formatDate(endMills, DATE_FORMAT) + " 23:59:59";
                setKeyword(keyword);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is reset and the EventBus subscription is ended together, matching the
        // registration in onActivityCreated.
        presenter.reset();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending sender highlight from onViewCreated so it does not run after the
        // view is gone.
        if (filterTag2 != null && filterTag2.getHandler() != null) {
            filterTag2.removeCallbacks(senderHighlightRunnable);
        }
    }

    /**
     * A ClearFlagEvent clears all search state and the results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditClearEvent(ClearFlagEvent event) {
        resetSearch();
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one is running.
     */
    @Override
    public void hideLoading() {
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void showLoading(boolean isHistory) {
        // The no-result view is shown as well, unless the request is marked as history.
        progressView.setVisibility(View.VISIBLE);
        if (!isHistory) {
            noResultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the filter state, the results, any selection in the filter popup and the presenter
     * keyword. It then posts an event that makes the quick-search area visible.
     */
    protected void resetSearch() {
        resetSearchState();
        resetResults();
        if (null != filterPopWindow) {
            filterPopWindow.clearSelection();
        }
        if (presenter != null) {
            presenter.setKeyword("");
        }
        EventBus.getDefault().post(new QuickSearchVisibilityEvent(View.VISIBLE));
    }

    @Override
    public void showEmpty(int mode) {
        // Returns early when the fragment is detached or its activity is finishing, because the
        // views may no longer be usable.
        if (getActivity() == null || getContext() == null || getActivity().isFinishing()) {
            return;
        }
        progressView.setVisibility(View.GONE);
        footerMoreView.setVisibility(View.GONE);
        // The "no related results" text appears only when the adapter holds no rows, so an empty
        // later page keeps the earlier results.
        if (chatMsgAdapter.getCount() <= 0) {
            listView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(keyword)) {
            }
            //这句属于动态多语言特定使用方式
            noResultTv.setText(FlutterMultiLangModel.getFormattedText("search_main_no_related_results", null));
            noResultView.setVisibility(View.VISIBLE);
        }
        // The tags are redrawn on every empty response, whether or not rows remain.
        updateFilterViews();
    }

    /**
     * An empty value clears the box. A new, different value is written into the box, which runs
     * the text watcher, and the cursor is placed at the end. An unchanged value does nothing.
     */
    public void searchKeyword(String newKeyword) {
        if (TextUtils.isEmpty(newKeyword)) {
            clearSearchInput();
        } else if (keyword != null && !keyword.equals(newKeyword)) {
            searchEdit.setText(newKeyword);
            searchEdit.setSelection(newKeyword.length());
        }
    }

    /**
     * The main entry point for a fresh first-page search. The word sent depends on the text, the
     * filters and the at-me tag.
     */
    @Override
    public void setKeyword(@NonNull String newKeyword) {
        pageNo = 1;
        lastInputTime = 0;
        String searchEdit = newKeyword;
        // Filter-only search: the placeholder word is sent and keyword is left unchanged.
        if (TextUtils.isEmpty(newKeyword) && (!TextUtils.isEmpty(selectedUserIds) || !TextUtils.isEmpty(startDate))) {
            searchEdit = "ALL#TEG#BY#SENDER";
        } else {
            if (isAtMeChecked()) {
                if (!TextUtils.isEmpty(newKeyword) && !newKeyword.contains(getAtMeKeyword())) {
                    // With the at-me tag checked, the placeholder is removed and the token
                    // appended; for example "report" becomes "report @<name>". Text that already
                    // has the token is sent as it is.
                    searchEdit = newKeyword.replace("ALL#TEG#BY#SENDER", "") + " " + getAtMeKeyword();
                } else {
                    searchEdit = newKeyword;
                }
            }
            // keyword is stored trimmed and only when new text was given, so an empty call keeps
            // the old keyword.
            if (!TextUtils.isEmpty(newKeyword)) {
                keyword = searchEdit.trim();
            }
        }

        // The old rows are cleared before the page-1 response arrives, and the tags are redrawn
        // from the current fields.
        resetResults();

        JSONObject data = new JSONObject();
        try {
            data.put("word", searchEdit);
            data.put("page", String.valueOf(pageNo));
            data.put("count", String.valueOf(10));
            data.put("groupId", groupId);
            data.put("senderId", selectedUserIds);
            data.put("startDate", startDate);
            data.put("endDate", endDate);
            data.put("pin", isPinSearch);
        } catch (JSONException e) {
        }
        // The raw newKeyword goes to the presenter as its keyword argument, while the request data
        // carries the adjusted word.
        presenter.search(false, currentPage, newKeyword, data);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The base class handling runs first; this override only adds the clear button behaviour.
        super.afterTextChanged(s);
        if (TextUtils.isEmpty(s)) {
            if (clearButton != null) {
                clearButton.setVisibility(View.GONE);
                // Clicking the hidden clear button runs clearSearchInput, so deleting all the text
                // reruns the search only while a tag is checked.
                clearButton.performClick();
            }
        } else {
            if (clearButton != null) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the list and all status views, turns pull-to-refresh back on, and redraws the tags
     * from the current fields.
     */
    public void resetResults() {
        refreshLayout.setEnableRefresh(true);
        chatMsgAdapter.clear();
        listView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        noResultTv.setText("");
        footerMoreView.setVisibility(View.GONE);
        updateFilterViews();
    }

    @Override
    public void showError(String message, int mode) {
        // The progress view is always hidden, but the toast is shown only while the activity is
        // still alive.
        progressView.setVisibility(View.GONE);
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showResult(List<SearchInfo> infos, boolean toMore, int mode) {
        // Returns early when detached or finishing, like showEmpty.
        if (getActivity() == null || getContext() == null || getActivity().isFinishing()) {
            return;
        }
        progressView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        // The adapter receives pageNo before it is advanced, so it knows which page these rows
        // belong to.
        chatMsgAdapter.updateResults(infos, pageNo);
        chatMsgAdapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        // When more rows exist, pageNo moves to the next page for setSearchMode and load-more is
        // enabled; otherwise load-more is turned off.
        if (toMore) {
            pageNo++;
            refreshLayout.setEnableLoadmore(true);
        } else {
            refreshLayout.setEnableLoadmore(false);
        }
    }

    /**
     * Only the visible fragment handles this event. Priority 1 delivers it before default-priority
     * subscribers on the main thread.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onSelectGroupMemCallback(SelectGroupMemCallbackEvent event) {
        if (!isVisibleToUser) {
            return;
        }
        selectGroupMemEvent = event;
        selectedUserIds = event.userIds;
        selectedUserNames = event.userNames;
        // Empty ids or names show an error toast. The empty values still replace the previous
        // selection, and no search is sent.
        if (TextUtils.isEmpty(selectedUserIds) || TextUtils.isEmpty(selectedUserNames)) {
            Toast.makeText(mActivity, FlutterMultiLangModel.getFormattedText("search_group_number_error", null), Toast.LENGTH_SHORT).show();
        } else {
            setKeyword(keyword);
        }
    }

    /**
     * Handles multi-member selection; onSelectMembers applies the event before selectedUserIds is
     * read here.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onSelectMoreGroupMemCallback(SelectMoreGroupMemCallbackEvent event) {
        if (!isVisibleToUser) {
            return;
        }
        selectMoreGroupMemEvent = event;
        onSelectMembers(event);
        // The sender tag's checked state follows whether any ids are left after onSelectMembers.
        if (TextUtils.isEmpty(selectedUserIds)) {
            filterTag2.setTag(false);
            updateSenderLabel();
        } else {
            filterTag2.setTag(true);
        }
        // A search runs when any tag is checked or text exists; otherwise only the results are
        // cleared.
        if (isAnyFilterSelected() || !TextUtils.isEmpty(keyword)) {
            setKeyword(keyword);
        } else {
            resetResults();
        }
    }

    /**
     * Clicks the time tag, which tracks section 3 and opens the range calendar.
     */
    @Override
    public void onSearchCleared() {
        filterTag3.performClick();
    }

    @Override
    public void onStart() {
        // The at-me label is set again on each start so it shows the current dynamic text.
        super.onStart();
        //这句属于动态多语言特定使用方式
        filterTag1.setText(FlutterMultiLangModel.getFormattedText("search_type_chat_record_at_me", null));
    }

    /**
     * Left empty; all clicks are handled by the listeners set on each view.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Single chats and public accounts use a different sender label from other groups.
     */
    private void updateSenderLabel() {
        if (isSingleChat || Group.isPublicAccount(groupType)) {
            filterTag2.setText(FlutterMultiLangModel.getFormattedText("search_type_chat_record_group_1", null));
        } else {
            filterTag2.setText(FlutterMultiLangModel.getFormattedText("search_filter_include_member_text", null));
        }
    }

    /**
     * Like setKeyword, but it does not read the at-me tag, because the tag listener has already
     * added or removed the token. It also always overwrites keyword, even with an empty value.
     */
    private void doSearch(String searchKey) {
        pageNo = 1;
        lastInputTime = 0;
        // keyword is stored trimmed, while the raw searchKey goes to the presenter.
        keyword = TextUtils.isEmpty(searchKey) ? "" : searchKey.trim();
        String searchWord = searchKey;
        // The placeholder word again replaces empty text when a sender or start date is set.
        if (TextUtils.isEmpty(searchKey) && (!TextUtils.isEmpty(selectedUserIds) || !TextUtils.isEmpty(startDate))) {
            searchWord = "ALL#TEG#BY#SENDER";
        }
        resetResults();
        JSONObject data = new JSONObject();
        try {
            data.put("word", searchWord);
            data.put("page", String.valueOf(pageNo));
            data.put("count", String.valueOf(10));
            data.put("groupId", groupId);
            data.put("senderId", selectedUserIds);
            data.put("startDate", startDate);
            data.put("endDate", endDate);
            data.put("pin", isPinSearch);
        } catch (JSONException e) {
        }
        // The untrimmed searchKey goes to the presenter, while keyword holds the trimmed copy.
        presenter.search(false, currentPage, searchKey, data);
    }

}
