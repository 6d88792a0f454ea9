/*
 * Fills a ListView with one two-line system row per ExtFriendTagInfo: the tag name above and the
 * number of its external users below. The count is taken from getExtUsers each time a row is
 * bound. A null tag list gives an empty list, while getItem indexes the list directly.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

/**
 * The external-friend tags: each row shows the tag name and how many persons carry it.
 */
public class ExtFriendTagsAdapter extends BaseAdapter {

    private final Context context;
    private final List<ExtFriendTagInfo> tagInfos;

    public ExtFriendTagsAdapter(Context context, List<ExtFriendTagInfo> tagInfos) {
        this.context = context;
        this.tagInfos = tagInfos;
    }

    @Override
    public int getCount() {
        return tagInfos == null ? 0 : tagInfos.size();
    }

    @Override
    public ExtFriendTagInfo getItem(int position) {
        return tagInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; both texts are overwritten below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ExtFriendTagInfo info = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getTag());
        // A null user list counts as 0, so a tag without users shows "0".
        int count = info.getExtUsers() == null ? 0 : info.getExtUsers().size();
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(String.valueOf(count));
        return convertView;
    }
}
