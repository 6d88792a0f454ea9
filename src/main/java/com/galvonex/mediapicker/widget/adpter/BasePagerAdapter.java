package com.galvonex.mediapicker.widget.adpter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter that remembers the page shown and tells its listener when the shown page changes
 * or a page is long-pressed.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    protected OnItemChangeListener itemChangeListener;
    private View primaryItem;
    private int primaryPosition = -1;

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    /**
     * The view of the page shown, or null before the pager has shown one.
     */
    public View getPrimaryItem() {
        return primaryItem;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        primaryItem = object instanceof View ? (View) object : null;
        // setPrimaryItem repeats while paging; the listener hears each position once.
        if (primaryPosition != position) {
            primaryPosition = position;
            if (itemChangeListener != null) {
                itemChangeListener.onItemChanged(position);
            }
        }
    }

    public interface OnItemChangeListener {
        void onItemChanged(int position);

        void onItemLongClick(int position, Object... objects);
    }
}
