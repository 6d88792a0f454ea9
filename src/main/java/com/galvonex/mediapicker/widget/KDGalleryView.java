/*
 * Full-screen image gallery that pages through a list of BMediaFile items with a HackyViewPager
 * and a KDUrlPagerAdapter sharing the same mediaFiles list, and keeps an "n/total" indicator in
 * step with the shown page. Page changes reported by the adapter update currentIndex, the
 * indicator and an optional OnCurrentItemChanged listener. Dragging a picture to close fades the
 * overlay texts and finishes the hosting Activity. Saving the current image runs requestSaveImage,
 * then a storage permission request, then a background download through Glide, then a copy to the
 * pictures folder, then a result toast. init must run before any other method, since it creates
 * the views and the adapter they use.
 */
package com.galvonex.mediapicker.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.attosoft.imagechoose.compat.Md5FileNameGenerator;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.BaseAnimCloseViewPager;
import com.github.chrisbanes.photoview.HackyViewPager;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.util.MPConstUtils;
import com.galvonex.mediapicker.widget.adpter.BasePagerAdapter;
import com.galvonex.mediapicker.widget.adpter.KDUrlPagerAdapter;
import com.galvonex.ui.lib.databinding.MultiImagesFrameBinding;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.TTPermissionUtils;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KDGalleryView extends RelativeLayout {

    private static final String TAG = "KDGalleryView";
    /**
     * Turns an image path into the file name looked up under storageDir; replaceable through
     * setFileNameGenerator.
     */
    FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
    public KDUrlPagerAdapter adapter;
    public TextView indexText;
    public TextView infoText;
    public TextView bottomText;
    public ImageView thumbImage;
    Toast toast;
    private Context context;
    private RelativeLayout rootLayout;
    private HackyViewPager viewPager;
    private String storageDir;
    /**
     * The same list object is handed to the adapter in init, so it is cleared and refilled in
     * place, never replaced.
     */
    private final ArrayList<BMediaFile> mediaFiles = new ArrayList<>();
    private int currentIndex;
    private OnCurrentItemChanged itemChangeListener;
    private FrameLayout expireView;
    private RelativeLayout topLayout;
    /**
     * Integer.MIN_VALUE marks that infoText's original bottom margin has not been read yet; after
     * the first inset call it holds that original margin.
     */
    private int topInset = Integer.MIN_VALUE;
    /**
     * Same sentinel, holding bottomText's original bottom margin.
     */
    private int bottomInset = Integer.MIN_VALUE;


    public KDGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public KDGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public KDGalleryView(Context context) {
        super(context);
        init(context);
    }

    private String buildExportPath(File sourceFile, String contentType) {
        // A MIME type of image/gif, in any case, gives a .gif name; every other type, including
        // null, gives .jpg.
        String targetFileName = createExportFileName("image/gif".equalsIgnoreCase(contentType));
        return CommonFileUtils.copyImageToPictures(sourceFile.getAbsolutePath(), targetFileName);
    }

    private static String createExportFileName(boolean isGif) {
        long nowTime = System.currentTimeMillis();
        Date now = new Date(nowTime);
        // The quoted part is a literal prefix, followed by date and time down to milliseconds, so
        // saves made in different milliseconds get different names.
        SimpleDateFormat format = new SimpleDateFormat("'IMG_export'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return format.format(now) + (isGif ? ".gif" : ".jpg");
    }

    private void exportImage(String saveName, BMediaFile image, Context context, ObservableEmitter emitter) throws Exception {
        File saveImage;
        // A file already present at this path is exported as it is, without downloading again.
        String path = storageDir + File.separator + saveName;
        String url = "";
        saveImage = new File(path);
        try {
            if (!saveImage.exists()) {
                // Integer.MIN_VALUE for both sizes is Glide's original-size value; get() blocks,
                // which is why this runs on the HTTP executor.
                saveImage = Glide.with(this.context)
                        .download(UrlUtils.toGlideUrl(image.getPath()))
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            }
        } catch (OutOfMemoryError e) {
            YZJLog.debug(TAG, "当前内存不足，无法操作");
        } catch (Exception e) {
            YZJLog.debug(TAG, e.getMessage());
        }
        // After an error saveImage still points at the absent cache path, so exists() fails and
        // the failure toast below is shown.
        if (saveImage != null && saveImage.exists()) {
            url = buildExportPath(saveImage, image.getMime());
        }
        if (!TextUtils.isEmpty(url)) {
            ToastUtils.showToastText(context, FlutterMultiLangModel.getFormattedText("gallery_view_2", null), Toast.LENGTH_SHORT);
        } else {
            YZJLog.debug(TAG, "url is empty");
            ToastUtils.showToastText(context, FlutterMultiLangModel.getFormattedText("gallery_view_3", null), Toast.LENGTH_SHORT);
        }
    }

    @SuppressLint("CheckResult")
    private void saveCurrentImage() {
        // The item comes from currentIndex, which the adapter's page-change callback keeps
        // updated.
        BMediaFile image = mediaFiles.get(currentIndex);
        if (image != null) {
            String saveName = fileNameGenerator.generate(image.getPath());
            if (!TextUtils.isEmpty(saveName)) {
                // The background task receives the application context rather than the view's
                // context.
                Context applicationContext = context.getApplicationContext();
                RxUtils.subscribeOnService(emitter -> exportImage(saveName, image, applicationContext, emitter), OCDThreadUtils.INSTANCE.getHttpExecutorService());
            } else {
                YZJLog.debug(TAG, "saveName is empty");
                showToast(context.getApplicationContext().getString(R.string.gallery_view_3), Toast.LENGTH_SHORT);
            }
        } else {
            YZJLog.debug(TAG, "image is empty");
            showToast(context.getApplicationContext().getString(R.string.gallery_view_3), Toast.LENGTH_SHORT);
        }
    }

    private void showToast(String message, int length) {
        // One Toast instance is reused and its text and duration replaced, so quick repeated
        // messages update one toast instead of stacking.
        synchronized (this) {
            try {
                if (toast == null) {
                    toast = Toast.makeText(context, message, length);
                }
                toast.setText(message);
                toast.setDuration(length);
                toast.show();
            } catch (Exception ignored) {
            }
        }
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public View getCurrentView() {
        if (adapter != null) {
            return adapter.getPrimaryItem();
        }
        return null;
    }

    public List<BMediaFile> getData() {
        return mediaFiles;
    }

    public RelativeLayout getMulti_images_frame_root() {
        return rootLayout;
    }

    public Bitmap getPrimaryImage() {
        if (adapter != null) {
            View primaryItem = adapter.getPrimaryItem();
            if (primaryItem instanceof MPTouchImageView) {
                return ((MPTouchImageView) primaryItem).getImageBitmap();
            }
        }
        return null;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setFileNameGenerator(FileNameGenerator fileNameGenerator) {
        this.fileNameGenerator = fileNameGenerator;
    }

    /**
     * Package-level static accessors through which the anonymous listeners in init and
     * requestSaveImage read and write the private state.
     */
    static int getCurrentIndex(KDGalleryView w) {
        return w.currentIndex;
    }

    static ArrayList getMediaFiles(KDGalleryView w) {
        return w.mediaFiles;
    }

    static Context getContext(KDGalleryView w) {
        return w.context;
    }

    static OnCurrentItemChanged getItemChangeListener(KDGalleryView w) {
        return w.itemChangeListener;
    }

    static void assignCurrentIndex(KDGalleryView w, int i) {
        w.currentIndex = i;
    }

    static void saveCurrentImageAfterPermission(KDGalleryView g) {
        g.saveCurrentImage();
    }

    public void init(Context context) {
        this.context = context;
        MultiImagesFrameBinding binding = MultiImagesFrameBinding.inflate(LayoutInflater.from(context), this, true);
        // Resolved only when still empty.
        if (TextUtils.isEmpty(storageDir)) {
            storageDir = StorageUtils.getStorageDir(this.context).getAbsolutePath();
        }

        rootLayout = binding.parentLayout;
        indexText = binding.tvIndicator;
        viewPager = binding.viewPager;
        bottomText = binding.tvMore;
        thumbImage = binding.goToGroupPic;
        expireView = binding.expireViewContainer;
        viewPager.setiAnimClose(new BaseAnimCloseViewPager.IAnimClose() {

            @Override
            public void onPictureRelease() {
            }

            @Override
            public void onAlphaChanged(float progress) {
                // The same progress value fades all overlay views together while the picture is
                // dragged.
                indexText.setAlpha(progress);
                infoText.setAlpha(progress);
                bottomText.setAlpha(progress);
                thumbImage.setAlpha(progress);
            }

            @Override
            public void onPictureClose(View view) {
                // Only an Activity host is closed; the exit animation is R.anim.down_out and -1 is
                // passed as the enter animation.
                if (KDGalleryView.getContext(KDGalleryView.this) instanceof Activity) {
                    ((Activity) KDGalleryView.getContext(KDGalleryView.this)).finish();
                    ((Activity) KDGalleryView.getContext(KDGalleryView.this)).overridePendingTransition(-1, R.anim.down_out);
                }
            }
        });
        adapter = new KDUrlPagerAdapter(this.context, mediaFiles);
        adapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {

            @Override
            public void onItemLongClick(int position, Object... objects) {
                if (itemChangeListener != null) {
                    itemChangeListener.onItemLongClick(position);
                }
            }

            @Override
            public void onItemChanged(int position) {
                assignCurrentIndex(KDGalleryView.this, position);
                // Positions are zero-based, so position 0 of 3 items shows "1/3".
                String info = (KDGalleryView.getCurrentIndex(KDGalleryView.this) + 1) + "/" + KDGalleryView.getMediaFiles(KDGalleryView.this).size();
                indexText.setText(info);
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChanged(position);
                }
            }
        });
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(currentIndex);
        String info = (currentIndex + 1) + "/" + mediaFiles.size();
        indexText.setText(info);

        // Assigned after the listeners are set up; onAlphaChanged reads the field only when
        // called, by which time init has finished.
        infoText = binding.tvOriginal;
        topLayout = binding.topContainer;
    }

    public void setData(List<BMediaFile> images, int index) {
        if (images == null) {
            return;
        }
        // A copy is handed on, as callers may pass the list getData returned, which setMediaFiles
        // clears. The indicator then uses the new size of mediaFiles.
        setMediaFiles(new ArrayList<>(images));
        // Unlike setCurrentIndex, index is not checked against the list size here.
        String info = (index + 1) + "/" + mediaFiles.size();
        indexText.setText(info);
        // Setting the adapter again makes the pager rebuild its pages for the new list.
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);
    }

    public void requestSaveImage(Activity activity) {
        String state = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state shows the
        // unavailable message and requests no permission.
        if (!"mounted".equals(state)) {
            showToast(FlutterMultiLangModel.getTextByKey("gallery_view_1"), Toast.LENGTH_SHORT);
            return;
        }
        TTPermissionUtils.INSTANCE.requestFileTypePermissionsWithTarget(activity, new PermissionListener() {

            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // Saving starts only once the permission is granted; a denial only shows a toast.
                saveCurrentImageAfterPermission(KDGalleryView.this);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                TTPermissionUtils.INSTANCE.showNoPermissionToast(MPConstUtils.INSTANCE.getFileType(0));
            }
        }, MPConstUtils.INSTANCE.getFileType(0), null);
    }

    public void setMediaFiles(List<BMediaFile> files) {
        if (mediaFiles != null) {
            mediaFiles.clear();
            // The items are copied into the shared list, while the adapter receives the caller's
            // list object itself.
            mediaFiles.addAll(files);
        }
        adapter.setData(files);
        adapter.notifyDataSetChanged();
    }

    public void setCurrentIndex(int index) {
        if (indexText == null) {
            throw new IllegalStateException("The mIndifyTv not initialized.");
        }
        if (viewPager == null) {
            throw new IllegalStateException("The mGalleryViewPager not initialized.");
        }
        // The index must be below size, e.g. size 3 allows 0 to 2. currentIndex is assigned only
        // after this check, so a rejected value is not stored.
        if (mediaFiles.size() < index + 1) {
            throw new IllegalStateException("The value of currentIndex must be less than list.size().");
        }
        this.currentIndex = index;
        viewPager.setCurrentItem(currentIndex);
        this.indexText.setText((currentIndex + 1) + "/" + mediaFiles.size());
    }

    public void setExpireView(boolean isExpired) {
        if (expireView != null) {
            // true hides the expire container and false shows it.
            expireView.setVisibility(isExpired ? View.GONE : View.VISIBLE);
        }
    }


    public void setMenuVisibility(boolean show) {
        // Hiding turns off the info and bottom texts; showing leaves them as they were and only
        // hides the expire container.
        if (!show) {
            if (infoText != null) {
                infoText.setVisibility(View.GONE);
            }
            if (bottomText != null) {
                bottomText.setVisibility(View.GONE);
            }
        }
        if (expireView != null) {
            expireView.setVisibility(show ? View.GONE : View.VISIBLE);
        }

    }

    public void setOnItemChangeListener(OnCurrentItemChanged onItemChangeListener) {
        itemChangeListener = onItemChangeListener;
    }


    public void setSystemBarInsets(int statusBarHeight, int navigationBarHeight) {
        setTopPaddingTop(statusBarHeight);
        // The nav bar height is added to the original margin captured on the first call, so
        // repeated calls do not pile up, e.g. original 16 with 48 gives 64, and a later call with
        // 40 gives 56, not 104.
        topInset = applyBottomMargin(infoText, topInset, navigationBarHeight);
        bottomInset = applyBottomMargin(bottomText, bottomInset, navigationBarHeight);
    }

    public void setTopPaddingTop(int top) {
        topLayout.setPadding(0, top, 0, 0);
    }

    private int applyBottomMargin(View view, int originalBottomInset, int bottomInset) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // On first use the current margin is read as the base; later calls reuse the returned
        // base, which the caller stores back into its field.
        int bottom = originalBottomInset == Integer.MIN_VALUE ? layoutParams.bottomMargin : originalBottomInset;
        layoutParams.bottomMargin = bottom + bottomInset;
        view.setLayoutParams(layoutParams);
        return bottom;
    }

    public interface OnCurrentItemChanged {
        void onItemChanged(int position);

        void onItemLongClick(int position);
    }
}
