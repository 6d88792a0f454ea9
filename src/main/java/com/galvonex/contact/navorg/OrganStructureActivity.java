/*
 * Shows an organization's managers, departments and members in one RecyclerView and lets the user
 * browse, pick people or, in edit mode, sort departments. onCreate reads intent extras, builds the
 * views, registers one provider per row class on the main adapter, then creates the presenter and
 * asks it to search the starting org id. The presenter pushes its results back through the
 * view-contract methods (refreshOrgList, addMemberPersons, refreshBottomSelectView and the tip and
 * visibility calls). orgItems is the one list the adapter renders, so it is changed in place and
 * each change ends with notifyDataSetChanged. Outside select mode each refreshed list starts a
 * PC-online query whose LiveData result updates the person rows, and bus events ask the presenter
 * to reload.
 */
package com.galvonex.contact.navorg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melvenix.android.config.ScreenTitleConstants;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.CompensatePersonsEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.ListHelper;
import com.galvonex.contact.navorg.inavorg.IOrganStructContract;
import com.galvonex.contact.navorg.inavorg.OrganStructPresenter;
import com.galvonex.contact.navorg.items.OrganStructLoadMoreViewItem;
import com.galvonex.contact.navorg.items.OrganStructManagersViewItem;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.contact.navorg.items.OrganStructOrgsViewItem;
import com.galvonex.contact.navorg.items.OrganStructTypeDividerViewItem;
import com.galvonex.contact.navorg.providers.OrganStructDividerProvider;
import com.galvonex.contact.navorg.providers.OrganStructLoadMoreProvider;
import com.galvonex.contact.navorg.providers.OrganStructMainAdapter;
import com.galvonex.contact.navorg.providers.OrganStructManagersProvider;
import com.galvonex.contact.navorg.providers.OrganStructMembersProvider;
import com.galvonex.contact.navorg.providers.OrganStructOrgsProvider;
import com.galvonex.contact.navorg.sortorg.OrganStructItemTouchHelperCallBack;
import com.galvonex.contact.navorg.view.NavOrgHeaderBodyView;
import com.galvonex.contact.personselected.utils.BottomSelectedView;
import com.galvonex.im.group.event.SyncPersonEvent;
import com.galvonex.pconline.PcOnlineViewModel;
import com.galvonex.ui.crumb.NavCrumbAdapter;
import com.galvonex.ui.crumb.NavCrumbView;
import com.galvonex.ui.titlebar.CommonSearchLayout;
import com.galvonex.utils.KdConstantUtil;
import com.galvonex.utils.WaterMarkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 通讯录组织架构
 */
public class OrganStructureActivity extends SwipeBackActivity
        implements IOrganStructContract.IOrganStructView, View.OnClickListener {
    private NavOrgHeaderBodyView headerBodyView;
    private LinearLayout bottomSettingContainer;
    private NavCrumbView<OrgInfo> crumbView;
    private RelativeLayout bottomSelectLayout;
    private HorizontalListView selectedPersonListView;
    private SelectedPersonAdapter selectedPersonAdapter;
    private TextView confirmButton;
    private View emptyMemberView;
    private RecyclerView recyclerView;
    private OrganStructMainAdapter mainAdapter;
    /**
     * Handed to mainAdapter in initAdapter and from then on only cleared, filled or spliced in
     * place, never reassigned, so the adapter and this activity keep seeing the same rows.
     */
    private List<Object> orgItems = null;
    private OrganStructManagersProvider managersProvider;
    private OrganStructOrgsProvider orgsProvider;
    private OrganStructDividerProvider dividerProvider;
    private OrganStructLoadMoreProvider loadMoreProvider;
    private OrganStructMembersProvider membersProvider;
    private CommonSearchLayout searchLayout;
    /**
     * createStatusPopUp assigns the same new window to this field and to tipPopUpWindow, so after
     * each call both refer to one popup.
     */
    private StatusPopUpWindow popUpWindow;
    private StatusPopUpWindow tipPopUpWindow;
    private ItemTouchHelper itemTouchHelper;
    private IOrganStructContract.IOrganStructPresenter presenter;
    /**
     * Backing list of selectedPersonAdapter; refreshBottomSelectView refills it in place so the
     * adapter's positions stay valid.
     */
    private List<PersonDetail> selectedPersons;
    private View selectAllLayout;
    private LinearLayout selectAllRootLayout;
    private ImageView selectAllIcon;
    private TextView deptNameView;
    private boolean showEmptyBottomButton = false;
    private boolean unusedFlag = false;
    private boolean unusedFlag2 = false;
    private boolean isEditMode = false;
    private boolean isSelectMode = false;
    private boolean hideCloseButton = false;
    /**
     * Starting org: the "orgId" extra, else the scheme org id, else the empty string; passed to
     * presenter.search at the end of initPresenter.
     */
    private String currentOrgId = "";
    private String unusedString = "";
    private String schemeOrgId = "";
    private String bottomButtonText = "";
    /**
     * Stays -1 when the extra is absent; handed to presenter.selectTab.
     */
    private int maxSelectCount = -1;
    private Intent intent;
    BottomSelectedView bottomSelectedView = new BottomSelectedView();
    OrganStructBottomSettingView bottomSettingView;
    private PcOnlineViewModel pcOnlineViewModel;

    /**
     * Used to queue the tip and scroll runnables; onDestroy removes everything queued on it so
     * none of them run against a destroyed screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Posted from showPreInstallDeptTip, so the delete/edit tip is built on a later main-thread
     * pass than the call that requested it.
     */
    private Runnable deleteEditTipRunnable = new Runnable() {

        @Override
        public void run() {
            showDeleteEditTip();
        }
    };

    /**
     * Posted from showDeptCanDragSortTip in the same deferred way.
     */
    private Runnable dragSortTipRunnable = new Runnable() {
        @Override
        public void run() {
            showDragSortTip();
        }
    };

    /**
     * Posted after refreshOrgList so a freshly loaded org opens at its first row rather than at
     * the old scroll offset.
     */
    private Runnable scrollToTopRunnable = new Runnable() {

        @Override
        public void run() {
            recyclerView.scrollToPosition(0);
        }
    };

    private Runnable emptyRunnable = new Runnable() {

        @Override
        public void run() {
        }
    };
    /**
     * Becomes true at the end of initTitleBar, once the title bar buttons and listeners are set.
     */
    private AtomicBoolean titleBarReady = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_organstruct_main);
        // Must come first: initViews, initAdapter and initBottomSelectBar all read isSelectMode,
        // isEditMode and the other flags that this fills from the intent.
        initData();
        initActionBar(this);
        fullMyStatusBar(R.color.background_common_2);

        initViews();
        // Runs after initViews because it attaches the adapter and the drag helper to
        // recyclerView, which initViews looks up.
        initAdapter();
        initBottomSettingView();
        // The presenter is created last so that it receives a non-null bottomSettingView and, when
        // search delivers rows, the views and adapter already exist.
        initPresenter();
        KdConstantUtil.trackEvent("contact_org_open");
        BusProvider.register(this);
        observePcOnlineStatus();
    }

    /**
     * Needs bottomSettingContainer from initViews; the panel stays hidden or shown by later
     * showBottomSettingView calls.
     */
    private void initBottomSettingView() {
        bottomSettingView = new OrganStructBottomSettingView(this);
        View view = bottomSettingView.getView();
        bottomSettingContainer.addView(view);
    }


    /**
     * Returns the position of the first department row, or -1 for a null or empty list or when no
     * such row exists; the tips use it as their anchor. Example: rows [managers, divider, orgs,
     * ...] give 2.
     */
    private int findOrgsViewItemIndex() {
        if (orgItems == null || orgItems.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < orgItems.size(); i++) {
            if (orgItems.get(i) instanceof OrganStructOrgsViewItem) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The bar is visible only in select mode, and the confirm button starts disabled until
     * refreshBottomSelectState sees a selection or the empty-selection option.
     */
    private void initBottomSelectBar() {
        bottomSelectLayout = (RelativeLayout) this.findViewById(R.id.person_select_bottom_layout);
        bottomSelectLayout.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        selectedPersonListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedPersonAdapter = new SelectedPersonAdapter(this, selectedPersons);
        selectedPersonListView.setAdapter(selectedPersonAdapter);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
        selectedPersonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a chip passes that person to presenter.selectPerson, the same call a
                // member row makes; the position indexes selectedPersons because that list backs
                // the chip adapter.
                presenter.selectPerson(selectedPersons.get(position));
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.confirmSelection();
            }
        });
        // May hide this bar again and put the feature-flagged bottom view in its place.
        initBottomSelectedView();
    }

    /**
     * With the TeamPrefs feature on and in select mode, the classic bar is hidden and a
     * BottomSelectedView is inflated into layout_detail_bottom; its confirm goes to
     * presenter.confirmSelection just like the classic button, and refreshBottomSelectState keeps
     * it updated.
     */
    private void initBottomSelectedView() {
        if (TeamPrefs.isFeatureOn()) {
            if (isSelectMode) {
                findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
                View view = bottomSelectedView.createView(new BottomSelectedView.onBtnClicked() {
                    @Override
                    public void onCountClicked() {
                        bottomSelectedView.selectPersonsWithCode(OrganStructureActivity.this);
                    }

                    @Override
                    public void onConfirmClicked() {
                        presenter.confirmSelection();
                    }
                });
                ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(view);
            }
        }

    }

    /**
     * With a null intent every flag keeps its default: modes off, maxSelectCount -1, currentOrgId
     * and bottomButtonText empty.
     */
    private void initData() {
        orgItems = new ArrayList<>();
        selectedPersons = new ArrayList<>();

        intent = getIntent();

        if (null != intent) {
            isSelectMode = intent.getBooleanExtra("intent_is_selectmodel", false);
            isEditMode = intent.getBooleanExtra("intent_is_editModel", false);
            showEmptyBottomButton = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            schemeOrgId = getIntent().getStringExtra("intent_scheme_orgid");
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            String orgId = getIntent().getStringExtra("orgId");
            // The explicit "orgId" extra wins; the scheme org id is used only when orgId is empty.
            // Example: orgId null and a scheme id present gives the scheme id.
            if (!StringUtils.isEmpty(orgId)) {
                currentOrgId = orgId;
            } else if (!StringUtils.isBlank(schemeOrgId)) {
                currentOrgId = schemeOrgId;
            }
            bottomButtonText = intent.getStringExtra("intent_personcontact_bottom_text");
            // A missing or empty label extra falls back to the localized default button text.
            if (TextUtils.isEmpty(bottomButtonText)) {
                bottomButtonText = FlutterMultiLangModel.getFormattedText("personcontactselect_default_btnText", null);
            }
            hideCloseButton = intent.getBooleanExtra("intent_is_hide_close_btn", false);
        }
    }

    /**
     * Attaches the view, then gives the presenter the bottom settings panel, the max-select count,
     * the launching intent and the activity's CompositeDisposable before the first search starts
     * the initial load.
     */
    private void initPresenter() {
        presenter = new OrganStructPresenter(this);
        presenter.attachView(this);
        presenter.setBottomSettingView(bottomSettingView);
        presenter.selectTab(maxSelectCount);
        presenter.setIntent(getIntent());
        presenter.addDisposable(getCompositeDisposable());
        presenter.search(currentOrgId);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.mOrganListview);
        headerBodyView = findViewById(R.id.mOrganStructInfoRoots);
        bottomSettingContainer = findViewById(R.id.ll_bottom_setting);
        crumbView = findViewById(R.id.navCrumbView);
        emptyMemberView = findViewById(R.id.nav_org_empty_member);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Change animations are turned off, and the next line then removes the animator entirely,
        // so the full redraws after notifyDataSetChanged and the sort drags show no item
        // animations.
        if (null != recyclerView.getItemAnimator() && recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerView.setItemAnimator(null);
        // The crumb stays hidden: isShowDeptListView and both branches of selectedAllController
        // also set it to GONE.
        crumbView.setVisibility(View.GONE);
        NavCrumbAdapter<OrgInfo> crumbAdapter = new NavCrumbAdapter<>(this, new ArrayList<OrgInfo>());
        crumbView.setDataSource(crumbAdapter);
        // Tapping a crumb reloads the tree at that org through presenter.search.
        crumbView.setOnCrumbItemClickListener(new NavCrumbView.OnItemClickListener<OrgInfo>() {
            @Override
            public void onItemClick(OrgInfo item, int position) {
                presenter.search(item.getId());
                TrackUtil.reportSimpleEvent("contact_toast_tap");
            }
        });
        selectAllLayout = findViewById(R.id.ly_selected_all);
        selectAllRootLayout = findViewById(R.id.ll_organstruct_selectedall_root);
        selectAllIcon = findViewById(R.id.iv_organstruct_selectedall);
        deptNameView = findViewById(R.id.tv_organstruct_deptname);
        // The select-all row stays hidden until the presenter calls selectedAllController.
        selectAllRootLayout.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.GONE);
        selectAllIcon.setOnClickListener(this);
        initSearchLayout();
        initBottomSelectBar();
        // Same condition as refreshWaterMark, so the first render and later refreshes agree on
        // whether a watermark is drawn.
        if (ShellSPConfigModule.getInstance().isEnabled()
                || TeamPrefs.isCustomWatermark()) {
            WaterMarkUtil.addForegroundWatermark(this, recyclerView);
        }
        headerBodyView.setVisibility(View.GONE);
    }

    /**
     * orgItems mixes several row classes; each register call below maps one row class to the
     * provider that draws it.
     */
    private void initAdapter() {
        mainAdapter = new OrganStructMainAdapter(orgItems);
        // Stable ids are set before setAdapter, because RecyclerView rejects changing this flag
        // once the adapter has registered observers.
        mainAdapter.setHasStableIds(true);
        mainAdapter.init();
        managersProvider = new OrganStructManagersProvider(this);
        orgsProvider = new OrganStructOrgsProvider();
        // Select mode uses its own divider layout; other modes use the provider's default.
        if (isSelectMode) {
            dividerProvider = new OrganStructDividerProvider(R.layout.act_organstruct_choose_persons_divider);

        } else {
            dividerProvider = new OrganStructDividerProvider();
        }
        loadMoreProvider = new OrganStructLoadMoreProvider();
        membersProvider = new OrganStructMembersProvider(this);
        // Needs loadMoreProvider and membersProvider, which are created just above.
        initListeners();
        mainAdapter.register(OrganStructManagersViewItem.class, managersProvider);
        mainAdapter.register(OrganStructOrgsViewItem.class, orgsProvider);
        mainAdapter.register(OrganStructTypeDividerViewItem.class, dividerProvider);
        mainAdapter.register(OrganStructLoadMoreViewItem.class, loadMoreProvider);
        mainAdapter.register(OrganStructMembersViewItem.class, membersProvider);
        recyclerView.setAdapter(mainAdapter);
        // Drag sorting exists only in edit mode for admins; otherwise itemTouchHelper stays null
        // and onDragStart ignores drag requests.
        if (isEditMode) {
            if (Me.get().isAdmin()) {
                OrganStructItemTouchHelperCallBack callBack = new OrganStructItemTouchHelperCallBack(mainAdapter);
                itemTouchHelper = new ItemTouchHelper(callBack);
                itemTouchHelper.attachToRecyclerView(recyclerView);
            }
        }

        mainAdapter.setDropListener(new OrganStructMainAdapter.DropSortListener() {
            @Override
            public void onDragStart(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder != null && itemTouchHelper != null) {
                    itemTouchHelper.startDrag(viewHolder);
                }
            }

            @Override
            public void onOrgClick(OrgInfo info) {
                SensorsManager.flushCount++;
                if (info != null) {
                    // Records in TeamPrefs that an admin opened a department while editing, before
                    // moving into it.
                    if (isEditMode && Me.get().isAdmin()) {
                        TeamPrefs.setOrgClickedInEditMode(true);
                    }
                    presenter.search(info.getId());
                }
            }

            // from and to are adapter positions; the presenter applies the new order.
            @Override
            public void onDrop(int from, int to) {
                presenter.updateSortPosition(from, to);
            }
        });
    }

    /**
     * Wrap-content popup used for the small anchored tips.
     */
    private void showPopUpWindow(int layoutId, int showViewId) {
        createStatusPopUp(layoutId, showViewId, false);
    }

    /**
     * Each call builds a new popup, full screen or wrap-content, and points both popUpWindow and
     * tipPopUpWindow at it. Not focusable, so key presses such as back still reach the activity,
     * whose onBackPressed dismisses it.
     */
    private void createStatusPopUp(int layoutId, int showViewId, boolean isFullScreen) {
        if (isFullScreen) {
            popUpWindow = new StatusPopUpWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    R.style.adminlocation_popupwindow_anim, layoutId, showViewId);
        } else {
            popUpWindow = new StatusPopUpWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim, layoutId, showViewId);
        }
        popUpWindow.setFocusable(false);
        popUpWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        tipPopUpWindow = popUpWindow;
    }

    private void initListeners() {

        // The load-more row asks the presenter for the next page, and the result arrives through
        // addMemberPersons.
        loadMoreProvider.setListener(new OrganStructLoadMoreProvider.onItemClicked() {
            @Override
            public void onItemClick() {
                presenter.loadMembers();
            }
        });

        membersProvider.setListener(new OrganStructMembersProvider.onMembersItemClickedListener() {
            @Override
            public void onMemberClicked(OrganStructMembersViewItem item) {
                // DISABLE rows ignore taps; SELECT and UN_SELECT rows go to presenter.selectPerson
                // when they carry a person; any other status records the card source and tracking
                // event and opens the person card with request code 2, whose result comes back
                // through onActivityResult to the presenter.
                switch (item.getCheckStatus()) {
                    case DISABLE:
                        break;
                    case UN_SELECT:
                    case SELECT:
                        if (item.getPersonDetail() != null) {
                            presenter.selectPerson(item.getPersonDetail());
                        }
                        break;
                    default:
                        SensorsManager.personCardSource = 4;
                        Map<String, Object> map = new HashMap<>();
                        map.put("card_type", OrganStructureActivity.this.getString(R.string.sensors_card_type_app));
                        map.put("click_location", OrganStructureActivity.this.getString(R.string.sensors_person_card_from_coll_org));
                        SensorsManager.track2("clickPersonalcard", map);
                        ActivityIntentTools.openUserInfoForResult(OrganStructureActivity.this, item.getPersonDetail(), 2);
                        break;
                }
            }
        });
    }

    private void initSearchLayout() {
        searchLayout = findViewById(R.id.search_header_organ);
        String str = FlutterMultiLangModel.getFormattedText("search_dept_colleagues", null);
        // The hint is replaced only when the lookup returns real text that differs from the key
        // name itself.
        if (!TextUtils.isEmpty(str) && !TextUtils.equals(str, "search_dept_colleagues")) {
            searchLayout.searchEdit.setHint(str);
            searchLayout.searchTitleText.setHint(str);
        }
        // The search header is visible only in select mode; tapping it hands control to
        // presenter.loadData.
        if (isSelectMode) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadData();
            }
        });
    }

    /**
     * The LiveData is observed with this activity as lifecycle owner, so results stop arriving
     * once it is destroyed.
     */
    private void observePcOnlineStatus() {
        pcOnlineViewModel = ViewModelProviders.of(this).get(PcOnlineViewModel.class);
        pcOnlineViewModel.getResultLiveData().observe(this, new Observer<Map<String, Boolean>>() {
            @Override
            public void onChanged(@Nullable Map<String, Boolean> personStatusMap) {
                // Nothing to apply when there is no status map or no rows.
                if (null == personStatusMap
                        || personStatusMap.isEmpty()
                        || ListHelper.isEmpty(orgItems)) {
                    return;
                }
                // Works on a copy because refreshOnlineStatus clears orgItems before refilling it;
                // passing orgItems itself would leave the list empty.
                List<Object> objectList = new ArrayList<>(orgItems);
                for (Object o : objectList) {
                    if (o instanceof OrganStructMembersViewItem) {
                        PersonDetail detail = ((OrganStructMembersViewItem) o).getPersonDetail();
                        if (null != detail) {
                            Boolean status = personStatusMap.get(detail.id);
                            // Ids missing from the map or mapped to false become offline. Example:
                            // map {a: true} marks person a online and person b offline.
                            detail.pcOnline = status != null && status;
                        }
                    }
                    if (o instanceof OrganStructManagersViewItem) {
                        List<PersonDetail> managerList = ((OrganStructManagersViewItem) o).getManagers();
                        for (PersonDetail personDetail : managerList) {
                            if (null != personDetail) {
                                Boolean status = personStatusMap.get(personDetail.id);
                                personDetail.pcOnline = status != null && status;
                            }
                        }
                    }
                }
                // The copy holds the same row objects, now with updated pcOnline flags, and is
                // written back so the adapter redraws them.
                refreshOnlineStatus(objectList);
            }
        });
    }

    /**
     * Label and enabled state follow the count: with text "OK" and 3 people the label is "OK(3"
     * plus the localized closing text, and the button is enabled; with none it shows just "OK" and
     * is disabled unless showEmptyBottomButton forces it on.
     */
    private void refreshBottomSelectState() {
        scrollToLastSelected();
        if (selectedPersons.size() > 0) {
            confirmButton.setText(bottomButtonText + "(" + selectedPersons.size()
                    + FlutterMultiLangModel.getFormattedText("personcontactselect_only_circle", null));
            confirmButton.setEnabled(true);
            bottomSelectLayout.postInvalidate();
        } else {
            confirmButton.setText(bottomButtonText);
            confirmButton.setEnabled(false);
        }
        if (showEmptyBottomButton) {
            confirmButton.setEnabled(true);
        }
        // The feature-flagged bottom view gets the same data when it is in use.
        if (TeamPrefs.isFeatureOn() && isSelectMode) {
            bottomSelectedView.updateSelection(selectedPersons, showEmptyBottomButton, bottomButtonText);
        }
    }

    /**
     * Delayed 100 ms so it runs after the chip adapter change just notified, then jumps to the
     * last chip at count - 1; an empty adapter is left alone.
     */
    private void scrollToLastSelected() {
        selectedPersonListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != selectedPersonAdapter && selectedPersonAdapter.getCount() > 0) {
                    selectedPersonListView.setSelection(selectedPersonAdapter.getCount() - 1);
                }
            }
        }, 100);
    }

    /**
     * The pref is cleared before anything is shown, so the tip is offered once even if no anchor
     * view is found. getChildAt counts attached child views rather than adapter positions, so the
     * anchor matches the department row only while the first rows are on screen; with no child at
     * that index nothing shows.
     */
    private void showDragSortTip() {
        int index = findOrgsViewItemIndex();
        if (index == -1) {
            return;
        }

        /*提示显示过之后，不得弹第二次*/
        TeamPrefs.setShowDragSortTip(false);

        showPopUpWindow(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
        // Shifted up 25 dp so the tip sits over the department row.
        popUpWindow.getTipTextView().setText(FlutterMultiLangModel.getFormattedText("navorg_drag_to_sort", null));

        if (!popUpWindow.isShowing() && recyclerView.getChildAt(index) != null) {
            popUpWindow.showAsDropDown(recyclerView.getChildAt(index), 0, -Utils.dp2px(this, 25.0F));
        }
    }

    /**
     * Same once-only, anchored pattern as showDragSortTip, with the delete/edit text.
     */
    private void showDeleteEditTip() {
        int index = findOrgsViewItemIndex();
        if (index == -1) {
            return;
        }

        /*提示显示过之后，不得弹第二次*/
        TeamPrefs.setShowDeleteEditTip(false);

        showPopUpWindow(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);

        popUpWindow.getTipTextView().setText(FlutterMultiLangModel.getFormattedText(
                "navorg_dept_can_delete_or_edit", null));

        if (!popUpWindow.isShowing() && recyclerView.getChildAt(index) != null) {
            popUpWindow.showAsDropDown(recyclerView.getChildAt(index), 0, -Utils.dp2px(this, 25.0F));
        }
    }

    /**
     * 按需加载添加的成员
     */
    @Override
    public void addMemberPersons(List<Object> items, int flag, boolean hasMore) {
        // Default insertion point is one row before the last flag rows, kept at zero or above; it
        // is replaced below by the index of the load-more row when one is found.
        int showLoadingIndex = Math.max(orgItems.size() - flag - 1, 0);
        // Scans at most the last flag + 10 rows, marks member rows loaded and stops at the first
        // load-more row so new members go in just above it. Example with flag 0: 20 rows,
        // load-more at 19, scan starts at 10, rows 10-18 are marked, and 5 new items go in at 19,
        // pushing load-more to 24.
        for (int j = Math.max(orgItems.size() - flag - 10, 0); j < orgItems.size(); j++) {
            if (orgItems.get(j) instanceof OrganStructMembersViewItem) {
                ((OrganStructMembersViewItem) orgItems.get(j)).setLoaded(true);
            } else if (orgItems.get(j) instanceof OrganStructLoadMoreViewItem) {
                showLoadingIndex = j;
                break;
            }
        }
        orgItems.addAll(showLoadingIndex, items);
        // On the last page the load-more row is removed. Continuing the example, size is 25, the
        // scan starts at 20, rows 20-23 are marked and row 24 is removed.
        if (!hasMore) {
            for (int j = Math.max(orgItems.size() - flag - 5, 0); j < orgItems.size(); j++) {
                if (orgItems.get(j) instanceof OrganStructMembersViewItem) {
                    ((OrganStructMembersViewItem) orgItems.get(j)).setLoaded(true);
                } else if (orgItems.get(j) instanceof OrganStructLoadMoreViewItem) {
                    orgItems.remove(j);
                    break;
                }
            }
        }
        // A full refresh, since rows were both inserted and possibly removed.
        mainAdapter.notifyDataSetChanged();
    }

    @Override
    public String getScreenName() {
        return ScreenTitleConstants.orgStructureTitle;
    }

    /**
     * Title shows the localized org root title; the right button text is set but the button stays
     * invisible.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleTextWidth(getResources().getDimensionPixelSize(R.dimen.titlebar_title_maxwidth_2));
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("org_root_title", null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("navorg_title_setting", null));
        // The close button can be hidden by the launching intent.
        if (hideCloseButton) {
            mTitleBar.setBtnClose(View.GONE);
        } else {
            mTitleBar.setBtnClose(View.VISIBLE);
        }
        mTitleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In select mode the close button clears the presenter's selection before tracking
                // the tap and finishing.
                if (isSelectMode) {
                    presenter.clearSelection();
                }
                Map<String, Object> map = new HashMap<>();
                map.put("organiza_click_type", OrganStructureActivity.this.getString(R.string.sensors_contact_org));
                map.put("organiza_click_step", 1);
                SensorsManager.track2("contactsClick", map);
                finish();
            }
        });
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        // The top-left button goes to presenter.refresh, the same call the back key makes.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });
        titleBarReady.set(true);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }


    /**
     * The argument is not consulted; the crumb is always hidden.
     */
    @Override
    public void isShowDeptListView(Boolean isShow) {
        crumbView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result, including the person card's request code 2, on to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does not call super, so the back key never finishes the activity here; it dismisses any tip,
     * then hands navigation to presenter.refresh.
     */
    @Override
    public void onBackPressed() {
        if (null != popUpWindow) {
            popUpWindow.dismiss();
        }
        if (null != tipPopUpWindow) {
            tipPopUpWindow.dismiss();
        }
        presenter.refresh();
    }

    @Override
    public void onClick(View v) {
        // Only the select-all icon is registered with this listener, and it always asks for
        // select-all true.
        if (v.getId() == R.id.iv_organstruct_selectedall) {
            presenter.setSelectAll(true);
        }
    }

    /**
     * Dismiss listeners are removed before dismissing, so the setting-root tip's listener cannot
     * start showDragSortTip during teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (null != tipPopUpWindow) {
            tipPopUpWindow.setOnDismissListener(null);
            tipPopUpWindow.dismiss();
        }
        if (null != popUpWindow) {
            popUpWindow.setOnDismissListener(null);
            popUpWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before reloading so one remark change causes one refresh; presenter
        // can still be null if this runs before initPresenter.
        if (XTPersonDataHelper.getInstance().isRemarkUpdated()) {
            XTPersonDataHelper.getInstance().setRemarkUpdated(false);
            if (null != presenter) {
                presenter.refreshData();
            }
        }
    }

    /**
     * Delivered on the main thread; any person sync reloads the current org.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncPersonEvent(SyncPersonEvent event) {
        if (event == null) return;
        if (presenter != null) {
            presenter.refreshData();
        }
    }

    /**
     * Collects the ids of member rows and manager rows in list order and requests their PC-online
     * status; the answer comes back through the observer set in observePcOnlineStatus. With no
     * rows no request is made.
     */
    public void queryPcOnline() {
        JSONArray array = new JSONArray();
        if (!ListHelper.isEmpty(orgItems)) {
            for (Object o : orgItems) {
                if (o instanceof OrganStructMembersViewItem) {
                    PersonDetail detail = ((OrganStructMembersViewItem) o).getPersonDetail();
                    if (null != detail) {
                        array.put(detail.id);
                    }
                }
                if (o instanceof OrganStructManagersViewItem) {
                    List<PersonDetail> list = ((OrganStructManagersViewItem) o).getManagers();
                    for (PersonDetail personDetail : list) {
                        if (null != personDetail) {
                            array.put(personDetail.id);
                        }
                    }
                }
            }

            pcOnlineViewModel.setPersons(array);
            pcOnlineViewModel.requestPcOnline();
        }
    }

    /**
     * Refills the chip adapter's own list rather than replacing it; a null list leaves it empty.
     */
    @Override
    public void refreshBottomSelectView(List<PersonDetail> persons) {
        selectedPersons.clear();
        if (null != persons) {
            selectedPersons.clear();
            selectedPersons.addAll(persons);
        }
        selectedPersonAdapter.notifyDataSetChanged();
        refreshBottomSelectState();
    }

    /**
     * Replaces the rows and redraws; items must be a separate list, because orgItems is cleared
     * before items is copied in.
     */
    public void refreshOnlineStatus(List<Object> items) {
        if (null != items) {
            orgItems.clear();
            orgItems.addAll(items);
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null list leaves the current rows untouched.
     */
    @Override
    public void refreshOrgList(List<Object> items) {
        if (null != items) {
            orgItems.clear();
            orgItems.addAll(items);
            mainAdapter.notifyDataSetChanged();
            // PC-online lookup and the scroll to the top happen only outside select mode. The post
            // through the decor view and then the handler puts the scroll behind work already
            // queued on the main thread, such as the layout the data change requests.
            if (!isSelectMode) {
                queryPcOnline();
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(scrollToTopRunnable);
                    }
                });
            }
        }
    }

    @Override
    public void refreshTitleBarVisibleAndText(boolean visible, String text) {
    }

    @com.squareup.otto.Subscribe
    public void refreshViewByCompensateInnerPersons(CompensatePersonsEvent event) {
        if (event == null) return;
        presenter.refreshData();
    }

    /**
     * When neither watermark source is enabled, a watermark with empty text and transparent colors
     * is applied, so nothing visible remains.
     */
    @Override
    public void refreshWaterMark() {
        if (ShellSPConfigModule.getInstance().isEnabled()
                || TeamPrefs.isCustomWatermark()) {
            WaterMarkUtil.addForegroundWatermark(this, recyclerView);
        } else {
            WaterMarkUtil.addForegroundWatermark(this, recyclerView, "", "", ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.transparent));
        }
    }

    @Override
    public void selectedAllController(boolean isShow, boolean isSelected, String deptName) {
        // With the feature-flagged bottom view in select mode the select-all row is always hidden,
        // whatever the presenter asks.
        if (TeamPrefs.isFeatureOn() && isSelectMode) {
            isShow = false;
        }
        if (isShow) {
            selectAllLayout.setVisibility(View.VISIBLE);
            selectAllRootLayout.setVisibility(View.VISIBLE);
            // A null or empty department name shows as blank text.
            deptNameView.setText(TextUtils.isEmpty(deptName) ? "" : deptName);
            if (isSelected) {
                selectAllIcon.setImageResource(R.drawable.common_select_check);
            } else {
                selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
            }
            crumbView.setVisibility(View.GONE);
        } else {
            selectAllLayout.setVisibility(View.GONE);
            selectAllRootLayout.setVisibility(View.GONE);
            crumbView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBottomSettingView(boolean isShow) {
        bottomSettingContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the pref first so the add-members tip appears only once, as a full-screen popup at
     * the left edge of the title bar's root view.
     */
    public void showDeptAddMembersTips(boolean isFirst) {
        if (isFirst) {
            AppPrefs.setAddPeopleTips(false);
            createStatusPopUp(R.layout.dialog_dept_add_people_tips, R.id.layout_dept_add_people_tip, true);
            if (!popUpWindow.isShowing()) {
                popUpWindow.showAtLocation(mTitleBar.getRootView(), Gravity.LEFT, 0, 0);
            }
        }
    }

    /**
     * Skips when not editing the root or when a tip is already showing; otherwise the drag tip is
     * deferred through the decor view and the handler.
     */
    public void showDeptCanDragSortTip(boolean isEditRoot) {
        if (!isEditRoot) {
            return;
        }

        if (tipPopUpWindow != null && tipPopUpWindow.isShowing()) {
            return;
        }


        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(dragSortTipRunnable);
            }
        });

    }

    /**
     * Clears its pref, shows the boss and managers tip at the right edge, and chains to
     * showDragSortTip when the tip is dismissed, so the two tips appear one after the other.
     */
    public void showDeptSettingRootTip(boolean isEditRoot) {
        if (isEditRoot) {
            TeamPrefs.setShowSettingRootTip(false);
            createStatusPopUp(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip, true);
            if (tipPopUpWindow != null) {
                tipPopUpWindow.getTipTextView().setText(
                        FlutterMultiLangModel.getFormattedText(
                                "navorg_setting_boss_and_managers", null));
                if (!tipPopUpWindow.isShowing()) {
                    tipPopUpWindow.showAtLocation(mTitleBar.getRootView(), Gravity.RIGHT, 0, 0);
                }

                tipPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showDragSortTip();
                    }
                });
            }
        }
    }

    /**
     * Shown once: the pref is cleared before the full-screen name and managers tip is displayed.
     */
    public void showDeptSettingTip(boolean isEditTip) {
        if (!isEditTip) {
            return;
        }

        /*提示显示过之后，不得弹第二次*/
        TeamPrefs.setShowSettingTip(false);
        createStatusPopUp(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip, true);
        popUpWindow.getTipTextView().setText(
                FlutterMultiLangModel.getFormattedText(
                        "navorg_setting_name_and_managers", null));
        if (!popUpWindow.isShowing()) {
            popUpWindow.showAtLocation(mTitleBar.getRootView(), Gravity.RIGHT, 0, 0);
        }

    }

    @Override
    public void showEmptyOrgTips(boolean isEmpty) {
        // The list is made INVISIBLE rather than GONE, so it keeps its layout space while the
        // empty view shows.
        emptyMemberView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Only on the first visit; the delete/edit tip is deferred through the decor view and then the
     * handler so it is built on a later main-thread pass.
     */
    public void showPreInstallDeptTip(boolean isFirst) {
        if (!isFirst) {
            return;
        }

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(deleteEditTipRunnable);
            }
        });
    }
}
