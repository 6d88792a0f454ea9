/*
 * Binds StatusPopWindowItem entries into list rows that hold a name, an image and a red dot. A
 * null item, or one titled "header", shows the signed-in user from UserPrefs with an avatar loaded
 * from a URL. Any other item shows its title and optional icon. The red dot follows each item's
 * checked flag.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.Gravity;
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
import com.galvonex.core.foundation.R;

import java.util.ArrayList;

public class StatusPopUpAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<StatusPopWindowItem> items;

    public StatusPopUpAdapter(Context context, ArrayList<StatusPopWindowItem> items) {
        this.context = context;
        this.items = items;
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated and are kept in the tag for
        // recycled rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.status_pop_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.popup_username);
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.popup_portrait);
            holder.redDot = convertView
                    .findViewById(R.id.red_circle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StatusPopWindowItem item = items.get(position);
        // Gravity is reset on every bind because a recycled row may still be centered from an item
        // without an icon.
        holder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The header row ignores the item's title and icon and shows the current user's screen
        // name and avatar instead.
        if (item == null || item.title.toString().equals("header")) {
            User user = UserPrefs.getUser();
            String url = ImageUtils.getAvatarUrl(user.profileImageUrl);
            // The suffix is appended to the URL from ImageUtils.getAvatarUrl before the image is
            // loaded into the avatar view.
            url += "_roundcorner";
            holder.nameView.setText(user.screenName);
            holder.avatarView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImageNoFade(context, url, holder.avatarView, R.drawable.common_img_people);
        } else {
            holder.nameView.setText(item.title);

            // Without an icon, the image is removed from the layout and the name is centered
            // horizontally.
            if (item.icon == null) {
                holder.avatarView.setVisibility(View.GONE);
                holder.nameView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            } else {
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.avatarView.setImageDrawable(item.icon);
            }
        }

        // The red dot is set both ways so a recycled row never keeps a dot from its previous item.
        if (item.checked) {
            holder.redDot.setVisibility(View.VISIBLE);
        } else {
            holder.redDot.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds a row's child views and is stored as that row's tag.
     */
    public static class ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
        public View redDot;
    }

}
