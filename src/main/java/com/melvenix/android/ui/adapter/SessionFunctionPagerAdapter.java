/*
 * Fills a grid of chat function buttons from an insertion-ordered map whose keys are string
 * resource ids and whose values pair an icon resource with a title. Each row carries a FuncHolder
 * as its tag. The clickable item layout inside the row carries its BadgeView, and that BadgeView
 * carries the key of the function it shows. A click hides the badge and is forwarded through the
 * adapter's own onClick to the listener given at construction, which can reach the key through the
 * clicked view's badge.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.Utils;
import com.melvenix.client.databinding.SessionFuncItemBinding;
import com.ocrm.im.R;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class SessionFunctionPagerAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * getView casts each key to Integer and each value to a Pair of an Integer icon id and a
     * CharSequence title, so entries must have those runtime types.
     */
    private LinkedHashMap items;
    private View.OnClickListener clickListener;
    private ColorStateList colorStateList;

    public SessionFunctionPagerAdapter(Activity activity, LinkedHashMap<String, Pair> items, View.OnClickListener clickListener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.clickListener = clickListener;

        int n = activity.getResources().getColor(R.color.session_message_function_text_normal);
        int pn = activity.getResources().getColor(R.color.session_message_function_text_press);

        colorStateList = Utils.createColorStateList(pn, pn, n, n);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        // Items are reached through the map inside getView, not through getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        FuncHolder holder;
        BadgeView badgeView;
        if (view == null) {
            SessionFuncItemBinding binding = SessionFuncItemBinding.inflate(inflater);
            view = binding.getRoot();
            holder = new FuncHolder(binding);
            // The badge is created once per inflated row, at position 2, and stored on the item
            // layout so the click handler below can find it without the holder.
            badgeView = new BadgeView(activity, holder.view);
            badgeView.setBadgePosition(2);
            holder.view.setTag(badgeView);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view is holder.view, whose tag is the badge, so the dot clears
                    // as soon as the function is opened.
                    BadgeView badgeView = (BadgeView) view.getTag();
                    if (badgeView != null) {
                        badgeView.hide();
                    }
                    SessionFunctionPagerAdapter.this.onClick(view);
                }
            });
            view.setTag(holder);
        } else {
            holder = (FuncHolder) view.getTag();
            badgeView = (BadgeView) holder.view.getTag();
        }
        // find the key at this position in insertion order
        int i = 0;
        Iterator iterator = items.keySet().iterator();
        while (iterator.hasNext()) {
            // Counts keys until the counter equals index, so index 2 binds the third inserted
            // entry; each bind costs time linear in the position.
            int id = ((Integer) iterator.next()).intValue();
            if (i == index) {
                Pair pair = (Pair) items.get(id);
                holder.title.setText((CharSequence) pair.second);
                holder.icon.setImageResource(((Integer) pair.first).intValue());
                // Only the work report and approval functions can show a dot, each when its
                // preference flag is true. Every other key, and these two when their flag is
                // false, gets its badge hidden, so a recycled row drops a stale dot.
                if (id == R.string.multexpression_item_operational_report && AppPrefs.getInstance().getBoolean("chat_function_workreport")) {
                    badgeView.showDot(true, 8, 6);
                } else if (id == R.string.multexpression_item_approval && AppPrefs.getInstance().getBoolean("chat_function_approval")) {
                    badgeView.showDot(true, 8, 6);
                } else {
                    badgeView.hide();
                }
                // Tagging the badge with the key lets the click listener tell which function was
                // pressed.
                badgeView.setTag(id);
                break;
            }
            i++;
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // With a null listener, a click only hides the badge.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    private class FuncHolder {
        ImageView icon;
        TextView title;
        View view;


        public FuncHolder(SessionFuncItemBinding binding) {
            icon = binding.icon;
            title = binding.title;
            view = binding.itemLayout;
        }
    }

}
