/*
 * Base ListView adapter that keeps its items in a LinkedList and guards bulk changes with a shared
 * lock, refreshing the list after each one. getView reuses a recycled row or inflates layoutId
 * through data binding, then hands the row to the subclass's bindView.
 */
package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.LinkedList;
import java.util.List;

public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected int layoutId;
    protected final Object lock = new Object();

    public CommonListAdapter(Context context, int layoutId) {
        this.items = new LinkedList<>();
        this.context = context;
        this.layoutId = layoutId;
    }

    public CommonListAdapter(Context context) {
        this.items = new LinkedList<>();
        this.context = context;
    }

    public List<T> getItems() {
        return this.items;
    }

    public void replaceItems(List<T> items) {
        synchronized (this.lock) {
            // Copies the input before clearing, so passing this adapter's own list from getItems
            // does not empty the source first. Null just leaves the list empty.
            items = items != null ? new LinkedList<>(items) : null;
            this.items.clear();
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
        }

        this.notifyDataSetChanged();
    }

    protected abstract void bindView(T item, View view, int position);

    public void clearItems() {
        synchronized (this.lock) {
            this.items.clear();
        }

        this.notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // Swaps the list reference without the lock and without notifying the view.
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = this.getItem(position);
        if (convertView != null) {
            this.bindView(item, convertView, position);
            return convertView;
        } else {
            // With a null parent, the inflated root gets no layout params from the list.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this.context), layoutId, null, false);
            View view = binding.getRoot();
            this.bindView(item, view, position);
            return view;
        }
    }
}
