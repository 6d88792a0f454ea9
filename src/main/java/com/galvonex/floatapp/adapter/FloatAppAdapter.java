/*
 * Holds FloatAppBean rows for a RecyclerView. onCreateViewHolder inflates a row, and its holder
 * looks up the four views once. onBindViewHolder fills the title and icon and sends both taps to
 * the one listener, which is read when a tap happens, so it can be set or replaced at any time.
 */
package com.galvonex.floatapp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;
import com.galvonex.floatapp.data.FloatAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The float panel's list: each float's logo and title; tapping the row opens it, its clear button
 * removes it. The list given in setData is shown as it is (the caller refills it and notifies).
 */
public class FloatAppAdapter extends RecyclerView.Adapter<FloatAppAdapter.ItemViewHolder> {

    public interface ItemOnclickListener {
        void onItemClick(FloatAppBean floatAppBean);

        void onItemRemove(FloatAppBean floatAppBean);
    }

    /**
     * Starts as an empty list, so getItemCount is 0 before setData is called.
     */
    private List<FloatAppBean> data = new ArrayList<>();
    private ItemOnclickListener itemOnclickListener;

    /**
     * Stores the caller's list reference as it is, so later changes the caller makes to it show on
     * the next bind; nothing here calls notify.
     */
    public void setData(List<FloatAppBean> data) {
        this.data = data;
    }

    public void setItemOnclickListener(ItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fag_float_app_content_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Both click lambdas capture this bean, so when a recycled holder is rebound to another
        // position, its listeners are replaced and report the new bean.
        final FloatAppBean floatAppBean = data.get(position);
        holder.titleView.setText(floatAppBean.getTitle());
        // With no logo, the default icon is set directly; otherwise the same icon is the
        // placeholder while the logo loads.
        if (TextUtils.isEmpty(floatAppBean.getLogo())) {
            holder.iconView.setImageResource(R.drawable.workbench_default_icon);
        } else {
            ImageLoaderUtils.loadAvatarWithPlaceholder(holder.itemView.getContext(), floatAppBean.getLogo(),
                    holder.iconView, R.drawable.workbench_default_icon);
        }
        holder.rootView.setOnClickListener(v -> {
            // The listener is checked when the tap happens, so a tap before setItemOnclickListener
            // does nothing.
            if (itemOnclickListener != null) {
                itemOnclickListener.onItemClick(floatAppBean);
            }
        });
        holder.clearView.setOnClickListener(v -> {
            if (itemOnclickListener != null) {
                itemOnclickListener.onItemRemove(floatAppBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list set through setData counts as zero rows, so onBindViewHolder is never
        // reached with it.
        return data == null ? 0 : data.size();
    }

    /**
     * The views are found once per inflated row, by the ids in fag_float_app_content_item, and
     * reused on every bind.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageView iconView;
        final View clearView;
        final View rootView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.float_app_title);
            iconView = itemView.findViewById(R.id.float_app_icon);
            clearView = itemView.findViewById(R.id.float_app_clear);
            rootView = itemView.findViewById(R.id.float_app_root);
        }
    }
}
