/*
 * Binds permission types to rows that show a title, an optional description and a divider, and
 * passes row taps to an ItemListener. setItems stores the caller's list as it is, and redrawing is
 * left to the caller through notifyDataSetChanged.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.ui.adapter.viewholder.AppPermissionSettingViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound on T is what gives onBindViewHolder access to getName and getDesc.
 */
public class AppPermissionSettingAdapter<T extends AppAuthTypeListRequest.AuthType> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Starts as an empty list so getItemCount works before setItems is called. After that it is
     * the caller's list itself, not a copy.
     */
    private List<T> items = new ArrayList<>();
    private ItemListener<T> listener;

    public AppPermissionSettingAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setListener(ItemListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppPermissionSettingViewHolder h = (AppPermissionSettingViewHolder) holder;
        // The click listener captures this item; when the holder is recycled, the next bind
        // replaces the listener.
        T item = items.get(position);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        h.getCommonListItem().getSingleHolder().setTitle(item.getName());

        // the last item shows no divider
        if (position == getItemCount() - 1) {
            h.getDivideLine().setVisibility(View.GONE);
        } else {
            // The divider is set back to visible because holders are recycled: a holder that last
            // showed the final row would otherwise keep its divider hidden.
            h.getDivideLine().setVisibility(View.VISIBLE);
        }

        // A null or empty description hides the text view; the else branch shows it again for the
        // same recycling reason.
        if (TextUtils.isEmpty(item.getDesc())) {
            h.getDescText().setVisibility(View.GONE);
        } else {
            h.getDescText().setVisibility(View.VISIBLE);
            h.getDescText().setText(item.getDesc());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity passed to the constructor; attachToRoot is false because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.viewholder_app_permission_setting, parent, false);
        return new AppPermissionSettingViewHolder(view);
    }

    public interface ItemListener<T> {
        void onItemClick(T item);
    }
}
