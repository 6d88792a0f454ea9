/*
 * Runs a file search inside one group chat, with optional filters for upload time, file type and
 * uploader. Filter choices are kept in fields, and every search sends the keyword, page, group,
 * sender ids, time and file extensions as JSON to the presenter. The presenter answers through
 * showLoading, showResult, showEmpty and showError, which switch between the list, the progress
 * view and the no-result view. setKeyword starts a fresh search at page 1, and setSearchMode
 * fetches further pages. EventBus is registered in onActivityCreated and unregistered in onDetach,
 * and it delivers the member-selection and clear events.
 */
package com.galvonex.search.ingroup.file;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.biz.search.R;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchFileAdapter;
import com.galvonex.search.file.SearchFileItemClickListener;
import com.galvonex.search.file.filter.IFileClickListener;
import com.galvonex.search.home.event.ClearFlagEvent;
import com.galvonex.search.ingroup.BaseSearchInGroupFragment;
import com.galvonex.search.ingroup.event.SelectGroupMemCallbackEvent;
import com.galvonex.search.ingroup.event.SelectMoreGroupMemCallbackEvent;
import com.galvonex.search.ingroup.model.SearchInGroupModel;
import com.galvonex.search.ingroup.mvp.GroupSearchPresenter;
import com.galvonex.search.ingroup.mvp.GroupSearchPresenterImpl;
import com.galvonex.search.ingroup.mvp.GroupSearchView;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.search.tools.SearchBottomDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchInGroupFileFragment extends BaseSearchInGroupFragment implements GroupSearchView {
    /**
     * Created in initData. The same instance goes to the adapter and to the item-click listener,
     * and both search methods update its keyword, so they all see the current word.
     */
    private SearchParam searchParam;
    private SearchFileAdapter fileAdapter;
    /**
     * Read only when initListViews builds the adapter, so setFileClickListener has to be called
     * before that to take effect.
     */
    private IFileClickListener fileClickListener;
    /**
     * Shown as a list header only by startQuickSearch; loading, real results and clearResults all
     * remove it.
     */
    private View headerView;

    /**
     * Empty means no time filter; otherwise onTimeChanged sets one of "4", "8", "90" or "91",
     * which is sent as the "time" parameter.
     */
    private String filterTime = "";
    /**
     * Empty means no type filter; otherwise a comma-separated extension list such as "doc,docx",
     * or the OTHER# marker, sent as "fileExt".
     */
    private String fileType = "";
    private SearchBottomDialog bottomDialog;

    /**
     * Each of the three tags shows its active text when its filter is set, or its default
     * localized title when it is not, and its button state follows the same test.
     */
    private void updateFilterLabels() {

        if (!TextUtils.isEmpty(filterTime)) {
            filterTag1.setText(filterKeyword);
            updateFilterButton(filterTag1, true);
        } else {
            filterTag1.setText(FlutterMultiLangModel.getFormattedText("search_filter_upload_time_title_text", null));
            updateFilterButton(filterTag1, false);
        }


        if (!TextUtils.isEmpty(fileType)) {
            // A value starting with "OTHER#" gets the localized "other" label instead of the raw
            // marker being shown.
            if (fileType.startsWith("OTHER#")) {
                filterTag2.setText(FlutterMultiLangModel.getFormattedText("search_filter_file_type_text5", null));
            } else {
                // Extension lists are shown as stored, e.g. "pdf" or "xls,xlsx".
                filterTag2.setText(fileType);
            }
            updateFilterButton(filterTag2, true);
        } else {
            filterTag2.setText(FlutterMultiLangModel.getFormattedText("search_filter_file_type_title_text", null));
            updateFilterButton(filterTag2, false);
        }


        // Both ids and names must be present; a selection with only one of them falls back to the
        // default title.
        if (!TextUtils.isEmpty(selectedUserIds) && !TextUtils.isEmpty(selectedUserNames)) {
            filterTag3.setText(selectedUserNames);
            updateFilterButton(filterTag3, true);
        } else {
            filterTag3.setText(FlutterMultiLangModel.getFormattedText("search_filter_uploader_title_text", null));
            updateFilterButton(filterTag3, false);
        }

        // Reads the Boolean tags that initAdapter seeds with false; the reset button is enabled if
        // any one filter is active.
        if ((Boolean) filterTag1.getTag() || (Boolean) filterTag2.getTag() || (Boolean) filterTag3.getTag()) {
            enableResetButton();
        } else {
            disableResetButton();
        }

    }

    /**
     * Does nothing when the fragment has no activity.
     */
    private void openChatFilesScreen() {
        if (getActivity() != null) {
            SearchModuleRouter.openChatFiles(getActivity(), groupId, isGroupAdmin);
        }
    }

    public static SearchInGroupFileFragment newInstance() {
        return new SearchInGroupFileFragment();
    }

    @Override
    protected String getKeyword(){
        return "ALL#FILE#BY#SENDER";
    }

    @Override
    protected void initAdapter() {

        // With showFilter false, the whole filter row is hidden and none of the click listeners
        // below are installed.
        if (showFilter) {

            filterTag1.setVisibility(View.VISIBLE);
            filterTag2.setVisibility(View.VISIBLE);
            filterTag3.setVisibility(View.VISIBLE);

            // Seeding the tags with false gives the Boolean casts in updateFilterLabels a value
            // before any filter is chosen.
            filterTag1.setTag(false);
            filterTag2.setTag(false);
            filterTag3.setTag(false);

            filterTag1.setText(FlutterMultiLangModel.getFormattedText("search_filter_upload_time_title_text", null));
            filterTag2.setText(FlutterMultiLangModel.getFormattedText("search_filter_file_type_title_text", null));
            filterTag3.setText(FlutterMultiLangModel.getFormattedText("search_filter_uploader_title_text", null));

            disableResetButton();

            filterTag1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dialog items are string resource ids; the selected id comes back to the listener
                    List<Integer> data = new ArrayList<>();
                    data.add(R.string.search_filter_time_text1);
                    data.add(R.string.search_filter_time_text2);
                    data.add(R.string.search_filter_time_text3);
                    data.add(R.string.search_filter_time_text4);
                    bottomDialog = (SearchBottomDialog) SearchBottomDialog.newInstance()
                            .withData(data)
                            .setTitle(FlutterMultiLangModel.getFormattedText("search_file_time_title_text", null));
                    bottomDialog.setItemListener(new SearchBottomDialog.DialogBottomItemListener() {
                        @Override
                        public void onItemSelected(int dataIndex) {
                            bottomDialog.dismiss();

                            // The callback receives the resource id itself, not a position, so it
                            // is compared with the ids placed in the list; picking the first item
                            // runs onTimeChanged(4).
                            if (dataIndex == R.string.search_filter_time_text1) {
                                onTimeChanged(4);
                            } else if (dataIndex == R.string.search_filter_time_text2) {
                                onTimeChanged(8);
                            } else if (dataIndex == R.string.search_filter_time_text3) {
                                onTimeChanged(90);
                            } else if (dataIndex == R.string.search_filter_time_text4) {
                                onTimeChanged(91);
                            }

                        }
                    }).showNow(getFragmentManager(), "fileChatTime");
                    // The keyboard is hidden only after the dialog is shown, and only while the
                    // activity is alive.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                }
            });


            filterTag2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> data = new ArrayList<>();
                    data.add(R.string.search_filter_file_type_text1);
                    data.add(R.string.search_filter_file_type_text2);
                    data.add(R.string.search_filter_file_type_text3);
                    data.add(R.string.search_filter_file_type_text4);
                    data.add(R.string.search_filter_file_type_text5);
                    bottomDialog = (SearchBottomDialog) SearchBottomDialog.newInstance()
                            .withData(data)
                            .setTitle(FlutterMultiLangModel.getFormattedText("search_filter_file_type_title_text", null));
                    bottomDialog.setItemListener(new SearchBottomDialog.DialogBottomItemListener() {
                        @Override
                        public void onItemSelected(int dataIndex) {
                            bottomDialog.dismiss();


                            // Each option maps to the extension list sent to the server; the fifth
                            // option stores the OTHER# marker that updateFilterLabels recognises.
                            if (dataIndex == R.string.search_filter_file_type_text1) {
                                fileType = "ppt,pptx";
                            } else if (dataIndex == R.string.search_filter_file_type_text2) {
                                fileType = "doc,docx";
                            } else if (dataIndex == R.string.search_filter_file_type_text3) {
                                fileType = "xls,xlsx";
                            } else if (dataIndex == R.string.search_filter_file_type_text4) {
                                fileType = "pdf";
                            } else if (dataIndex == R.string.search_filter_file_type_text5) {
                                fileType = "OTHER#FILE#TPYE";
                            }

                            // Runs even if no branch matched, in which case the previous fileType
                            // is kept and the search is simply repeated.
                            onFileTypeChanged();
                        }
                    }).showNow(getFragmentManager(), "fileChatType");
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                }
            });

            filterTag3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The member picker sends its result back through the
                    // SelectGroupMemCallbackEvent or SelectMoreGroupMemCallbackEvent handlers
                    // below.
                    openMemberSearch(selectedIds);
                }
            });

            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the list and every filter field. A new search runs only when a
                    // keyword exists; otherwise the list stays empty.
                    clearResults();
                    lastInputTime = 0;
                    pageNo = 1;

                    filterKeyword = "";
                    filterTime = "";
                    selectedUserIds = "";
                    selectedIds = null;
                    selectedUserNames = "";
                    fileType = "";

                    updateFilterButton(filterTag1, false);
                    updateFilterButton(filterTag2, false);
                    updateFilterButton(filterTag3, false);
                    disableResetButton();

                    if (!TextUtils.isEmpty(keyword)) {
                        setKeyword(keyword);
                    }
                }
            });

        } else {
            filterLayout.setVisibility(View.GONE);
        }

        // Before any search, the no-result view shows the empty-files message.
        noResultView.setVisibility(View.VISIBLE);

        noResultTv.setText(FlutterMultiLangModel.getFormattedText("search_chat_file_empty_string", null));
    }

    private void onFileTypeChanged() {
        // Reports the chosen type, then restarts the search from page 1 with the new fileType.
        TrackUtil.reportEventWithParams("group_search_file_type", null, fileType);
        setKeyword(keyword);
    }

    private void onTimeChanged(int days) {
        TrackUtil.reportEventWithParams("group_search_file_time", null, String.valueOf(days));
        // A value other than 4, 8, 90 or 91 leaves filterTime and filterKeyword unchanged, but the
        // search still reruns.
        switch (days) {
            case 4:
                filterTime = "4";
                filterKeyword = FlutterMultiLangModel.getFormattedText("search_filter_time_text1", null);
                break;
            case 8:
                filterTime = "8";
                filterKeyword = FlutterMultiLangModel.getFormattedText("search_filter_time_text2", null);
                break;
            case 90:
                filterTime = "90";
                filterKeyword = FlutterMultiLangModel.getFormattedText("search_filter_time_text3", null);
                break;
            case 91:
                filterTime = "91";
                filterKeyword = FlutterMultiLangModel.getFormattedText("search_filter_time_text4", null);
                break;
        }
        setKeyword(keyword);
    }

    @Override
    protected void resetSearchState() {
        // After the base reset, clears the two filters that only this fragment owns.
        super.resetSearchState();

        filterTime = "";
        fileType = "";

    }

    public static SearchInGroupFileFragment newInstance(Bundle bundle) {
        SearchInGroupFileFragment fragment = new SearchInGroupFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void hideLoading() {
    }

    /**
     * The quick file search: the cached latest files are shown at once, with the header and a
     * footer that opens the full chat-files screen. Returns true whether or not the cache had
     * items.
     */
    public boolean startQuickSearch() {
        // Latest files held by the shared model; an empty or null cache leaves the current views
        // unchanged.
        List<SearchInfo> cache = SearchInGroupModel.getInstance().getSearchResults();
        if (cache != null && cache.size() > 0) {
            noResultView.setVisibility(View.GONE);
            noResultTv.setText("");
            // The header marks these as cached files; showLoading, showResult and clearResults
            // remove it again.
            listView.addHeaderView(headerView);
            listView.setVisibility(View.VISIBLE);
            footerMoreView.setVisibility(View.VISIBLE);
            // Here the footer opens the full chat-files screen, while in showResult it loads the
            // next page.
            footerMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChatFilesScreen();
                }
            });
            fileAdapter.setItems(cache);
        }

        return true;
    }

    @Override
    public void showEmpty(int type) {
        // The presenter may answer after the fragment has been detached or its activity is
        // closing, so no views are touched then.
        if (getActivity() == null || getContext() == null || getActivity().isFinishing()) {
            return;
        }
        progressView.setVisibility(View.GONE);
        footerMoreView.setVisibility(View.GONE);
        // The no-results message appears only if nothing was loaded, so earlier pages stay visible
        // when a later page comes back empty.
        if (fileAdapter.getCount() <= 0) {
            listView.setVisibility(View.GONE);
            noResultTv.setText(FlutterMultiLangModel.getFormattedText("search_main_no_related_results", null));
            noResultView.setVisibility(View.VISIBLE);
        }

        updateFilterLabels();
    }

    @Override
    public void showLoading(boolean prompt) {
        // Progress and the no-result container are shown together, and any cached header is
        // dropped.
        progressView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.VISIBLE);
        listView.removeHeaderView(headerView);
    }

    @Override
    public void setKeyword(@NonNull String keyword) {
        // A new search always restarts paging: the list is cleared, and the params carry page "1"
        // and count "10".
        pageNo = 1;
        lastInputTime = 0;
        clearResults();
        searchParam.setKeyWord(keyword);
        JSONObject params = new JSONObject();
        try {
            params.put("word", keyword);
            params.put("page", String.valueOf(pageNo));
            params.put("count", String.valueOf(10));
            params.put("groupId", groupId);
            params.put("senderId", selectedUserIds);
            params.put("time", filterTime);
            params.put("fileExt", fileType);
            params.put("pin", isPinSearch);

        } catch (JSONException e) {
        }
        // Passes false here and true in setSearchMode, with currentPage as the page argument and
        // the JSON built above.
        presenter.search(false, currentPage, keyword, params);
    }

    public void initPresenter(GroupSearchPresenter presenter) {
        // Uses the presenter field, which initData assigns just before calling this.
        this.presenter.setView(this);
        this.presenter.createListener();
    }

    @Override
    protected void initData() {
        // The value 2 is given both to the presenter constructor and to each presenter.search
        // call.
        currentPage = 2;
        this.searchParam = new SearchParam();
        this.presenter = new GroupSearchPresenterImpl(currentPage);
        initPresenter(this.presenter);
    }

    @Override
    public void showResult(List<SearchInfo> items, boolean isBottom, int page) {
        if (getActivity() == null || getContext() == null || getActivity().isFinishing()) {
            return;
        }
        progressView.setVisibility(View.GONE);
        // Items are appended, so pages build up in the adapter until clearResults empties it.
        fileAdapter.addItems(items, true);
        fileAdapter.notifyDataSetChanged();
        noResultView.setVisibility(View.GONE);
        listView.removeHeaderView(headerView);
        listView.setVisibility(View.VISIBLE);
        if (showFilter) {
            filterLayout.setVisibility(View.VISIBLE);
        }

        // pageNo advances only when isBottom is true, so the next setSearchMode asks for the
        // following page. Without isBottom the footer is hidden and no further page can be
        // requested.
        if (isBottom) {
            footerMoreView.setVisibility(View.VISIBLE);
            footerMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the next batch with the pageNo that was just advanced.
                    setSearchMode(currentPage);
                }
            });
            pageNo++;
        } else {
            footerMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message, int code) {
        // Progress is hidden before the lifecycle check, so it is hidden whether or not the toast
        // is shown.
        progressView.setVisibility(View.GONE);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on ClearFlagEvent. Clearing the presenter keyword means onLazyLoad will not skip the
     * next search as a repeat.
     */
    protected void resetAll() {
        resetSearchState();
        clearResults();
        if (this.filterPopWindow != null) {
            this.filterPopWindow.clearSelection();
        }
        if (presenter != null) {
            presenter.setKeyword("");
        }
    }

    @Override
    public void onFirstInvisible() {

    }

    /**
     * Also refreshes the filter labels, so button states match the current filter fields after
     * every clear.
     */
    public void clearResults() {
        fileAdapter.clearItems();
        listView.removeHeaderView(headerView);
        listView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        noResultTv.setText("");
        footerMoreView.setVisibility(View.GONE);

        updateFilterLabels();
    }

    @Override
    public void onLazyLoad() {
        // Falls back to the default keyword, then skips the search when the presenter already
        // holds the same keyword, so it does not repeat on every lazy load.
        if (TextUtils.isEmpty(keyword)) {
            keyword = getKeyword();
        }
        if (TextUtils.isEmpty(keyword) || presenter == null)
            return;
        String oldKeyword = presenter.getKeyword();
        if (!TextUtils.isEmpty(oldKeyword)
                && oldKeyword.equals(keyword))
            return;
        setKeyword(keyword);
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void setSearchMode(int nextPage) {
        // Without a network it shows a toast and sends no request, and pageNo is left as it was.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(mActivity, FlutterMultiLangModel.getFormattedText("search_toast_tips_net_available", null), Toast.LENGTH_SHORT).show();
            return;
        }

        searchParam.setKeyWord(keyword);

        JSONObject params = new JSONObject();
        try {
            params.put("word", keyword);
            // Unlike setKeyword, this sends the current pageNo, which showResult advanced after
            // the last full page.
            params.put("page", String.valueOf(pageNo));
            params.put("count", String.valueOf(10));
            params.put("groupId", groupId);
            params.put("senderId", selectedUserIds);
            params.put("time", filterTime);
            params.put("fileExt", fileType);
            params.put("pin", isPinSearch);

        } catch (JSONException e) {
        }
        presenter.search(true, nextPage, keyword, params);
    }

    @Override
    protected void initListViews(View rootView) {
        super.initListViews(rootView);
        // The adapter keeps the listener that is set at this moment, and the shared searchParam.
        fileAdapter = new SearchFileAdapter(getActivity(), searchParam, fileClickListener);
        headerView = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.search_list_header_title, null, false).getRoot();
        listView.setAdapter(fileAdapter);
        SearchFileItemClickListener fileItemClickListener = new SearchFileItemClickListener(getActivity(), fileAdapter, searchParam);
        // Tells the item-click handler which screen it was opened from; the value is used as
        // given.
        fileItemClickListener.setSourceType(2);
        listView.setOnItemClickListener(fileItemClickListener);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus refuses a second registration of the same subscriber, and this check avoids
        // that when the activity is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the presenter and stops event delivery once the fragment leaves its activity.
        presenter.reset();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditClearEvent(ClearFlagEvent event) {
        resetAll();
    }

    /**
     * With priority 1, this handler runs before lower-priority subscribers to the same event on
     * the main thread.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onSelectGroupMemCallback(SelectGroupMemCallbackEvent event) {
        // Only the visible tab handles the selection, so other tabs listening for the same event
        // keep their filters.
        if (!isVisibleToUser) {
            return;
        }
        selectedUserNames = event.userNames;
        selectedUserIds = event.userIds;
        // The search reruns only when both ids and names came back; otherwise an error toast is
        // shown and no search starts.
        if (!TextUtils.isEmpty(selectedUserIds) && !TextUtils.isEmpty(selectedUserNames)) {
            setKeyword(keyword);
        } else {
            Toast.makeText(mActivity, FlutterMultiLangModel.getFormattedText("search_group_number_error", null), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onSelectMoreGroupMemCallback(SelectMoreGroupMemCallbackEvent event) {
        if (!isVisibleToUser) {
            return;
        }
        // The base class copies the picked members into selectedUserIds and selectedUserNames,
        // which are checked next.
        onSelectMembers(event);
        if (!TextUtils.isEmpty(selectedUserIds) && !TextUtils.isEmpty(selectedUserNames)) {
            setKeyword(keyword);
        } else {
            Toast.makeText(mActivity, FlutterMultiLangModel.getFormattedText("search_group_number_error", null), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVisible() {

    }

    /**
     * Must be called before initListViews, which hands the listener to the adapter.
     */
    public void setFileClickListener(IFileClickListener fileClickListener) {
        this.fileClickListener = fileClickListener;
    }
}
