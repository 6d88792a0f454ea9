/*
 * Lists app center models in an AdapterView. For each row, AppCenterMainItem gets the row's model,
 * the model just before it and the manager flag from TeamPrefs. When a row reports a refresh, the
 * whole list is redrawn. The adapter holds the list it was given and exposes it through getModels.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.baseview.impl.AppCenterItemView;
import com.melvenix.android.ui.baseview.impl.AppCenterMainItem;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

public class EnterpriseAppsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AppcenterModel> models;

    private Activity activity;

    public EnterpriseAppsAdapter(Activity activity, List<AppcenterModel> models) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.models = models;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, or this throws.
        return this.models.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AppcenterModel getItem(int position) {
        return this.models.get(position);
    }

    /**
     * This is the list the adapter reads. After changing it, call notifyDataSetChanged.
     */
    public List<AppcenterModel> getModels() {
        return models;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppcenterModel model = getItem(position);
        // AppCenterMainItem either reuses the recycled view or creates one; either result is
        // returned even when the model is null.
        convertView = AppCenterMainItem.inflateView(activity, convertView);

        if (null != model) {

            AppCenterMainItem appItem = AppCenterMainItem.getInstance(activity, convertView, TeamPrefs.isAppManager());
            // The first row has no row before it, so it gets null. For example, position 3 gets
            // the model at position 2.
            if (position <= 0) {
                appItem.setModel(null);
            } else {
                appItem.setModel(getItem(position - 1));
            }
            appItem.setRefreshListener(new AppCenterItemView.RefreshListener() {
                @Override
                public void onItemRefresh(int position, PortalModel model) {
                    // The position and model from the callback are ignored; every row is rebound.
                    EnterpriseAppsAdapter.this.notifyDataSetChanged();
                }
            });
            appItem.bindData(position, model);
        }

        return convertView;
    }
}
