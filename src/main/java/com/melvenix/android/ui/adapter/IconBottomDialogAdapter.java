/*
 * Builds each row as a TextView in code, or reuses a recycled one, and sets both the icon and the
 * text on every bind. Because of that, a reused row never keeps another item's values.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.util.DensityUtil;

import java.util.List;

/**
 * Rows of IconBottomDialog: each pair is an icon (first) and its text (second), both resource ids.
 */
public class IconBottomDialogAdapter extends BaseAdapter {

    private final Context context;
    private final List<Pair<Integer, Integer>> items;

    public IconBottomDialogAdapter(Context context, List<Pair<Integer, Integer>> items) {
        this.context = context;
        this.items = items;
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
        // Recycled rows are always TextViews made below, so the cast holds.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // The same 12dp serves as the padding and as the gap between the icon and the text.
            int padding = DensityUtil.dip2px(context, 12);
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablePadding(padding);
        }
        Pair<Integer, Integer> item = items.get(position);
        // Draws the icon on the left at its own size; 0 means no drawable on the top, right and
        // bottom.
        row.setCompoundDrawablesWithIntrinsicBounds(item.first, 0, 0, 0);
        row.setText(item.second);
        return row;
    }
}
