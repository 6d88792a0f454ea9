package com.galvonex.common.ui.adapter.cursor;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose rows are the rows of a Cursor: row i is bound with the cursor moved
 * to position i. A change of the cursor's content is reported to {@link #onContentChanged()}.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;
    private final ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };

    /**
     * Puts the new cursor in place and closes the old one; null empties the list.
     */
    public void changeCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        Cursor old = cursor;
        if (old != null) {
            old.unregisterContentObserver(contentObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            newCursor.registerContentObserver(contentObserver);
        }
        notifyDataSetChanged();
        if (old != null) {
            old.close();
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            onBindViewHolder(holder, cursor);
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /**
     * Binds one row; the cursor stands at the row's position.
     */
    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    /**
     * The content of the cursor changed.
     */
    protected abstract void onContentChanged();
}
