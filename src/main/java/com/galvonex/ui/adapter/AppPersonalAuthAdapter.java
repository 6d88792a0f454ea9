/*
 * Binds app authorizations to rows, each with a title and a switch. A tap on either the row or the
 * switch flips the item's status in place and passes the item to IListener. The switch state is
 * worked out from the status on every bind, so the caller redraws by notifying.
 */
package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.ui.adapter.viewholder.AppPersonalAuthViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppPersonalAuthAdapter<T extends AppPersonAuthListReq.PersonAuth> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> items = new ArrayList<>();
    private IListener<T> listener;

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setListener(IListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppPersonalAuthViewHolder h = (AppPersonalAuthViewHolder) holder;
        T item = items.get(position);
        // toggles the status between 0 and 1, then notifies the listener
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 1 becomes 0, and every other value becomes 1: 1 gives 0, 0 gives 1, and 2
                // also gives 1.
                item.setStatus(item.getStatus() == 1 ? 0 : 1);
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        };
        // The same listener goes on the switch and on the whole row, so both toggle the status in
        // exactly the same way.
        h.getCommonListItem().getSingleHolder().setSwitchClickListener(o);
        h.itemView.setOnClickListener(o);
        h.getCommonListItem().getSingleHolder().setTitle(item.getAppName());
        // Any nonzero status shows as checked: a status of 2 shows on, and one tap sets it to 1,
        // so it still shows on.
        h.getCommonListItem().getSingleHolder().setSwitchChecked(item.getStatus() != 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context because this adapter holds no activity.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_app_personal_auth, parent, false);
        return new AppPersonalAuthViewHolder(view);
    }

    public interface IListener<T> {
        void onItemClick(T item);
    }
}
