/*
 * Shows the detail page for one app and decides what its main button does. readIntentExtras takes
 * a PortalModel and/or app id from the Intent and shows any portal it was given. The presenter
 * then loads detail, and, unless appType is 5, status; its callbacks feed updateView, which runs
 * bindAppInfo and then updateAddButton. The button's click listener branches on the app store
 * flag, order state and openStatus to open, buy, dredge or add the app. Otherwise it asks
 * invokeDredgeOrOpen to add it or to notify an admin, whose sent message the Otto subscriber
 * BusEvent later matches. The bus registration in onCreate is paired with the unregister in
 * onDestroy, and the intro/case tabs swap the image list between two URL arrays.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.AppDetailImageAdapter;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.AppUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.galvonex.ProductFlavors;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.im.chat.event.SendMsgEvent;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用详情界面
 */
public class AppDetailActivity extends SwipeBackActivity implements AppDetailCapacity.IAppDetailView, View.OnClickListener, PersonalMoreAppListModel.INotifyAdminOpenAppCallback {

    /**
     * Intent extra keys callers must use; the portal key has the same value as the result extra
     * written in onBackPressed, so a caller can read back the updated portal with this constant.
     */
    public static final String BUNDLE_EXTRA_PORTAL = "portal";
    public static final String BUNDLE_EXTRA_EXTRA_APPID = "extra_appId";
    public static final String BUNDLE_EXTRA_EXTRA_APPNAME = "extra_appName";
    public static final String BUNDLE_EXTRA_EXTRA_CATEGORY = "category";

    //Type:0认证,1官方
    private final int defaultType =1;

    private TextView customerServiceView;

    /**
     * Starts as the serialized extra and is replaced by each non-null result from onGotAppDetail;
     * most view binding assumes it is set.
     */
    private PortalModel portal;
    /**
     * The explicit extra wins; readIntentExtras falls back to portal.getAppId() only when this is
     * empty.
     */
    private String appId;
    private XTAppChooseDaoHelper appChooseDaoHelper;
    private TextView appTitleText;
    private TextView versionText;
    private TextView detailText;
    private TextView introduceText;
    private TextView supportText;
    private ImageView appLogoImage;
    private TextView addAppButton;
    private View developerLayout;
    private TextView developerText;
    private ListView imageListView;
    private AppDetailImageAdapter imageAdapter;
    private ImageUitls.ImageStatus imageStatus = ImageUitls.ImageStatus.IMAGELOGO;

    private View freeText;

    private View boutText;

    private TextView free30Text;

    private View authTypeLayout;

    private LinearLayout companyAuthLayout;

    private ImageView authTypeImage;

    private TextView authTypeText;

    private RelativeLayout introTabLayout;
    private RelativeLayout caseTabLayout;

    private TextView introTab;
    private View introLine;
    private TextView caseTab;
    private View caseLine;
    private View dividerA;
    private View dividerB;

    /**
     * Passed on to DredgeAppActivity and used by addApp to build an AppCenterDataHelper; null
     * means no helper is passed.
     */
    private String category = null;

    private PersonalMoreAppListModel moreAppListModel;

    /**
     * Set when the notify-admin confirmation sends a message; BusEvent.onEvent compares later
     * SendMsgEvent ids against its msgId.
     */
    private SendMessageItem pendingMessageItem;

    /**
     * A separate object is registered on the bus so the subscriber methods live in the inner class
     * rather than on the activity.
     */
    private BusEvent busEvent = new BusEvent();

    private AppDetailPresenter presenter;

    private TextView officialText;

    private TextView authText;

    private TextView payText;

    private LinearLayout app_center_list_item_label;

    private View extraLayout;

    private LinearLayout appTabLayout;

    /**
     * This lets AppDetailActivity$7 reach the private portal.
     */
    static PortalModel getPortal(AppDetailActivity activity) {
        // Returns the field as is, so it yields null until the extras or a detail load have set a
        // portal.
        return activity.portal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the presenter must be attached and the views found before
        // readIntentExtras, because that step may call presenter.loadAppDetail and updateView,
        // which write into the header views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_details_layout);
        initActionBar(this);
        presenter = new AppDetailPresenter();
        presenter.attachView(this);
        appChooseDaoHelper = new XTAppChooseDaoHelper("");
        initFindViews();
        // When the extras are missing this calls finish(), but finish() does not stop this method,
        // so the steps below still run.
        readIntentExtras();
        initViewsEvent();
        presenter.start();
        // Registered here and unregistered in onDestroy; the subscriber touches views and the
        // presenter, so it must not outlive the activity.
        BusProvider.getBus().register(busEvent);
        // Created after readIntentExtras, so BusEvent.onEvent checks it for null before use.
        moreAppListModel = new PersonalMoreAppListModel();
        moreAppListModel.addCallback(this);
    }

    @Override
    protected void onDestroy() {
        AppUtil.release();
        BusProvider.getBus().unregister(busEvent);
        moreAppListModel.removeCallback(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the button after any started activity returns, whatever the request code or
        // result, since a dredge or purchase screen may have changed the app's local or order
        // state.
        updateAddButton();
    }

    @Override
    public void onBackPressed() {
        // Only a loaded portal is handed back with RESULT_OK; without one the default result is
        // left in place.
        if (portal != null) {
            Intent data = new Intent();
            data.putExtra("portal", portal);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitleString(FlutterMultiLangModel.getFormattedText("app_detail_3", null));
        getTitleBar().setRightBtnStatus(View.VISIBLE);
        getTitleBar().setRightBtnIcon(R.drawable.sel_app_detail_share_qrcode);
        // The share button only acts once a portal is known; readIntentExtras hides it again for
        // appType 5.
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (portal != null) {
                    AccountUtil.shareAppAndNotify(AppDetailActivity.this, portal, FlutterMultiLangModel.getFormattedText("app_detail_9", null), null);
                }
            }
        });
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the first state from the Intent and starts the network load; with both extras
     * present, for example portal of appType 2 and no appId extra, appId comes from the portal,
     * the page is drawn at once, and loadAppDetail then refreshes it.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            ToastUtils.showShortToastText(this, "出错了，请重新打开");
            finish();
            return;
        }

        portal = (PortalModel) extras.getSerializable(BUNDLE_EXTRA_PORTAL);
        appId = extras.getString(BUNDLE_EXTRA_EXTRA_APPID);
        String appName = extras.getString(BUNDLE_EXTRA_EXTRA_APPNAME);
        // Shows the passed name immediately so the title is filled before any detail arrives;
        // bindAppInfo overwrites it later.
        appTitleText.setText(appName);
        category = extras.getString(BUNDLE_EXTRA_EXTRA_CATEGORY);
        if (TextUtils.isEmpty(appId) && portal != null) {
            appId = portal.getAppId();
        }
        if (portal != null) {
            // Draws from the serialized portal right away; for appType 5 that is the whole load,
            // since no detail request follows the return below.
            updateView();
            if (portal.getAppType() == 5) {
                getTitleBar().setRightBtnStatus(View.GONE);
                return;
            }
        }

        // With no portal and no app id nothing is loaded and the page stays empty apart from the
        // title.
        if (!TextUtils.isEmpty(appId)) {
            presenter.loadAppDetail(this, appId);
        }
    }

    /**
     * Re-renders the whole header from portal and resets the tabs to the intro state; every caller
     * checks that portal is non-null first, which the logo load at the end needs.
     */
    private void updateView() {
        // imageAdapter is created in initFindViews, so this holds whenever the views have been
        // found.
        if (imageAdapter != null) {
            introduceText.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.VISIBLE);
            // The tab bar appears only when there are case images; with none, only divider A shows
            // and the page is intro-only.
            if (portal != null && portal.infoCaseUrls != null && portal.infoCaseUrls.length > 0) {
                appTabLayout.setVisibility(View.VISIBLE);
                introLine.setVisibility(View.VISIBLE);
                caseLine.setVisibility(View.INVISIBLE);
                dividerA.setVisibility(View.GONE);
                dividerB.setVisibility(View.VISIBLE);
                introTab.setTextColor(getResources().getColor(R.color.fc5));
                caseTab.setTextColor(getResources().getColor(R.color.fc2));
            } else {
                appTabLayout.setVisibility(View.GONE);
                introLine.setVisibility(View.VISIBLE);
                caseLine.setVisibility(View.INVISIBLE);
                dividerA.setVisibility(View.VISIBLE);
                dividerB.setVisibility(View.GONE);
            }

            // Starts on the intro images; when infoUrls is null the adapter keeps whatever items
            // it already had.
            if (portal.infoUrls != null) {
                imageAdapter.replaceItems(Arrays.asList(portal.infoUrls));
            }
        }

        // bindAppInfo ends by calling updateAddButton, so each render also refreshes the button.
        bindAppInfo();
        showExtraInfo(portal);

        ImageLoaderUtils.loadImageNoFade(this, portal.getAppLogo(), appLogoImage,
                R.drawable.app_img_app_normal);
    }

    /**
     * Otto subscriber for two bus events: sent chat messages, to finish the notify-admin flow, and
     * AppDredgeEvent, to update the button or reload.
     */
    private class BusEvent {
        @Subscribe
        public void onEvent(SendMsgEvent evt) {
            // Only the message whose msgId matches the one stored by the notify confirmation
            // triggers the admin-open request; any other sent message is ignored.
            if (evt.getMessage() != null
                    && pendingMessageItem != null
                    && evt.getMessage().msgId.equals(pendingMessageItem.msgId)
                    && moreAppListModel != null
                    && portal != null) {
                moreAppListModel.notifyAdminOpenApp(portal.getAppId());
            }
        }

        @Subscribe
        public void onPortalModelChange(AppDredgeEvent event) {

            // Type 0 shows the app_detail_1 text in white style, type 1 changes only the text,
            // type 3 reloads the detail from the server; any other type is ignored.
            switch (event.getType()) {
                case 0:
                    addAppButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_1", null));
                    addAppButton.setTextColor(getResources().getColor(R.color.fc2));
                    addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);

                    break;
                case 1:
                    addAppButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_2", null));

                    break;
                case 3:
                    if (!TextUtils.isEmpty(appId)) {
                        if (presenter != null) {
                            // The reload goes through onGotAppDetail and onGotAppStatus, which
                            // rebuild the whole header including the button.
                            presenter.loadAppDetail(AppDetailActivity.this, appId);
                        }
                    }

                    break;
            }
        }
    }

    private void initFindViews() {
        imageListView = (ListView) findViewById(R.id.lv_images);
        // The header is inflated with no parent and added as a non-selectable ListView header, so
        // all header widgets must be looked up through headView rather than findViewById.
        View headView = LayoutInflater.from(this).inflate(R.layout.act_app_details_layout_head, null);
        imageListView.addHeaderView(headView, null, false);
        customerServiceView = (TextView) findViewById(R.id.tv_customer_service);
        customerServiceView.setOnClickListener(this);
        // The customer service entry is hidden or shown once from the build flavor.
        customerServiceView.setVisibility(ProductFlavors.isCustomerServiceHidden() ? View.GONE : View.VISIBLE);
        appTitleText = (TextView) headView.findViewById(R.id.portal_app_title_txt);
        versionText = (TextView) headView.findViewById(R.id.portal_ver_txt);
        detailText = (TextView) headView.findViewById(R.id.portal_app_detail_con);
        appLogoImage = (ImageView) headView.findViewById(R.id.detail_app_img);
        addAppButton = (TextView) headView.findViewById(R.id.add_app_btn);
        introduceText = (TextView) headView.findViewById(R.id.tv_introduce);
        supportText = (TextView) headView.findViewById(R.id.tv_support);
        developerText = (TextView) headView.findViewById(R.id.head_tv_developer);
        developerLayout = headView.findViewById(R.id.head_ll_developer);
        authTypeLayout = headView.findViewById(R.id.include_auth_type);
        companyAuthLayout = (LinearLayout) headView.findViewById(R.id.ll_company_authData);
        authTypeImage = (ImageView) headView.findViewById(R.id.iv_auth_type);
        authTypeText = (TextView) headView.findViewById(R.id.tv_auth_type);
        extraLayout = headView.findViewById(R.id.layout_app_extra);
        freeText = extraLayout.findViewById(R.id.tv_free);
        boutText = extraLayout.findViewById(R.id.tv_bout);

        appTabLayout = (LinearLayout) headView.findViewById(R.id.ll_app_tab);
        introTab = (TextView) headView.findViewById(R.id.tv_intro);
        introLine = headView.findViewById(R.id.v_intro_line);
        caseTab = (TextView) headView.findViewById(R.id.tv_case);
        caseLine = headView.findViewById(R.id.v_case_line);
        introTabLayout = (RelativeLayout) headView.findViewById(R.id.rl_tab_intro);
        caseTabLayout = (RelativeLayout) headView.findViewById(R.id.rl_tab_case);
        introTabLayout.setOnClickListener(this);
        caseTabLayout.setOnClickListener(this);
        dividerA = headView.findViewById(R.id.v_divide_line_A);
        dividerB = headView.findViewById(R.id.v_divide_line_B);

        officialText = (TextView) headView.findViewById(R.id.tv_official);
        authText = (TextView) headView.findViewById(R.id.tv_auth);
        payText = (TextView) headView.findViewById(R.id.tv_pay);
        app_center_list_item_label = (LinearLayout) headView.findViewById(R.id.app_center_list_item_label);
        free30Text = (TextView) headView.findViewById(R.id.tv_free30);
        free30Text.setVisibility(View.GONE);

        // Creating the adapter here makes the imageAdapter null checks in updateView and onClick
        // pass from now on.
        imageAdapter = new AppDetailImageAdapter(this,
                R.layout.act_appdetail_image_list_item);
        imageListView.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_customer_service: {
                // Uses the loaded portal's id when present, otherwise the id from the extras.
                presenter.startFetchCsPub(this, portal != null ? portal.getAppId() : appId);
                TrackUtil.logReport("feedback_open");
                break;
            }
            // Restores the intro state: text blocks visible, intro tab highlighted, and infoUrls
            // in the list, or an empty list when there are none.
            case R.id.rl_tab_intro: {
                introLine.setVisibility(View.VISIBLE);
                caseLine.setVisibility(View.INVISIBLE);
                introTab.setTextColor(getResources().getColor(R.color.fc5));
                caseTab.setTextColor(getResources().getColor(R.color.fc2));
                introduceText.setVisibility(View.VISIBLE);
                detailText.setVisibility(View.VISIBLE);
                if (imageAdapter != null) {
                    if (portal != null && portal.infoUrls != null) {
                        imageAdapter.replaceItems(Arrays.asList(portal.infoUrls));
                    } else {
                        imageAdapter.replaceItems(new ArrayList<String>());
                    }
                }
                break;
            }
            // Case tab hides the text blocks and lists infoCaseUrls, or an empty list, so
            // switching tabs never leaves the other tab's images shown.
            case R.id.rl_tab_case: {
                introLine.setVisibility(View.INVISIBLE);
                caseLine.setVisibility(View.VISIBLE);
                introTab.setTextColor(getResources().getColor(R.color.fc2));
                caseTab.setTextColor(getResources().getColor(R.color.fc5));
                introduceText.setVisibility(View.GONE);
                detailText.setVisibility(View.GONE);
                if (imageAdapter != null) {
                    if (portal != null && portal.infoCaseUrls != null) {
                        imageAdapter.replaceItems(Arrays.asList(portal.infoCaseUrls));
                    } else {
                        imageAdapter.replaceItems(new ArrayList<String>());
                    }
                }
                break;
            }
        }
    }

    private void initViewsEvent() {

        // One listener is set on two views, but only a tap on addAppButton takes an action, and
        // nothing happens before a portal is loaded.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (portal == null) {
                    return;
                }
                if (v == addAppButton) {
                    // ready is the locally stored copy of the app; its presence means the app is
                    // already added and can be opened directly.
                    PortalModel ready = appChooseDaoHelper.getApp(String.valueOf(portal.getAppId()));
                    // With the app store off, the choice is only open versus dredge or add; order
                    // state and openStatus are not looked at.
                    if (!TeamPrefs.isAppStoreEnabled()) {
                        if (ready != null) {
                            AppOperationsUtil.openApp(AppDetailActivity.this, portal);
                        } else {
                            invokeDredgeOrOpen();
                        }

                    } else {

                        // A purchase takes precedence over openStatus: for example with orderUrl
                        // set, FIsFree 1 and orderState 4, startBuyApp runs and nothing else
                        // happens.
                        if (!TextUtils.isEmpty(portal.orderUrl) && portal.FIsFree == 1 && (portal.orderState == 1 || portal.orderState == 3 || portal.orderState == 4 || portal.orderState == 5)) {
                            LightAppUIHelper.startBuyApp(AppDetailActivity.this, portal);
                            return;
                        }

                        // openStatus 0, 2 and 3 share the open-or-dredge path; 1 goes through
                        // purchase, access control or the dredge screen; any other value does
                        // nothing.
                        switch (portal.openStatus) {
                            case 0: {
                                if (ready != null) {
                                    AppOperationsUtil.openApp(AppDetailActivity.this, portal);
                                } else {
                                    invokeDredgeOrOpen();
                                }
                                break;
                            }
                            case 1: {

                                // Same purchase test as above but without the orderUrl
                                // requirement, so it can fire for openStatus 1 when the earlier
                                // check did not.
                                if (portal.FIsFree == 1 && (portal.orderState == 1 || portal.orderState == 3 || portal.orderState == 4 || portal.orderState == 5)) {
                                    LightAppUIHelper.startBuyApp(AppDetailActivity.this, portal);
                                    return;
                                }

                                // When access control applies and has an index URL, the app is
                                // opened as a light app instead of the dredge screen.
                                if (portal.accessControl && !TextUtils.isEmpty(portal.accessControlIndexUrl)) {
                                    LightAppJump.openLightApp(AppDetailActivity.this, portal);
                                    return;
                                }

                                // The dredge screen receives the portal and the category under its
                                // own extra keys; its result comes back through onActivityResult,
                                // which refreshes the button.
                                Intent intent = new Intent();
                                intent.putExtra("extra_app_portal", portal);
                                intent.putExtra("extra_app_category", category);
                                intent.setClass(AppDetailActivity.this, DredgeAppActivity.class);
                                startActivity(intent);

                                break;
                            }
                            case 2: {
                                if (ready != null) {
                                    AppOperationsUtil.openApp(AppDetailActivity.this, portal);
                                } else {
                                    invokeDredgeOrOpen();
                                }
                                break;
                            }
                            case 3: {
                                if (ready != null) {
                                    AppOperationsUtil.openApp(AppDetailActivity.this, portal);
                                } else {
                                    invokeDredgeOrOpen();
                                }
                                break;
                            }
                        }
                    }
                }
            }

        };
        addAppButton.setOnClickListener(onClickListener);
        developerLayout.setOnClickListener(onClickListener);
    }

    /**
     * 打开或预定应用
     */
    private void addApp() {
        // A helper is built only when the page was opened with a category; otherwise null is
        // passed to AccountUtil.addApp.
        AppCenterDataHelper homepage = null;

        if (category != null) {
            homepage = new AppCenterDataHelper(this, category);
        }

        AccountUtil.getInstance();
        AccountUtil.addApp(this, portal, homepage, new AccountUtil.AddAppListener() {
        });
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void notifyFail() {

    }

    @Override
    public void notifySuccess() {
        // Marks that the admin has been notified, which makes invokeDredgeOrOpen show the
        // already-notified dialog instead of sending again.
        if (portal != null) {
            portal.hasNotice = true;
        }
    }

    @Override
    public void onGotAppDetail(PortalModel portal) {
        // A null result keeps the portal already taken from the extras rather than clearing it.
        if(portal != null) {
            this.portal = portal;
        }
        //定制应用不需要判断审核状态，直接刷新界面
        if(this.portal != null && this.portal.getAppType() != 5) {
            // For these apps rendering waits for the status result, because onGotAppStatus calls
            // updateView after filling the auth rows.
            presenter.loadAppStatus(this, this.portal.getAppId());
        }else{
            if(this.portal != null) {
                updateView();
            }
        }
    }

    @Override
    public void onGotAppStatus(boolean isCust, String[] realNameStat) {
        // Old rows are removed first so repeated status loads do not stack duplicate entries.
        companyAuthLayout.removeAllViews();
        if (realNameStat != null && realNameStat.length > 0) {
            companyAuthLayout.setVisibility(View.VISIBLE);
        } else {
            companyAuthLayout.setVisibility(View.GONE);
        }

        // One inflated row per status string; if inflation yields null the method returns,
        // skipping the remaining rows and the updateView below.
        if (realNameStat != null && realNameStat.length > 0) {
            for (int i = 0; i < realNameStat.length; i++) {
                View item = createAuthItemView();
                if (item == null) {
                    return;
                }
                ((TextView) item.findViewById(R.id.tv_company_authentication_fail_content)).setText(realNameStat[i]);
                companyAuthLayout.addView(item);
            }
        }

        if(portal != null){
            updateView();
        }
    }

    private View createAuthItemView(){
        return LayoutInflater.from(this).inflate(R.layout.act_company_authentication_textview, null);
    }

    /**
     * Picks the button's text, colors, visibility and the support-platform line from local state,
     * the app store flag, order state, openStatus and supportType.
     */
    private void updateAddButton() {
        if (portal == null || portal.getAppId() == null) {
            return;
        }
        PortalModel ready = appChooseDaoHelper.getApp(String.valueOf(portal.getAppId()));
        // The default style is applied first so each later branch only has to change what differs
        // from it.
        addAppButton.setTextColor(getResources().getColor(R.color.fc6));
        addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add);

        if (ready != null) {
            addAppButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_1", null));
            addAppButton.setTextColor(getResources().getColor(R.color.fc2));
            addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
        } else {
            addAppButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_2", null));
        }

        // A pending order wins: with the app store on, orderUrl set and orderState 1, 3, 4 or 5,
        // the button shows app_detail_11 and the method returns, leaving visibility and the
        // support text as they were.
        if (TeamPrefs.isAppStoreEnabled() && !TextUtils.isEmpty(portal.orderUrl)) {
            if (portal.orderState == 1 || portal.orderState == 3 || portal.orderState == 4 || portal.orderState == 5) {

                addAppButton.setTextColor(getResources().getColor(R.color.fc6));
                addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                addAppButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_11", null));
                return;
            }
        }

        if (TeamPrefs.isAppStoreEnabled()) {
            // Status 0, 2 and 3 repeat the local-copy check above, while status 1 always shows
            // app_detail_2 in the default style even when a local copy exists.
            switch (portal.openStatus) {
                case 0: {
                    if (ready != null) {
                        addAppButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_1", null));
                        addAppButton.setTextColor(getResources().getColor(R.color.fc2));
                        addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    } else {
                        addAppButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_2", null));
                    }
                    break;
                }
                case 1: {
                    addAppButton.setTextColor(getResources().getColor(R.color.fc6));
                    addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                    addAppButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_2", null));
                    break;
                }
                case 2: {
                    if (ready != null) {
                        addAppButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_1", null));
                        addAppButton.setTextColor(getResources().getColor(R.color.fc2));
                        addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    } else {
                        addAppButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_2", null));
                    }
                    break;
                }
                case 3: {
                    if (ready != null) {
                        addAppButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_1", null));
                        addAppButton.setTextColor(getResources().getColor(R.color.fc2));
                        addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    } else {
                        addAppButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_2", null));
                    }
                    break;
                }
            }

        }

        // The button is hidden only for openStatus 3 when supportType is set and lacks bit 4;
        // supportType 0 always keeps it visible.
        if (portal.openStatus == 3 && (portal.supportType != 0 && (portal.supportType & 4) != 4)) {
            addAppButton.setVisibility(View.GONE);
        } else {
            addAppButton.setVisibility(View.VISIBLE);
        }
        // Lists the supported platforms only when supportType is non-zero and not all three low
        // bits are set, so at most two names are collected; for example supportType 6 gives mobile
        // and web through the two-name string, 4 gives mobile alone through the one-name string.
        if (portal.supportType != 0 && (portal.supportType & 7) != 7) {
            int[] vs = new int[]{
                    0x04, 0x02, 0x01
            };
            int[] ss = new int[]{
                    R.string.act_app_details_layout_head_tv_support_mobile, R.string.act_app_details_layout_head_tv_support_web, R.string.act_app_details_layout_head_tv_support_desktop
            };
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < vs.length; i++) {
                if ((portal.supportType & vs[i]) == vs[i]) {
                    list.add(getString(ss[i]));
                }
            }
            String str = "";
            if (list.size() == 1) {
                str = getString(R.string.act_app_details_layout_head_tv_support_text1, list.get(0));
            } else if (list.size() == 2) {
                str = getString(R.string.act_app_details_layout_head_tv_support_text2, list.get(0), list.get(1));
            }
            supportText.setVisibility(View.VISIBLE);
            supportText.setText(str);
        } else {
            supportText.setVisibility(View.GONE);
        }


    }

    /**
     * Copies portal fields into the header views, treating a null, empty or literal "null" string
     * as missing, and ends by refreshing the button.
     */
    private void bindAppInfo() {
        String portalName = portal.getAppName();
        String appVersion = portal.getAppClientVersion();
        String appDetail = portal.getAppNote();
        if (StringUtils.isNotEmpty(portalName) && !"null".equals(portalName)) {
            appTitleText.setText(portalName);
        } else {
            appTitleText.setText("");
        }
        // A missing version hides the version text instead of showing an empty line.
        if (!StringUtils.isNotEmpty(appVersion) || "null".equals(appVersion)) {
            appVersion = "";
            versionText.setText(appVersion);
            versionText.setVisibility(View.GONE);
        } else {
            versionText.setText(appVersion);
            versionText.setVisibility(View.VISIBLE);
        }
        // With no description, the introduce text is swapped for the app_detail_4 text and the
        // detail text is left empty.
        if (!StringUtils.isNotEmpty(appDetail) || "null".equals(appDetail)) {
            appDetail = "";
            detailText.setText(appDetail);
            introduceText.setText(FlutterMultiLangModel.getFormattedText("app_detail_4", null));
        } else {
            detailText.setText(appDetail);
        }

        // Falls back to the app_detail_5 text when the developer name is empty.
        if (StringUtils.isEmpty(portal.domainName)) {
            developerText.setText(FlutterMultiLangModel.getFormattedText("app_detail_5", null));
        } else {
            developerText.setText(portal.domainName);
        }

        if (portal.authType == 0) {
            authText.setVisibility(View.VISIBLE);
            officialText.setVisibility(View.GONE);
        } else if (portal.authType == 1) {
            authText.setVisibility(View.GONE);
            officialText.setVisibility(View.VISIBLE);
        } else {
            authTypeLayout.setVisibility(View.INVISIBLE);
            authText.setVisibility(View.GONE);
            officialText.setVisibility(View.GONE);
        }
        authTypeLayout.setVisibility(View.GONE);

        // At most three tag views are filled; existing children are reused and new ones inflated
        // with a right margin of 10 px, so a change from three tags to two reuses two views and
        // removes the third below.
        if (portal.getTags() != null && portal.getTags().length > 0) {
            app_center_list_item_label.setVisibility(View.VISIBLE);
            for (int i = 0; i < portal.getTags().length && i < 3; i++) {
                TextView textView = (TextView) app_center_list_item_label.getChildAt(i);
                if (textView == null) {
                    textView = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    app_center_list_item_label.addView(textView, params);
                }

                textView.setText(portal.getTags()[i]);
            }
            int childCount = app_center_list_item_label.getChildCount();
            if (childCount > portal.getTags().length) {
                app_center_list_item_label.removeViews(portal.getTags().length, childCount - portal.getTags().length);
            }
        } else {
            app_center_list_item_label.setVisibility(View.GONE);
        }

        updateAddButton();
    }

    /**
     * Either adds the app, or, when it cannot be opened, tells the user to ask an admin.
     */
    private void invokeDredgeOrOpen() {
        if (portal == null) {
            return;
        }
        if (!StringUtils.isNotEmpty(String.valueOf(portal.getAppId()))) {
            return;
        }
        // openStatus 2 or 0 skips the canOpen check and goes straight to adding.
        if (portal.openStatus == 2 || portal.openStatus == 0) {
            addApp();
            return;
        }
        // canOpen 0 means the user cannot open it alone: if the admin was already notified an info
        // dialog shows, otherwise a confirmation sends a notify message.
        if (portal.canOpen == 0) {
            if (portal.hasNotice) {
                DialogFactory.createSimpleDialog(this, null, FlutterMultiLangModel.getFormattedText("already_notify_app_manager", null), FlutterMultiLangModel.getFormattedText("got_it", null),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                            }
                        });

            } else {
                String showText = FlutterMultiLangModel.getFormattedText("apply_dredge_app_content_user", null);
                AccountUtil.showShareConfirmDialog(this, portal,
                        showText,
                        FlutterMultiLangModel.getFormattedText("app_store_notify_app_manager", null),
                        new AccountUtil.INotifyAppManagerListener() {

                            @Override
                            public void onAppNotified(SendMessageItem notifiedItem) {
                                // Stored so BusEvent.onEvent can recognise the SendMsgEvent for
                                // this message and then call notifyAdminOpenApp.
                                pendingMessageItem = notifiedItem;
                            }
                        });
            }
            return;
        }
        // In the remaining case the portal is flagged as deleted before addApp runs and the click
        // is tracked.
        portal.setDeleted(true);
        addApp();

        TrackUtilCompat.trackAddArrowClick("应用详情");
    }

    @Override
    public void onOpenOrExpAppSuc(boolean isExp) {
        // Only isExp true does anything: it adds or dredges the app, sets reqStatus to 2 and posts
        // a type 1 AppDredgeEvent, which this activity's own subscriber also receives and uses to
        // set the button text.
        if (isExp) {
            invokeDredgeOrOpen();
            portal.reqStatus = 2;
            AppDredgeEvent event = new AppDredgeEvent();
            event.setType(1);
            event.setPortalModel(portal);
            BusProvider.getBus().post(event);
        }
    }

    /**
     * Public and null-tolerant; it collapses the extra block and shows the pay label only when
     * FIsFree is 1.
     */
    public void showExtraInfo(PortalModel portalModel) {
        if (portalModel == null) {
            return;
        }

        if(extraLayout.getVisibility() != View.GONE){
            extraLayout.setVisibility(View.GONE);
        }
        if (portalModel.FIsFree == 1) {
            payText.setVisibility(View.VISIBLE);
        } else {
            payText.setVisibility(View.GONE);
        }
        if (portalModel.fIsBout) {
            boutText.setVisibility(View.GONE);
        } else {
            if (boutText.getVisibility() != View.GONE)
                boutText.setVisibility(View.GONE);
        }
    }
}
