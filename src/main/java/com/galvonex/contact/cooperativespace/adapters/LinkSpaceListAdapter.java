/*
 * Binds a list of SpaceInfo entries to rows of the shared role list item layout for a ListView.
 * Each recycled row keeps its child views in a holder stored in the row's tag, so lookups happen
 * once per inflated row. Each row shows the space name and an optional count. The role type header
 * and the check controls of that layout are hidden on every bind. The bottom divider is hidden
 * only on the last row.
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
import com.galvonex.contact.domain.SpaceInfo;

import java.util.List;

public class LinkSpaceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and read on every getCount and getView call, so later changes the caller
     * makes to this list are what the adapter shows on its next redraw.
     */
    private List<SpaceInfo> spaceInfos;

    public LinkSpaceListAdapter(Context context, List<SpaceInfo> spaceInfos) {
        this.context = context;
        this.spaceInfos = spaceInfos;
    }

    @Override
    public int getCount() {
        return spaceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return spaceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they change whenever the list order or size changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout_ attributes on the item's root view are not
            // applied from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.role_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Every part of the row is set on each bind because a recycled row may still hold the
        // state of another position.
        holder.roleTypeRoot.setVisibility(View.GONE);
        SpaceInfo spaceInfo = spaceInfos.get(position);
        // An empty or null count clears the text so a recycled row does not keep a count from an
        // earlier space.
        if (TextUtils.isEmpty(spaceInfo.getCount())) {
            holder.countView.setText("");
        } else {
            holder.countView.setText(spaceInfo.getCount());
        }
        holder.roleName.setText(spaceInfo.getSpaceName());
        holder.checkRoot.setVisibility(View.GONE);
        holder.checkIcon.setVisibility(View.GONE);
        // With 3 spaces, positions 0 and 1 show the divider and position 2 hides it; the VISIBLE
        // branch restores it on a row recycled from the last position.
        if (position == spaceInfos.size() - 1) {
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
