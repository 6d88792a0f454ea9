/*
 * Shows the child brands of one light-app brand as a list, and opens each one in its own app
 * screen. onCreate reads the brand from the intent, builds the list and its empty view, then asks
 * the server for the brand's children. The async callback either fills the adapter or reveals the
 * no-data view. The layout must be built before the request goes out, because the callback writes
 * to the adapter and to noDataView. A tap on a row, or on the search button, starts another
 * activity with a bundle.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AppCategoryNetAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.message.openserver.AppGetChildBradnListResponse;
import com.dornemex.eas.eclite.message.openserver.AppGetChildBrandListRequest;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.util.List;

/**
 * 轻应用中心二级分类界面
 */
public class AppCategoryActivity extends SwipeBackActivity {
    /**
     * Intent key for the serialized LightAppBrand. It holds the same text as
     * AppCenterNetActivity.BUNDLE_EXTRA_APP, so the brand put under it on a row tap is read there
     * as that screen's brand.
     */
    public static final String BUNDLE_EXTRA_APP = "bundle_extra_lightapp";
    
    private LightAppBrand brand;
    
    private ListView listView;
    private AppCategoryNetAdapter adapter;
    
    private View noDataView;
    
    private void loadChildBrands(final LightAppBrand brand) {
        final AppGetChildBradnListResponse response = new AppGetChildBradnListResponse();
        AppGetChildBrandListRequest request = new AppGetChildBrandListRequest();
        request.brandId = brand.brandId;
        NetInterface.sendRequest(this, request, response, new AsynCallback<Response>() {
            
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    // The cast relies on the callback getting back the
                    // AppGetChildBradnListResponse passed to sendRequest. The callback's parameter
                    // hides the local of the same name.
                    List<LightAppBrand> brands = ((AppGetChildBradnListResponse) response).brandList;
                    // A null or empty list and a failed response all end at the no-data view, and
                    // the adapter is left as it was.
                    if (brands == null || brands.isEmpty()) {
                        noDataView.setVisibility(View.VISIBLE);
                        return;
                    }
                    adapter.setItems(brands);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            };
        });
    }
    
    private void initDatas(Intent intent) {
        // With no intent the activity finishes, but onCreate still runs on with brand null, which
        // leads to the no-data view.
        if (null == intent) {
            finish();
            return;
        }
        brand = (LightAppBrand) intent.getSerializableExtra(BUNDLE_EXTRA_APP);
    }
    
    private void initLayout() {
        noDataView = findViewById(R.id.app_category_nodata);
        listView = (ListView) findViewById(R.id.app_category_listview);
        adapter = new AppCategoryNetAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_SHOW_TYPE", 1);
                // Row positions map straight to adapter items, since this list has no header view.
                bundle.putSerializable(BUNDLE_EXTRA_APP, adapter.getItem(position));
                ActivityIntentTools.startActivityWithBundle(AppCategoryActivity.this, AppCenterNetActivity.class, bundle);
            }
        });
    }
    
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("app_center",null));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        mTitleBar.setTopRightClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // 跳转到搜索界面
                Bundle bundle = new Bundle();
                // Show type 2 makes AppCenterActivity hide its title bar and pass that mode to its
                // fragment.
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.startActivityWithBundle(AppCategoryActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DataBindingUtil.setContentView(this, R.layout.fag_app_category);
        initActionBar(this);
        mTitleBar.setVisibility(View.VISIBLE);
        
        initDatas(getIntent());
        initLayout();
        
        // Without a brand nothing is requested. A brand with a null name keeps the generic
        // app-center title.
        if (brand != null) {
            loadChildBrands(brand);
            if (null != brand.brandName) {
                mTitleBar.setTopTitle(brand.brandName);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

}
