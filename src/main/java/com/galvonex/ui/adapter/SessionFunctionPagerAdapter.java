/*
 * Shows ChatAppBean function entries from an insertion-ordered map as a grid of icon-and-name
 * buttons, each with a dot badge. getView reuses views and attaches a BadgeView to each button
 * layout once, keeping it as that layout's tag. It then walks the map keys to the entry at the
 * requested position and binds its name, icon and badge. Each map value is read as a Pair whose
 * second element is the ChatAppBean. A tap hides the button's badge and forwards the view to the
 * listener given to the constructor.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.Utils;
import com.melvenix.client.databinding.SessionFuncItemBinding;
import com.ocrm.im.R;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.utils.AppListUtils;

import java.util.LinkedHashMap;
import java.util.Set;

public class SessionFunctionPagerAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Iteration order of this LinkedHashMap is insertion order, and that order alone decides which
     * entry each grid position shows.
     */
    private LinkedHashMap appMap;
    private ColorStateList textColors;
    private View.OnClickListener listener;

    public SessionFunctionPagerAdapter(Activity activity,
                                       LinkedHashMap<String, ChatAppBean> map,
                                       View.OnClickListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        appMap = map;
        this.listener = listener;
        int textNormal = this.activity.getResources().getColor(R.color.session_message_function_text_normal);
        int textPress = this.activity.getResources().getColor(R.color.session_message_function_text_press);
        textColors = Utils.createColorStateList(textPress, textPress, textNormal, textNormal);
    }

    @Override
    public int getCount() {
        return appMap.size();
    }

    @Override
    public Object getItem(int position) {
        // Entries cannot be fetched through getItem. A click handler can reach the bean from the
        // clicked button's tag, which is the BadgeView, and then through that badge's own tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FuncHolder holder;
        BadgeView mBadgeView;
        if (convertView == null) {
            SessionFuncItemBinding funcItemBinding = SessionFuncItemBinding.inflate(inflater);
            convertView = funcItemBinding.getRoot();
            holder = new FuncHolder(funcItemBinding);
            // The badge is created once per inflated cell and reused for every entry later bound
            // into that cell.
            mBadgeView = new BadgeView(activity, holder.buttonLayout);
            mBadgeView.setBadgePosition(2);
            holder.buttonLayout.setTag(mBadgeView);
            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The badge is hidden before forwarding, so a dot disappears as soon as its
                    // button is tapped.
                    BadgeView badgeView = (BadgeView) v.getTag();
                    if (badgeView != null) {
                        badgeView.hide();
                    }
                    SessionFunctionPagerAdapter.this.onClick(v);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (FuncHolder) convertView.getTag();
            mBadgeView = (BadgeView) holder.buttonLayout.getTag();
        }
        // This is a linear walk on each bind. For example, position 2 skips two keys and binds the
        // third inserted entry.
        Set<String> keys = appMap.keySet();
        int i = 0;
        for (String key : keys) {
            if (i == position) {
                Pair<Boolean, ChatAppBean> pair = (Pair<Boolean, ChatAppBean>) appMap.get(key);
                holder.nameView.setText(pair.second.getAppName());
                if (pair.second.getIconUrl().startsWith("http://") || pair.second.getIconUrl().startsWith("https://")) {
                    ImageLoaderUtils.loadImageNoFade(activity, pair.second.getIconUrl(), holder.iconView, R.drawable.ic_shimo_card_no_data);
                } else {
                    try {
                        holder.iconView.setImageResource(AppListUtils.getAppIconResId(pair.second.getIconUrl()));
                    } catch (Resources.NotFoundException emptyError) {
                        holder.iconView.setImageResource(R.drawable.ic_shimo_card_no_data);
                    }
                }

                // The badge is hidden first because a recycled cell may still show the dot from
                // the entry bound before.
                mBadgeView.hide();
                // The add-light-app entry gets a dot while the first_manager_group_app preference
                // flag is enabled.
                if(TextUtils.equals(pair.second.getAppName(),activity.getString(R.string.sessison_func_add_light_app)) && AppPrefs.isFlagEnabled("first_manager_group_app")){
                    mBadgeView.showDot(false, 9, 2);
                }

                // An entry whose isNew value is 1 also shows the dot, independent of the
                // preference flag.
                if(pair.second.getIsNew() == 1){
                   mBadgeView.showDot(false, 9, 2);
                }

                // Tagging the badge with the bean lets the click path reach the entry that was
                // actually bound to this cell.
                mBadgeView.setTag(pair.second);
                break;
            }
            i++;
        }
        return convertView;
    }

    private class FuncHolder {

        ImageView iconView;
        TextView nameView;
        View buttonLayout;

        public FuncHolder(SessionFuncItemBinding binding) {
            iconView = binding.iconView;
            nameView = binding.textView;
            buttonLayout = binding.buttonLayout;
        }
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onClick(v);
        }
    }
}
