/*
 * Binds an app center list row for an AppcenterModel by showing the first app in its apps list.
 * inflateView reuses or inflates the row, and getInstance keeps one item per row view in the
 * view's tag and refreshes that item's context and enabled flag. bindData then fills in the logo
 * and name and installs two click handlers. The add button routes between opening, adding and
 * light-app launch the same way as AppCenterItemView's handler, but it passes no data helper and
 * logs only the list key. The rest of the row opens the app's detail screen.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.core.foundation.databinding.V8AppCenterListItemBinding;
import com.ocrm.im.R;

public class AppCenterMainItem extends BaseViewTemplate<AppcenterModel,AppCenterItemHolder> {
    /**
     * Activity passed to getInstance; it loads the icon and, when it is an Activity, opens the
     * detail screen.
     */
    private Context context;
    private AppcenterModel appModel = null;
    private boolean enabled = true;
    private V8AppCenterListItemBinding binding;
    private AppCenterItemView.RefreshListener refreshListener;

    /**
     * The row view of an app center list: convertView again when it already holds a row, else a
     * new one.
     */
    public static View inflateView(Activity activity, View convertView) {
        // A view already tagged with an item was built here before, so it is returned unchanged
        // and getInstance and bindData bind it again.
        if (convertView != null && convertView.getTag() instanceof AppCenterMainItem) {
            return convertView;
        }
        return V8AppCenterListItemBinding.inflate(LayoutInflater.from(activity)).getRoot();
    }

    /**
     * The row item kept in the view's tag, made on the view's first use.
     */
    public static AppCenterMainItem getInstance(Activity activity, View view, boolean enabled) {
        AppCenterMainItem item;
        // On reuse the row keeps the item and binding already attached to it, so only the context
        // and enabled flag are updated below.
        if (view.getTag() instanceof AppCenterMainItem) {
            item = (AppCenterMainItem) view.getTag();
        } else {
            item = new AppCenterMainItem();
            item.itemView = view;
            // getBinding finds the binding of a root view inflated through data binding, as
            // inflateView's result is; a view inflated another way yields null, and bindData would
            // then fail on the binding.
            item.binding = DataBindingUtil.getBinding(view);
            view.setTag(item);
        }
        // Set on every call, so a reused row picks up the caller's current activity and enabled
        // flag.
        item.context = activity;
        item.enabled = enabled;
        return item;
    }

    /**
     * The model of the row above, or null for the first row.
     */
    public void setModel(AppcenterModel appModel) {
        this.appModel = appModel;
    }

    public void setRefreshListener(AppCenterItemView.RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Shows the row's app (its first): logo and name; the add button adds or opens it, the row
     * opens its detail.
     */
    public void bindData(int position, AppcenterModel data) {
        // Only the first app is shown; an empty apps list gives null.
        final PortalModel model = data.apps.isEmpty() ? null : data.apps.get(0);
        // The header is hidden before the null check, so it stays hidden even when the method
        // returns early with no app.
        binding.llHead.getRoot().setVisibility(View.GONE);
        if (model == null) {
            return;
        }
        ImageLoaderUtils.loadAppIcon(context, model.getAppLogo(), binding.appCenterListItemLogo, R.drawable.app_img_app_normal);
        binding.appCenterListItemTvName.setText(model.getAppName());
        // Listeners are replaced on each bind, so a reused row acts on the model captured in this
        // call.
        binding.appCenterListItemTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // model is final and non-null past the early return above, so in practice only a
                // blank app id stops the click here.
                if (model == null || !StringUtils.isNotBlank(model.getAppId())) {
                    return;
                }

                // reqStatus 2 opens the app and skips the add routing and the tracking.
                if (model.reqStatus == 2) {
                    AppOperationsUtil.openApp((Activity) AppCenterMainItem.this.itemView.getContext(), model);
                }else {
                    // Type 5 opens the person for the pid first, and the app is added only inside
                    // the callback's onResult.
                    if (model.getAppType() == 5) {
                        AppOperationsUtil.openPersonByIdWithCallback(
                                (Activity) AppCenterMainItem.this.itemView.getContext(), model.getPid(),
                                2, new AppOperationsUtil.Callback() {
                                    @Override
                                    public void onResult(PersonDetail person,
                                                         String id) {

                                        model.setDeleted(true);
                                        // No data helper is passed here, while AppCenterItemView's
                                        // handler passes its owner's helper.
                                        AccountUtil.getInstance().addApp(
                                                AppCenterMainItem.this.itemView.getContext(), model,
                                                null,
                                                new AccountUtil.AddAppListener() {

                                                    @Override
                                                    public void onSuccess() {
                                                    }

                                                    @Override
                                                    public void onFailed() {

                                                    }

                                                    @Override
                                                    public void interSetCateTabIndex(
                                                            int index) {

                                                    }
                                                });
                                    }
                                });
                    } else if (model.getAppType() == 3) {

                            // This path sets the deleted flag before adding, like the other two add
                            // paths.
                            model.setDeleted(true);
                            AccountUtil.getInstance().addApp(
                                    AppCenterMainItem.this.itemView.getContext(), model,
                                    null,
                                    new AccountUtil.AddAppListener() {

                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onFailed() {

                                        }

                                        @Override
                                        public void interSetCateTabIndex(int index) {
                                        }
                                    });
                    } else if (model.isOpen || !model.accessControl
                            || TextUtils.isEmpty(model.accessControlIndexUrl)) {// 添加轻应用全局验权
                        // Added when the app is open, has no access control, or has no index URL;
                        // otherwise the next branch opens it as a light app.
                        model.setDeleted(true);
                        AccountUtil.getInstance().addApp(
                                AppCenterMainItem.this.itemView.getContext(), model,
                                null,
                                new AccountUtil.AddAppListener() {

                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onFailed() {

                                    }

                                    @Override
                                    public void interSetCateTabIndex(int index) {
                                    }
                                });
                    } else {
                        LightAppJump.openLightApp(AppCenterMainItem.this.itemView.getContext(), model);
                    }

                    // Reached after every branch except reqStatus 2, including the light-app open.
                    TrackUtilCompat.trackAddArrowClick("应用行");

                    // Always the list key, because this row has no search flag.
                    TrackUtil.logReport("app_addby_list");

                }
            }
        });
        binding.viewClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail screen needs an Activity; with a null context the click does nothing.
                if (context instanceof Activity) {
                    // The detail-open event records whether the user is an app manager.
                    TrackUtil.reportKeyValue("app_detail_open",
                            TeamPrefs.isAppManager() ? "应用管理员" : "普通用户");
                    // model is the first app captured at bind time, and it is non-null here
                    // because bindData returned early otherwise.
                    ActivityIntentTools.openAppDetail((Activity) context, model);
                }
            }
        });
    }

    /**
     * Static accessor for the item's context (the row's detail click checks it is an Activity).
     */
    static Context getContext(AppCenterMainItem item) {
        return item.context;
    }
}
