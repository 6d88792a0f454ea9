/*
 * Lists portal apps in one row layout and hands each row's drawing and listener wiring to
 * AppCenterNormalViewHolder.bindBoutiqueList. On every bind it asks the DAO helper whether the app
 * id is stored, so the added state reflects the store at bind time. The divider is hidden on the
 * last row.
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

public class BoutiqueAppAdapter extends RecyclerView.Adapter {

    /**
     * Row callbacks passed through to the holder; this adapter never calls them itself.
     */
    public interface IListener {
        void onItemClick(int position, PortalModel model);

        void onItemAdd(int position, PortalModel model);

        void onItemRemove(int position, PortalModel model);
    }

    private List<PortalModel> portalModels = new ArrayList<>();
    private XTAppChooseDaoHelper daoHelper = new XTAppChooseDaoHelper("");
    private IListener listener;
    private Activity activity;

    public BoutiqueAppAdapter(Activity activity) {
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

    @Override
    public int getItemCount() {
        return portalModels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppCenterNormalViewHolder) {
            AppCenterNormalViewHolder h = (AppCenterNormalViewHolder) holder;
            PortalModel portalModel = portalModels.get(position);
            boolean isAdded = daoHelper.getApp(portalModel.getAppId()) != null;
            // With five apps, positions 0 to 3 show a divider and position 4 does not.
            boolean isShowDivider = position != getItemCount() - 1;
            h.bindBoutiqueList(activity, portalModel, position, isAdded, isShowDivider, listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_list_item, parent, false);
        return new AppCenterNormalViewHolder(view);
    }
}
