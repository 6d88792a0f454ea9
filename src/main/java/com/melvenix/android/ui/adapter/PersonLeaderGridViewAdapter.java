/*
 * Feeds a grid of leaders, each cell showing a LeaderBean's avatar and personName from
 * userinfo_gridview_item. Views are reused through a ViewHolder stored in each cell's tag. The
 * list is held by reference and must not be null, because getCount calls size() on it directly.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;

import java.util.List;

public class PersonLeaderGridViewAdapter extends BaseAdapter {

    Context context;
    List<LeaderBean> leaders;
    private LayoutInflater inflater;

    public PersonLeaderGridViewAdapter(List<LeaderBean> leaders, Context context) {
        this.context = context;
        this.leaders = leaders;
        // The inflater is taken once from the supplied context and reused for every cell.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return leaders.size();
    }

    @Override
    public Object getItem(int position) {
        return leaders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell gets a holder in its tag; a recycled cell reuses it, so findViewById runs
        // once per cell.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.userinfo_gridview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Avatar and name are set on every call because recycled cells still hold the previous
        // leader.
        ImageLoaderUtils.loadPeopleAvatar(context,leaders.get(position).photoUrl,holder.iconView);
        holder.nameView.setText(leaders.get(position).personName);
        return convertView;
    }

    private class ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public ViewHolder(View view) {
            iconView = view.findViewById(R.id.iv_leader_icon);
            nameView = view.findViewById(R.id.tv_leader_name);
        }
    }
}
