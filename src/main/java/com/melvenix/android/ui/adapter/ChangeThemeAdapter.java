/*
 * Shows the theme labels as checkable rows and checks the one whose position equals the index
 * SkinMMKV holds. A click goes to the listener set by setOnItemClickListener, and then every row
 * is rebound. That way the check mark reflects SkinMMKV's index after the listener has run.
 */
package com.melvenix.android.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.func_skin.SkinMMKV;
import com.melvenix.android.ui.view.emotion.RecyclerItemClickListener;

import java.util.List;

/**
 * The themes to choose from, one row each, the chosen one (SkinMMKV) checked; a tap reports the
 * row's position and label.
 */
public class ChangeThemeAdapter extends RecyclerView.Adapter<ChangeThemeAdapter.ViewHolder> {

    private final List<String> themes;
    /**
     * Optional: when it is null, a click still redraws the rows.
     */
    private RecyclerItemClickListener.OnItemClickListener listener;

    public ChangeThemeAdapter(List<String> themes) {
        this.themes = themes;
    }

    public void setOnItemClickListener(RecyclerItemClickListener.OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView textView;

        ViewHolder(CheckedTextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is built in code with no layout file: 16dp padding on every side (32px at
        // density 2), centred vertically, with the checkbox drawable as its check mark.
        CheckedTextView view = new CheckedTextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String label = themes.get(position);
        holder.textView.setText(label);
        // The checked row is read from SkinMMKV at bind time; the adapter keeps no selection of
        // its own.
        holder.textView.setChecked(position == SkinMMKV.INSTANCE.getChooseThemeIndex());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because the row may have moved since it was
            // bound. NO_POSITION means the row is on its way out, so the click is ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(v, pos, themes.get(pos));
            }
            // Rebinds all rows after the listener, so the check mark moves to whatever index
            // SkinMMKV now holds.
            notifyDataSetChanged();
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Consumes the long press whether or not a listener is set.
            if (listener != null) {
                listener.onLongItemClick(v, holder.getBindingAdapterPosition());
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }
}
