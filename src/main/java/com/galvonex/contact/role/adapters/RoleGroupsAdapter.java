/*
 * List adapter for role tags grouped by role type: each row shows a tag's role name and count, and
 * the first row of each type shows a type header. getView decides header and divider visibility by
 * comparing a row's type with its neighbours', so the tags of one type must be contiguous in
 * roleTags or a header repeats. The tag-group list is used only for its size, and when there is at
 * most one group every header is hidden. Check areas appear only after setCheckable(true).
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
import com.galvonex.contact.domain.RoleTag;
import com.galvonex.contact.domain.RoleTagGroup;

import java.util.List;

public class RoleGroupsAdapter extends BaseAdapter {

    private Context context;
    private List<RoleTag> roleTags;
    private List<RoleTagGroup> tagGroups;

    private boolean checkable;

    /**
     * Scratch values recomputed on each getView call; they carry nothing between rows.
     */
    private String curType, prevType, nextType;

    public RoleGroupsAdapter(Context context, List<RoleTag> roleTags, List<RoleTagGroup> tagGroups) {
        this.context = context;
        this.roleTags = roleTags;
        this.tagGroups = tagGroups;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.role_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        RoleTag roleTag = roleTags.get(position);

        holder.getDividerTitle().setText(roleTag.getBelongRoleType());
        // The count is concatenated to a String so setText receives text rather than an int.
        holder.getCountView().setText(roleTag.getRoleTagCount() + "");
        holder.getRoleName().setText(roleTag.getReoleName());

        if (checkable) {
            holder.getCheckRoot().setVisibility(View.VISIBLE);
            holder.getCheckIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getCheckRoot().setVisibility(View.GONE);
            holder.getCheckIcon().setVisibility(View.GONE);
        }

        // Appending "" turns a null type into the text "null", so equals below never sees null and
        // two null-typed neighbours count as the same type.
        curType = roleTag.getBelongRoleType() + "";

        // For types [A, A, B], row 0 has prev "" and next A, so it shows a header and a bottom
        // divider. Row 1 has prev A and next B, so it has no header and no divider. Row 2 has prev
        // A and next "", so it shows a header and no divider.
        if (position - 1 < 0) {
            prevType = "";
        } else {
            prevType = roleTags.get(position - 1).getBelongRoleType() + "";
        }

        if (position + 1 >= roleTags.size()) {
            nextType = "";
        } else {
            nextType = roleTags.get(position + 1).getBelongRoleType() + "";
        }

        if (curType.equals(prevType)) {
            holder.getTypeRoot().setVisibility(View.GONE);
        } else {
            holder.getTypeRoot().setVisibility(View.VISIBLE);
        }
        // The bottom divider separates rows only within a type; the last row of a type drops it.
        if (curType.equals(nextType)) {
            holder.getBottomDivider().setVisibility(View.VISIBLE);
        } else {
            holder.getBottomDivider().setVisibility(View.GONE);
        }

        // Applied after the neighbour check so it overrides it: a single group never shows type
        // headers.
        if (tagGroups.size() <= 1) {
            holder.getTypeRoot().setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        return roleTags.size();
    }

    @Override
    public Object getItem(int position) {
        return roleTags.get(position);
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

        public TextView getDividerTitle() {
            return dividerTitle;
        }

        public TextView getRoleName() {
            return roleName;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public TextView getCountView() {
            return countView;
        }

        public View getBottomDivider() {
            return bottomDivider;
        }

        public LinearLayout getCheckRoot() {
            return checkRoot;
        }

        public LinearLayout getTypeRoot() {
            return typeRoot;
        }
    }
}
