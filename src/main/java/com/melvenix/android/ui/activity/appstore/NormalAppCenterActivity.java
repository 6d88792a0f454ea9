/*
 * Shows the user's list of apps for one tab type (tabType, 0) with a bottom bar leading to the
 * full category screen and a title-bar search button. onCreate builds the list and creates a
 * PersonalMoreAppListModel with this activity as callback. It then requests the apps for tabType
 * and registers a bus subscriber that re-requests them on AppDredgeEvent types 0 or 2. A
 * successful fetch and a successful fallback load both replace the adapter data, but only when the
 * reported type equals tabType. A failed fetch falls back to loadPersonalMoreApps, and a failure
 * there shows the "toast_failed_to_load_cache" message. Admin-notification callbacks only show a
 * success or failure toast.
 */
package com.melvenix.android.ui.activity.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.adapter.app.PersonalMoreAppAdapter;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.galvonex.account.util.AccountUtil;

import java.util.List;

public class NormalAppCenterActivity extends SwipeBackActivity implements View.OnClickListener,
        PersonalMoreAppListModel.IMoreAppCallback,
        PersonalMoreAppListModel.INotifyAdminOpenAppCallback {

    /**
     * Kept as a field so the same subscriber instance registered in onCreate is unregistered in
     * onDestroy.
     */
    private EventClass eventHandler = new EventClass();

    private class EventClass {
        @Subscribe
        public void onPortalModelChange(AppDredgeEvent event) {
            int type = event.getType();
            // Only types 0 and 2 reload the current tab; any other type is ignored.
            if ((type == 0 || type == 2) && listModel != null) {
                listModel.getPersonalMoreApps(tabType);
            }
        }
    }

    /**
     * Never reassigned in this class; callbacks compare their type against it to discard results
     * for other tabs.
     */
    private int tabType = 0;
    /**
     * Built at field initialization with the application context and the tag
     * "app_tag_personal_app_list", and passed to AccountUtil.addApp when an item is removed.
     */
    private AppCenterDataHelper dataHelper = new AppCenterDataHelper(MelvenixApplication.getContext(), "app_tag_personal_app_list");
    private PersonalMoreAppListModel listModel;
    private RecyclerView recyclerView;
    private PersonalMoreAppAdapter adapter;

    private RelativeLayout bottomLayout;//底部分类与应用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_more_layout);
        initActionBar(this);
        initLayout();
        listModel = new PersonalMoreAppListModel();
        listModel.addCallback(this);
        listModel.getPersonalMoreApps(tabType);
        // The subscriber is registered only after listModel exists, so bus events arriving from
        // here on find a model to call.
        BusProvider.register(eventHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(eventHandler);
    }

    private void initLayout() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_app_list);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        bottomLayout.setOnClickListener(this);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new PersonalMoreAppAdapter(this);
        // Puts the adapter in selectable mode before it is attached to the list.
        adapter.setSelectable(true);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new PersonalMoreAppAdapter.IListener() {
            @Override
            public void onItemClick(int index, PortalModel portalModel) {
                ActivityIntentTools.openAppDetail(NormalAppCenterActivity.this, portalModel);
            }

            @Override
            public void onItemRemove(int index, PortalModel portalModel) {
                // A null item, or one whose app id is empty, is ignored.
                if(portalModel == null) {
                    return;
                }
                String appId = portalModel.getAppId();
                if(!StringUtils.isNotEmpty(appId)) {
                    return;
                }
                // reqStatus 2 opens the app whatever its openStatus. Otherwise, openStatus 0, 2 or
                // 3 marks the model deleted and passes it to AccountUtil.addApp with dataHelper,
                // while any other value (for example 1) does nothing.
                if (portalModel.reqStatus == 2) {
                    AppOperationsUtil.openApp(NormalAppCenterActivity.this, portalModel);
                } else {
                    switch (portalModel.openStatus) {
                        case 0:
                        case  2:
                        case  3:
                            // The deleted flag is set on the model before it is handed to addApp,
                            // so the call receives the model already marked.
                            portalModel.setDeleted(true);
                            AccountUtil.getInstance();
                            AccountUtil.addApp(NormalAppCenterActivity.this, portalModel, dataHelper, new AccountUtil.AddAppListener() {});
                            break;
                    }
                }

            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("app_tab_more", null));
        UIutils.setStatusBarColorRes(this, R.color.bg1);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The search button opens AppCenterActivity with BUNDLE_SHOW_TYPE set to 2.
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.startActivityWithBundle(NormalAppCenterActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the bottom layout is registered with this listener, and it opens
        // NormalAppCenterAllActivity.
        if (v.getId() == R.id.rl_bottom) {
            Intent intent = new Intent();
            intent.setClass(this, NormalAppCenterAllActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void getPersonalMoreAppListSuccess(int type, List<PortalModel> list) {
        // Results for another type are dropped. For example, a response for type 1 is ignored
        // while tabType is 0.
        if(type != tabType) {
            return;
        }
        adapter.setPortalModels(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getPersonalMoreAppListFail(int type) {
        // A failed fetch falls back to loading the same type through loadPersonalMoreApps, whose
        // outcome arrives in loadPersonalMoreAppSuccess or loadPersonalMoreAppFail.
        listModel.loadPersonalMoreApps(type);
    }

    @Override
    public void notifySuccess() {
        // Reports a successful admin notification with the localized "toast_notified_admin" text.
        ToastUtils.showShortToastText(this,  FlutterMultiLangModel.getFormattedText("toast_notified_admin", null));
    }

    @Override
    public void notifyFail() {
        ToastUtils.showShortToastText(this,  FlutterMultiLangModel.getFormattedText("toast_notified_admin_failed", null));
    }

    @Override
    public void loadPersonalMoreAppSuccess(int type, List<PortalModel> list) {
        // The same type filter as getPersonalMoreAppListSuccess applies before the adapter data is
        // replaced.
        if(type != tabType) {
            return;
        }
        adapter.setPortalModels(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadPersonalMoreAppFail(int type) {
        // The list is left as it was, and only a toast reports the failure.
        ToastUtils.showShortToastText(this,  FlutterMultiLangModel.getFormattedText("toast_failed_to_load_cache", null));
    }
}
