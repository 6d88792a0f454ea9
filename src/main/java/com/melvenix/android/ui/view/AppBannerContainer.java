/*
 * Drives an auto-scrolling banner. initView finds the header, pager and dot indicator in a parent
 * view, configures them, and builds an adapter whose callbacks forward to the abstract hooks that
 * subclasses implement. initView must run before setItems, which reads the adapter, header and
 * indicator it creates. The pause, stop and resume methods guard against a null pager instead.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.ui.adapter.MyAutoPagerAdapter;
import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;

import java.util.List;

public abstract class AppBannerContainer<T> {

    private Context context;
    private AlphaAutoScrollViewPager viewPager;
    private MyAutoPagerAdapter adapter;
    private NaviIndicatorView indicatorView;
    private int headerWidth;
    private View headerView;

    public AppBannerContainer(Context context) {
        this.context = context;
    }

    public void initView(View parent) {
        headerView = parent.findViewById(R.id.app_local_header);
        headerWidth = AndroidUtils.getScaledSize(context);
        AndroidUtils.setViewSize(headerView, 0, headerWidth);
        viewPager = (AlphaAutoScrollViewPager) parent.findViewById(R.id.vPager);
        // The interval is in milliseconds, since the pager passes it straight into its handler
        // delays.
        viewPager.setInterval(3000);
        viewPager.setAutoScrollDurationFactor(3);
        indicatorView = (NaviIndicatorView) parent.findViewById(R.id.animation_indicator_view);
        (adapter = new MyAutoPagerAdapter<T>(R.layout.auto_pager_app_item) {
            @Override
            public void bindItem(T item, ImageView iconView, View contentView) {
                bindItemView(item, iconView, contentView);
            }

            @Override
            public void onCloseClicked(T item, int pos) {
                // No items left stops scrolling and hides the header, and one item left stops
                // scrolling since there is no other page. For example, closing one of 2 items
                // leaves 1, and scrolling stops.
                adapter.remove(pos);
                int count = adapter.getCount();
                if (count <= 0) {
                    viewPager.stopAutoScroll();
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }
                } else if (adapter.getCount() <= 1) {
                    viewPager.stopAutoScroll();
                }
                // The indicator and the subclass are told only after the pager state is settled,
                // using the count after removal.
                indicatorView.setCirclesCounts(count);
                onItemRemoved(item, pos);
            }

            @Override
            public void onItemClicked(T item, int pos) {
                AppBannerContainer.this.onItemClicked(item);
            }
        }).setPageMargin(headerWidth);
        viewPager.setAdapter(adapter);
        indicatorView.setContentView(viewPager);
        indicatorView.setCircleRadius(
                context.getResources().getDimensionPixelSize(R.dimen.tab_bottom_line));
        indicatorView.setCircleStoken(
                context.getResources().getDimensionPixelSize(R.dimen.common_margin_dz2));
        indicatorView.setBottomMargin(
                context.getResources().getDimensionPixelSize(R.dimen.common_margin_dz2));
        indicatorView.setCircleNormalColor(
                context.getResources().getColor(R.color.btn_light_disable_login));
        indicatorView.setCircleSelectedColor(
                context.getResources().getColor(android.R.color.white));
    }

    /**
     * Shows the items in the banner; with none (or null) the header is hidden, as when the last
     * item is closed.
     */
    public void setItems(List<T> items) {
        // Auto-scrolling is not started here; call resumeBanner afterwards.
        adapter.setItems(items);
        int count = adapter.getCount();
        headerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        indicatorView.setCirclesCounts(count);
    }

    public abstract void bindItemView(T item, ImageView iconView, View contentView);

    public abstract void onItemRemoved(T item, int pos);

    public abstract void onItemClicked(T item);

    /**
     * pauseBanner and stopBanner have the same effect: both cancel the pending timed step.
     */
    public void pauseBanner() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    public void stopBanner() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    public void resumeBanner() {
        // Resumes only while more than one item is shown.
        if (viewPager != null && adapter.getCount() > 1) {
            // This matches onCloseClicked, which stops scrolling once one item or none remains.
            viewPager.resumeAutoScroll();
        }
    }
}
