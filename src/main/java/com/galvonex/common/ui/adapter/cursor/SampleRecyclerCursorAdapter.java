package com.galvonex.common.ui.adapter.cursor;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A cursor adapter whose subclasses make their row holders in {@link #onCreateCursorViewHolder}.
 */
public abstract class SampleRecyclerCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerViewCursorAdapter<VH> {

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateCursorViewHolder(parent, viewType);
    }

    protected abstract VH onCreateCursorViewHolder(@NonNull ViewGroup parent, int viewType);
}
