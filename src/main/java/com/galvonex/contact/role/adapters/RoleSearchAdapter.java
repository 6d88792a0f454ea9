/*
 * Binds role search results to list view rows, each showing a role's name, its person count and
 * the role type it belongs to, with an optional check icon. roleInfos supplies the rows.
 * searchInfos is read only for its size, which decides whether type headers can appear at all, and
 * selectedRoles decides which rows show the checked icon. Rows are grouped visually by comparing
 * each role's type with the types of its neighbours. setCheckable and setCheckBtnClicker affect
 * rows bound after the call, and a tap on a row is reported with that row's RoleInfo.
 */
package com.galvonex.contact.role.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ocrm.im.R;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.domain.SearchRoleInfo;

import java.util.List;

public class RoleSearchAdapter extends BaseAdapter {

    private Context context;
    private List<RoleInfo> roleInfos;
    /**
     * Only its size is read: with one search group or none, every type header stays hidden.
     */
    private List<SearchRoleInfo> searchInfos;
    private List<RoleInfo> selectedRoles;
    private OnCheckBtnClicker checkBtnClicker;

    /**
     * Defaults to false, so the check area stays hidden until setCheckable(true) is called and the
     * rows are bound again.
     */
    private boolean checkable;

    /**
     * Scratch values rewritten for each row in getView; no value carries over from one row to the
     * next.
     */
    private String currentRoleType;
    private String nextRoleType;
    private String prevRoleType;

    public RoleSearchAdapter(Context context, List<RoleInfo> roleInfos, List<SearchRoleInfo> searchInfos, List<RoleInfo> selectedRoles) {
        this.context = context;
        this.roleInfos = roleInfos;
        this.searchInfos = searchInfos;
        this.selectedRoles = selectedRoles;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.role_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RoleInfo roleInfo = roleInfos.get(position);
        holder.dividerTitle.setText(roleInfo.getBelongRoleType());
        // Appending an empty string hands setText text; TextView.setText given an int treats it as
        // a string resource id.
        holder.count.setText(roleInfo.getPersonCount() + "");
        holder.roleName.setText(roleInfo.getRolename());

        if(checkable) {
            holder.checkRoot.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkRoot.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.GONE);
        }

        currentRoleType = roleInfo.getBelongRoleType() + "";
        // A missing neighbour at either end of the list counts as an empty type, so the first row
        // differs from its predecessor and the last row from its successor.
        if (position - 1 < 0)
            prevRoleType = "";
        else
            prevRoleType = roleInfos.get(position - 1).getBelongRoleType() + "";
        if (position + 1 >= roleInfos.size())
            nextRoleType = "";
        else
            nextRoleType = roleInfos.get(position + 1).getBelongRoleType() + "";

        // The role type header is shown only on the first item of each type,
        // the bottom divider only between items of the same type
        if (searchInfos.size() <= 1 || currentRoleType.equals(prevRoleType))
            holder.roleTypeRoot.setVisibility(View.GONE);
        else
            holder.roleTypeRoot.setVisibility(View.VISIBLE);

        // With more than one search group and types A, A, B: row 0 shows header and divider, row 1
        // hides both because the next type is B, and row 2 shows the header but no divider because
        // it is last.
        if (currentRoleType.equals(nextRoleType)) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // Null and empty selections both mean nothing is checked; otherwise List.contains matches
        // rows through RoleInfo.equals.
        if (selectedRoles == null || selectedRoles.isEmpty()) {
            holder.checkIcon.setImageResource(R.drawable.common_select_uncheck);
        } else {
            if (selectedRoles.contains(roleInfo)) {
                holder.checkIcon.setImageResource(R.drawable.common_select_check);
            } else {
                holder.checkIcon.setImageResource(R.drawable.common_select_uncheck);
            }
        }

        // The listener is replaced on every bind, so a recycled row reports the role now at its
        // position and not the one it first showed; taps are dropped while no clicker is set.
        holder.searchClickedRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBtnClicker != null)
                    checkBtnClicker.onCheckClick(roleInfo);
            }
        });

        return convertView;
    }

    public void setCheckBtnClicker(OnCheckBtnClicker checkBtnClicker) {
        this.checkBtnClicker = checkBtnClicker;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Row tap callback, receiving the RoleInfo bound to the tapped row.
     */
    public interface OnCheckBtnClicker {
        void onCheckClick(RoleInfo roleInfo);
    }

    /**
     * Holds the eight child views, looked up once per inflated row and reused each time the row is
     * recycled.
     */
    public class ViewHolder {
        private LinearLayout checkRoot;
        private LinearLayout searchClickedRoot;
        private LinearLayout roleTypeRoot;
        private TextView dividerTitle;
        private TextView roleName;
        private ImageView checkIcon;
        private TextView count;
        private View divider;

        public ViewHolder(View root) {
            checkRoot = root.findViewById(R.id.ll_check_root);
            searchClickedRoot = root.findViewById(R.id.ll_search_clicked_root);
            roleTypeRoot = root.findViewById(R.id.ll_roletype_root);
            dividerTitle = root.findViewById(R.id.tv_divider_title);
            roleName = root.findViewById(R.id.tv_rolename);
            checkIcon = root.findViewById(R.id.iv_check);
            count = root.findViewById(R.id.tv_count);
            divider = root.findViewById(R.id.divider_bottom);
        }

    }
}
