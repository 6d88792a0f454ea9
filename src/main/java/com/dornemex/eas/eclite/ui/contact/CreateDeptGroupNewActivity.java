/*
 * Shows a screen listing an organization's groups under a header that holds a create-group entry
 * and a search box, and sends every user action to a CreateDeptGroupPresenter. Organization id,
 * name, person count and an OrgPeronsResponse are read from the launching Intent in onCreate. The
 * presenter does the loading, paging, searching and confirmation dialogs, and it drives the screen
 * back through the ICreateDeptGroupView methods (refreshListView, footer state, loading dialog,
 * search tips). The groups list is created once and shared with the adapter, so the presenter's
 * results reach the screen by changing that list in place.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.dornemex.eas.eclite.ui.contact.Presenter.CreateDeptGroupPresenter;
import com.dornemex.eas.eclite.ui.contact.Presenter.ICreateDeptGroup;
import com.dornemex.eas.eclite.ui.contact.adapters.SimpleGroupListAdater;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

public class CreateDeptGroupNewActivity extends SwipeBackActivity implements ICreateDeptGroup.ICreateDeptGroupView {

    /**
     * The person-count extra is read with getStringExtra and parsed later, so callers must put it
     * as a String and not an int.
     */
    public static final String INTENT_FRON_ORGID = "intent_fron_orgid";
    public static final String INTENT_FROM_CURRENT_PERSONS_COUNT = "intent_from_current_persons_count";
    public static final String INTENT_FROM_ORG_NAME = "intent_from_org_name";
    public static final String INTENT_FROM_ORG_ORGPERONSRESPONSE = "intent_from_org_orgperonsresponse";
    private LoadingFooter loadingFooter;
    private SimpleGroupListAdater adapter;
    private String orgId;
    private int currentPersonsCount;
    private String orgName;
    /**
     * The adapter holds this same instance, so refreshListView must clear and refill it rather
     * than assign a new list.
     */
    private List<Group> groups;
    private OrgPeronsResponse orgPersons;
    private ListView listView;
    private LinearLayout headerView;
    private LinearLayout headerContainRoot;
    private LinearLayout createGroupLayout;
    private RelativeLayout searchRoot;

    EditText searchEdit;
    TextView searchBtn;
    ImageView searchClearBtn;
    TextView groupsTipView;
    TextView searchEmptyTips;
    private ICreateDeptGroup.ICreateDeptGroupPresenter presenter;
    private Intent intent;

    /**
     * Needs the adapter from initData. The header and footer are added before setAdapter, which
     * older ListView versions require.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.list_group);
        searchEmptyTips = findViewById(R.id.tv_groups_search_empty);
        initHeaderView();


        loadingFooter = new LoadingFooter(this);
        loadingFooter.setState(LoadingFooter.State.Idle);

        // Passing false makes the footer row unselectable, so taps on it never reach the item
        // click listener below.
        listView.addFooterView(loadingFooter.getView(), null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == headerView)
                    return;
                if (groups.size() > 0) {
                    // Positions count header rows as well. With one header, a tap at position 1
                    // becomes index 0 in groups.
                    int groupPosition = position - listView.getHeaderViewsCount();
                    if (groupPosition >= 0) {
                        final Group group = groups.get(groupPosition);
                        if (group != null) {
                            // If the count extra was blank or missing, currentPersonsCount is
                            // still 0 here.
                            presenter.showCreateConfirmDialog(orgId, orgName, group.groupId, group.groupName, currentPersonsCount);
                        }
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean shouldLoadMore = false;
                // While offline no further pages are requested, even when the user scrolls to the
                // end.
                if (!RuntimeConfig.isConnected()) {
                    return;
                }
                // Requests the next page only if RuntimeConfig.isConnected() is true, the footer is
                // neither Loading nor TheEnd, the last row is visible, and the list holds more than
                // header and footer with at least 20 rows. For example, first 5 + visible 17 >= total 22
                // triggers it.
                if (loadingFooter.getState() != LoadingFooter.State.Loading && loadingFooter.getState() != LoadingFooter.State.TheEnd && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount() && listView.getCount() >= 20) {
                    shouldLoadMore = true;
                }
                if (shouldLoadMore) {
                    presenter.loadGroups();
                }
            }
        });

    }

    /**
     * The header is inflated with no parent, so its root layout params are not applied from a
     * container.
     */
    private void initHeaderView() {
        headerView = (LinearLayout) ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.act_create_deptgroup_new_headerview, null);

        headerContainRoot = headerView.findViewById(R.id.ll_header_contain_root);
        createGroupLayout = (LinearLayout) headerView.findViewById(R.id.ll_create_deptgroup);

        // The header must be attached before initListView calls setAdapter. The search views are
        // looked up inside this header, not in the activity layout.
        listView.addHeaderView(headerView);
        //搜索框
        searchRoot = headerView.findViewById(R.id.rl_search_root);
        searchEdit = (EditText) headerView.findViewById(R.id.txtSearchedit);
        searchBtn = (TextView) headerView.findViewById(R.id.searchBtn);
        searchClearBtn = (ImageView) headerView.findViewById(R.id.search_header_clear);
        // There is no search button. Searching runs on every text change through addSearchWatcher.
        searchBtn.setVisibility(View.GONE);
        searchEdit.setHint(R.string.contact_dept_group_search_hint);
        groupsTipView = headerView.findViewById(R.id.tv_bint_groups_tip);

        //加点监听^
        createGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the response exactly as it came from the Intent, which may be null.
                presenter.onAdminPersonsLoaded(orgPersons);
            }
        });
        searchClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher. That shows the header again, hides this
                // button and sends an empty query to the presenter.
                searchEdit.setText("");
            }
        });

    }

    private void initData() {
        groups = new ArrayList();
        adapter = new SimpleGroupListAdater(groups, this);

        intent = getIntent();
        if (intent != null) {
            orgId = intent.getStringExtra(INTENT_FRON_ORGID);
            String currentPersonCount = intent.getStringExtra(INTENT_FROM_CURRENT_PERSONS_COUNT);

            if (!StringUtils.isBlank(currentPersonCount)) {
                // The extra must be a decimal integer string. Non-numeric text makes
                // Integer.parseInt throw NumberFormatException inside onCreate.
                currentPersonsCount = Integer.parseInt(currentPersonCount);
            }

            orgName = intent.getStringExtra(INTENT_FROM_ORG_NAME);
            // May be null when the extra is absent; it is passed to presenter.onAdminPersonsLoaded unchanged.
            orgPersons = (OrgPeronsResponse) intent.getSerializableExtra(INTENT_FROM_ORG_ORGPERONSRESPONSE);
        }
    }

    private void initPresenter() {
        // The presenter gets the activity both as a constructor argument and through attachView.
        presenter = new CreateDeptGroupPresenter(this);
        presenter.attachView(this);
        // loadGroups() is the same call the scroll listener uses for later pages.
        presenter.loadGroups();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.navorg_create_dept_title);
        mTitleBar.setTitleRightImageVisible(true);
        mTitleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactoryDelegate.showDeptGroupDialog(CreateDeptGroupNewActivity.this).show();
            }
        });
    }

    @Override
    public void endLoadFooterView() {
        // Idle lets the scroll listener ask for another page again.
        loadingFooter.setState(LoadingFooter.State.Idle);
    }

    @Override
    public void startLoadFooterView() {
        // While the footer is Loading the scroll listener does not call loadGroups again, which
        // keeps page requests from overlapping.
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    /**
     * Not part of the view interface. Passing true hides the create-group part of the header, and
     * false shows it.
     */
    public void isHideHeaderViewContainjRoot(boolean b) {
        if (b) {
            headerContainRoot.setVisibility(View.GONE);
        } else {
            headerContainRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void isShowLoadingDialog(boolean b) {

        // Both false here and isHideLoadingDialog(true) dismiss the shared LoadingDialog.
        if (b) {
            LoadingDialog.getInstance().showLoading(this, "");
        } else {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps must run in this order: initData makes the adapter that initListView binds,
        // the header views exist before addSearchWatcher uses searchEdit, and the presenter's
        // first load comes last so its callbacks find the views ready.
        setContentView(R.layout.act_create_deptgroup_new);
        initActionBar(this);
        initData();
        initListView();
        addSearchWatcher();
        initPresenter();
        // The help dialog opens on its own only while the flag is set, so it appears once until
        // something sets the flag again.
        if (TeamPrefs.isShowDepartmentGroupHelp()) {
            // The same dialog as the title bar's right icon, followed by TeamPrefs.setShowDepartmentGroupHelp(false).
            DialogFactoryDelegate.showDeptGroupDialog(this).show();
            TeamPrefs.setShowDepartmentGroupHelp(false);
        }
    }

    @Override
    public void refreshListView(List<Group> groups) {
        // A null list leaves the current rows unchanged, while an empty list clears them.
        if (groups != null) {
            this.groups.clear();
            this.groups.addAll(groups);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showSearchGroupEmptyTips(boolean show) {
        searchEmptyTips.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSearchRootView(boolean b) {
        if (b) {
            searchRoot.setVisibility(View.VISIBLE);
            groupsTipView.setVisibility(View.VISIBLE);
        } else {
            searchRoot.setVisibility(View.GONE);
            groupsTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void isHideLoadingDialog(boolean isHide) {
        // Passing false does nothing. It never shows a dialog.
        if (isHide) {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    private void addSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field rather than charSequence. toString never returns null, so only
                // the length test matters.
                String text = searchEdit.getText().toString();
                if (text != null && text.length() > 0) {
                    headerContainRoot.setVisibility(View.GONE);
                    searchClearBtn.setVisibility(View.VISIBLE);

                } else {
                    searchEdit.setHint(R.string.contact_dept_group_search_hint);
                    headerContainRoot.setVisibility(View.VISIBLE);
                    searchClearBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trim runs only here. For example, typing two spaces hides the header in
                // onTextChanged, which checks the untrimmed length, yet the presenter receives an
                // empty query.
                final String searchText = editable.toString().trim();
                presenter.onSearchTextChanged(searchText);
            }
        });
    }
}
