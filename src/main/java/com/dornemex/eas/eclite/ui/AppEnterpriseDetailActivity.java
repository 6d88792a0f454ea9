/*
 * Shows an enterprise's header details and its list of apps, marking each app that is already
 * stored locally. onCreate inflates the list header and creates the adapter over the apps list.
 * initViewsValue then requests the enterprise details using the appId from the intent extras. The
 * response fills the header directly, while a TaskManager task checks each app against
 * XTAppChooseDaoHelper before the list is replaced. On every resume, loadEnterpriseApps rechecks
 * the adapter's current models so the stored statuses stay current. onDestroy cancels the detail
 * task.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.EnterpriseAppsAdapter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.openserver.AppGetEnterpriseDetailRequest;
import com.dornemex.eas.eclite.message.openserver.AppGetEnterpriseDetailResponse;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

public class AppEnterpriseDetailActivity extends SwipeBackActivity {
    private ListView appListView;
    private EnterpriseAppsAdapter adapter;
    private String appId;
    /**
     * Handed to the adapter in initFindViews; the detail response refills this same list.
     */
    private List<AppcenterModel> apps = new ArrayList<>();

    /**
     * 企业下应用列表头部的标题
     */
    private TextView titleView;
    private ImageView authIcon;
    private ImageView logoView;
    private TextView businessDetailView;
    private TextView descriptionView;
    private View introduceContainer;
    private View businessContainer;
    /**
     * Id of the task started from the detail response; onDestroy cancels it.
     */
    private int taskId;

    private void loadEnterpriseApps() {
        if (adapter != null) {
            // A shallow copy, so the background loop walks a list that cannot change under it
            // while the PortalModel objects it updates are still the adapter's own.
            final List<AppcenterModel> models = adapter.getModels() == null
                    ? new ArrayList<AppcenterModel>() : new ArrayList<AppcenterModel>(adapter.getModels());
            // One status slot per model, filled in run and applied in onSuccess by matching index.
            final int[] statuses = new int[models.size()];
            TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
                XTAppChooseDaoHelper daoHelper = new XTAppChooseDaoHelper("");

                @Override
                public void run(Object o) throws AbsException {
                    for (int i = 0; i < models.size(); i++) {
                        PortalModel appM = models.get(i).apps.get(0);
                        // An app that getApp finds in local storage gets 2 and any other gets 0,
                        // so an app removed since the last check is reset too; for two models
                        // where only the first is stored, statuses become {2, 0}.
                        if (daoHelper.getApp(appM.getAppId()) != null) {
                            statuses[i] = 2;
                        } else {
                            statuses[i] = 0;
                        }
                    }
                }

                @Override
                public void onFail(Object o, AbsException e) {

                }

                @Override
                public void onSuccess(Object o) {
                    // The statuses are written onto the model objects here rather than in run, and
                    // then the adapter is redrawn.
                    for (int i = 0; i < models.size(); i++) {
                        models.get(i).apps.get(0).reqStatus = statuses[i];
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initFindViews() {
        appListView = findViewById(R.id.lv_images);
        View headView = LayoutInflater.from(AppEnterpriseDetailActivity.this).inflate(
                R.layout.act_app_enterprise_details_layout_head, null);
        // Added as a non-selectable header before setAdapter, so the list's positions include the
        // header.
        appListView.addHeaderView(headView, null, false);
        businessContainer = headView.findViewById(R.id.view_business);
        introduceContainer = headView.findViewById(R.id.view_introduce);
        authIcon = headView.findViewById(R.id.iv_auth);
        titleView = headView.findViewById(R.id.portal_app_title_txt);
        descriptionView = headView.findViewById(R.id.tv_introduce_detail);
        businessDetailView = headView.findViewById(R.id.tv_business_detail);
        logoView = headView.findViewById(R.id.detail_app_img);

        adapter = new EnterpriseAppsAdapter(this, apps);
        appListView.setAdapter(adapter);
    }

    private void initViewsValue() {
        Bundle bundle = getIntent().getExtras();
        // The enterprise's appId comes from this extra; an empty value stops before any request is
        // sent.
        appId = bundle.getString("bundle_extra_developer_appid");
        if (TextUtils.isEmpty(appId)) return;
        AppGetEnterpriseDetailRequest request = new AppGetEnterpriseDetailRequest();
        request.appId = appId;
        NetInterface.sendRequest(this, request, new AppGetEnterpriseDetailResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                AppGetEnterpriseDetailResponse enterpriseDetailResponse = (AppGetEnterpriseDetailResponse) response;
                // Converts the response's apps with AppUtil.toAppcenterModels, passing 1 as the
                // second argument.
                final List<AppcenterModel> appModels = AppUtil.toAppcenterModels(enterpriseDetailResponse.apps, 1);
                taskId = TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
                    XTAppChooseDaoHelper daoHelper = new XTAppChooseDaoHelper("");

                    @Override
                    public void run(Object o) throws AbsException {
                        // A null or empty list marks nothing, and onSuccess then leaves the
                        // current apps untouched.
                        if (appModels == null || appModels.isEmpty()) {
                            return;
                        }
                        for (AppcenterModel model : appModels) {
                            PortalModel appM = model.apps.get(0);
                            // Only stored apps are marked 2; the others keep whatever reqStatus
                            // the conversion gave them.
                            if (daoHelper.getApp(appM.getAppId()) != null) {
                                appM.reqStatus = 2;
                            }
                        }
                    }

                    @Override
                    public void onFail(Object o, AbsException e) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The shared apps list is replaced only when the response had at least one
                        // app.
                        if (appModels != null && !appModels.isEmpty()) {
                            apps.clear();
                            apps.addAll(appModels);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                // A blank name leaves the header title as it was.
                if (!StringUtils.isBlank(enterpriseDetailResponse.name)) {
                    titleView.setText(enterpriseDetailResponse.name);
                }
                String description = enterpriseDetailResponse.description;
                // A blank description gets fallback text but its whole section is hidden;
                // businessDetail is handled the same way below.
                if (StringUtils.isBlank(description)) {
                    description = AndroidUtils.getStringRes(R.string.app_detail_4);
                    introduceContainer.setVisibility(View.GONE);
                }
                descriptionView.setText(description);
                String businessDetail = enterpriseDetailResponse.businessDetail;
                if (StringUtils.isBlank(businessDetail)) {
                    businessDetail = AndroidUtils.getStringRes(R.string.app_detail_10);
                    businessContainer.setVisibility(View.GONE);
                }
                businessDetailView.setText(businessDetail);
                // The auth badge follows the response's authenticated flag.
                authIcon.setVisibility(enterpriseDetailResponse.authenticated ? View.VISIBLE : View.GONE);
                // Loads the logo without a fade, with app_img_app_normal as the placeholder.
                ImageLoaderUtils.loadImageNoFade(AppEnterpriseDetailActivity.this, enterpriseDetailResponse.logoUrl,
                        logoView, R.drawable.app_img_app_normal);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(R.string.app_enterprise_detail);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_enterprise_details_layout);
        initActionBar(this);
        initFindViews();
        initViewsValue();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // AppUtil.release runs first, then the detail task is cancelled with interrupt set to
        // true.
        AppUtil.release();
        TaskManager.getInstance().getExecutor().cancel(taskId, true);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate; until the detail response fills the list, there is
        // nothing to check.
        loadEnterpriseApps();
    }
}
