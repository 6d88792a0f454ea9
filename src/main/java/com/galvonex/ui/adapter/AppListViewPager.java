/*
 * Pages through grids of apps: each entry of the outer list becomes one page holding a four-column
 * grid of app icons. setPages replaces the held pages, instantiateItem inflates a page and fills
 * its grid, and destroyItem removes it. Because getItemPosition answers POSITION_NONE, a
 * notifyDataSetChanged after setPages makes the pager drop and rebuild every page.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.ocrm.im.R;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.ui.adapter.viewholder.AppListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppListViewPager extends PagerAdapter {

    /**
     * The outer list is owned here and refilled by copying in setPages, but the inner lists are
     * the caller's own.
     */
    private List<List<CommonAppBean>> pages;
    private Activity activity;

    {
        pages = new ArrayList<>();
    }

    public AppListViewPager(Activity activity) {
        this.activity = activity;
    }

    /**
     * A fresh grid manager and adapter are made on every instantiate, so each page has its own
     * adapter over that page's apps.
     */
    private void bindGrid(int position, AppListViewHolder holder) {
        List<CommonAppBean> apps = pages.get(position);
        holder.recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        CommonAppAdapter adapter = new CommonAppAdapter(activity);
        holder.recyclerView.setAdapter(adapter);
        adapter.setApps(apps);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null argument is ignored and the old pages stay. No refresh is requested here, so the
     * caller must notify the pager afterwards.
     */
    public void setPages(List<List<CommonAppBean>> pages) {
        if (pages == null) {
            return;
        }
        this.pages.clear();
        this.pages.addAll(pages);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewDataBinding viewBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.app_list_item_layout, null, false);
        View view = viewBinding.getRoot();
        bindGrid(position, new AppListViewHolder(view));
        // The page view itself is the returned key, which is why isViewFromObject compares by
        // identity and destroyItem casts it back to a View.
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * POSITION_UNCHANGED :  将保存原来的ITEM不变.
     * POSITION_NONE : 当数据源发生变化后,强制刷新界面
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
