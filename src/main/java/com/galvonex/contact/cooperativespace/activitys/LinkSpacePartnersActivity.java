/*
 * Shows the partners of a cooperative space as a paged, searchable list and keeps a shared list of
 * chosen people shown in a bottom bar. Tapping a partner opens CommonPersonListActivity for that
 * partner's space, with the current selection handed over through the IntentExtraData singleton.
 * On return, the activity either takes the edited selection back or, if the child confirmed,
 * passes confirmation up and finishes. Loading goes through LinkSpacePartnersPresenter. The
 * presenter calls back into refreshListView and the footer methods, which set the loading state
 * and advance the page counters. Every exit passes the selection back through IntentExtraData and
 * sets RESULT_OK, with a flag telling whether the user confirmed.
 */
package com.galvonex.contact.cooperativespace.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.contact.commperson.CommonPersonListActivity;
import com.galvonex.contact.commperson.persondatas.PersonInitData;
import com.galvonex.contact.cooperativespace.adapters.LinkSpacePartnerAdapter;
import com.galvonex.contact.cooperativespace.presenters.ILinkSpacePartners;
import com.galvonex.contact.cooperativespace.presenters.LinkSpacePartnersPresenter;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.contact.domain.SpacePartnerInfo;
import com.galvonex.contact.personselected.utils.BottomSelectedView;

import java.util.ArrayList;
import java.util.List;

public class LinkSpacePartnersActivity extends SwipeBackActivity implements
        ILinkSpacePartners.ILinkSpacePartnersView {

    /**
     * 空间
     */
    public static final String INTENT_SPACEINFO = "intent_spaceinfo";
    /**
     * Read from the launching intent. Its id seeds the first load and spaceId.
     */
    private SpaceInfo spaceInfo;

    /**
     * 搜索框
     */
    private LinearLayout searchHeader;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView searchButton;
    private TextView emptyView;
    /**
     * Trimmed text of the search box. When empty, scrolling pages through the unfiltered list,
     * otherwise through search results.
     */
    private String searchKeyword;

    /**
     * ListView
     */
    private final int pageSize = 20;
    /**
     * Next page number used when a keyword is set; afterTextChanged resets it to 1 on every edit.
     */
    private int listPage = 1;
    /**
     * Next page number used when no keyword is set; reset to 1 whenever the search box becomes
     * empty.
     */
    private int searchPage = 1;
    private ListView listView;
    private LoadingFooter footerView;


    /**
     * 底部栏
     */
    private HorizontalListView selectedListView;
    private TextView confirmButton;
    /**
     * Alternative bottom bar, used only when TeamPrefs enables it. Its confirm action ends the
     * activity the same way confirmButton does.
     */
    BottomSelectedView bottomSelectedView = new BottomSelectedView();
    /**
     * The one selection list shared by selectedAdapter, the bottom bar and the child screen. It is
     * edited in place so the adapter keeps pointing at it.
     */
    private List<PersonDetail> selectedPersons;
    private SelectedPersonAdapter selectedAdapter;


    private List<SpacePartnerInfo> partnerList;
    private LinkSpacePartnerAdapter partnerAdapter;


    private ILinkSpacePartners.ILinkSpacePartnerPresenter presenter;


    /**
     * Stays null if no SpaceInfo extra was passed.
     */
    private String spaceId;
    private boolean showMe = false;


    private boolean multiChoice = true;

    private boolean showSelectAll = true;

    private String bottomText;

    private boolean showBottomBtnWhenEmpty = false;//是否在没有选择人员时显示底部的按钮

    private boolean forwardMultiMode = false;//是否是合并转发模式

    private int maxSelectCount = -1; //限制最大的可选人数

    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_linkspace_partners);
        initActionBar(this);

        initActionBar(this);

        initIntentData();

        initViews();

        initData();

        initListener();

        initPresenter();
    }

    private void initPresenter() {
        presenter = new LinkSpacePartnersPresenter(this);
        presenter.setView(this);
        // First page of the unfiltered list, with an empty keyword and page 1.
        presenter.loadPartners(spaceInfo.getId(), "", this.searchPage, pageSize, false, false);
    }

    private void initIntentData() {
        spaceInfo = (SpaceInfo) getIntent().getSerializableExtra(INTENT_SPACEINFO);
        showMe = getIntent().getBooleanExtra("intent_is_showme", false);
        multiChoice = getIntent().getBooleanExtra("is_multiple_choice", true);
        showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
        showBottomBtnWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
        maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
        forwardMultiMode = getIntent().getBooleanExtra("forward_multi_mode", false);
        groupId = getIntent().getStringExtra("intent_extra_groupid");

        // A missing or empty label falls back to the default button text string resource.
        if (TextUtils.isEmpty(bottomText)) {
            bottomText = AndroidUtils.getStringRes(R.string.personcontactselect_default_btnText);
        }
        if (spaceInfo != null) {
            spaceId = spaceInfo.getId();
        }
    }

    private void initViews() {

        /**
         * 搜索框
         */
        searchHeader = (LinearLayout) findViewById(R.id.search_common_header);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        emptyView = (TextView) findViewById(R.id.tv_empty_data);
        emptyView.setVisibility(View.GONE);


        /**
         * 底部栏
         */
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);

        /**
         * 合作伙伴列表
         */
        listView = (ListView) findViewById(R.id.contact_linkspace_lv);
        footerView = new LoadingFooter(this);
        // Added as non-selectable, so taps on the loading footer never reach the item click
        // listener.
        listView.addFooterView(footerView.getView(), null, false);
        footerView.setState(LoadingFooter.State.Idle);

        initBottomSelected();


    }

    private void initBottomSelected() {
        // When the preference is off, the layout's own bottom bar with confirmButton is left in
        // place.
        if (!TeamPrefs.isBottomSelectedViewEnabled()) {
            return;
        }
        // Swaps the default bottom layout for the container that hosts the BottomSelectedView.
        findViewById(R.id.person_select_bottom_layout).setVisibility(
                View.GONE);
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(
                View.VISIBLE);

        View bottomView = bottomSelectedView
                .createView(new BottomSelectedView.onBtnClicked() {
                    @Override
                    public void onCountClicked() {
                        bottomSelectedView.selectPersons(LinkSpacePartnersActivity.this);
                    }

                    @Override
                    public void onConfirmClicked() {
                        finishWithResult(true);
                    }
                });

        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(bottomView);
    }

    /**
     * Syncs the confirm button, the optional BottomSelectedView and the selected-person strip with
     * selectedPersons. Call it after every change to the selection.
     */
    private void refreshSelection() {
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            // The label carries the count, e.g. with bottomText "Done" and three people selected
            // it reads "Done(3)".
            confirmButton.setText(bottomText + "(" + selectedPersons.size()
                    + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomText);
        }
        // This re-enables the button even with nothing selected, making it enabled and clickable.
        if (showBottomBtnWhenEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }
        // Runs even when the alternative bar is disabled, so bottomSelectedView always mirrors the
        // selection.
        bottomSelectedView.updateSelection(selectedPersons, showBottomBtnWhenEmpty,
                bottomText);
        selectedAdapter.notifyDataSetChanged();
    }

    private void initData() {
        partnerList = new ArrayList<>();
        partnerAdapter = new LinkSpacePartnerAdapter(this, partnerList);
        listView.setAdapter(partnerAdapter);

        selectedPersons = new ArrayList<>();
        selectedAdapter = new SelectedPersonAdapter(this, selectedPersons);
        selectedListView.setAdapter(selectedAdapter);

        // People already chosen before this screen opened arrive through the IntentExtraData
        // singleton rather than the intent.
        List<PersonDetail> listPersons = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        if (listPersons != null && listPersons.size() > 0) {
            selectedPersons.clear();
            selectedPersons.addAll(listPersons);
            // Cleared after copying, so the same list is not picked up again by a later reader.
            IntentExtraData.getInstance().clear();
        }

        refreshSelection();
    }

    private void initListener() {
        /**
         * 底部栏
         */
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the adapter position into a partnerList index by subtracting header rows.
                int addPosition = position - listView.getHeaderViewsCount();
                if (addPosition >= 0) {
                    if (partnerList != null && !partnerList.isEmpty()) {
                        startPersonSelect(partnerList.get(addPosition));
                    }
                }
            }
        });

        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedPersons != null && selectedPersons.size() > 0) {
                    // Tapping a chip in the selected strip removes that person; refreshSelection
                    // then updates the count and button state.
                    PersonDetail personDetail = selectedPersons.get(position);

                    if (personDetail != null) {
                        selectedPersons.remove(position);
                        selectedAdapter.notifyDataSetChanged();
                        refreshSelection();
                    }
                }
            }
        });

        /**
         * 列表
         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Without a connection, scrolling never requests another page.
                if (!RuntimeConfig.isConnected()) {
                    return;
                }

                // 滚动到底部时加载下一页
                if (footerView.getState() != LoadingFooter.State.Loading && footerView.getState() != LoadingFooter.State.TheEnd) {
                    // The last row must be visible, and the list must hold more than just header
                    // and footer views. getCount must also be at least pageSize, and it includes
                    // the footer. For example, 19 partners plus the footer gives 20, so a next
                    // page is requested.
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount != 0 &&
                            (totalItemCount != (listView.getHeaderViewsCount() + listView.getFooterViewsCount()))
                            && listView.getCount() >= pageSize) {
                        // An empty keyword pages the unfiltered list with searchPage and the
                        // search flag false. Otherwise it pages results with listPage and the
                        // search flag true. Both calls pass false as the last argument, unlike the
                        // reload calls in afterTextChanged.
                        if (TextUtils.isEmpty(searchKeyword)) {
                            presenter.loadPartners(spaceId, searchKeyword, searchPage, pageSize, false, false);
                        } else {
                            presenter.loadPartners(spaceId, searchKeyword, listPage, pageSize, true, false);
                        }
                    }
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = searchEdit.getText().toString();
                if (null != key && key.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change starts over from page 1, with true as the last argument, unlike
                // scroll loads.
                String key = s.toString().trim();
                searchKeyword = key;
                listPage = 1;
                if (!TextUtils.isEmpty(searchKeyword)) {
                    presenter.loadPartners(spaceId, searchKeyword, listPage, pageSize, true, true);
                } else {
                    searchPage = 1;
                    presenter.loadPartners(spaceId, searchKeyword, searchPage, pageSize, false, true);
                }
            }
        });

    }

    private void startPersonSelect(SpacePartnerInfo item) {
        Intent intent = new Intent();
        intent.setClass(this, CommonPersonListActivity.class);
        intent.putExtra("intent_commonperson_list_type", 1);
        intent.putExtra("intent_is_select_model", true);
        intent.putExtra("intent_is_showme", showMe);
        intent.putExtra("intent_is_multi", multiChoice);

        intent.putExtra("intent_is_show_selectAll", showSelectAll);
        intent.putExtra("is_show_bottom_btn_selected_empty", showBottomBtnWhenEmpty);

        intent.putExtra("intent_personcontact_bottom_text", bottomText);
        intent.putExtra("intent_maxselect_person_count", maxSelectCount);
        intent.putExtra("intent_extra_groupid", groupId);
        // The child reads the current selection from the singleton and writes its edited version
        // back there before returning.
        IntentExtraData.getInstance().setData(selectedPersons);
        // The child gets a new SpaceInfo built from the tapped partner's space id and eid, with
        // user type "1".
        SpaceInfo info = new SpaceInfo();
        info.setId(item.getSpaceId());
        info.setEid(item.getEid());
        info.setUserType("1");

        PersonInitData commonPersonInitData = new PersonInitData();
        commonPersonInitData.setObject(info);
        intent.putExtra("intent_from_data",
                commonPersonInitData);

        // Request code 291 is matched in onActivityResult.
        startActivityForResult(intent, 291);

    }

    private void finishWithResult(boolean isConfirmToEnd) {
        Intent intent = new Intent();

        // Hands the selection to the caller through the singleton, including on back and title-bar
        // exits where isConfirmToEnd is false.
        IntentExtraData.getInstance().setData(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", isConfirmToEnd);
        setResult(RESULT_OK, intent);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, no data, or a non-OK code are ignored apart from the
        // super call.
        if (requestCode == 291 && data != null
                && RESULT_OK == resultCode) {
            boolean isConfirmToEnd = data.getBooleanExtra("intent_is_confirm_to_end", false);

            if (isConfirmToEnd) {
                Intent intent = new Intent();
                intent.putExtra("intent_is_confirm_to_end", true);
                // The mode is read again from the launching intent; when set, the caller also
                // receives forward_multi_send.
                if (getIntent().getBooleanExtra("forward_multi_mode", false)) {
                    intent.putExtra("forward_multi_send", true);
                }
                setResult(RESULT_OK, intent);
                LinkSpacePartnersActivity.this.finish();
            } else {
                // Copies the child's list before clearing the singleton, so the copy survives the
                // setData(null).
                List<PersonDetail> selectedPersons = new ArrayList<>();
                List<PersonDetail> listPersons = (List<PersonDetail>) IntentExtraData.getInstance().getData();
                if (listPersons != null) {
                    selectedPersons.addAll(listPersons);
                }
                IntentExtraData.getInstance().setData(null);

                // Refilled in place rather than replaced, because the adapters hold this same list
                // object.
                this.selectedPersons.clear();
                this.selectedPersons.addAll(selectedPersons);

                refreshSelection();
            }

        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_linkspace_partners);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
    }

    @Override
    public void refreshListView(List<SpacePartnerInfo> data, boolean isMore, boolean isSearch) {
        // Non-empty data hides the empty view. isMore true replaces partnerList, false appends to
        // it.
        if (data != null && !data.isEmpty()) {
            emptyView.setVisibility(View.GONE);

            if (isMore) {
                partnerList.clear();
            }

            partnerList.addAll(data);

            partnerAdapter.notifyDataSetChanged();
        } else {
            // Empty data shows the empty view only for a search; an empty unfiltered page leaves
            // the list as it is.
            if (isSearch) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void startLoadFooterView() {
        // While Loading, the scroll listener requests no further page.
        footerView.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void stopLoadFooterView() {
        // TheEnd also stops scroll-triggered loads. Only a new search or clearing the box, which
        // call the presenter directly, load again.
        footerView.setState(LoadingFooter.State.TheEnd);
    }

    @Override
    public void endLoadFooterView(boolean isSearch, boolean isLoadMore) {
        // Back to Idle so scrolling can load again. The page counter for the current mode advances
        // only when isLoadMore is true.
        footerView.setState(LoadingFooter.State.Idle);
        if (isLoadMore) {
            if (isSearch) {
                listPage += 1;
            } else {
                searchPage += 1;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves with the current selection but with the confirm flag false.
        finishWithResult(false);
    }
}
