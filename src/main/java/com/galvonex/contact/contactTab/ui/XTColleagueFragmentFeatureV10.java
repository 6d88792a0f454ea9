/*
 * Builds and runs the colleagues tab of the home screen. The tab is a fast-scroll list of people,
 * with a header that holds entries for the org list, the org chart, outside friends, new partners
 * and a group-chat space, and a footer that shows the person count. Android lifecycle callbacks
 * run the setup in a fixed order: onCreateView creates the presenter, onViewCreated builds the
 * views and starts the first load, and onActivityCreated binds the click listeners and the
 * PC-online observer. The presenter is given this fragment as its view, so it can push data back
 * through the IXTColleagueFragmentView overrides. A broadcast receiver, a sticky EventBus
 * subscriber and activity results all lead back to presenter.loadPersons(tabType).
 */
package com.galvonex.contact.contactTab.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.config.ScreenTitleConstants;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.baseview.impl.CommonAdView;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.ui.homemain.AvatarChangeEventClient;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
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
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.alnedex.im.tcAgent.manager.TcAgentImpl;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.common.util.BarUtils;
import com.galvonex.common.util.ListHelper;
import com.galvonex.contact.GardaVexContactActivity;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.contact.RecommendFamousUsersActivity;
import com.galvonex.contact.contactTab.presenters.IXTColleagueFragmentPresenter;
import com.galvonex.contact.contactTab.presenters.IXTColleagueFragmentView;
import com.galvonex.contact.contactTab.presenters.XTColleagueFragmentPresenter;
import com.galvonex.contact.ctutils.ContactPermissionChecker;
import com.galvonex.contact.extfriends.ExtraFriendRecommendActivity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.core.YzjFoundationConstants;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pconline.PcOnlineViewModel;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.CommonAdsUtils;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

/**
 * 同事tab
 */
public class XTColleagueFragmentFeatureV10 extends BaseFragmentHomeMainFeature implements AdapterView.OnItemClickListener, View.OnClickListener, IXTColleagueFragmentView {
    /**
     * Last row of the list, added as a non-selectable footer in initViews; in tab "A"
     * refreshListView sets its text to the person count.
     */
    private TextView footerView;

    /**
     * Found in the header but never written to by this class.
     */
    TextView outsideFriendContent;
    /**
     * Root of the list header, inflated with no parent in initViews; onItemClick compares the
     * clicked view against it so that a tap on the header does nothing.
     */
    private LinearLayout headerLayout;

    private LinearLayout linkSpaceLineLayout;

    /**
     * Backing list handed to the adapter in setupAdapter; refreshListView clears and refills this
     * same object instead of assigning a new list, and onItemClick and the PC-online observer read
     * from it.
     */
    private List<PersonDetail> personList;

    private XTColleagueCommonAdapter adapter;

    private IndexableListView listView;

    private IXTColleagueFragmentPresenter presenter;

    private AvatarChangeEventClient avatarEventClient;

    /**
     * Tab mode, "A" until setupAdapter replaces it with the value from ShellContextParamsModule.
     * "A" turns on small titles, section letters, fast scroll and the count footer; "B" triggers
     * the PC-online lookup in refreshListView.
     */
    private String tabType = "A";

    private View subtitleView;

    private View commonAdView;

    private View commonAdItem;

    private View outsideFriendsView;
    //企业信息容器
    private LinearLayout orgListContainer;
    //企业Root
    private RelativeLayout orgListRoot;
    //推荐根元素
    private LinearLayout recommendsLayout;
    //推荐数
    private TextView recommendCountView;
    //链空间
    private LinearLayout linkSpaceRoot;
    //箭头背景
    private ImageView arrowIcon;
    //动画显示View
    private Animation expandAnimation;
    //动画隐藏View
    private Animation collapseAnimation;
    //loading
    private View loadingView = null;
    //组织架构view
    private View navOrgMenu;
    //通讯录view
    private View mobileContactsLayout;

    private ImageView contactIcon;
    private ImageView orgIcon;
    /**
     * Scoped to the host activity and assigned only in onActivityCreated; refreshListView uses it
     * in tab "B".
     */
    private PcOnlineViewModel pcOnlineViewModel;

    private LinearLayout dividerLayout;

    /**
     * Receiver registered in onCreateView and unregistered in onDestroy. Recent-contacts changes
     * and colleague status changes reload the person list, an org-name change resets the title,
     * and a network connect triggers a full presenter refresh.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals("com.dornemex.xt.recent_contacts")) {
                // 通知联系人列表的数据更新
                if (presenter != null) {
                    presenter.loadPersons(tabType);
                }

            } else if (intent.getAction()
                    .equals("define_change_orgname")) {
                // The title is set back to the fixed colleagues string, not to the new org name;
                // titleBar may still be null if the broadcast arrives before the title bar is set
                // up.
                if (XTColleagueFragmentFeatureV10.this.titleBar != null) {
                    XTColleagueFragmentFeatureV10.this.titleBar.setTitle(XTColleagueFragmentFeatureV10.this.mActivity.getResources()
                            .getString(R.string.footer_menu_college));
                }
            } else if (intent.getAction()
                    .equals("define_colleague_status_change")) {

                if (presenter != null) {
                    presenter.loadPersons(tabType);
                }

            } else if (intent.getAction()
                    .equals("com.dornemex.network.connect.success")) {
                // Reconnecting calls refresh rather than loadPersons, so the presenter can reload
                // more than the person list.
                if (presenter != null) {
                    presenter.refresh();
                }
            }
        }
    };

    /**
     * Sets up the home title bar for this tab. A double tap on the toolbar scrolls the list to the
     * top, the first right button logs a tracking event and opens the invite screen, and the
     * second right button, shown with the search icon, opens the address-book search. The title
     * arrow and the third right tab are hidden, and a title tap does nothing.
     */
    @Override
    protected void initContent() {
        //双击标题栏回到顶部
        OnDoubleClick onDoubleClick = new OnDoubleClick();
        onDoubleClick.setDoubleClickAction(new OnDoubleClick.DoubleClickAction() {
            @Override
            public void onDoubleClick() {
                // listView is assigned in initViews, so this only works once the views exist; it
                // is only reached from a touch on the toolbar.
                listView.smoothScrollToPosition(0);
            }
        });
        this.titleBar.getToolbar().setOnTouchListener(onDoubleClick);
        String companyName = Me.get().getCurrentCompanyName();
        String title;
        if (StringUtils.isBlank(companyName)) {
            title = getActivity().getResources().getString(R.string.footer_menu_college);
        } else {
            title = Me.get().getCurrentCompanyName();
        }
        // The title is always the colleagues string, whatever the current company name is.
        this.titleBar.setTitle(getResources().getString(R.string.footer_menu_college));
        this.titleBar.getHomeMainTitleHolder().setFirstRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String id = "invite_mem_add";
                String item = getResources().getString(R.string.invite_mem_add_contact_tab);
                TrackUtil.reportKeyValue(id, item);
                Intent intent = new Intent();
                intent.setClass(mActivity, CommonInviteActivity.class);
                startActivity(intent);
            }
        });
        this.titleBar.getHomeMainTitleHolder().setSecondRightTabVisibility(View.VISIBLE);
        this.titleBar.getHomeMainTitleHolder().setSecondRightIcon(SkinManager.INSTANCE.resolveResourceId(R.drawable.ic_line_search));
        this.titleBar.getHomeMainTitleHolder().setSecondRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressBook();
            }
        });
        this.titleBar.setArrowVisibility(View.GONE);
        this.titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.titleBar.getHomeMainTitleHolder().setThirdRightTabVisibility(View.GONE);
    }

    /**
     * Finds and prepares every header view that the click handlers and presenter callbacks use
     * later, so it must run before setupAdapter and bindListeners. Header views are looked up in
     * headerLayout, not in contentView, because the header is inflated on its own.
     */
    protected void initViews(View contentView) {
        initTitleBar2(contentView);
        listView = (IndexableListView) contentView.findViewById(R.id.colleague_list);
        listView.setFastScrollEnabled(true);
        listView.setDivider(null);
        headerLayout = (LinearLayout)
                DataBindingUtil.inflate((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                        R.layout.act_colleague_list_header,
                        null,
                        false)
                        .getRoot();
        // Both the header and the footer are added as not selectable, so the list does not treat
        // them as people; item positions still count the header, which onItemClick corrects for.
        listView.addHeaderView(headerLayout, null, false);

        footerView = new TextView(mActivity);
        footerView.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding is given in raw pixels (80 above and below), so the footer's height varies with
        // screen density.
        footerView.setPadding(0, 80, 0, 80);
        footerView.setTextSize(18f);
        footerView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.color.background_common_1));
        listView.addFooterView(footerView, null, false);

        subtitleView = headerLayout.findViewById(R.id.subtitle);

        headerLayout.findViewById(R.id.search_header).setVisibility(View.GONE);

        navOrgMenu = headerLayout.findViewById(R.id.navOrgMenu);
        orgIcon = headerLayout.findViewById(R.id.item_organization_icon);
        contactIcon = headerLayout.findViewById(R.id.item_contact_icon);
        // OEM package builds replace the org and contact icons in the header with their own
        // drawables.
        if (AppPackageNameUtils.isOemPackage((Context) mActivity)) {
            orgIcon.setImageResource(R.drawable.colleague_header_item_org_icon);
            contactIcon.setBackground(getResources().getDrawable(R.drawable.colleague_header_item_contact_icon));
        }
        //企业相关
        orgListRoot = headerLayout.findViewById(R.id.rl_show_orglist_root);
        arrowIcon = headerLayout.findViewById(R.id.tv_manage_navorg);

        outsideFriendsView = headerLayout.findViewById(R.id.ll_outside_friends);
        //通讯录
        mobileContactsLayout = headerLayout.findViewById(R.id.ll_item_mobile_contacts);

        commonAdView = headerLayout.findViewById(R.id.common_ad);
        outsideFriendContent = headerLayout.findViewById(R.id.tv_outsidefriend_content);
        commonAdItem = headerLayout.findViewById(R.id.common_ad_item);
        //推荐部分
        recommendsLayout = headerLayout.findViewById(R.id.ll_item_show_recommends);
        recommendCountView = headerLayout.findViewById(R.id.tv_recommend_count);

        orgListContainer = headerLayout.findViewById(R.id.ll_myorginfo_list);

        linkSpaceLineLayout = headerLayout.findViewById(R.id.linkspace_line_layout);
        //链空间
        linkSpaceRoot = headerLayout.findViewById(R.id.ll_linkspace_root);

        // Called only after recommendCountView has been found a few lines up, since refreshData
        // writes to it.
        refreshData();

        ScreenUtils.adjustViewSize(mActivity, commonAdItem, 4, 15);
        dividerLayout = (LinearLayout) headerLayout.findViewById(R.id.divider_client_layout);
        // Outside friends and mobile contacts start hidden, even though bindListeners still
        // attaches a click listener to outsideFriendsView.
        outsideFriendsView.setVisibility(View.GONE);
        mobileContactsLayout.setVisibility(View.GONE);

        headerLayout.findViewById(R.id.ll_pubacc).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityIntentTools.startActivitySimple(
                        XTColleagueFragmentFeatureV10.this.mActivity, PublicSubscriptionActivity.class);
                TcAgentImpl.onEvent("Contact", "subscription account_click");
            }
        });
    }

    /**
     * Reads the tab mode, builds the adapter over the shared personList and starts the first data
     * load. It needs presenter (from onCreateView) and subtitleView and listView (from initViews)
     * to be set already.
     */
    public void setupAdapter() {
        ShellContextParamsModule moduleContext = ShellContextParamsModule.getInstance();
        tabType = moduleContext.getColleagueType();
        personList = new ArrayList<PersonDetail>();
        adapter = new XTColleagueCommonAdapter(mActivity, personList, null, true, false);
        adapter.setShowJobTitle(true);
        adapter.setSectionLetters("");
        // Only tab "A" shows small titles and hides the subtitle; other modes keep the subtitle
        // visible.
        if (TextUtils.equals("A", tabType)) {
            adapter.setShowSmallTitle(true);

            subtitleView.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);

        // Data is requested right after the adapter is set, so the first refreshListView finds an
        // adapter already bound to personList.
        presenter.loadPersons(tabType);
        presenter.checkEcoGroupChat();
    }

    /**
     * Keeps only the ads whose module is "contact" and binds each valid one, in list order, to the
     * single commonAdView. A null or empty result changes nothing, so the view keeps whatever
     * state it had before.
     */
    public void showCommonAds(List<CommonAdList> adList) {
        List<CommonAd> commonAdListByModule = CommonAdList.getCommonAdsByModule(adList, "contact");
        if (commonAdListByModule != null && !commonAdListByModule.isEmpty()) {
            for (int i = 0; i < commonAdListByModule.size(); i++) {
                CommonAd commonAd = commonAdListByModule.get(i);
                // A null ad, an ad that CommonAdsUtils rejects, or a missing view is skipped
                // without stopping the loop.
                if (commonAd != null && CommonAdsUtils.isValid(commonAd) && commonAdView != null) {
                    CommonAdView.from(commonAdView).bind(View.VISIBLE, commonAd, "contact");
                }
            }
        }
    }

    /**
     * Shows or hides the group-chat space row together with its separator line, so the two never
     * differ.
     */
    @Override
    public void setGroupChatVisible(boolean visible) {
        this.linkSpaceLineLayout.setVisibility(View.GONE);
        this.linkSpaceRoot.setVisibility(View.GONE);
        if (visible) {
            this.linkSpaceLineLayout.setVisibility(View.VISIBLE);
            this.linkSpaceRoot.setVisibility(View.VISIBLE);
        } else {
            this.linkSpaceLineLayout.setVisibility(View.GONE);
            this.linkSpaceRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 展示企业列表
     */
    @Override
    public void showOrgs(List<PersonOrgInfos> orgInfosList, boolean isShowEmptyOrgTips) {
        // Presenter callbacks can arrive after the activity starts finishing; the guard stops any
        // view inflation at that point.
        if (ActivityUtils.isActivityFinishing(mActivity))
            return;
        // The container is cleared first, so the org rows and the loading row from
        // showLoadingState replace each other instead of piling up.
        orgListContainer.removeAllViews();
        if (orgInfosList != null && orgInfosList.size() > 0) {
            for (int i = 0; i < orgInfosList.size(); ++i) {
                View view = createOrgListItemView();

                TextView orgNameView = view.findViewById(R.id.tv_orginfo_name);
                orgNameView.setText(orgInfosList.get(i).getName());
                //点击事件
                final PersonOrgInfos personOrgInfos = orgInfosList.get(i);
                view.findViewById(R.id.rl_contain_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SensorsManager.track2("contactsClick", null);
                        presenter.gotoOrgActivity(personOrgInfos.getOrgId());
                    }
                });
                // The expand animation starts again after each row is added; its end listener
                // makes the container visible, so with two orgs it starts twice and the container
                // is shown when the last run ends.
                orgListContainer.addView(view);
                //动画
                orgListContainer.startAnimation(expandAnimation);
            }
        } else if (isShowEmptyOrgTips) {
            // With no orgs and isShowEmptyOrgTips set, one row is inflated with its content hidden
            // and only the empty-list tip shown; with the flag off the container stays empty.
            View view = createOrgListItemView();
            view.findViewById(R.id.rl_contain_root).setVisibility(View.GONE);
            view.findViewById(R.id.tv_empty_orglist).setVisibility(View.VISIBLE);
            orgListContainer.addView(view);
        }
    }

    /**
     * Inflates one org row without attaching it to a parent; the caller adds it to
     * orgListContainer.
     */
    private View createOrgListItemView() {
        ViewDataBinding itemMyOrglistBinding = DataBindingUtil.inflate((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                R.layout.xt_colleague_fragment_my_orglist_item,
                null,
                false);
        return itemMyOrglistBinding.getRoot();
    }

    private View createLoadingItemView() {
        ViewDataBinding myorgsLoadingBinding = DataBindingUtil.inflate((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                R.layout.xt_colleague_fragment_myorgs_loading_item,
                null,
                false);
        return myorgsLoadingBinding.getRoot();
    }

    /**
     * Puts a single loading row into the org container, or only clears it when isShow is false.
     * isHighLight toggles the spinner icon. A non-empty tip becomes one clickable span over its
     * whole length, and tapping it asks the presenter to expand the org list.
     */
    @Override
    public void showLoadingState(boolean isShow, boolean isHighLight, String loadingTips) {
        if (ActivityUtils.isActivityFinishing(mActivity))
            return;
        // Clearing here also removes any org rows, so a later showOrgs call is needed to bring
        // them back.
        orgListContainer.removeAllViews();
        if (isShow) {
            loadingView = createLoadingItemView();
            if (isHighLight) {
                loadingView.findViewById(R.id.lt_loading_icon).setVisibility(View.VISIBLE);
            } else {
                loadingView.findViewById(R.id.lt_loading_icon).setVisibility(View.GONE);
            }
            // An empty or null tip leaves the layout's default title text in place.
            if (!TextUtils.isEmpty(loadingTips)) {
                TextView loadingTv = (TextView) loadingView.findViewById(R.id.tv_loading_title);
                loadingTv.setText(loadingTips);

                SpannableStringBuilder builder = new SpannableStringBuilder(loadingTips);
                // 获取长度
                int ENodeLength = loadingTips.length();
                if (ENodeLength > 0) {
                    HightLightTaskClickSpan.HightLightTaskClickListener listener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
                        @Override
                        public void onClick(String targetData) {
                            presenter.setExpanded(true);
                        }
                    };
                    // The span runs from 0 to ENodeLength, so the whole tip is the link: for a
                    // 12-character tip it covers characters 0 to 12. LinkMovementMethod is needed,
                    // or the TextView would not send taps to the span.
                    HightLightTaskClickSpan taskSpan = new HightLightTaskClickSpan(loadingTips, getResources().getColor(R.color.fc17), listener);
                    builder.setSpan(taskSpan, 0, ENodeLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    loadingTv.setMovementMethod(LinkMovementMethod.getInstance());
                    loadingTv.setText(builder);
                }
            }
            orgListContainer.addView(loadingView);
        }
    }

    //进入通讯录
    private void openGardaVexContact() {
        // Opens the contact screen as plain browsing, with the extfriend flag set and selection
        // mode off.
        Intent intent = new Intent();
        intent.setClass(mActivity, GardaVexContactActivity.class);
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model", false);
        startActivity(intent);
    }

    //进入组织架构
    private void openOrganStructure() {
        Intent intent = new Intent();
        intent.setClass(mActivity, OrganStructureActivity.class);
        intent.putExtra("intent_is_org_hidden_mode", true);
        // Request code 1 is the one onActivityResult matches, together with RESULT_OK, to reload
        // the person list when the org chart returns.
        startActivityForResult(intent, 1);
    }

    //打开通讯录搜索
    private void openAddressBook() {
        // The fade transition is applied right after the search screen is started, so it replaces
        // the default activity animation.
        FlutterSearchMainActivity.Companion.start(mActivity, "addressBook");
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * 动画初始化
     */
    private void initAnimations() {
        //显示动画
        expandAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.my_orglist_mexpand_animation);
        // The org container becomes visible when an expand run ends, not when it starts, so it can
        // stay hidden while the animation plays.
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                orgListContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        //隐藏动画
        collapseAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.my_orglist_collapse_animation);
        // Collapse has no end action, so any hiding of the container is done elsewhere, not by
        // this listener.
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

    /**
     * Runs in onActivityCreated, after initViews has found every view it uses here; all of these
     * header clicks are routed to onClick.
     */
    private void bindListeners() {
        listView.setOnItemClickListener(this);

        recommendsLayout.setOnClickListener(this);
        orgListRoot.setOnClickListener(this);
        navOrgMenu.setOnClickListener(this);
        outsideFriendsView.setOnClickListener(this);
        linkSpaceRoot.setOnClickListener(this);
    }

    /**
     * Created in onCreateView, before any view callback can reach it; setView gives the presenter
     * this fragment as its IXTColleagueFragmentView.
     */
    private void initPresenter() {
        presenter = new XTColleagueFragmentPresenter(mActivity);
        presenter.setView(this);
    }

    /**
     * Finds the work user id before opening the card: it uses wbUserId when that is set, otherwise
     * an id ending in "_ext" with that text removed, for example "u42_ext" becomes "u42". Ids
     * without either go straight to the card, with an error logged.
     */
    private void openPersonCard(@NotNull PersonDetail personDetail) {
        String wbUserId = null;
        if (!TextUtils.isEmpty(personDetail.wbUserId)) {
            wbUserId = personDetail.wbUserId;
        } else if (!TextUtils.isEmpty(personDetail.id) && personDetail.id.endsWith("_ext")) {
            wbUserId = personDetail.id.replace("_ext", "");
        }
        // The second test repeats the emptiness check; the request is queued only when an id was
        // found.
        if (wbUserId != null && !TextUtils.isEmpty(wbUserId)) {
            // Every answer, and a failed request, opens the person card through
            // openUserInfoForResult, which sends space users to their own card. All paths use
            // request code 0x1122.
            IsSpaceMainUserRequest isSpaceMainUserRequest = new IsSpaceMainUserRequest(wbUserId, new Response.Listener<Boolean>() {
                @Override
                protected void onFail(NetworkException networkException) {
                    ActivityIntentTools.openUserInfoForResult(XTColleagueFragmentFeatureV10.this, personDetail, 0x1122);
                    YZJLog.error("SpacePersonInfo", "NetworkException");
                }

                @Override
                protected void onSuccess(Boolean isSpaceMainUser) {
                    ActivityIntentTools.openUserInfoForResult(XTColleagueFragmentFeatureV10.this,
                            personDetail, 0x1122);
                }
            });
            NetManager.getInstance().enqueue(isSpaceMainUserRequest);
        } else {
            YZJLog.error("SpacePersonInfo", "WbUserId is null");
            ActivityIntentTools.openUserInfoForResult(XTColleagueFragmentFeatureV10.this, personDetail, 0x1122);
        }
    }

    /**
     * 对外好友入口点击逻辑
     */
    private void handleOutsideFriendsClick(final boolean isColleagueFragment) {
        // The checker calls back onGranted or onRejected after checking contact permission. Within
        // this class the method is only called with true, from the outside-friends entry.
        ContactPermissionChecker permissionChecker = new ContactPermissionChecker(mActivity, new ContactPermissionChecker.PermissionChecker() {
            @Override
            public void onRejected() {
                // The first rejection sets the recommend-shown pref and opens the famous-users
                // recommendation page once; later rejections take the branch below.
                if (!AppPrefs.isRecommendShowContact()) {
                    AppPrefs.setRecommendShowContact(true);
                    Intent intent = new Intent();
                    if (isColleagueFragment) {
                        intent.putExtra("intent_from_xtcolleaguef_fragment", true);
                    } else {
                        intent.putExtra("intent_from_contact_extperson", true);
                    }

                    intent.setClass(mActivity, RecommendFamousUsersActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    // After that first time, a rejected permission still opens outside friends for
                    // the colleague entry, while the other caller sees a permission dialog whose
                    // button does nothing.
                    if (isColleagueFragment) {
                        Intent intent = new Intent();
                        intent.putExtra("isEditModle", false);
                        intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                        intent.setClass(mActivity, OutSideFriendsActivity.class);
                        startActivity(intent);
                    } else {
                        PermissionUtil.showPermissionDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, getString(R.string.contact_recommend_famous_tip3));
                    }
                }
            }

            @Override
            public void onGranted() {
                if (isColleagueFragment) {
                    Intent intent = new Intent();
                    intent.putExtra("isEditModle", false);
                    intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                    intent.setClass(mActivity, OutSideFriendsActivity.class);
                    startActivity(intent);
                } else {
                    openGardaVexContact();
                }
            }
        });
        permissionChecker.checkPermission();
    }

    /**
     * Registers the broadcast receiver, inflates the tab layout and creates the presenter. The
     * presenter must exist before onViewCreated, which calls setupAdapter and
     * presenter.onArrowClick.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.recent_contacts");
        filter.addAction("dfine_extcontact_apply_no_change");
        filter.addAction("define_change_orgname");
        filter.addAction("define_colleague_status_change");
        filter.addAction("com.dornemex.network.connect.success");
        // RECEIVER_NOT_EXPORTED keeps other apps from reaching this receiver.
        mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        ViewDataBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.act_fag_colleague_feature_v10,
                container, false);
        View inflate = binding.getRoot();
        initPresenter();

        // The bottom padding stops the last list rows from sitting under the home screen's bottom
        // bar.
        inflate.setPadding(0, 0, 0, DensityUtil.dip2px(mActivity, 57f));

        return inflate;
    }

    /**
     * The receiver is unregistered here and not in onDestroyView. The catch stops a receiver that
     * is no longer registered from crashing teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mActivity.unregisterReceiver(receiver);
        } catch (Exception e) {
            YZJLog.error("XTColleagueFragment", e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These unregister calls pair with the registrations at the end of onViewCreated, so view
        // teardown stops avatar and badge events.
        BusProvider.unregister(avatarEventClient);
        EventBus.getDefault()
                .unregister(this);
    }

    /**
     * This fragment is shown and hidden rather than replaced. Hiding clears the isHasShow flag;
     * showing logs the tab event, restores light status bar mode and the title, reloads ads and
     * people when the host is the home activity, and refreshes the partner badge.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isHasShow = false;
        } else {
            TrackUtil.reportSimpleEvent("bottombar_contact");
            if (titleBar != null) {
                BarUtils.setStatusBarLightMode(getActivity(), true);
                titleBar.setTitle(mActivity.getResources()
                        .getString(R.string.footer_menu_college));
            }
            // Ads and persons are reloaded only inside the home activity, so another host sees the
            // data from the last load.
            if (FoldUtils.isHomeActivity(mActivity)) {
                showCommonAds(FoldUtils.getCommonAds(mActivity));
                if (presenter != null) {
                    presenter.loadPersons(tabType);
                }
            }
            // Any exception from refreshData is caught and dropped here, so showing the tab still
            // completes.
            try {
                refreshData();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Turns a list position into a personList index and opens that person's card.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // A header tap has nothing to open.
        if (view == headerLayout)
            return;
        // The position includes header rows: with one header, a tap at position 3 reads personList
        // index 2.
        PersonDetail electedModle = this.personList.get(i - this.listView.getHeaderViewsCount());
        if (electedModle != null && electedModle.id != null) {
            // Ids starting with "XT-", "EXT_" or "XT_" open through openUserInfoById; all other
            // ids go through openPersonCard, which also records the card-source value and the
            // tracking event.
            if (!electedModle.id.startsWith("XT-") && !electedModle.id.startsWith("EXT_") && !electedModle.id.startsWith("XT_")) {
                openPersonCard(this.personList.get(i - this.listView.getHeaderViewsCount()));
                // Card source 3 is set after the card request is queued; the request is
                // asynchronous, so the value is in place before any card opens from a network
                // reply.
                SensorsManager.personCardSource = 3;
                Map<String, String> expand = new HashMap<>();
                if (mActivity != null && !mActivity.isFinishing()) {
                    expand.put("card_type", mActivity.getString(R.string.sensors_card_type_app));
                    expand.put("click_location", mActivity.getString(R.string.sensors_person_card_from_coll_recently));
                }
                SensorsManager.track2("clickPersonalcard", expand);
            } else {
                ActivityIntentTools.openUserInfoById(mActivity, electedModle.id);

            }
        }
    }

    /**
     * Refreshes the partner badge each time the fragment resumes, and in the home activity also
     * reloads ads and people, the same work onHiddenChanged does when the tab is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();

        if (FoldUtils.isHomeActivity(mActivity)) {
            showCommonAds(FoldUtils.getCommonAds(mActivity));
            if (presenter != null) {
                presenter.loadPersons(tabType);
            }
        }

    }

    /**
     * Sets up in an order that matters: views first, then the adapter and first load, which need
     * those views, then the animations, which must exist before the presenter's arrow handling can
     * trigger showOrgs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        setupAdapter();

        initAnimations();
        // The first arrow click at setup lets the presenter choose the org list's starting state,
        // and it may call back into setArrowRotation, showOrgs or showLoadingState.
        presenter.onArrowClick();

        // The avatar client is given the title bar; it is unregistered from BusProvider in
        // onDestroyView.
        avatarEventClient = new AvatarChangeEventClient(getActivity(), titleBar);
        BusProvider.register(avatarEventClient);

        // This is registered at the end of onViewCreated and unregistered in onDestroyView. Being
        // a sticky subscriber, it receives the last posted WorkBenchUnReadEvent as soon as it
        // registers.
        EventBus.getDefault()
                .register(this);
    }


    /**
     * Sends clicks from the header views bound in bindListeners.
     */
    @Override
    public void onClick(View view) {

        // The org chart needs the network; when offline a toast is shown and nothing opens or is
        // tracked.
        if (view == navOrgMenu) {
            if (!NetworkStateReceiver.isNetworkAvailable()) {
                T.showToast(mActivity,
                        this.getResources()
                                .getString(R.string.colleague_fragment_error_network));
                return;
            }
            openOrganStructure();
            TrackUtil.reportSimpleEvent("contact_org");
            TrackUtil.reportSimpleEvent("contact_total");
            TcAgentImpl.onEvent("Contact", "organization_click");
        } else if (view == outsideFriendsView) {
            handleOutsideFriendsClick(true);
            TrackUtil.reportSimpleEvent("me_ptner_open");
            TrackUtil.reportSimpleEvent("exfriend_open");
        } else if (view == orgListRoot) {
            // The org-list header row toggles through the presenter, the same call made once at
            // setup.
            presenter.onArrowClick();
        } else if (view == recommendsLayout) {
            // The stored recommend count is reset to 0 and the badge hidden before the screen
            // opens, so refreshData keeps it hidden on the next resume.
            UserPrefs.setRecommendExtFriendCount(0);
            recommendCountView.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setClass(mActivity, ExtraFriendRecommendActivity.class);
            startActivity(intent);
        } else if (view == linkSpaceRoot) {
            // The group-chat space entry opens a light app by this fixed app id.
            String docCode = "10959";
            LightAppUIHelper.startWebByAppId(getActivity(), docCode);
        }
    }

    /**
     * 企业列表箭头动画
     *
     * @param showOrgList
     */
    @Override
    public void setArrowRotation(boolean showOrgList, float degreesRotate) {
        // Rotates the arrow about its center in 150 ms. For degreesRotate 180, showing the list
        // turns it from 0 to 180 and hiding turns it from 180 back to 0; fillAfter keeps the end
        // angle after the animation finishes.
        float fromDegrees = showOrgList ? 0 : degreesRotate;
        float toDegrees = showOrgList ? (degreesRotate) : 0;
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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
        arrowIcon.startAnimation(rotateAnimation);
    }

    /**
     * Returns 0 while personList is still null, before setupAdapter has run.
     */
    private int getPersonCount() {
        return personList != null ? personList.size() : 0;
    }

    /**
     * Sticky and on the main thread, so it gets the last unread count posted before registration
     * and can update views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {
        // The guards skip the update while the activity is gone or finishing, when the event is
        // null, or when the title bar has no title icon to show a badge on.
        if (this.getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (this.titleBar.getTitleIcon() == null) {
            return;
        }
        showBadgeCount(event.mUnReadCount);
    }

    /**
     * Called from onResume; at present it only refreshes the partner badge.
     */
    private void initData() {
        refreshData();
    }

    /**
     * Shows the stored new-partner count on the recommend badge: a count of 3 shows "3", and 0 or
     * less hides it.
     */
    private void refreshData() {
        // The new-partners badge shows the count the IM "contacts" notice stored; a tap clears it.
        int recommendCount = UserPrefs.getRecommendExtFriendCount();
        recommendCountView.setText(String.valueOf(recommendCount));
        recommendCountView.setVisibility(recommendCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The tab reports the fixed first-tab screen name.
     */
    @Override
    public String getScreenName() {
        return ScreenTitleConstants.tabPageFirst;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Presenter callback with loaded people. A null or empty result keeps the current rows instead
     * of clearing them.
     */
    @Override
    public void refreshListView(List<PersonDetail> personDetails) {
        // The list is refilled in place because the adapter was built over this same personList
        // object.
        if(personDetails!=null&&personDetails.size()>0&& personList!=null){
            personList.clear();
            personList.addAll(personDetails);
        }
        // Only tab "A" gets section letters, fast scroll and the count footer; for 25 people the
        // footer reads 25 followed by the count string.
        if ("A".equals(tabType)) {
            listView.setFastScrollEnabled(true);
            adapter.setSectionLetters(PersonUtils.getSortLetters(personList));
            int size = this.getPersonCount();
            footerView.setVisibility(View.VISIBLE);
            footerView.setText(size + getResources().getString(R.string.colleague_fragment_person_count));
        } else {
            listView.setFastScrollEnabled(false);
        }
        // The adapter is set again after the update, even though it is the same object from
        // setupAdapter.
        listView.setAdapter(adapter);

        // Tab "B" asks for PC-online state. Internal ids are sent as they are, and external ids
        // are sent with EXT_ID_SUFFIX removed, as a second request made only when at least one
        // external person exists.
        if ("B".equals(tabType)) {
            if (!ListHelper.isEmpty(personList)) {
                JSONArray userListIDs = new JSONArray();
                //添加外部同事id选择
                JSONArray userListIDsEXT = new JSONArray();

                // The two checks are exclusive, so each person lands in exactly one of the two
                // arrays.
                for (PersonDetail person : personList) {
                    if (!person.getComUserIds().isExtPerson()) {
                        userListIDs.put(person.id);
                    }
                    if (person.getComUserIds().isExtPerson()) {
                        String extId = person.id.replace(YzjFoundationConstants.EXT_ID_SUFFIX, "");
                        userListIDsEXT.put(extId);
                    }
                }
                // The internal request is sent first, and the ViewModel's persons are then
                // replaced for the external request; both results come back through the observer
                // set up in onActivityCreated.
                pcOnlineViewModel.setPersons(userListIDs);
                pcOnlineViewModel.requestPcOnline();
                if(userListIDsEXT.length() > 0){
                    pcOnlineViewModel.setPersons(userListIDsEXT);
                    pcOnlineViewModel.requestPcOnline();
                }
            }
        }
    }

    /**
     * Binds the header listeners and connects the PC-online results. This runs after
     * onViewCreated, so every view that bindListeners touches already exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindListeners();

        // The ViewModel is scoped to the host activity, and the observer is tied to this
        // fragment's view lifecycle.
        pcOnlineViewModel = ViewModelProviders.of(getActivity())
                .get(PcOnlineViewModel.class);
        // Each result map gives every person a PC-online flag keyed by user id; people the map
        // does not mention keep their previous flag.
        pcOnlineViewModel.getResultLiveData()
                .observe(getViewLifecycleOwner(), new Observer<Map<String, Boolean>>() {
                    @Override
                    public void onChanged(@Nullable Map<String, Boolean> map) {
                        if (ListHelper.isEmpty(personList))
                            return;
                        if (map == null)
                            return;
                        // An exact id match wins; an external id is then tried with EXT_ID_SUFFIX
                        // removed, which matches the stripped ids sent in refreshListView.
                        for (PersonDetail person : personList) {
                            Boolean value = map.get(person.id);
                            if (value == null){
                                if(person.id != null){
                                    if(person.id.contains(YzjFoundationConstants.EXT_ID_SUFFIX)){
                                        value = map.get(person.id.replace(YzjFoundationConstants.EXT_ID_SUFFIX, ""));
                                    }
                                }
                            }
                            if (value != null) {
                                person.pcOnline = value;
                            }
                        }
                        // Every person is updated first, then the rows are redrawn once.
                        adapter.notifyDataSetChanged();
                    }
                });


    }

    /**
     * Reloads people when a screen opened from this tab returns with the expected result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x1122 is the request code used by openPersonCard; the card screen must also return
        // 0x1122 as its result for the list to reload.
        if (requestCode == 0x1122 && resultCode == 0x1122) {
            if (presenter != null) {
                presenter.loadPersons(tabType);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //刷新同事数据
            if (presenter != null) {
                // Request code 1 comes from openOrganStructure; only RESULT_OK triggers the
                // reload.
                presenter.loadPersons(tabType);
            }
        }
    }
}
