/*
 * Shows an ordered list of organisations where position decides each item's style. The first item
 * is blue with no arrow. Middle items are blue with an arrow. The last item uses the base text
 * colour on a transparent background with no arrow. Each tap reports the organisation at that
 * position, and the position, to OnSendOrgPeronsResponse.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;

import java.util.List;

public class DepartmentSelectTreeAdapter extends BaseAdapter {
    private Context context;
    private List<OrgInfo> orgs;
    private OnSendOrgPeronsResponse listener = null;
    private LayoutInflater inflater;
    /**
     * Decides whether each item's background layout is clickable, enabled and focusable. It starts
     * true.
     */
    private boolean clickable = true;

    public DepartmentSelectTreeAdapter(Context context, List<OrgInfo> orgs) {
        this.context = context;
        this.orgs = orgs;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnSendOrgPeronsResponse listener) {
        this.listener = listener;
    }

    class ViewHolder {

        public ViewHolder(View convertView) {
            nameView = convertView
                    .findViewById(R.id.tv_depname);
            arrowView = convertView
                    .findViewById(R.id.iv_arrow);
            bgLayout = convertView
                    .findViewById(R.id.ll_dept_tree_bg);
        }

        TextView nameView;
        TextView arrowView;
        LinearLayout bgLayout;
    }

    @Override
    public int getCount() {
        return orgs.size();
    }

    @Override
    public Object getItem(int position) {
        return orgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.department_tree_item, parent, false).getRoot();
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrgInfo item = orgs.get(position);
        if (item != null) {
            holder.nameView.setText(item.getName());
        }

        // Position 0 is tested before the last position, so a one-item list gets the first-item
        // style. With 3 items: 0 is blue with no arrow, 1 is blue with an arrow, and 2 is base
        // colour with a transparent background.
        if (position == 0) {
            holder.arrowView.setVisibility(View.GONE);
            holder.nameView.setTextColor(SkinManager.INSTANCE.getColor(R.color.blue_common_2));
            holder.bgLayout.setBackgroundResource(R.drawable.selector_navor_horizionlistview_item);
        } else if (position == (getCount() - 1)) {
            holder.nameView.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
            holder.bgLayout.setBackgroundResource(R.drawable.transparent_background);
            holder.arrowView.setVisibility(View.GONE);

        } else {
            holder.nameView.setTextColor(SkinManager.INSTANCE.getColor(R.color.blue_common_2));
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.bgLayout.setBackgroundResource(R.drawable.selector_navor_horizionlistview_item);
        }

        if (clickable) {
            holder.bgLayout.setClickable(true);
            holder.bgLayout.setEnabled(true);
            holder.bgLayout.setFocusable(true);
        } else {
            holder.bgLayout.setClickable(false);
            holder.bgLayout.setEnabled(false);
            holder.bgLayout.setFocusable(false);
        }
        // The listener is called without a null check, so setListener must run before any tap. The
        // org is read from the list at tap time, not at bind time.
        holder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrgSelected(orgs.get(position), position);
            }
        });

        return convertView;
    }

    /**
     * Receives the tapped organisation and its position in the list.
     */
    public interface OnSendOrgPeronsResponse {
        void onOrgSelected(OrgInfo org, int position);
    }
}
