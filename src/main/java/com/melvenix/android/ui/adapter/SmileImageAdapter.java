/*
 * Supplies image views for a grid of smiley drawables, where position i shows the resource
 * smileIds[i].
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ocrm.im.R;

public class SmileImageAdapter extends BaseAdapter {
    private Context context;

    private int[] smileIds;

    private int itemWidth;
    private int itemHeight;

    @Override
    public int getCount() {
        return smileIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as the item; smileIds maps it to the drawable.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Size params are applied only to newly inflated views; recycled views keep the params
        // they got when first created.
        AbsListView.LayoutParams par = new AbsListView.LayoutParams(itemWidth, itemHeight);

        ImageView image;
        if (v == null) {
            image = (ImageView) LayoutInflater.from(context).inflate(R.layout.fag_smile_image_grid_item, null);
            image.setLayoutParams(par);
        } else {
            image = (ImageView) v;
        }

        image.setImageResource(smileIds[position]);
        return image;
    }
}
