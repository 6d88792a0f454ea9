/*
 * Lists portal apps in one row layout and delegates each row to
 * AppCenterNormalViewHolder.bindPersonalMore. Each bind checks the DAO helper for the app id to
 * get the added state, hides the divider on the last row and passes the shared selectable flag.
 * The listener offers only click and remove.
 */
package com.melvenix.android.ui.adapter.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.dornemex.eas.eclite.model.PortalModel;
import com.ocrm.im.R;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PersonalMoreAppAdapter extends RecyclerView.Adapter {

    public interface IListener {
        void onItemClick(int position, PortalModel model);

        void onItemRemove(int position, PortalModel model);
    }

    private List<PortalModel> portalModels = new ArrayList<>();
    private XTAppChooseDaoHelper daoHelper = new XTAppChooseDaoHelper("");
    private IListener listener;
    /**
     * Passed to every bind. setSelectable does not notify, so rows change on their next rebind.
     */
    private boolean selectable = false;
    private Activity activity;

    public PersonalMoreAppAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the list reference without notifying; a null list makes getItemCount throw.
     */
    public void setPortalModels(List<PortalModel> portalModels) {
        this.portalModels = portalModels;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getItemCount() {
        return portalModels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppCenterNormalViewHolder) {
            AppCenterNormalViewHolder h = (AppCenterNormalViewHolder) holder;
            PortalModel portalModel = portalModels.get(position);
            // Looked up fresh on each bind, so after an add or remove a notify is enough to
            // refresh the state.
            boolean isAdded = daoHelper.getApp(portalModel.getAppId()) != null;
            // With three apps, positions 0 and 1 show a divider and position 2 does not.
            boolean isShowDivider = position != getItemCount() - 1;
            h.bindPersonalMore(activity, portalModel, position, isAdded, isShowDivider, listener, selectable);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_list_item, parent, false);
        return new AppCenterNormalViewHolder(view);
    }
}
