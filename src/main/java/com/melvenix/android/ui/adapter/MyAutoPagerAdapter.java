/*
 * Base class for image pagers: subclasses supply bindItem, onItemClicked and onCloseClicked, while
 * the adapter owns the item list. Each page is built by inflating layoutId, which must contain
 * iv_pager_item and iv_ad_close. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged from remove or setItems makes ViewPager destroy and re-create all pages.
 * That keeps each page's captured position in step with the list.
 */
package com.melvenix.android.ui.adapter;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MyAutoPagerAdapter<T> extends PagerAdapter {
    private List<T> items = new ArrayList<T>();
    private int layoutId;
    private int pageMargin;

    public abstract void bindItem(T item, ImageView holder, View close);

    public abstract void onCloseClicked(T item, int position);

    public abstract void onItemClicked(T item, int position);

    public MyAutoPagerAdapter(int layouId) {
        this.layoutId = layouId;
    }
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);

    }

    public void setPageMargin(int margin) {
        this.pageMargin = margin;
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(layoutId, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_pager_item);
        View close = view.findViewById(R.id.iv_ad_close);
        // The close view starts hidden on every page; bindItem may show it for items that can be
        // closed.
        close.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // A margin of 0, the default, leaves the image at its inflated size.
        if (pageMargin > 0) {
            AndroidUtils.setViewSize(imageView, 0, pageMargin);
        }

        T item = items.get(position);
        bindItem(item, imageView, close);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is looked up at click time from the current list, using the position
                // this page was created with.
                onItemClicked(items.get(position),position);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCloseClicked(items.get(position),position);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void remove(int position) {
        // Positions at or past the end are ignored, and no refresh happens.
        if (position < getCount()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /** Shows the given items in place of the current ones; null shows none. */
    public void setItems(List<T> newItems) {
        // The new entries are copied in, so later changes to the caller's list do not reach the
        // pager until setItems is called again.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

}
