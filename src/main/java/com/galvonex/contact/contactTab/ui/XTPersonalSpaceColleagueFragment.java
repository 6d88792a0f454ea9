/*
 * Runs the personal-space colleague tab. It inflates the tab's layout and sets up a title bar
 * whose title opens a network popup window. It routes taps on outside friends, mobile contacts,
 * search and create-enterprise to their screens. Both contact entries go through a contact
 * permission check, and the result plus a stored once-only flag choose the destination. The ad
 * banner is refreshed from FoldUtils on every resume and whenever the fragment is shown again, but
 * only when the host is the home activity.
 */
package com.galvonex.contact.contactTab.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.baseview.impl.CommonAdView;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.ocrm.im.R;
import com.galvonex.contact.GardaVexContactActivity;
import com.galvonex.contact.RecommendFamousUsersActivity;
import com.galvonex.contact.ctutils.ContactPermissionChecker;
import com.galvonex.contact.dialogs.networkpw.MyNetworkPopWindow;
import com.galvonex.contact.dialogs.networkpw.MyNetworkPopWindowManager;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarTools;
import com.galvonex.utils.CommonAdsUtils;
import com.galvonex.utils.CurrentCompanyCountChecker;
import com.galvonex.utils.ScreenUtils;

import java.util.List;

/**
 * 同事
 *
 */
public class XTPersonalSpaceColleagueFragment extends KDBaseFragment implements View.OnClickListener {
    /**
     * Assigned in initViews and used right away by initTitleBar, so it must be looked up before
     * the title bar is configured.
     */
    CommonTitleBar titleBar;//自定义标题栏
    private View commonAd;
    private ImageView bannerDivider;
    private LinearLayout navOrgMenu;
    private LinearLayout mobileContacts;
    private LinearLayout outsideFriends;
    private TextView searchEdit;
    private TextView createEnterprise;

    /**
     * Opens the contact screen in browse mode: the extras mark the caller as the external-friend
     * flow and turn selection mode off.
     */
    private void openGardaVexContacts() {
        Intent intent = new Intent();
        intent.setClass(mActivity, GardaVexContactActivity.class);
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model", false);
        startActivity(intent);
    }

    /**
     * overridePendingTransition affects the transition of the activity just started, so it has to
     * run after start, not before it.
     */
    private void openFlutterSearch() {
        FlutterSearchMainActivity.Companion.start(mActivity, "addressBook");
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * Called from onViewCreated. The title bar is configured before the other views are found
     * because initTitleBar dereferences titleBar. The ad item is sized through
     * ScreenUtils.adjustViewSize with fixed arguments.
     */
    private void initViews(View view) {
        titleBar = view.findViewById(R.id.common_titlebar);
        initTitleBar();
        commonAd = view.findViewById(R.id.common_ad);
        bannerDivider = view.findViewById(R.id.iv_banner_divider);
        navOrgMenu = view.findViewById(R.id.navOrgMenu);
        outsideFriends = view.findViewById(R.id.ll_outside_friends);
        mobileContacts = view.findViewById(R.id.ll_item_mobile_contacts);
        searchEdit = view.findViewById(R.id.txtSearchedit);
        createEnterprise = view.findViewById(R.id.tv_goto_create_enterprise);
        View commonadItem = view.findViewById(R.id.common_ad_item);
        ScreenUtils.adjustViewSize(mActivity, commonadItem, 4, 15);
    }

    /**
     * All five views share this fragment's onClick, which dispatches on the view id. This must run
     * after initViews, or these fields are still null.
     */
    private void setClickListeners() {
        navOrgMenu.setOnClickListener(this);
        outsideFriends.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        createEnterprise.setOnClickListener(this);
        mobileContacts.setOnClickListener(this);
    }


    /**
     * fromColleagueFragment is true for the outside-friends entry and false for mobile contacts.
     * That value picks the extra sent to the recommendation screen, and also whether
     * OutSideFriendsActivity or the contact screen opens afterwards.
     */
    private void checkPermissionAndOpen(final boolean fromColleagueFragment) {
        ContactPermissionChecker checker = new ContactPermissionChecker(mActivity, new ContactPermissionChecker.PermissionChecker() {
            @Override
            public void onGranted() {
                // On the first grant, the recommendation screen is shown and the pref is set
                // first, so every later grant skips it and goes straight to the normal
                // destination.
                if (!AppPrefs.isRequestContactPermissionHave()) {
                    // 不在提示
                    AppPrefs.setHaveRequestContactPermission(true);
                    Intent intent = new Intent();
                    if (fromColleagueFragment) {
                        intent.putExtra("intent_from_xtcolleaguef_fragment", true);
                    } else {
                        intent.putExtra("intent_from_contact_extperson", true);
                    }

                    intent.setClass(mActivity, RecommendFamousUsersActivity.class);
                    mActivity.startActivity(intent);

                } else {
                    // Later grants open the same screens as a rejection does, so denying the
                    // permission still leads the user on, just without the one-time
                    // recommendation.
                    if (fromColleagueFragment) {
                        Intent intent = new Intent();
                        intent.putExtra("isEditModle", false);
                        intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                        intent.setClass(mActivity, OutSideFriendsActivity.class);
                        startActivity(intent);
                    } else {
                        openGardaVexContacts();
                    }
                }
            }

            @Override
            public void onRejected() {
                if (fromColleagueFragment) {
                    Intent intent = new Intent();
                    intent.putExtra("isEditModle", false);
                    intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                    intent.setClass(mActivity, OutSideFriendsActivity.class);
                    startActivity(intent);
                } else {
                    openGardaVexContacts();
                }

            }
        });
        // Nothing opens until the checker calls back onGranted or onRejected.
        checker.checkPermission();
    }

    /**
     * A zero-height LayoutParams collapses the title bar's top space. A title tap starts the arrow
     * animation and shows the popup only if the popup is not already showing, so repeated taps do
     * not open it twice.
     */
    private void initTitleBar() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        titleBar.setTopSpaceLayoutParams(layoutParams);
        titleBar.setArrowVisibility(View.VISIBLE);
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyNetworkPopWindow.getInstance().isShowing()) {
                    titleBar.startArrowAnimation(TitleBarTools.getArrowOpenAnimation());
                    MyNetworkPopWindowManager.getInstance().show(mActivity, titleBar);
                }
            }
        });
        //点击时关闭所在的Activity
        titleBar.getNormalTitleHolder().setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the whole host activity, not only this fragment.
                getActivity().finish();
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This only inflates. Finding views and wiring listeners wait for onViewCreated.
        View view = inflater.inflate(R.layout.fragment_personspace_colleague, container, false);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_outside_friends:
                checkPermissionAndOpen(true);
                break;
            case R.id.ll_item_mobile_contacts:
                checkPermissionAndOpen(false);
                break;
            case R.id.txtSearchedit:
                openFlutterSearch();
                break;
            case R.id.tv_goto_create_enterprise:
                TrackUtil.reportSimpleEvent("space_contact_createteam_button_click");
                // The click is tracked first, then the create-enterprise flow opens with fixed
                // arguments.
                ActivityIntentTools.openCreateEnterprise(mActivity, "", "16");
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding resets the base-class isHasShow field. Showing again recolors the status bar,
        // reloads ads for the home activity and records a tab-click event.
        if (hidden) {
            isHasShow = false;
        } else {
            UIutils.setStatusBarColorRes(getActivity(), R.color.titlebar_common_background);
            if (FoldUtils.isHomeActivity(mActivity)) {
                updateCommonAds(FoldUtils.getCommonAds(mActivity));
            }
            CurrentCompanyCountChecker.trackEvent("perspace_contactTab_click");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are refreshed on each resume as well as on unhide, because a resume does not trigger
        // onHiddenChanged.
        if (FoldUtils.isHomeActivity(mActivity)) {
            updateCommonAds(FoldUtils.getCommonAds(mActivity));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before listeners are attached to them.
        initViews(view);
        setClickListeners();
    }

    /**
     * Shows the valid ads of the "contact" module in the banner, as XTColleagueFragment does, with
     * the divider under it.
     */
    public void updateCommonAds(List<CommonAdList> commonAds) {
        // The banner is null until onViewCreated has found it.
        if (commonAd == null) {
            return;
        }
        // Each valid "contact" ad is bound into the same banner view at position 0, so with two
        // valid ads the second one is what stays shown. If none is valid, this method changes
        // neither the banner nor the divider.
        for (CommonAd ad : CommonAdList.getCommonAdsByModule(commonAds, "contact")) {
            if (CommonAdsUtils.isValid(ad)) {
                CommonAdView.from(commonAd).bind(0, ad, "contact");
                bannerDivider.setVisibility(View.VISIBLE);
            }
        }
    }
}
