/*
 * Shows a list of strings in a bottom dialog, one TextView per row. A view is inflated through the
 * generated binding only when no recycled view is offered. The binding's text view is kept in a
 * holder stored in the view tag. Later calls reuse that holder and only replace the text.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvonex.core.foundation.databinding.DialogBottomListItemBinding;

import java.util.List;

public class DialogBottomAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public DialogBottomAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    private class ViewHolder {
        TextView textView;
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The binding already exposes itemText, so the holder takes it directly without a
            // findViewById lookup.
            DialogBottomListItemBinding binding = DialogBottomListItemBinding.inflate(LayoutInflater.from(context));
            View view = binding.getRoot();
            viewHolder = new ViewHolder();
            viewHolder.textView = binding.itemText;

            view.setTag(viewHolder);
            convertView = view;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The text is set on every call, because a recycled view still shows the string of the row
        // it last displayed.
        viewHolder.textView.setText(items.get(position));

        return convertView;
    }
}
