/*
 * Shows shortcut apps for a chat screen, binding each through ShortcutAppAdapterViewHolder with
 * the owning ChatFragment so images load against it. Clicks from holders are relayed to the
 * optional listener.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.entity.app.ShortcutAppModel;
import com.ocrm.im.R;
import com.galvonex.im.chat.ui.ChatFragment;

import java.util.ArrayList;
import java.util.List;

public class ShortcutAppAdapter extends RecyclerView.Adapter {

    public interface IListener {
        void onItemClick(int position, ShortcutAppModel model);
    }

    private List<ShortcutAppModel> shortcutModels = new ArrayList<>();
    private IListener listener;
    private ChatFragment fragment;

    public ShortcutAppAdapter(ChatFragment fragment) {
        this.fragment = fragment;
    }

    public void setShortcutModels(List<ShortcutAppModel> shortcutModels) {
        this.shortcutModels = shortcutModels;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return shortcutModels != null ? shortcutModels.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShortcutAppAdapterViewHolder) {
            ShortcutAppAdapterViewHolder h = (ShortcutAppAdapterViewHolder) holder;
            ShortcutAppModel shortcutModel = shortcutModels.get(position);
            // A null entry is left unbound, so a recycled holder keeps what it last showed.
            if (shortcutModel == null) return;
            // The wrapper reads the listener field at click time, so one set after binding still
            // receives clicks.
            h.bindModel(fragment, shortcutModel, position, new ShortcutAppAdapterViewHolder.IListener() {
                @Override
                public void onItemClick(int position, ShortcutAppModel model) {
                    if (listener != null) {
                        listener.onItemClick(position, model);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shortcut_app_view, parent, false);
        return new ShortcutAppAdapterViewHolder(view);
    }
}
