/*
 * Binds StatusPopWindowItem entries to the rows of a group-file popup. Each row has a name, a
 * portrait and a red dot. An entry that is null or titled "header" shows the signed-in user's name
 * and avatar, with "_roundcorner" appended to the avatar URL. Other entries show their title and
 * an optional icon. The red dot follows the item's checked flag, and text gravity is reset on
 * every bind so that recycled rows do not keep the alignment of an earlier item.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.util.ImageUtils;
import com.ocrm.im.R;

import java.util.ArrayList;

public class GroupFilePopUpAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<StatusPopWindowItem> items;

    /**
     * Keeps the given list by reference and gets the inflater from the given context.
     */
    public GroupFilePopUpAdapter(Context context, ArrayList<StatusPopWindowItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {
        public TextView username;
        public ImageView portrait;
        public View redCircle;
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
            // The row is inflated through DataBindingUtil, but only its root view is kept, and the
            // children are found by id.
            convertView = DataBindingUtil.inflate(inflater, R.layout.pop_groupfile_item, null, false).getRoot();

            vh = new ViewHolder();
            vh.username = (TextView) convertView.findViewById(R.id.popup_username);
            vh.portrait = (ImageView) convertView.findViewById(R.id.popup_portrait);
            vh.redCircle = convertView.findViewById(R.id.red_circle);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        StatusPopWindowItem item = items.get(position);
        // A null item or a title equal to "header" selects the current-user row. A non-null item
        // must have a non-null title.
        if (item == null || item.title.toString().equals("header")) {
            User user = UserPrefs.getUser();
            String theProfile = ImageUtils.getAvatarUrl(user.profileImageUrl);
            theProfile += "_roundcorner";
            vh.username.setText(user.screenName);
            // Left-aligned, vertically centered text is set on every bind so that a recycled row
            // that was centered earlier does not stay centered.
            vh.username.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            vh.portrait.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImageNoFade(context, theProfile, vh.portrait, R.drawable.common_img_people);
        } else {
            vh.username.setText(item.title);
            vh.username.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            if (item.icon == null) {
                vh.portrait.setVisibility(View.GONE);
                // Only rows without an icon center their title, because the portrait is gone and
                // the title takes the row.
                vh.username.setGravity(Gravity.CENTER);
            } else {
                vh.portrait.setVisibility(View.VISIBLE);
                vh.portrait.setImageDrawable(item.icon);
            }
        }
        // The red dot needs a non-null item with checked true, so a header row built from a null
        // item never shows it.
        if (item != null && item.checked) {
            vh.redCircle.setVisibility(View.VISIBLE);
        } else {
            vh.redCircle.setVisibility(View.GONE);
        }

        return convertView;
    }

}
