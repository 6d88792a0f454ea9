/*
 * Backs a full-screen pager of media previews. Each page is an MPTouchImageView built from one
 * BMediaFile in the list. The page receives the shared edit map and a click listener that forwards
 * taps to the OnPageItemListener, and it is recycled when the pager drops it. getItemPosition
 * answers POSITION_NONE, so every notifyDataSetChanged rebuilds all live pages; replaceEditedFile
 * relies on this to redraw a swapped entry. setPrimaryItem records the current position and hands
 * the visible image of the current page to a ScaleViewPager container, and release empties and
 * drops both the list and the edit map.
 */
package com.galvonex.mediapicker.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.BaseAnimCloseViewPager;
import com.github.chrisbanes.photoview.ScaleViewPager;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.listener.OnPageItemListener;
import com.galvonex.mediapicker.widget.MPTouchImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.TouchView.ItemClickListener;

/**
 * 图片预览适配器
 */

public class MediaPreviewAdapter extends PagerAdapter {


    /**
     * The list is kept by reference, not copied, so replaceEditedFile and release change the
     * caller's list as well.
     */
    private List<BMediaFile> mediaFiles;

    //位置记录
    private int currentPosition = -1;
    /**
     * Reset to false whenever a new primary page is taken. After a visible view has been handed
     * to the pager, `setPrimaryItem` repeats its lookup only when the position or page changes.
     */
    private boolean currentShowViewSet = false;
    /**
     * Page object from the last setPrimaryItem call, compared by identity to tell a repeated call
     * from a new page.
     */
    private Object currentPrimaryItem;

    private OnPageItemListener listener;
    private final Activity activity;

    /**
     * This one map instance is passed to every page view in instantiateItem, and updateEditMap
     * refills it in place instead of replacing it.
     */
    private HashMap<String, String> imageEditMap = new HashMap<>();//图片编辑map

    public MediaPreviewAdapter(Activity activity, List<BMediaFile> fileList) {
        this.activity = activity;
        this.mediaFiles = fileList;
    }

    /**
     * A recorded position of -1 is clamped to 0, so before any page has been recorded this returns
     * the first file.
     */
    public BMediaFile getCurrentFile() {
        if (AndroidUtils.isCollectionEmpty(mediaFiles)) {
            return null;
        }
        int position = Math.max(currentPosition, 0);
        return mediaFiles.get(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns null only for a null or empty list; any other position goes straight to List.get.
     */
    public BMediaFile getFile(int position) {
        if (AndroidUtils.isCollectionEmpty(mediaFiles)) {
            return null;
        }
        return mediaFiles.get(position);
    }

    @Override
    public int getCount() {
        if (AndroidUtils.isCollectionEmpty(mediaFiles)) {
            return 0;
        }
        return mediaFiles.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
     * re-creates all live pages instead of keeping them.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With no file, which happens only for an empty list, creation falls back to the
        // superclass implementation.
        BMediaFile file = getFile(position);
        if (file != null) {
            final MPTouchImageView imageView =
                    new MPTouchImageView(activity, file, container, position);
            imageView.setImageEditMap(imageEditMap);
            imageView.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int i, Object... args) {
                    // The listener is read at click time, so a listener set after the pages exist
                    // still receives their clicks.
                    if (getPageItemListener() != null) {
                        getPageItemListener().onItemClick(i, file);
                    }
                }

                @Override
                public void onItemLongClick(int i, Object... args) {
                    if (getPageItemListener() != null) {
                        getPageItemListener().onItemLongClick(position, file);
                    }
                }
            });
            imageView.reload();
            imageView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
            // Index 0 inserts the new page beneath the container's existing children.
            container.addView(imageView, 0);
            return imageView;
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only MPTouchImageView pages are recycled; any other object is only removed from the
        // container.
        if (object instanceof MPTouchImageView) {
            MPTouchImageView imageView = (MPTouchImageView) object;
            imageView.recycle();
        }
        container.removeView((View) object);
    }

    /**
     * Finds the first entry whose path equals originPath and replaces it with a new PictureFile
     * that keeps the original path and localId. A positive date token is kept; 0 or -1 is replaced
     * by editPath's last-modified time. For example, dateToken -1 takes the edited file's time,
     * and 1700 stays 1700. An unmatched path changes nothing and triggers no redraw.
     */
    public void replaceEditedFile(String originPath, String editPath) {
        if (AndroidUtils.isCollectionEmpty(mediaFiles)) {
            return;
        }
        int position = -1;
        long localId = 0;
        long dateToken = -1;
        //遍历原始地址进行判断
        for (int i = 0; i < mediaFiles.size(); i++) {
            BMediaFile file = mediaFiles.get(i);
            if (TextUtils.equals(file.getPath(), originPath)) {
                position = i;
                localId = file.getLocalId();
                dateToken = file.getDateToken();
                break;
            }
        }
        //先替换地址，再触发重绘
        if (position != -1) {
            BMediaFile file = new PictureFile();
            file.setLocalId(localId);
            file.setPath(originPath);//地址替换回原始地址
            long time = FileUtils.getFileLastModified(editPath);
            file.setDateToken(dateToken <= 0 ? time : dateToken);
            mediaFiles.set(position, file);

            // Because of POSITION_NONE, this rebuilds every live page, including the replaced one.
            notifyDataSetChanged();
        }
    }

    /**
     * Both collections are cleared in place before the fields are nulled, so a caller holding the
     * same list sees it emptied.
     */
    public void release() {
        //清空编辑的文件
        if (imageEditMap != null) {
            imageEditMap.clear();
            imageEditMap = null;
        }
        //清空待预览的对象数据
        if (mediaFiles != null) {
            mediaFiles.clear();
            mediaFiles = null;
        }
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * A null argument leaves the map untouched; otherwise its contents are replaced while the
     * instance shared with page views stays the same.
     */
    public void updateEditMap(Map<String, String> imageEditMap) {
        if (imageEditMap != null) {
            this.imageEditMap.clear();
            this.imageEditMap.putAll(imageEditMap);
        }
    }

    public void setPageItemListener(OnPageItemListener listener) {
        this.listener = listener;
    }

    private OnPageItemListener getPageItemListener() {
        return listener;
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // `setPrimaryItem` is called repeatedly while paging. The lookup reruns only for a new
        // position or page, or while no visible view has been handed over yet.
        if (currentPosition == position && currentPrimaryItem == object && currentShowViewSet) {
            return ;
        }
        // For example, a swipe from page 2 to page 3 stores 3 and resets the flag. If neither
        // image is visible yet, later calls for page 3 keep retrying until one of them sets the
        // flag.
        currentPosition = position;
        currentPrimaryItem = object;
        currentShowViewSet = false;
        // The cast expects every page to be an MPTouchImageView, which instantiateItem produces
        // whenever the file exists.
        MPTouchImageView currentView = (MPTouchImageView) object;
        if (container instanceof ScaleViewPager) {
            //TODO 这里需要点击关闭的时候使用的view
            BaseAnimCloseViewPager viewPager = (ScaleViewPager) container;
            // Both views are checked in turn; if both are visible, imageView is set second and
            // wins.
            if (currentView.scaleImageView != null && currentView.scaleImageView.getVisibility() == View.VISIBLE) {
                viewPager.setCurrentShowView(currentView.scaleImageView);
                currentShowViewSet = true;
            }
            if (currentView.imageView != null && currentView.imageView.getVisibility() == View.VISIBLE) {
                viewPager.setCurrentShowView(currentView.imageView);
                currentShowViewSet = true;
            }
        }

    }
}
