/*
 * Shows the colleague tab of the contacts screen. It has a header with search, organisation,
 * recommendation and group-chat entries, an expandable list of the user's organisations, and an
 * indexed list of persons with a count footer. Lifecycle order matters: onCreateView registers the
 * broadcast receiver and creates the presenter, onViewCreated looks up views, builds the adapter
 * and asks the presenter for persons, and onActivityCreated binds click listeners and starts
 * observing PC online status. The presenter updates the screen through the
 * IXTColleagueFragmentView callbacks. Broadcasts, activity results, resumes and un-hiding make it
 * reload persons or refresh the title, ads and badge.
 */
package com.galvonex.contact.contactTab.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.baseview.impl.CommonAdView;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonOrgInfos;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.eas.eclite.ui.widget.OnDoubleClick;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.TcAgentImpl;
import com.galvonex.common.util.ListHelper;
import com.galvonex.contact.GardaVexContactActivity;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.contact.contactTab.presenters.IXTColleagueFragmentPresenter;
import com.galvonex.contact.contactTab.presenters.IXTColleagueFragmentView;
import com.galvonex.contact.contactTab.presenters.XTColleagueFragmentPresenter;
import com.galvonex.contact.dialogs.networkpw.MyNetworkPopWindow;
import com.galvonex.contact.dialogs.networkpw.MyNetworkPopWindowManager;
import com.galvonex.contact.extfriends.ExtraFriendRecommendActivity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.pconline.PcOnlineViewModel;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarTools;
import com.galvonex.utils.CommonAdsUtils;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class XTColleagueFragment extends KDBaseFragment implements OnItemClickListener, OnClickListener, IXTColleagueFragmentView {

    /**
     * Person ids that start with any of these three prefixes open a chat directly in onItemClick;
     * every other id opens the person's profile for a result.
     */
    private static final String P2P_PREFIX = "XT-";
    private static final String EXT_PREFIX = "EXT_";
    private static final String XT_PREFIX = "XT_";
    CommonTitleBar titleBar;
    private TextView searchEdit;
    private View outsideFriendsView;
    private View mobileContactsView;
    private View navOrgMenu;
    private IXTColleagueFragmentPresenter presenter;
    private View commonAdView;
    private ImageView navOrgArrow;
    private TextView recommendCountView;
    private LinearLayout linkSpaceRoot;
    private LinearLayout linkSpaceLineLayout;

    private IndexableListView listView;
    private LinearLayout dividerLayout;

    private View commonAdItem;
    private LinearLayout recommendsLayout;
    private LinearLayout myOrgInfoList;
    private RelativeLayout orgListRoot;

    private Animation expandAnimation;
    private Animation collapseAnimation;

    private View subtitleView;
    TextView outsideFriendContent;
    private LinearLayout headerLayout;

    /**
     * Holds the list mode, replaced in initList by the shell setting. "A" turns on section
     * letters, the count footer and fast scroll; "B" starts the PC online status query in
     * refreshListView.
     */
    private String colleagueType = "A";
    private XTColleagueCommonAdapter adapter;
    private TextView footerView;
    /**
     * Backing list for the adapter. refreshListView refills it in place rather than replacing the
     * reference, and onItemClick indexes into it by list position.
     */
    private List<PersonDetail> persons;
    private PcOnlineViewModel pcOnlineViewModel;
    //loading布局
    private View loadingView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The receiver is registered here, before any view exists, and is only unregistered in
        // onDestroy; its handlers check presenter and titleBar for null before using them.
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("com.dornemex.xt.recent_contacts");
        localFilter.addAction("dfine_extcontact_apply_no_change");
        localFilter.addAction("define_change_orgname");
        localFilter.addAction("define_colleague_status_change");
        localFilter.addAction("com.dornemex.network.connect.success");
        // Not exported, so other apps cannot deliver these actions to this receiver.
        mActivity.registerReceiver(receiver, localFilter, Context.RECEIVER_NOT_EXPORTED);
        View rootView = DataBindingUtil.inflate(inflater, R.layout.act_fag_colleague, container, false).getRoot();
        // The presenter is created here so that it exists before initList, run from onViewCreated,
        // calls loadPersons and checkEcoGroupChat on it.
        initPresenter();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: initList reads listView and subtitleView, and bindListeners
        // later needs every header view found there.
        initViews(view);
        initList();
        initAnimations();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are bound only now, after onViewCreated has assigned every view field they
        // attach to.
        bindListeners();
        // After 400 ms the org row is clicked programmatically. The click goes through onClick to
        // presenter.onArrowClick, so the organisation section is toggled once without user input.
        orgListRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                orgListRoot.performClick();
            }
        }, 400);

        // The view model is scoped to the activity and observed with the fragment's view as
        // lifecycle owner. Online status arrives as a map from person id to flag. A person whose id is
        // absent, or maps to null, keeps its previous pcOnline value.
        pcOnlineViewModel = ViewModelProviders.of(getActivity()).get(PcOnlineViewModel.class);
        pcOnlineViewModel.getResultLiveData().observe(getViewLifecycleOwner(), new Observer<Map<String, Boolean>>() {
            @Override
            public void onChanged(@Nullable Map<String, Boolean> onlineStatusMap) {
                // Nothing is applied while the person list is empty or the map is null; a result
                // arriving before persons are loaded is ignored by this call.
                if (!ListHelper.isEmpty(persons) && onlineStatusMap != null) {
                    for (PersonDetail personDetail : persons) {

                        Boolean onlineStatus = onlineStatusMap.get(personDetail.id);
                        if (onlineStatus != null) {
                            personDetail.pcOnline = onlineStatus;
                        }

                    }
                    // The adapter is refreshed once after all flags are applied, not once per
                    // person.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4386 comes from the profile opened in onItemClick, and request 1 comes from
        // openOrgStructure. Either one returning with its expected result code reloads persons for
        // the current mode.
        if ((requestCode == 4386 && resultCode == 4386)
                || (requestCode == 1 && resultCode == Activity.RESULT_OK)) {
            if (presenter != null) {
                presenter.loadPersons(colleagueType);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchEdit) {
            openAddressBook();
            TrackUtil.reportSearchNewOpen("2");
            TrackUtil.reportSimpleEvent("contact_total");
        } else if (v == navOrgMenu) {
            // Without a network the tap ends here and the org chart is not opened.
            if (!NetworkStateReceiver.isNetworkAvailable()) {
                T.showToast(mActivity, getResources().getString(R.string.colleague_fragment_error_network));
                return;
            }
            openOrgStructure();
            TrackUtil.reportSimpleEvent("contact_org");
            TrackUtil.reportSimpleEvent("contact_total");
            TcAgentImpl.onEvent("Contact", "organization_click");
        } else if (v == outsideFriendsView) {
            openOutsideFriendsOrContacts(true);
            TrackUtil.reportSimpleEvent("me_ptner_open");
            TrackUtil.reportSimpleEvent("exfriend_open");
        } else if (v == orgListRoot) {
            // Taps on the org row, including the delayed programmatic tap from onActivityCreated,
            // only notify the presenter.
            presenter.onArrowClick();
        } else if (v == recommendsLayout) {
            // The stored recommendation count is reset to zero and the badge is hidden before the
            // recommendation screen opens. refreshData on the next resume therefore keeps the
            // badge hidden until a new count is stored.
            UserPrefs.setRecommendExtFriendCount(0);
            recommendCountView.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setClass(mActivity, ExtraFriendRecommendActivity.class);
            startActivity(intent);
        } else if (v == linkSpaceRoot) {
            LightAppUIHelper.startWebByAppId(getActivity(), "10959");
        }
    }

    private View createOrgItemView() {
        // Inflated without a parent; showOrgs and showLoadingState attach the result to the org
        // container with addView.
        View item = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.xt_colleague_fragment_my_orglist_item, null);
        return item;
    }

    private View createLoadingView() {
        View item = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.xt_colleague_fragment_myorgs_loading_item, null);
        return item;
    }

    private void openGardaVexContact() {
        Intent intent = new Intent();
        intent.setClass(mActivity, GardaVexContactActivity.class);
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model", false);
        startActivity(intent);
    }

    private void openAddressBook() {
        // Search opens a separate search screen in "addressBook" mode with a fade transition,
        // instead of filtering this list.
        FlutterSearchMainActivity.Companion.start(mActivity, "addressBook");
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void initTitleBar(View view) {
        titleBar = (CommonTitleBar) view.findViewById(R.id.common_titlebar);
        // Collapses the title bar's top space to zero height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        titleBar.setTopSpaceLayoutParams(layoutParams);
        // A double tap on the toolbar scrolls the person list to the top. listView is read only
        // when the tap happens, so it need only be assigned by then, which initViews does right
        // after this method.
        OnDoubleClick doubleClick = new OnDoubleClick();
        doubleClick.setDoubleClickAction(new OnDoubleClick.DoubleClickAction() {
            @Override
            public void onDoubleClick() {
                listView.smoothScrollToPosition(0);
            }
        });
        titleBar.getToolbar().setOnTouchListener(doubleClick);
        // Hosts that pass isHomeMain true hide the invite button. INVISIBLE keeps its space in the
        // layout.
        if (getArguments() != null) {
            if (getArguments().getBoolean("isHomeMain", false)) {
                titleBar.getNormalTitleHolder().setRightBtnVisibility(View.INVISIBLE);
            }
        }
        // Falls back to a fixed string when the current company name is blank. onHiddenChanged and
        // the org-name broadcast repeat the same rule.
        String title = StringUtils.isBlank(Me.get().getCurrentCompanyName()) ? getResources()
                .getString(R.string.footer_menu_college) : Me.get()
                .getCurrentCompanyName();
        titleBar.setTitle(title);
        titleBar.setFixedTitleFontDp(20);
        titleBar.getNormalTitleHolder().setRightBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.reportKeyValue("invite_mem_add",
                        getResources().getString(R.string.invite_mem_add_contact_tab));
                Intent intent = new Intent();
                intent.setClass(mActivity, CommonInviteActivity.class);
                startActivity(intent);
            }
        });
        titleBar.setArrowVisibility(View.VISIBLE);
        titleBar.setTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the network pop-up is already showing is ignored, so the arrow
                // animation and the show call are not repeated.
                if (MyNetworkPopWindow.getInstance().isShowing()) {
                    return;
                }
                titleBar.startArrowAnimation(TitleBarTools.getArrowOpenAnimation());
                MyNetworkPopWindowManager.getInstance().show(mActivity, titleBar);
            }

        });

        titleBar.getNormalTitleHolder().setLeftBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The left button gets a click listener above but is hidden here.
        titleBar.getNormalTitleHolder().setLeftBtnVisibility(View.GONE);
    }


    private void initAnimations() {
        // expandAnimation is played by showOrgs, and when it ends it makes the organisation
        // container visible.
        expandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_orglist_mexpand_animation);
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                myOrgInfoList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        collapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_orglist_collapse_animation);
        collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    private void bindListeners() {
        // Each header view gets this fragment as its listener, so onClick tells them apart by
        // comparing the clicked view with the stored fields.
        listView.setOnItemClickListener(this);
        searchEdit.setOnClickListener(this);
        navOrgMenu.setOnClickListener(this);
        recommendsLayout.setOnClickListener(this);
        orgListRoot.setOnClickListener(this);
        outsideFriendsView.setOnClickListener(this);
        mobileContactsView.setOnClickListener(this);
        linkSpaceRoot.setOnClickListener(this);
    }

    /**
     * Opens the outside friends list, or the cloud hub contacts otherwise.
     *
     * @param isOutsideFriendOrContacts
     */
    private void openOutsideFriendsOrContacts(boolean isOutsideFriendOrContacts) {
        if (isOutsideFriendOrContacts) {
            Intent intent = new Intent();
            intent.putExtra("isEditModle", false);
            intent.putExtra("fromwhere",
                    getResources().getString(R.string.outside_friends));
            intent.setClass(mActivity, OutSideFriendsActivity.class);
            startActivity(intent);
        } else {
            openGardaVexContact();
        }
    }

    private void initData() {
        // initData runs on every resume, so the hint and badge are set again each time the
        // fragment resumes.
        searchEdit.setHint(getResources().getString(R.string.search_common_hint));
        refreshData();
    }

    private void refreshData() {
        // The new-partners badge shows the count the IM "contacts" notice stored; a tap clears it.
        int recommendCount = UserPrefs.getRecommendExtFriendCount();
        recommendCountView.setText(String.valueOf(recommendCount));
        recommendCountView.setVisibility(recommendCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void initPresenter() {
        presenter = new XTColleagueFragmentPresenter(mActivity);
        presenter.setView(this);
    }

    @Override
    public void setArrowRotation(boolean isCollapsed, float lastArrowRotation) {
        // When collapsed the arrow rotates from 0 to lastArrowRotation, otherwise from
        // lastArrowRotation back to 0. For example, with 90 collapsing turns it 0→90 and expanding
        // turns it 90→0, each around its centre over 150 ms; fillAfter keeps the end angle after
        // the animation stops.
        float start = isCollapsed ? 0 : lastArrowRotation;
        float end = isCollapsed ? lastArrowRotation : 0;
        RotateAnimation rotateAnimation = new RotateAnimation(start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(150);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        navOrgArrow.startAnimation(rotateAnimation);
    }

    @Override
    public void showOrgs(List<PersonOrgInfos> organizationList, boolean isLoadingSucceed) {
        // Nothing is touched once the host activity is finishing.
        if (ActivityUtils.isActivityFinishing(mActivity)) {
            return;
        }
        // The container is cleared first, so a loading item left by showLoadingState is replaced
        // by the org rows or by the empty item.
        myOrgInfoList.removeAllViews();
        if (organizationList != null && organizationList.size() > 0) {
            for (int i = 0; i < organizationList.size(); i++) {
                View item = createOrgItemView();
                final PersonOrgInfos orgInfo = organizationList.get(i);
                TextView nameView = (TextView) item.findViewById(R.id.tv_orginfo_name);
                nameView.setText(orgInfo.getName());
                View rootView = item.findViewById(R.id.rl_contain_root);
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // orgInfo is final and captured per iteration, so each row's listener
                        // passes its own organisation id to the presenter.
                        presenter.gotoOrgActivity(orgInfo.getOrgId());
                    }
                });
                myOrgInfoList.addView(item);
                // The expand animation is started on the container once per added row, not once
                // per list.
                myOrgInfoList.startAnimation(expandAnimation);
            }
        } else if (isLoadingSucceed) {
            // 加载成功，但是机构为空
            View item = createOrgItemView();
            // One org item doubles as the empty placeholder: its row is hidden and its empty text
            // is shown. If loading failed and the list is empty, neither branch runs and the
            // container stays blank.
            item.findViewById(R.id.rl_contain_root).setVisibility(View.GONE);
            item.findViewById(R.id.tv_empty_orglist).setVisibility(View.VISIBLE);
            myOrgInfoList.addView(item);
        }
    }

    @Override
    public void showLoadingState(boolean displayLoadingView, boolean showLoadingAnim, String tipText) {
        if (ActivityUtils.isActivityFinishing(mActivity)) {
            return;
        }

        // As in showOrgs, the container is cleared first; with displayLoadingView false this call
        // only empties it.
        myOrgInfoList.removeAllViews();
        if (displayLoadingView) {
            loadingView = createLoadingView();
            if (showLoadingAnim) {
                loadingView.findViewById(R.id.lt_loading_icon).setVisibility(View.VISIBLE);
            } else {
                loadingView.findViewById(R.id.lt_loading_icon).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(tipText)) {
                TextView tipTextView = (TextView) loadingView.findViewById(R.id.tv_loading_title);
                tipTextView.setText(tipText);
                SpannableStringBuilder builder = new SpannableStringBuilder(tipText);
                // The clickable span runs from the first index of one marker character to one past
                // the first index of the other. For example, markers at 5 and 8 give the range 5
                // to 9, which covers four characters.
                int charNamePosition = tipText.indexOf("点");
                int charCardPosition = tipText.indexOf("试") + 1;

                // indexOf returns -1 when a character is absent, so charCardPosition becomes 0
                // when the second marker is missing. If either marker is missing, the tip stays
                // plain text.
                if (charNamePosition >= 0 && charCardPosition > 0) {
                    HightLightTaskClickSpan.HightLightTaskClickListener listener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
                        @Override
                        public void onClick(String spanText) {
                            // Clicking the span calls presenter.setExpanded(true).
                            presenter.setExpanded(true);
                        }
                    };
                    HightLightTaskClickSpan span = new HightLightTaskClickSpan(tipText,
                            getResources().getColor(R.color.fc17), listener);

                    builder.setSpan(span, charNamePosition, charCardPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The movement method lets spans in the text receive taps; the builder then
                    // replaces the plain text that was set a few lines earlier.
                    tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    tipTextView.setText(builder);
                }
            }
            myOrgInfoList.addView(loadingView);
        }
    }

    public void openOrgStructure() {
        Intent intent = new Intent();
        intent.setClass(mActivity, OrganStructureActivity.class);
        intent.putExtra("intent_is_org_hidden_mode", true);
        // onActivityResult matches request code 1 and reloads persons when the org chart returns
        // RESULT_OK.
        startActivityForResult(intent, 1);
    }

    protected void initViews(View v) {
        // 绑定titlebar
        initTitleBar(v);

        // 绑定listview
        listView = (IndexableListView) v.findViewById(R.id.colleague_list);
        listView.setFastScrollEnabled(true);
        // The header is inflated without a parent and added with isSelectable false. Item
        // positions still count it, which is why onItemClick subtracts getHeaderViewsCount.
        headerLayout = (LinearLayout) DataBindingUtil.inflate((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.act_colleague_list_header, null, false).getRoot();
        listView.addHeaderView(headerLayout, null, false);
        // The footer is a plain TextView that refreshListView fills with the person count. It is
        // added as unselectable, like the header.
        footerView = new TextView(mActivity);
        footerView.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setPadding(0, 80, 0, 80);
        footerView.setTextSize(18);
        footerView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.color.background_common_1));
        listView.addFooterView(footerView, null, false);
        // headerLayout初始化

        subtitleView = headerLayout.findViewById(R.id.subtitle);

        searchEdit = (TextView) headerLayout.findViewById(R.id.txtSearchedit);
        navOrgMenu = headerLayout.findViewById(R.id.navOrgMenu);
        orgListRoot = (RelativeLayout) headerLayout.findViewById(R.id.rl_show_orglist_root);
        navOrgArrow = (ImageView) headerLayout.findViewById(R.id.tv_manage_navorg);

        outsideFriendsView = headerLayout.findViewById(R.id.ll_outside_friends);
        mobileContactsView = headerLayout.findViewById(R.id.ll_item_mobile_contacts);

        commonAdView = headerLayout.findViewById(R.id.common_ad);
        outsideFriendContent = (TextView) headerLayout.findViewById(R.id.tv_outsidefriend_content);
        commonAdItem = headerLayout.findViewById(R.id.common_ad_item);

        recommendsLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_item_show_recommends);
        recommendCountView = (TextView) headerLayout.findViewById(R.id.tv_recommend_count);
        myOrgInfoList = (LinearLayout) headerLayout.findViewById(R.id.ll_myorginfo_list);

        linkSpaceLineLayout = (LinearLayout) headerLayout.findViewById(R.id.linkspace_line_layout);
        linkSpaceRoot = (LinearLayout) headerLayout.findViewById(R.id.ll_linkspace_root);
        // Fills the badge as soon as its view is found; onResume and onHiddenChanged refresh it
        // again later.
        refreshData();

        ScreenUtils.adjustViewSize(mActivity, commonAdItem, 4, 15);

        dividerLayout = (LinearLayout) headerLayout.findViewById(R.id.divider_client_layout);
        outsideFriendsView.setVisibility(View.GONE);
        mobileContactsView.setVisibility(View.GONE);
        headerLayout.findViewById(R.id.ll_pubacc).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //公共号
                ActivityIntentTools.startActivitySimple(mActivity, PublicSubscriptionActivity.class);
                TcAgentImpl.onEvent("Contact", "subscription account_click");
            }
        });
    }

    public void initList() {
        // colleagueType is read here, so both this loadPersons call and every later reload use the
        // shell's current setting.
        colleagueType = ShellContextParamsModule.getInstance().getColleagueType();
        persons = new ArrayList<>();
        // Section letters start empty; refreshListView fills them in mode "A".
        adapter = new XTColleagueCommonAdapter(mActivity, persons, null, true, false);
        adapter.setShowJobTitle(true);
        adapter.setSectionLetters("");
        // Mode "A" shows small titles inside the list and hides the header's separate subtitle.
        if (TextUtils.equals("A", colleagueType)) {
            adapter.setShowSmallTitle(true);
            subtitleView.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);
        presenter.loadPersons(colleagueType);
        presenter.checkEcoGroupChat();
    }

    @Override
    public void refreshListView(List<PersonDetail> personDetailList) {
        // A null or empty result leaves persons unchanged, so the previous entries stay on screen.
        if (personDetailList != null && personDetailList.size() > 0) {
            if (persons != null) {
                persons.clear();
                persons.addAll(personDetailList);
            }
        }
        if ("A".equals(colleagueType)) {
            listView.setFastScrollEnabled(true);
            // Letters are computed from the refilled list. The footer shows the list size followed
            // by a fixed suffix string; for example, 25 persons give "25" followed by that text.
            adapter.setSectionLetters(PersonUtils.getSortLetters(persons));

            int size = getPersonCount();
            footerView.setVisibility(View.VISIBLE);
            footerView.setText(size + getResources().getString(R.string.colleague_fragment_person_count));
        } else {
            // Other modes turn fast scroll off and leave the footer as it was.
            listView.setFastScrollEnabled(false);
        }
        // Setting the adapter again rebinds the list to the refilled data and the new section
        // letters.
        listView.setAdapter(adapter);
        // Only ids of persons that are not external go into the query. The status map comes back
        // through the LiveData observed in onActivityCreated, so pcOnlineViewModel must be
        // assigned before this branch runs.
        if ("B".equals(colleagueType) && !ListHelper.isEmpty(persons)) {
            //查询同事状态
            JSONArray openIdArray = new JSONArray();
            for (PersonDetail personDetail : persons) {
                if (!personDetail.getComUserIds().isExtPerson()) {

                    openIdArray.put(personDetail.id);

                }
            }
            pcOnlineViewModel.setPersons(openIdArray);
            pcOnlineViewModel.requestPcOnline();
        }
    }

    private int getPersonCount() {
        return null != persons ? persons.size() : 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering throws if the receiver is not registered; the try block catches that
            // and only logs the message.
            mActivity.unregisterReceiver(receiver);
        } catch (Exception e) {
            YZJLog.error("XTColleagueFragment", e.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (view != headerLayout) {
            // Maps the list position to an index in persons; with one header, position 1 becomes
            // index 0.
            int index = position - listView.getHeaderViewsCount();

            PersonDetail detail = persons.get(index);
            // Entries without an id are ignored.
            if (detail == null || detail.id == null) {
                return;
            }
            if (detail.id.startsWith(P2P_PREFIX)
                    || detail.id.startsWith(EXT_PREFIX)
                    || detail.id.startsWith(XT_PREFIX)
            ) {
                ActivityIntentTools.openChatWithUser(mActivity, detail.id);
            } else {
                // Request code 4386 ties back to onActivityResult, which reloads persons when the
                // profile returns that same code.
                ActivityIntentTools.openUserInfoForResult(this, persons.get(index), 4386);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHasShow is cleared on hide. On show, the title is rebuilt from the current company
        // name, contact ads are rebound when FoldUtils.isHomeActivity is true, and the badge is
        // refreshed with any exception swallowed.
        if (hidden) {
            isHasShow = false;
        } else {
            TrackUtil.reportSimpleEvent("bottombar_contact");
            if (null != titleBar) {
                titleBar.setTitle(StringUtils.isBlank(Me.get().getCurrentCompanyName()) ? mActivity.getResources()
                        .getString(R.string.footer_menu_college) : Me.get()
                        .getCurrentCompanyName());
            }
            if (FoldUtils.isHomeActivity(mActivity)) {
                showCommonAds(FoldUtils.getCommonAds(mActivity));
            }
            try {
                refreshData();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 广播刷新ListView.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared in turn. Recent-contact and colleague-status broadcasts reload
            // persons, an organisation switch rebuilds the title, and a network reconnect calls
            // presenter.refresh.
            if (intent.getAction().equals("com.dornemex.xt.recent_contacts")) {
                if (presenter != null) {
                    presenter.loadPersons(colleagueType);
                }
            } else if (intent.getAction().equals("define_change_orgname")) { // 切换组织广播
                if (titleBar != null) {
                    titleBar.setTitle(StringUtils.isBlank(Me.get().getCurrentCompanyName()) ? mActivity.getResources()
                            .getString(R.string.footer_menu_college) : Me.get()
                            .getCurrentCompanyName());
                }
            } else if (intent.getAction().equals("define_colleague_status_change")) {
                if (presenter != null) {
                    presenter.loadPersons(colleagueType);
                }
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {//网络重连，尝试加载列表数据
                if (presenter != null) {
                    presenter.refresh();
                }
            }
        }
    };

    public void showCommonAds(List<CommonAdList> commonAdLists) {
        // Only ads for the "contact" module are used, and a null or empty result leaves the ad
        // view as it is. Every ad that passes CommonAdsUtils.isValid is bound in turn to the same
        // view at position 0.
        List<CommonAd> ads = CommonAdList.getCommonAdsByModule(commonAdLists, "contact");
        if (ads != null && !ads.isEmpty()) {
            for (int i = 0; i < ads.size(); i++) {
                CommonAd commonAd = ads.get(i);
                if (CommonAdsUtils.isValid(commonAd)) {
                    if (commonAdView != null) {
                        CommonAdView.from(commonAdView).bind(0, commonAd, "contact");
                    }
                }
            }
        }
    }

    @Override
    public void setGroupChatVisible(boolean bVisible) {
        // The group chat entry and its separator line are shown or hidden together; tapping the
        // entry opens a light app by a fixed id in onClick.
        if (bVisible) {
            linkSpaceLineLayout.setVisibility(View.VISIBLE);
            linkSpaceRoot.setVisibility(View.VISIBLE);
        } else {
            linkSpaceLineLayout.setVisibility(View.GONE);
            linkSpaceRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the search hint and badge and, only when FoldUtils.isHomeActivity is
        // true, rebinds the contact ads.
        initData();
        if (FoldUtils.isHomeActivity(mActivity)) {
            showCommonAds(FoldUtils.getCommonAds(mActivity));
        }
    }

}
