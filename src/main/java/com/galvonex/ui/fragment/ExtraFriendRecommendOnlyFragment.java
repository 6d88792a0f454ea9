/*
 * Shows a searchable list of recommended partners and forwards every user action to a presenter,
 * which reports back through the IExtraFriendRecommendView callbacks. onViewCreated sets things up
 * in a fixed order: list view, then header widgets, then the adapter over the shared partners
 * list, then the presenter, then listeners that need all of these. Presenter results replace the
 * contents of partners in place, and the LoadingFooter state set by the presenter decides whether
 * scrolling to the bottom asks for another page. Opening a partner's profile uses request code 1,
 * and a returned refresh flag makes the presenter reload.
 */
package com.galvonex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.adapter.RecommendPeopleAdapter;
import com.galvonex.ui.contract.IExtraFriendRecommendPresenter;
import com.galvonex.ui.iview.IExtraFriendRecommendView;
import com.galvonex.ui.presenter.ExtraFriendRecommendPresenter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class ExtraFriendRecommendOnlyFragment extends KDBaseFragment implements IExtraFriendRecommendView {

    private IndexableListView listView;

    private LoadingFooter loadingFooter;

    LinearLayout footerMain;

    /**
     * Page number the scroll listener asks the presenter for; it only advances when the presenter
     * calls endLoadFooterView.
     */
    private int pageIndex = 2;

    /**
     * Owned by this fragment and handed to the adapter by reference, so showRecommendPartners must
     * clear and refill this same list rather than replace it, or the adapter would keep showing
     * old rows.
     */
    private List<RecommendPartnerInfo> partners;

    RecommendPeopleAdapter adapter;

    private View headerView;

    private IExtraFriendRecommendPresenter presenter;

    TextView searchBtn;

    LinearLayout recommendTitle;

    EditText searchEdit;

    ImageView searchClear;

    LinearLayout recommendContainer;

    private boolean hasMoreData = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_extrafriend_recommend, container, false);
        return view;
    }

    /*
     * 初始化列表
     */
    private void initListView() {
        // Looked up through mActivity's view hierarchy rather than through the view returned by
        // onCreateView.
        listView = (IndexableListView) mActivity.findViewById(R.id.mListView);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);
        // Only its state is used here: the scroll listener reads it to skip paging while a load
        // runs or after the end is reached.
        loadingFooter = new LoadingFooter(mActivity);
        loadingFooter.setState(LoadingFooter.State.Idle);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // Emptying the text fires the TextWatcher below, which hides this button and filters with
        // an empty keyword.
        searchClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field instead of the changed slice, so the clear button shows
                // whenever any text remains.
                String key = searchEdit.getText().toString();
                if (key != null && key.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after every edit with the trimmed text, so "  ab " and "ab" give
                // the same filter.
                String keyword = s.toString().trim();
                presenter.filterByKeyword(keyword,true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The search header is a list row too, so tapping it must not open a profile.
                if (view == headerView) {
                    return;
                }
                if (position < 0 || partners == null || partners.isEmpty()) {
                    return;
                }

                // List positions count header rows; with one header, a tap at position 3 maps to
                // partners index 2.
                int headerCount = listView.getHeaderViewsCount();
                int correctedLocation = position - headerCount;
                if (correctedLocation < 0) {
                    return;
                }
                RecommendPartnerInfo cp = partners.get(correctedLocation);
                // Marks the row read locally and redraws it so its unread styling clears at once.
                if (!cp.isRead()) {
                    cp.setRead(true);
                    adapter.notifyDataSetChanged();
                }
                PersonDetail detail = new PersonDetail();
                // The profile id is the partner's user id with MelvenixConfiguration.extSuffix
                // appended.
                detail.id = cp.getUserId() + MelvenixConfiguration.extSuffix;
                detail.name = cp.getName();
                detail.defaultPhone = cp.getPhone();
                if(cp.getStatus() == 2){
                    // Request code 1 is the one onActivityResult checks for a refresh.
                    ActivityIntentTools.openUserInfoForResult(ExtraFriendRecommendOnlyFragment.this, detail, 1);
                }else{
                    ActivityIntentTools.openUserInfoForResult(ExtraFriendRecommendOnlyFragment.this, detail, 1);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                // Deletion needs confirming in a dialog; the positive button runs the listener
                // below.
                DialogFactory.createNormalDialog(mActivity,
                        "",
                        getString(R.string.extfriend_recommend_delete_confirm),
                        getString(R.string.extfriend_recommend_cancel),
                        null,
                        getString(R.string.extfriend_recommend_confirm),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View v) {
                                if (v == headerView) {
                                    return;
                                }
                                if (position < 0 || partners == null || partners.isEmpty()) {
                                    return;
                                }
                                // position was captured when the long press happened; the header
                                // count is read again when the button is tapped.
                                int headerCount = listView.getHeaderViewsCount();
                                int correctedLocation = position - headerCount;
                                if (correctedLocation < 0) {
                                    return;
                                }
                                // Passes a partners index with the header offset removed; the
                                // presenter does the removal.
                                presenter.ignorePartnerAt(correctedLocation);
                            }
                        },
                        true,
                        false);
                // Returning true consumes the long press so the item click handler does not also
                // open the profile.
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Paging is skipped while offline, while a page is loading, and after the
                // presenter has marked the end.
                if (!RuntimeConfig.isConnected()) {
                    return;
                }
                if (loadingFooter.getState() == LoadingFooter.State.Loading) {
                    return;
                }
                if (loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // Loads when the last visible row reaches the end, the list has rows beyond
                // headers and footers, and it holds at least 20 rows including headers. Example:
                // first 10 plus 12 visible against 22 total gives 22 >= 22 with 22 rows, so page
                // pageIndex is requested; a list of 19 rows never pages.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                        && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                        && listView.getCount() >= 20) {
                    presenter.loadRecommendPartners(Me.get().getUserId(), pageIndex);
                }
            }

        });
        // Adapter callbacks give positions within the adapter's own data, so no header offset is
        // subtracted here, unlike the click handlers.
        adapter.setListener(new RecommendPeopleAdapter.OnItemTextViewClicked() {

            @Override
            public void onAddClick(int position) {
                presenter.invitePartnerAt(position);
            }

            @Override
            public void onAcceptClick(int position) {
                presenter.acceptPartnerAt(position);
            }
        });
    }

    private void initHeaderView() {
        // Inflated without a parent because the list view attaches it as a header row.
        headerView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.extfriend_recommend_header, null);
        footerMain = (LinearLayout) headerView.findViewById(R.id.ll_contact_footerview_main);
        recommendContainer = (LinearLayout) headerView.findViewById(R.id.ll_recommend_container);

        searchBtn = (TextView) headerView.findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        searchEdit = (EditText) headerView.findViewById(R.id.txtSearchedit);
        searchClear = (ImageView) headerView.findViewById(R.id.search_header_clear);

        recommendTitle = (LinearLayout) headerView.findViewById(R.id.recommend_contact_title);
        // The title and footer section inside the header start hidden.
        recommendTitle.setVisibility(View.GONE);
        footerMain.setVisibility(View.GONE);
        // Runs before initData sets the adapter; on older platform versions a header had to be
        // added before setAdapter.
        listView.addHeaderView(headerView);
    }

    /*
     * 初始化数据
     */
    private void initData() {
        partners = new ArrayList<RecommendPartnerInfo>();
        // The adapter and the item click handlers read the same list, so list positions minus
        // headers match partners indexes.
        adapter = new RecommendPeopleAdapter(mActivity, partners);
        listView.setAdapter(adapter);

    }
    /**
     * 初始化Presenter
     */
    private void initPresenter() {
        presenter = new ExtraFriendRecommendPresenter(mActivity);
        // setHasMore and setView come before start so the first load sees them and can call back
        // into this view.
        presenter.setHasMore(false);
        presenter.setView(this);
        presenter.start();
    }

    @Override
    public void showPhoneContacts(List<PhonePeople> phonePeoples){

    }
    @Override
    public void showInvitedPerson(PhonePeople people) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {

    }

    @Override
    public void setEmptyViewVisible(boolean visible) {
        // Stores the flag the presenter passes for empty-view visibility.
        hasMoreData =visible;
    }

    @Override
    public void setPullToRefreshEnabled(boolean enabled) {
    }

    @Override
    public void setLoadingVisible(boolean visible) {

    }

    @Override
    public void startLoadFooterView() {
        // The Loading state makes onScroll ignore further bottom-of-list events until the
        // presenter resets it.
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void stopLoadFooterView() {
        // TheEnd stops all later scroll-triggered loads unless endLoadFooterView sets Idle again.
        loadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    @Override
    public void endLoadFooterView() {
        loadingFooter.setState(LoadingFooter.State.Idle);
        // Moves to the next page number so the next scroll to the bottom does not ask for the same
        // page twice.
        pageIndex++;
    }

    @Override
    public void showRecommendPartners(List<RecommendPartnerInfo> data) {
        // Null data is ignored and keeps the current rows; partners is null only before initData
        // runs.
        if (data == null || partners == null) {
            return;
        }
        // Replaces instead of appending, so the presenter must pass the full list, including
        // earlier pages.
        partners.clear();
        partners.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the profile screen opened with request code 1 are handled; other
        // results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            boolean isFresh = data.getBooleanExtra(
                    "result_back_is_need_refresh_prv_activity", false);
            if (isFresh) {
                // A reload is needed only when the profile screen reports that the previous screen
                // needs refreshing.
                presenter.refresh();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initHeaderView adds to listView and bindListeners uses adapter, presenter and header
        // widgets, so this order must be kept.
        initListView();
        initHeaderView();
        initData();
        initPresenter();
        bindListeners();
    }
}
