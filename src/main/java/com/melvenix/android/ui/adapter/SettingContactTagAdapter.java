/*
 * Lists contact tag strings, with at most one marked as chosen. selectTag finds the position of a
 * given tag and stores it in selectedPosition. notifyDataSetChanged then makes the list call
 * getView again, where bindHolder colours the chosen row and shows its check icon.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils;
import com.ocrm.im.R;

import java.util.List;

public class SettingContactTagAdapter extends BaseAdapter {

    private List<String> tags;

    private Activity activity;

    /**
     * -1 means no tag is chosen; no valid position equals it.
     */
    private int selectedPosition = -1;

    public SettingContactTagAdapter(Activity activity, List<String> tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags != null ? tags.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return tags != null ? tags.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String tag = tags.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.setting_contacttag_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindHolder(holder, tag, position);
        return convertView;
    }

    private void bindHolder(ViewHolder holder, String tag, int position) {
        // Blank tags and the literal text "null" show as empty; all others are shown trimmed, so "
        // VIP " displays as "VIP".
        if (StringUtils.isNotBlank(tag) && !"null".equals(tag)) {
            holder.text.setText(tag.trim());
        } else {
            holder.text.setText("");
        }

        // Both branches set the colour and the icon, so a recycled row never keeps the highlight
        // of an earlier position.
        if (selectedPosition == position) {
            holder.text.setTextColor(activity.getResources().getColor(R.color.fc5));
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.text.setTextColor(activity.getResources().getColor(R.color.fc1));
        }

    }

    public void selectTag(String tag) {
        // A null list leaves the choice unchanged and skips the refresh.
        if (tags == null) {
            return;
        }
        // Reset first so that a tag not in the list clears the previous choice. The loop stops at
        // the first match, so for ["A","B","A"] selecting "A" marks position 0. tag must be
        // non-null because equals is called on it.
        selectedPosition = -1;
        for (int i = 0; i < getCount(); i++) {
            if (tag.equals(getItem(i))) {
                selectedPosition = i;
                break;
            }
        }

        notifyDataSetChanged();
    }

    private class ViewHolder {

        TextView text;
        ImageView checkIcon;

        public ViewHolder(View itemView) {
            text = (TextView) itemView.findViewById(R.id.tv_tag);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_chosen);
        }
    }

}
