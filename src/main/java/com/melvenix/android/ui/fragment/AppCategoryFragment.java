/*
 * Shows the app store's category list: a header with ad banners, an optional boutique section and
 * one section per category. After the parent activity is created, the screen requests the
 * recommended apps; that callback, on success or failure, then requests the categories, so the
 * categories always load after the recommended apps. Each callback replaces its own list and
 * rebuilds the whole list of wrappers for the adapter from both lists. Dredge events from the bus
 * restart the chain, and the banner is paused, stopped and resumed with the fragment's lifecycle.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.event.DredgeAppEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.AppCategoryActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.activity.appstore.BoutiqueAppActivity;
import com.melvenix.android.ui.adapter.app.AppCategoryAdapterNew;
import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.ui.entity.app.AppCategoryWrapper;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a callback on its own AppCenterModel in onCreateView and removed in onDestroy.
 */
public class AppCategoryFragment extends KDBaseFragment implements AppCenterModel.IAppListWithCategoryCallback, AppCenterModel.IAppListRecommendCallback {

    private RecyclerView categoryRecycler;
    private AppCategoryAdapterNew categoryAdapter;
    private View emptyView;
    private View headerView;
    private AppCenterModel appCenterModel;
    private AppBannerContainer bannerContainer;

    /**
     * Latest recommended apps; only the first 10 appear in the boutique section.
     */
    private List<PortalModel> recommendApps = new ArrayList<>();
    private List<AppCategoryEntity> categories = new ArrayList<>();
    /**
     * Subscriber object registered on the bus instead of the fragment itself; it must be
     * unregistered in onDestroy.
     */
    private DredgeAppEventClass dredgeEventHandler = new DredgeAppEventClass();

    /**
     * Puts the boutique wrapper first when there are recommended apps, then one NORMAL wrapper per
     * category in order. Example: 14 recommended apps and 3 categories give 4 wrappers, the first
     * holding apps 0 to 9. It also shows the empty view only when both lists are empty.
     */
    private List<AppCategoryWrapper> buildCategoryWrappers(){
        List<AppCategoryWrapper> tmpList = new ArrayList<>();
        if(recommendApps.size() > 0){
            // 精品应用数据
            AppCategoryWrapper tmp = new AppCategoryWrapper();
            AppCategoryEntity entity = new AppCategoryEntity();
            entity.setTagName(FlutterMultiLangModel.getFormattedText("app_category_1", null));
            List<PortalModel> appsTmp = new ArrayList<>();
            // 精品应用模块，应用过多则只显示前10个
            if(recommendApps.size() > 10){
                // subList is only a view over recommendApps, so its items are copied into a new
                // list before that list is cleared on the next load.
                appsTmp.addAll(recommendApps.subList(0, 10));
            }else {
                appsTmp.addAll(recommendApps);
            }
            entity.setAppList(appsTmp);
            tmp.setViewType(AppCategoryWrapper.ViewType.BOUTIQUE);
            tmp.setCategory(entity);
            tmpList.add(tmp);
        }

        for(int i = 0; i < categories.size(); i++) {
            AppCategoryWrapper tmp = new AppCategoryWrapper();
            tmp.setViewType(AppCategoryWrapper.ViewType.NORMAL);
            tmp.setCategory(categories.get(i));
            tmpList.add(tmp);
        }

        emptyView.setVisibility(tmpList.size() > 0 ? View.GONE : View.VISIBLE);
        return tmpList;
    }

    private void initCategoryViews(View rootView){
        // The banner container is created before the header that it is later given through
        // initView.
        bannerContainer = new AppBannerContainer<CommonAd>(mActivity) {
            @Override
            public void bindItemView(CommonAd model, ImageView imageView, View canCloseView) {
                ImageLoaderUtils.loadImageCrossFade(AppCategoryFragment.this.mActivity, model.pictureUrl, imageView, R.drawable.appstore_img_bannerplaceholder);
                canCloseView.setVisibility(model.canClose ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemRemoved(CommonAd model, int position) {
                // Only ads with closeType 1 keep their closed state, stored under the ad's key.
                if (1 == model.closeType) {
                    // 保存关闭状态
                    CommonAdPrefs.putBoolean(model.key, true);
                }
            }

            @Override
            public void onItemClicked(CommonAd model) {
                // The click is counted even when the model is null; only the jump is skipped.
                TrackUtil.reportSimpleEvent("pinpaiClick");
                if (null != model) {
                    LightAppJump.handleCommonAd(model);
                    SchemeUtil.jumpWithItem(AppCategoryFragment.this.mActivity, model.detailUrl, null, null, model.title, null);
                }
            }
        };

        emptyView = rootView.findViewById(R.id.app_category_nodata);
        categoryRecycler = rootView.findViewById(R.id.rv_app_category_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryAdapter = new AppCategoryAdapterNew();
        categoryRecycler.setAdapter(categoryAdapter);

        // Inflated without a parent; the adapter places it as its header row after the divider is
        // hidden.
        headerView = LayoutInflater.from(mActivity).inflate(
                R.layout.fag_common_app_header_diver,
                null);
        View dividerline = headerView.findViewById(R.id.tv_divider_line);
        dividerline.setVisibility(View.GONE);
        bannerContainer.initView(headerView);
        categoryAdapter.setHeaderView(headerView);
    }

    private void initCategoryListeners(){
        categoryAdapter.setBoutiqueListener(new AppCategoryAdapterNew.IBoutiqueListener() {
            @Override
            public void onAppClick(int position, PortalModel appinfo) {
                ActivityIntentTools.openAppDetail(mActivity, appinfo);
            }

            // Chooses the action by app data. Types 5 and 3 are added straight to the account.
            // Other apps go to purchase when they are free, the app store is on and orderState is
            // 1, 4 or 5. Otherwise they open the light app when access control is on with an index
            // URL, or else open DredgeAppActivity. Example: type 2, free, store on, orderState 4
            // leads to startBuyApp.
            @Override
            public void onAddClick(int position, PortalModel appinfo) {
                // Nothing happens when StringUtils.isEmpty returns true for the app id.
                if (StringUtils.isEmpty(appinfo.getAppId())) {
                    return;
                }
                if ((appinfo.getAppType() == 5)
                        || (appinfo.getAppType() == 3)) {
                    AccountUtil.getInstance();
                    AccountUtil.addApp(getActivity(), appinfo, null, new AccountUtil.AddAppListener() {});
                } else {
                    //免费应用，需要点击开通
                    if(appinfo.FIsFree == 1
                            && TeamPrefs.isAppStoreEnabled() 
                            && (appinfo.orderState == 1 
                            ||appinfo.orderState == 4 
                            || appinfo.orderState == 5)){
                        LightAppUIHelper.startBuyApp(getActivity(), appinfo);
                    } else {
                        //应用开启密码
                        boolean isAccessControlOpen = appinfo.accessControl && !TextUtils.isEmpty(appinfo.accessControlIndexUrl);
                        if (isAccessControlOpen) {
                            LightAppJump.openLightApp(getContext(), appinfo);
                        } else {
                            //跳转到应用详情页
                            Intent intent = new Intent();
                            intent.putExtra("extra_app_portal", appinfo);
                            intent.putExtra("extra_app_category", "app_recommend");
                            intent.setClass(getActivity(), DredgeAppActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onMoreClick(AppCategoryWrapper wrapper) {
                Intent intent = new Intent();
                intent.setClass(mActivity, BoutiqueAppActivity.class);
                startActivity(intent);
            }

            @Override
            public void onOpenClick(int position, PortalModel appinfo) {
                AppOperationsUtil.openApp(getActivity(), appinfo);
            }
        });
        categoryAdapter.setCategoryListener(new AppCategoryAdapterNew.ICategoryListener() {
            @Override
            public void onAppClick(int position, PortalModel appinfo) {
                ActivityIntentTools.openAppDetail(mActivity, appinfo);
            }

            @Override
            public void onMoreClick(AppCategoryWrapper wrapper) {
                // The brand key opens AppCategoryActivity with a brand built from the entry; every
                // other key opens AppCenterActivity with show type 1 and the tag id as a string
                // category id.
                if("brand".equals(wrapper.getCategory().getKey())){
                    Bundle bundle = new Bundle();
                    LightAppBrand brand = new LightAppBrand();
                    brand.brandId = wrapper.getCategory().getBrandId();
                    brand.brandName = wrapper.getCategory().getTagName();
                    bundle.putSerializable("bundle_extra_lightapp", brand);
                    ActivityIntentTools.startActivityWithBundle(mActivity, AppCategoryActivity.class, bundle);
                }else{
                    AppCategory category = new AppCategory();
                    category.categoryId = wrapper.getCategory().getTagId()+"";
                    category.categoryName = wrapper.getCategory().getTagName();
                    Bundle bundle = new Bundle();
                    bundle.putInt("BUNDLE_SHOW_TYPE", 1);
                    bundle.putSerializable("BUNDLE_APP_CATEGORY", category);
                    ActivityIntentTools.startActivityWithBundle(mActivity, AppCenterActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void getAppListRecommendSuccess(List<PortalModel> apps) {
        // The list is replaced, not appended to, so reloads after dredge events do not duplicate
        // apps.
        recommendApps.clear();
        recommendApps.addAll(apps);
        categoryAdapter.setItems(buildCategoryWrappers());
        categoryAdapter.notifyDataSetChanged();
        // The category request runs after the recommended result on both success and failure, so the next step
        // never depends on this request succeeding.
        appCenterModel.requestAppListWithCategory();
    }

    @Override
    public void getAppListRecommendFail() {
        // On failure the current recommended list is kept and only the category load goes ahead.
        appCenterModel.requestAppListWithCategory();
    }

    @Override
    public void getAppListWithCategorySuccess(List<AppCategoryEntity> appcategories) {
        // Rebuilding uses the current recommendApps, so the boutique section stays while the
        // categories are replaced.
        categories.clear();
        categories.addAll(appcategories);
        categoryAdapter.setItems(buildCategoryWrappers());
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void getAppListWithCategoryFail() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fag_app_category_layout, container, false);

        // The model and callback exist before any request, and the views are built before the
        // listeners because those go on the adapter.
        appCenterModel = new AppCenterModel();
        appCenterModel.addCallback(this);
        initCategoryViews(rootView);
        initCategoryListeners();
        BusProvider.register(dredgeEventHandler);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the chain: recommended apps first, then categories from the recommend callback.
        appCenterModel.requestRecommendAppList();
    }

    @Override
    public void onShowInParentActivity(Activity activity) {
        super.onShowInParentActivity(activity);

    }

    @Override
    public void onShowRepeat(Activity activity) {
        super.onShowRepeat(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null checks cover lifecycle calls made before onCreateView has built the banner.
        if (null != bannerContainer) {
            bannerContainer.pauseBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != bannerContainer) {
            bannerContainer.stopBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != bannerContainer) {
            bannerContainer.resumeBanner();
        }
    }

    public class DredgeAppEventClass{
        @Subscribe
        public void onAppDredge(AppDredgeEvent event){
            // Event types 2 and 3 reload the recommended list, which in turn reloads the
            // categories; other types are ignored.
            switch (event.getType()){
                case 2:
                    if(null != appCenterModel)
                        appCenterModel.requestRecommendAppList();
                    break;
                case 3:
                    if(null != appCenterModel)
                        appCenterModel.requestRecommendAppList();
                    break;
            }
        }

        @Subscribe
        public void onDredgeAppChange(DredgeAppEvent event){
            appCenterModel.requestRecommendAppList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback and unregistering from the bus keep late results and events away
        // from a destroyed fragment.
        appCenterModel.removeCallback(this);
        BusProvider.unregister(dredgeEventHandler);
    }
}
