/*
 * Shows a vertical list of recommended apps and lets the user open each app's details or act on it
 * according to its status. onCreate builds the RecyclerView and adapter and registers a bus
 * subscriber. It then creates an AppCenterModel, adds this activity as its callback and requests
 * the recommended list. A successful result replaces the whole adapter data set. Bus events
 * (AppDredgeEvent of type 3, or any DredgeAppEvent) trigger the same request again, so the list
 * refreshes after an app's status changes elsewhere. onDestroy undoes both registrations made in
 * onCreate.
 */
package com.melvenix.android.ui.activity.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.event.DredgeAppEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.galvonex.account.util.AccountUtil;

import java.util.List;

public class BoutiqueAppActivity extends SwipeBackActivity implements AppCenterModel.IAppListRecommendCallback {
    private RecyclerView recyclerView;
    private BoutiqueAppAdapter adapter;
    private AppCenterModel model;
    /**
     * A separate subscriber object is kept as a field so that the exact instance registered in
     * onCreate is the one unregistered in onDestroy.
     */
    private DredgeAppEventClass dredgeEvents = new DredgeAppEventClass();
    public class DredgeAppEventClass{
        //开通
        @Subscribe
        public void onAppDredgeEvent(AppDredgeEvent event){
            // Only type 3 triggers a reload; other types are ignored. The null check matters
            // because the subscriber is registered before model is assigned in onCreate.
            if (event.getType() == 3){
                if (model != null){
                    model.requestRecommendAppList();
                }
            }
        }
        @Subscribe
        public void onDredgeAppChange(DredgeAppEvent event){
            // Reloads the recommended list on every DredgeAppEvent, whatever its contents.
            model.requestRecommendAppList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_center_boutique);
        initActionBar(this);
        initLayout();
        // Registration happens before model is created, which is why onAppDredgeEvent checks model
        // for null.
        BusProvider.register(dredgeEvents);
        model = new AppCenterModel();
        // The callback is added before the first request so the result is delivered to
        // getAppListRecommendSuccess.
        model.addCallback(this);
        model.requestRecommendAppList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initLayout() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_app_list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new BoutiqueAppAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new BoutiqueAppAdapter.IListener() {
            @Override
            public void onItemClick(int index, PortalModel portalModel) {
                ActivityIntentTools.openAppDetail(BoutiqueAppActivity.this, portalModel);
            }

            @Override
            public void onItemAdd(int index, PortalModel portalModel) {
                // Items without an app id are ignored, so none of the branches below run for them.
                if (StringUtils.isEmpty(portalModel.getAppId())) {
                    return;
                }
                // openStatus 0 or 2 adds the app through AccountUtil with no data helper. Status 1
                // opens a light app when access control is on with a non-empty index URL, and
                // otherwise starts DredgeAppActivity. Status 3 opens the app when reqStatus is 2
                // and otherwise adds it. Any other value does nothing.
                switch (portalModel.openStatus) {
                    case 0:
                    case 2:
                        AccountUtil.getInstance();
                        AccountUtil.addApp(BoutiqueAppActivity.this, portalModel, null, new AccountUtil.AddAppListener() {});
                        break;
                    case 1:
                        if (portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                            LightAppJump.openLightApp(BoutiqueAppActivity.this, portalModel);
                        }
                        else {
                            Intent intent = new Intent();
                            // DredgeAppActivity receives the whole PortalModel plus the category
                            // string "app_recommend" under these two extra keys.
                            intent.putExtra("extra_app_portal", portalModel);
                            intent.putExtra("extra_app_category", "app_recommend");
                            intent.setClass(BoutiqueAppActivity.this, DredgeAppActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        if (portalModel.reqStatus == 2) {
                            AppOperationsUtil.openApp(BoutiqueAppActivity.this, portalModel);
                        } else {
                            AccountUtil.getInstance();
                            AccountUtil.addApp(BoutiqueAppActivity.this, portalModel, null, new AccountUtil.AddAppListener() {});
                        }
                        break;
                }
            }

            @Override
            public void onItemRemove(int index, PortalModel portalModel) {
                // On this screen the remove action opens the app through AppOperationsUtil rather
                // than changing the list.
                AppOperationsUtil.openApp(BoutiqueAppActivity.this, portalModel);
            }
        });
    }

    @Override
    public void getAppListRecommendSuccess(List<PortalModel> list) {
        // The list replaces the adapter's data outright, and the full data-set change redraws
        // every row.
        adapter.setPortalModels(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getAppListRecommendFail() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback and unregisters the subscriber that onCreate added.
        model.removeCallback(this);
        BusProvider.unregister(dredgeEvents);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title comes from the localized text key "app_boutique".
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("app_boutique", null));
    }
}
