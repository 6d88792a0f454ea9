/*
 * Binds StatusPopWindowItem entries to popup grid cells, each showing a name and a portrait. An
 * entry that is null or titled "header" shows the signed-in user from UserPrefs instead, with an
 * avatar URL from ImageUtils and common_img_people as the placeholder. Other entries show their
 * own title and an optional icon drawable.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.util.ImageUtils;
import com.ocrm.im.R;

import java.util.ArrayList;

public class GVPopUpAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<StatusPopWindowItem> items;

    /**
     * Holds one cell's label and portrait and is stored in the cell's tag.
     */
    public static class ViewHolder {
        public TextView username;
        public ImageView portrait;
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
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gv_pop_item, null);
            vh = new ViewHolder();
            vh.username = (TextView) convertView.findViewById(R.id.popup_username);
            vh.portrait = (ImageView) convertView.findViewById(R.id.popup_portrait);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        StatusPopWindowItem item = items.get(position);
        // A null item takes the header branch. For a non-null item, title must be non-null because
        // toString is called on it.
        if (item == null || item.title.toString().equals("header")) {
            User user = UserPrefs.getUser();
            String theProfile = ImageUtils.getAvatarUrl(user.profileImageUrl);
            // The "_roundcorner" suffix is appended to whatever URL getAvatarUrl returns, before
            // the image is loaded.
            theProfile += "_roundcorner";
            vh.username.setText(user.screenName);
            vh.portrait.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImageNoFade(context, theProfile, vh.portrait, R.drawable.common_img_people);
        } else {
            vh.username.setText(item.title);
            // Visibility is set in both branches because a recycled cell keeps the visibility its
            // last item left. With no icon, the portrait is removed from the layout.
            if (item.icon == null) {
                vh.portrait.setVisibility(View.GONE);
            } else {
                vh.portrait.setVisibility(View.VISIBLE);
                vh.portrait.setImageDrawable(item.icon);
            }
        }
        return convertView;
    }

}
