/*
 * Fills the navigation header list from a list of maps, where image holds a drawable resource id
 * as an Integer and text and redpoint hold Strings. Rows are inflated with the application context
 * and reuse a ViewHolder kept in the view tag. The redpoint value decides between a plain dot and
 * a text badge.
 */
package com.melvenix.android.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeMainNavListAdapter extends BaseAdapter {

    // 每项可包含 image、text、redpoint
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    private static class ViewHolder {
        ImageView icon;
        TextView text;
        TextView noticeCircle;
        TextView noticeCircleText;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.nav_header_icon);
            text = (TextView) view.findViewById(R.id.nav_header_text);
            noticeCircle = (TextView) view.findViewById(R.id.nav_notice_circle);
            noticeCircleText = (TextView) view.findViewById(R.id.nav_notice_circle_text);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row, which the ListView attaches itself.
            convertView = LayoutInflater.from(MelvenixApplication.getContext()).inflate(
                    R.layout.nav_header_listview_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();

        // A position past the end of items returns the row unbound.
        if (position >= items.size()) {
            return convertView;
        }

        Map<String, Object> map = items.get(position);

        // 设置图标
        if (map.containsKey("image")) {
            // The value must be an Integer resource id. Any other type throws ClassCastException
            // here.
            int icon = (Integer) map.get("image");
            vh.icon.setImageDrawable(MelvenixApplication.getContext().getResources().getDrawable(icon));
        }

        // 设置标题
        if (map.containsKey("text")) {
            String text = (String) map.get("text");
            vh.text.setText(text);
        }

        if (map.containsKey("redpoint")) {
            String redpoint = (String) map.get("redpoint");
            // A null or empty redpoint shows only the plain dot. A value such as "3" hides the dot
            // and shows a badge reading "3".
            if (TextUtils.isEmpty(redpoint)) {
                vh.noticeCircle.setVisibility(View.VISIBLE);
                vh.noticeCircleText.setVisibility(View.GONE);
            } else {
                vh.noticeCircle.setVisibility(View.GONE);
                vh.noticeCircleText.setVisibility(View.VISIBLE);
                vh.noticeCircleText.setText(redpoint);
            }
        } else {
            // Without a redpoint key both markers are hidden, which also clears any marker left on
            // a recycled row.
            vh.noticeCircleText.setVisibility(View.GONE);
            vh.noticeCircle.setVisibility(View.GONE);
        }

        return convertView;
    }
}
