package com.galvonex.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.adapter.data.ReferenceData;

/**
 * Creates and binds the rows of one message class of a ChatAdapter. The adapter sets side (-1
 * left, 0 middle, 1 right) before each creation and bind, and itself before a creation.
 *
 * @param <T>  the message class
 * @param <VH> the view holder of its rows
 */
public abstract class ItemViewProvider<T, VH extends RecyclerView.ViewHolder> {

    public int side;
    public ChatAdapter adapter;

    public ChatAdapter getAdapter() {
        return adapter;
    }

    /**
     * The adapter position of the row the holder shows, or RecyclerView.NO_POSITION.
     */
    protected int getPosition(@NonNull RecyclerView.ViewHolder holder) {
        return holder.getBindingAdapterPosition();
    }

    @NonNull
    protected abstract VH createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int side);

    protected abstract void bindItem(@NonNull VH holder, @NonNull T item, ReferenceData referenceData);

    /**
     * A partial refresh of a row; it goes on to bindItemWithPayload unless a provider overrides it.
     */
    protected void bindPayload(@NonNull VH holder, @NonNull T item, int position, Object payload) {
        bindItemWithPayload(holder, item, position, payload);
    }

    /**
     * Ignores the payload unless a provider overrides it.
     */
    protected void bindItemWithPayload(@NonNull VH holder, @NonNull T item, int position, Object payload) {
    }

    @SuppressWarnings("unchecked")
    public final void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, ReferenceData referenceData) {
        bindItem((VH) holder, (T) item, referenceData);
    }

    @SuppressWarnings("unchecked")
    public final void bindViewHolderPayload(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, int position, Object payload) {
        bindPayload((VH) holder, (T) item, position, payload);
    }
}
