/*
 * Backs the network pop-up list. Each row shows a network's icon and name, a check mark when its
 * id matches the stored current network id, and a dimmed look with a status tag when the network
 * is frozen. It reads the list passed to its constructor directly, so changes the caller makes to
 * that list appear after notifyDataSetChanged. Rows are recycled through a view holder kept in
 * each view's tag.
 */
package com.galvonex.contact.dialogs.networkpw;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;

import java.util.List;

/**
 * 我的网络弹出框列表的 Adapter
 **/

public class MyNetworkPopWindowAdapter extends BaseAdapter {
    /**
     * The caller's list itself; no copy is made.
     */
    private List<CompanyContact> contacts;
    private Context context;

    public MyNetworkPopWindowAdapter(Context context, List<CompanyContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so they change when rows move.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        PDViewHolder pdViewHolder;
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.popwindow_mynetwork_item, viewGroup, false);
            pdViewHolder = new PDViewHolder(view);
            view.setTag(pdViewHolder);
        } else {
            pdViewHolder = (PDViewHolder) view.getTag();
        }

        // Every visual property is set in both branches below, so a recycled row never keeps a
        // previous network's check, status, alpha or color.
        CompanyContact model = contacts.get(i);
        //加载网络图标
        ImageLoaderUtils.loadStyledAppIcon(context, model.networkPhotoUrl, pdViewHolder.iconView, R.drawable.changeteam_tip_placeholder, true);
        pdViewHolder.nameView.setText(model.networkName);

        //是否是当前网络
        boolean isCurrCompany = !TextUtils.isEmpty(UserPrefs.getNetworkId()) && !TextUtils.isEmpty(model.networkId)
                && UserPrefs.getNetworkId().equals(model.networkId);
        //是否是冻结状态的网络
        boolean isFrozen = model.isFrozenCompany();

        // Both ids must be non-empty, so a network without an id is never marked as current.
        if (isCurrCompany) {
            pdViewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            pdViewHolder.checkView.setVisibility(View.GONE);
        }

        // Frozen wins over current for the name color: a frozen current network gets fc3 but still
        // shows the check mark.
        if (isFrozen) {
            pdViewHolder.statusView.setVisibility(View.VISIBLE);
            pdViewHolder.iconView.setAlpha(0.5f);
            pdViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.fc3));
        } else {
            pdViewHolder.statusView.setVisibility(View.GONE);
            pdViewHolder.iconView.setAlpha(1f);
            pdViewHolder.nameView.setTextColor(context.getResources().getColor(isCurrCompany ? R.color.theme_fc18 : R.color.fc1));
        }


        return view;
    }


    /**
     * Holds the four row views, looked up once for each inflated row.
     */
    class PDViewHolder {
        //网络名称
        TextView nameView;
        //网络图标
        ImageView iconView;
        //被选中
        ImageView checkView;
        //网络状态tag
        TextView statusView;

        public PDViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tv_network_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_network_icon);
            checkView = (ImageView) itemView.findViewById(R.id.iv_network_check);
            statusView = (TextView) itemView.findViewById(R.id.tv_network_status);
        }

    }
}
