/*
 * Shows a list of tip strings, each as a dot followed by its text, reusing rows through a
 * ViewHolder stored as the row tag.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils;
import com.ocrm.im.R;

import java.util.ArrayList;

public class TipsAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView content;
        public ImageView dot;
    }

    private ArrayList<String> tips;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // tips and inflater must be set before the list asks for rows, since both are dereferenced
        // without checks.
        return tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tip_item, parent, false);
            holder = new ViewHolder();
            holder.dot = (ImageView) convertView.findViewById(R.id.tip_dot);
            holder.content = (TextView) convertView.findViewById(R.id.tip_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String tip = tips.get(position);
        // A blank tip keeps its row but hides both the dot and the text. Both branches set
        // visibility so that a recycled row is corrected either way.
        if ( !StringUtils.isBlank(tip)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.dot.setVisibility(View.VISIBLE);
            holder.content.setText(tip);
        } else {
            holder.content.setVisibility(View.GONE);
            holder.dot.setVisibility(View.GONE);
        }


        return convertView;
    }
}
