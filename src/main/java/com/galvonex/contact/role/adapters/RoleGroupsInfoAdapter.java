package com.galvonex.contact.role.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ocrm.im.R;
import com.galvonex.contact.domain.RoleInfo;

import java.util.List;

/**
 * Adapter for the roles of one group with check state: each row shows a role name, a person count
 * and a check icon that reflects whether the role is in the selectedRoles list shared with the
 * owner. Taps on the check area go out through the OnCheckBtnClicker callback and do not change
 * the selection here; the owner updates selectedRoles and calls notifyDataSetChanged to redraw the
 * icons. Both lists are held by reference.
 */
public class RoleGroupsInfoAdapter extends BaseAdapter {

    private Context context;
    private List<RoleInfo> roleInfos;
    private List<RoleInfo> selectedRoles;

    private boolean checkable;

    public RoleGroupsInfoAdapter(Context context, List<RoleInfo> roleInfos, List<RoleInfo> selectedRoles) {
        this.context = context;
        this.roleInfos = roleInfos;
        this.selectedRoles = selectedRoles;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.role_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This list has no sections, so the type header from the shared row layout is always
        // hidden.
        holder.getTypeRoot().setVisibility(View.GONE);

        RoleInfo roleTag = roleInfos.get(position);

        // An empty or null count shows blank text; setting text on every bind keeps a recycled row
        // from showing the previous role's count.
        if (TextUtils.isEmpty(roleTag.getPersonCount())) {
            holder.getCountView().setText("");
        } else {
            holder.getCountView().setText(roleTag.getPersonCount());
        }
        holder.getRoleNameText().setText(roleTag.getRolename());

        if (checkable) {
            holder.getCheckRoot().setVisibility(View.VISIBLE);
            holder.getCheckIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getCheckRoot().setVisibility(View.GONE);
            holder.getCheckIcon().setVisibility(View.GONE);
        }

        // The last row drops its bottom divider; with three roles only position 2 hides it.
        if (position == roleInfos.size() - 1) {
            holder.getBottomDivider().setVisibility(View.GONE);
        } else {
            holder.getBottomDivider().setVisibility(View.VISIBLE);
        }


        // Selection is matched with List.contains, that is with RoleInfo.equals. The icon is set
        // explicitly on every bind because views are recycled.
        if (selectedRoles != null && !selectedRoles.isEmpty()) {
            if (selectedRoles.contains(roleTag)) {
                holder.getCheckIcon().setImageResource(R.drawable.common_select_check);
            } else {
                holder.getCheckIcon().setImageResource(R.drawable.common_select_uncheck);
            }
        } else {
            holder.getCheckIcon().setImageResource(R.drawable.common_select_uncheck);
        }

        // Each bind installs a new listener for this position. It reads roleInfos again at click
        // time and hands that role to the callback.
        holder.getCheckRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBtnClicker != null) {
                    RoleInfo roleTag = roleInfos.get(position);
                    checkBtnClicker.onCheck(roleTag);
                }
            }
        });

        return convertView;
    }

    /**
     * Receives check-area taps; while it is null, those taps are ignored.
     */
    private OnCheckBtnClicker checkBtnClicker;

    public void setOnCheckBtnClicker(OnCheckBtnClicker checkBtnClicker) {
        this.checkBtnClicker = checkBtnClicker;
    }


    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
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
        private TextView dividerTitle;
        private TextView roleName;
        private ImageView checkIcon;
        private TextView countView;
        private View bottomDivider;
        private LinearLayout checkRoot;
        private LinearLayout typeRoot;

        public ViewHolder(View convertView) {
            checkRoot = (LinearLayout) convertView.findViewById(R.id.ll_check_root);
            typeRoot = (LinearLayout) convertView.findViewById(R.id.ll_roletype_root);
            dividerTitle = (TextView) convertView.findViewById(R.id.tv_divider_title);
            roleName = (TextView) convertView.findViewById(R.id.tv_rolename);
            checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            countView = (TextView) convertView.findViewById(R.id.tv_count);
            bottomDivider = convertView.findViewById(R.id.divider_bottom);
        }

        public View getBottomDivider() {
            return bottomDivider;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public LinearLayout getCheckRoot() {
            return checkRoot;
        }

        public LinearLayout getTypeRoot() {
            return typeRoot;
        }

        public TextView getCountView() {
            return countView;
        }

        public TextView getRoleNameText() {
            return roleName;
        }
    }

    /**
     * Callback for a tap on a row's check area, given the tapped role.
     */
    public interface OnCheckBtnClicker {
        void onCheck(RoleInfo roleTag);
    }
}
