/*
 * Holds one inflated row for a RecyclerView adapter, together with the Context used to resolve
 * colour resources. Views are looked up by id through getView, which caches each hit in a
 * SparseArray so that later binds skip findViewById. Every setter goes through getView and returns
 * the holder, so calls can be chained. The two createViewHolder factories either wrap a view that
 * already exists or inflate a layout first.
 */
package com.galvonex.common.ui.adapter.recyclerview.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of one row of the app's list adapters: it finds the row's views by id once and
 * keeps them, and sets them with chained calls.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views found so far, keyed by id; only views that were actually found are stored here.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * The same view that is passed to super as itemView; every lookup searches under it.
     */
    private final View convertView;
    private final Context context;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
    }

    /**
     * Wraps a row view that the caller has already built.
     */
    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflates against parent so the row gets its layout params, but with attachToRoot false:
        // the RecyclerView adds the row itself, and attaching here would also make inflate return
        // the parent instead of the row.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * The view of the row with that id (null when there is none).
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id is not cached, so it is searched again on every call and gives null
            // each time.
            if (view != null) {
                views.put(viewId, view);
            }
        }
        // Unchecked cast to the caller's type; a wrong type fails with ClassCastException where
        // the result is assigned, as in the setters below.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // The id must name a TextView in this row; a missing id gives null and the next line
        // throws NullPointerException.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextRes(int viewId, int textRes) {
        TextView view = getView(viewId);
        // textRes is a string resource id, not the text itself.
        view.setText(textRes);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        // textColor is a colour value, not a resource id; setTextColorRes takes resource ids.
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // Resolves the colour resource through ContextCompat with the holder's Context.
        view.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setAlpha(int viewId, float alpha) {
        getView(viewId).setAlpha(alpha);
        return this;
    }

    /**
     * Shows the view (VISIBLE) or hides it (GONE).
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
