/*
 * Shows the name of each IndustryBean as one text line, in list order.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.IndustryBean;
import com.ocrm.im.R;

import java.util.List;

public class ShowIndustryAndTypeAdapter extends BaseAdapter {

    List<IndustryBean> industries;
    Context context;

    public ShowIndustryAndTypeAdapter(List<IndustryBean> industries,
                                      Context context) {
        this.industries = industries;
        this.context = context;
    }

    @Override
    public int getCount() {
        return industries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; callers that need the bean must index the
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and holder are made on every call, and the passed convertView is not reused.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(
                R.layout.show_industry_and_types_listivew_item, null);
        holder.nameView = (TextView) convertView
                .findViewById(R.id.tv_mid_1st_name);
        convertView.setTag(holder);
        holder.nameView.setText(industries.get(position).name);
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
    }

}
