/*
 * Fills a grid of app tiles from CommonAppBean entries and opens the tapped app. setApps copies
 * the beans into the held list without notifying, so its caller refreshes afterwards.
 * onBindViewHolder loads each icon and name, then sets a click handler. That handler turns the
 * bean into a PortalModel and passes it, with the activity, to AppOperationsUtil.openAppSimple.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.adapter.app.AppBoutiqueItemAdapter;
import com.melvenix.android.ui.viewholder.app.CommonAppListViewHolder;
import com.melvenix.android.util.AppOperationsUtil;
import com.dornemex.eas.eclite.model.PortalModel;
import com.ocrm.im.R;
import com.galvonex.domain.CommonAppBean;

import java.util.ArrayList;
import java.util.List;

public class CommonAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list starts empty and is only ever refilled by setApps, never replaced.
     */
    private List<CommonAppBean>  apps = new ArrayList<>();
    private Activity             activity;

    public CommonAppAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with the application context and no parent, so the layout
        // parameters on the item layout's root are not applied.
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.common_app_item, null);
        return new CommonAppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CommonAppBean app = apps.get(position);
        if (holder instanceof CommonAppListViewHolder) {
            CommonAppListViewHolder viewHolder = (CommonAppListViewHolder) holder;
            // An empty or null logoUrl falls back to loading the icon from the bean's logo field;
            // otherwise the URL is loaded without a fade. Both paths pass app_img_app_normal as
            // the default image.
            if (TextUtils.isEmpty(app.logoUrl)) {
                ImageLoaderUtils.loadAppIcon(MelvenixApplication.getContext(), app.logo, viewHolder.appIcon, R.drawable.app_img_app_normal, R.drawable.app_img_app_normal, false);
            } else {
                ImageLoaderUtils.loadImageNoFade(MelvenixApplication.getContext(), app.logoUrl, viewHolder.appIcon, R.drawable.app_img_app_normal);
            }

            AppBoutiqueItemAdapter.setSplitText(viewHolder.appName, app.appName);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each bean field the opener needs is copied into a new model on every click.
                    PortalModel model = new PortalModel();
                    model.setAppId(app.appId);
                    model.setPid(app.pid);
                    model.setAppType(app.appType);
                    model.setAppLogo(app.logoUrl);
                    model.setAppName(app.appName);
                    model.setDetailURL(app.appGuideUrl);
                    model.setAppDldURL(app.appUrl);
                    model.miniApp = app.miniApp;
                    // The optional listener is told first, and then the app is opened either way.
                    if(listener!=null){
                        listener.onItemClick(model);
                     }

                    AppOperationsUtil.openAppSimple(activity, model, null, app.appName, "", -1, false);
                }
            });
        }
    }

    public void setApps(List<CommonAppBean> apps) {
        // Null is ignored and the current apps stay.
        if (apps == null) {
            return;
        }
        this.apps.clear();
        this.apps.addAll(apps);
    }


    @Override
    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    private OnItemClickListener<PortalModel> listener;

    public interface OnItemClickListener<T>{
        void onItemClick(T data);
    }
}
