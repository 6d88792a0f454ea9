/*
 * Feeds a ViewPager with one MPTouchImageView per media file, built in instantiateItem and
 * recycled in destroyItem. It keeps its own copy of the file list, so changes to the caller's list
 * show only after setData and notifyDataSetChanged. Long presses on a page go, with that page's
 * position, to the OnItemChangeListener inherited from BasePagerAdapter. When the container is a
 * BaseAnimCloseViewPager, setPrimaryItem hands it the visible image view of the page shown.
 */
package com.galvonex.mediapicker.widget.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.github.chrisbanes.photoview.BaseAnimCloseViewPager;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.widget.MPTouchImageView;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.TouchView.ItemClickListener;

/**
 * The gallery's pages: one MPTouchImageView per media file, loaded by address.
 */
public class KDUrlPagerAdapter extends BasePagerAdapter {

    private final Context context;
    /**
     * The adapter's own copy, filled only by setData; getCount follows its size.
     */
    private final List<BMediaFile> mediaFiles = new ArrayList<>();

    public KDUrlPagerAdapter(Context context, List<BMediaFile> mediaFiles) {
        this.context = context;
        setData(mediaFiles);
    }

    /**
     * Copies the files; a null list empties the adapter. Call notifyDataSetChanged afterwards.
     */
    public void setData(List<BMediaFile> files) {
        mediaFiles.clear();
        if (files != null) {
            mediaFiles.addAll(files);
        }
    }

    @Override
    public int getCount() {
        return mediaFiles.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt on notifyDataSetChanged, so new data always shows.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // position must lie in 0 to getCount()-1, since mediaFiles.get throws otherwise.
        MPTouchImageView imageView = new MPTouchImageView(context, mediaFiles.get(position), container, position);
        // Taps do nothing here. Long presses are passed on with the page position captured at
        // creation, not with the index the view reports.
        imageView.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int i, Object... args) {
            }

            @Override
            public void onItemLongClick(int i, Object... args) {
                if (itemChangeListener != null) {
                    itemChangeListener.onItemLongClick(position, args);
                }
            }
        });
        imageView.load();
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The view itself is the page object returned below, which is why isViewFromObject
        // compares by identity.
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page is recycled before its view leaves the container.
        if (object instanceof MPTouchImageView) {
            ((MPTouchImageView) object).recycle();
        }
        container.removeView((View) object);
    }

    /**
     * Also hands the pager the view that its drag-to-close animates.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (container instanceof BaseAnimCloseViewPager && object instanceof MPTouchImageView) {
            MPTouchImageView currentView = (MPTouchImageView) object;
            BaseAnimCloseViewPager viewPager = (BaseAnimCloseViewPager) container;
            // Both checks run in order, so when both views are visible, imageView is set last and
            // is the one the pager animates.
            if (currentView.scaleImageView != null && currentView.scaleImageView.getVisibility() == View.VISIBLE) {
                viewPager.setCurrentShowView(currentView.scaleImageView);
            }
            if (currentView.imageView != null && currentView.imageView.getVisibility() == View.VISIBLE) {
                viewPager.setCurrentShowView(currentView.imageView);
            }
        }
    }
}
