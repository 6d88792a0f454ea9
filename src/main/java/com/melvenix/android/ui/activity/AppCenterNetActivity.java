/*
 * Lists light apps under a brand or under a developer, with a banner header on top. onCreate reads
 * the brand, developer id and banner flag from the intent. It then picks the title and the appId
 * handed to the adapter and to item taps, and builds the list. Finally it either loads the brand
 * banner or asks the server for the developer's apps, falling back to the no-data view when there
 * is nothing to show. onResume rebinds the rows each time the screen returns.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.attosoft.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AppCenterNetAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.openserver.AppGetEnterpriseDetailRequest;
import com.dornemex.eas.eclite.message.openserver.AppGetEnterpriseDetailResponse;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.util.List;

/**
 * 轻应用中心二级和三级界面
 */
public class AppCenterNetActivity extends SwipeBackActivity {
    /**
     * Same key text as AppCategoryActivity.BUNDLE_EXTRA_APP, so the brand that screen puts in its
     * bundle arrives here.
     */
    public static final String BUNDLE_EXTRA_APP = "bundle_extra_lightapp";
    public static final String BUNDLE_EXTRA_DEVELOP_APPID = "bundle_extra_developer_appid";
    public static final String BUNDLE_EXTRA_SHOW_BANNER = "bundle_extra_banner";

    private ListView listView;
    private AppCenterNetAdapter adapter;

    private String developerAppId;

    private View noDataView;

    private ImageView bannerView;

    /**
     * brand 如果为null说明跳转是来自开发者id，需要通过开发者id进行查询 否则直接读取brandid
     */
    private LightAppBrand brand;
    /**
     * 传给adapter的数据帮助类，并在列表项跳转的时候传递。
     */
    private String appId;
    /**
     * Defaults to true when the extra is absent; false suppresses the banner even for a brand that
     * has one.
     */
    private boolean showBanner;

    /**
     * The apps of the developer of the app developerId, asked of the server; none shows the
     * no-data view.
     */
    private void loadDeveloperApps(String developerId) {
        AppGetEnterpriseDetailRequest request = new AppGetEnterpriseDetailRequest();
        request.appId = developerId;
        NetInterface.sendRequest(this, request, new AppGetEnterpriseDetailResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                List<PortalModel> apps = ((AppGetEnterpriseDetailResponse) response).apps;
                // Only a successful, non-empty result replaces the adapter's rows. Anything else
                // just reveals the no-data view and leaves the list as it was.
                if (response.isOk() && !apps.isEmpty()) {
                    adapter.replaceItems(apps);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    /**
     * The rows bound again on return, so an app added meanwhile shows as added.
     */
    private void refreshData() {
        adapter.notifyDataSetChanged();
    }
    
    private void showBrandInfo(LightAppBrand brand) {
    }

    private void initDatas(Intent intent) {
        if (null == intent) {
            finish();
            return;
        }
        brand = (LightAppBrand) intent.getSerializableExtra(BUNDLE_EXTRA_APP);
        developerAppId = intent.getStringExtra(BUNDLE_EXTRA_DEVELOP_APPID);
        showBanner = intent.getBooleanExtra(BUNDLE_EXTRA_SHOW_BANNER, true);
    }

    private void initLayout() {
        noDataView = findViewById(R.id.app_center_nodata);
        listView = (ListView) findViewById(R.id.app_center_listview);
        // The header is inflated without a parent and given a height from
        // AndroidUtils.getScaledSize. It is added as non-selectable, so tapping it produces no
        // item click.
        View view = LayoutInflater.from(this).inflate(R.layout.auto_pager_app_item, null);
        bannerView = (ImageView) view.findViewById(R.id.iv_pager_item);
        int height = AndroidUtils.getScaledSize(this);
        AndroidUtils.setViewSize(bannerView, 0, height);
        listView.addHeaderView(view, null, false);
        adapter = new AppCenterNetAdapter(this);
        // The data helper is built with appId as it stands at this moment, which is why onCreate
        // sets appId before calling initLayout.
        adapter.setDataHelper(new AppCenterDataHelper(this, appId));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header, so they are shifted back: with one header,
                // position 1 is adapter item 0. A null item ends the tap.
                PortalModel portal = adapter.getItem(position - listView.getHeaderViewsCount());
                if (portal == null)
                    return;
                // Type 5 opens a person by pid; every other type opens the app detail screen with
                // this screen's appId.
                if (portal.getAppType() == 5) {
                    AppOperationsUtil.openPerson(AppCenterNetActivity.this, portal.getPid());
                } else {
                    ActivityIntentTools.openAppDetailWithCategory(AppCenterNetActivity.this, portal, appId);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("app_center",null));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到搜索界面
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.startActivityWithBundle(AppCenterNetActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fag_app_center);
        initActionBar(this);
        mTitleBar.setVisibility(View.VISIBLE);
        initDatas(getIntent());
        mTitleBar.setVisibility(View.VISIBLE);
        // A brand wins over a developer id when both extras are present. With neither, appId stays
        // null and the title is not changed here.
        if (brand != null) {
            mTitleBar.setTopTitle(brand.brandName);
            appId = brand.brandId;
        } else if (!TextUtils.isEmpty(developerAppId)) {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("ext_all_application_by_developer",null));
            appId = developerAppId;
        }
        initLayout();

        if (brand != null) {
            showBrandInfo(brand);
            // 下载Banner图
            if (!StringUtils.isBlank(brand.bannerPath) && showBanner) {
                bannerView.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadWithSimpleListener(this, brand.bannerPath, bannerView, R.drawable.appstore_img_bannerplaceholder, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {}

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {}

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bannerView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (!TextUtils.isEmpty(developerAppId)) {
            
            loadDeveloperApps(developerAppId);
        } else {
            // Neither a brand nor a developer id was given, so nothing is loaded.
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume too, right after onCreate.
        refreshData();
    }
}
