/*
 * Adapter for the horizontal strip of picked roles, rendering each RoleInfo as a chip that shows
 * only its role name. It reads the list given at construction by reference, so the owner changes
 * that list and calls notifyDataSetChanged to refresh it. Item IDs are just positions.
 */
package com.galvonex.contact.role.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ocrm.im.R;
import com.galvonex.contact.domain.RoleInfo;

import java.util.List;

public class RoleBottomSelectedAdapter extends BaseAdapter {

    private Context context;
    /**
     * The owner's list is kept as is; RoleGroupInfoActivity passes its selectedRoles here.
     */
    private List<RoleInfo> roleInfos;

    public RoleBottomSelectedAdapter(Context context, List<RoleInfo> roleInfos) {
        this.context = context;
        this.roleInfos = roleInfos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.department_select_bottom_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder in its tag, so no lookup is repeated.
            holder = (ViewHolder) convertView.getTag();
        }


        RoleInfo roleTag = roleInfos.get(position);

        holder.nameView.setText(roleTag.getRolename());


        return convertView;
    }

    @Override
    public int getCount() {
        return roleInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return roleInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        private LinearLayout rootLayout;
        private TextView nameView;

        public ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.tv_depname);
            rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_dept_tree_bg);
        }
    }
}
