/*
 * Binds a list of SpacePartnerInfo entries to rows of the same role list item layout used for
 * spaces, so the two lists look alike. Rows are recycled with a holder kept in each row's tag.
 * Each row shows the partner name and, when present, a count. The role type header and check
 * controls are hidden on every bind. The bottom divider is dropped only under the final row.
 */
package com.galvonex.contact.cooperativespace.adapters;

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
import com.galvonex.contact.domain.SpacePartnerInfo;

import java.util.List;

public class LinkSpacePartnerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; getCount and getView read it on each call, so the caller's later edits
     * appear after the list is redrawn.
     */
    private List<SpacePartnerInfo> partnerInfos;

    public LinkSpacePartnerAdapter(Context context, List<SpacePartnerInfo> partnerInfos) {
        this.context = context;
        this.partnerInfos = partnerInfos;
    }

    @Override
    public int getCount() {
        return partnerInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return partnerInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // No parent is passed, so the root view's layout_ attributes from the item layout are
            // not resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.role_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility and text are set on every bind so no state leaks from the position this row
        // last showed.
        holder.roleTypeRoot.setVisibility(View.GONE);
        SpacePartnerInfo partnerInfo = partnerInfos.get(position);
        // A null or empty count becomes an empty string rather than leaving the previous partner's
        // count in place.
        if (TextUtils.isEmpty(partnerInfo.getCount())) {
            holder.countView.setText("");
        } else {
            holder.countView.setText(partnerInfo.getCount());
        }
        holder.roleName.setText(partnerInfo.getName());
        holder.checkRoot.setVisibility(View.GONE);
        holder.checkIcon.setVisibility(View.GONE);
        // For 4 partners only position 3 hides the divider; setting VISIBLE otherwise is needed
        // for rows recycled from the last slot.
        if (position == partnerInfos.size() - 1) {
            holder.dividerBottom.setVisibility(View.GONE);
        } else {
            holder.dividerBottom.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class ViewHolder {
        private LinearLayout checkRoot;
        private LinearLayout roleTypeRoot;
        private TextView dividerTitle;
        private TextView roleName;
        private ImageView checkIcon;
        private TextView countView;
        private View dividerBottom;

        public ViewHolder(View convertView) {
            checkRoot = convertView.findViewById(R.id.ll_check_root);
            roleTypeRoot = convertView.findViewById(R.id.ll_roletype_root);
            dividerTitle = convertView.findViewById(R.id.tv_divider_title);
            roleName = convertView.findViewById(R.id.tv_rolename);
            checkIcon = convertView.findViewById(R.id.iv_check);
            countView = convertView.findViewById(R.id.tv_count);
            dividerBottom = convertView.findViewById(R.id.divider_bottom);
        }
    }
}
