/*
 * Displays one media item (a still picture, a GIF or a video) and switches between three child
 * views: a zoomable, tiled view for stills, a plain image view for GIFs and video frames, and a
 * play button that opens videos in another app. The constructor reads the path, thumbnail URL and
 * headers from the media file, then inflates the children and sets isGif from the MIME type.
 * Callers start loading through load, reload, setImagePath or loadMedia. Remote stills use two
 * Glide download-only steps: a thumbnail file first, then the original file, which is shown with
 * the thumbnail as its preview. Cache checks and media-store queries run on IO threads through
 * RxTask, and their results come back through setOnNext.
 */
package com.galvonex.mediapicker.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvenix.android.image.LoadListener;
import com.melvenix.android.image.MediaThumbnailManager;
import com.melvenix.android.image.MyProgressTarget;
import com.melvenix.android.integration.GlideImageLoader;
import com.melvenix.android.integration.ProgressTarget;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.common.util.ImageUtil;
import com.galvonex.common.util.ScreenUtils;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.ui.lib.databinding.ChooseTouchImageBinding;
import com.galvonex.utils.UriUtil;
import com.galvonex.utils.VideoFrameDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ru.truba.touchgallery.TouchView.CircleProgressView;
import ru.truba.touchgallery.TouchView.ItemClickListener;

/**
 * Clicks and long clicks on either image child come back to this view through the two listener
 * interfaces. Without an item listener, a click closes the hosting Activity.
 */
public class MPTouchImageView extends RelativeLayout implements View.OnLongClickListener, View.OnClickListener {
    /**
     * Plain view that shows GIFs and video frames; scaleImageView shows still pictures with tiling
     * and zoom.
     */
    public ImageView imageView;
    private CircleProgressView progressView;
    public SubsamplingScaleImageView scaleImageView;

    private LinearLayout loadingLayout;
    private ImageView playButton;

    /**
     * 表示该图片是否为gif图
     */
    private boolean isGif = false;

    private long touchStartTime = 0;
    private long touchEndTime = 0;

    final float maxScale = 4;

    final float minScale = 0.5f;

    final float defaultScale = 1;

    final float zoomScale = 2;

    /**
     * Maps an original image path to its edited path; reload swaps imagePath through it before
     * loading.
     */
    private Map<String, String> imageEditMap = new HashMap<>();


    public MPTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPTouchImageView(Context context) {
        super(context);
    }


    /**
     * Bound to the main looper, so the delayed long-press message from touchListener reaches
     * clickListener on the UI thread; it always reports index 0.
     */
    private android.os.Handler handler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage( Message msg) {
            if (msg.what == flag) {
                if (null != clickListener) {
                    clickListener.onItemLongClick(0);
                }
            }
        }
    };
    // 按下1秒后触发长按回调，移动超过阈值、抬起或取消时撤销
    private OnTouchListener touchListener = new OnTouchListener() {
        private float downX = 0;
        private float downY = 0;
        private float moveX = 0;
        private float moveY = 0;
        // Twice the system touch slop, compared squared against the squared distance. For example,
        // if the scaled slop is 8 px this is 16 px, and a move whose squared distance passes 256
        // cancels the pending long press.
        private final float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    moveX = event.getX();
                    moveY = event.getY();
                    // Schedules the long-press message 1000 ms ahead; a MOVE past the slop, an UP
                    // or a CANCEL removes it before it fires.
                    handler.sendEmptyMessageDelayed(flag, 1000);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    if ((moveX - downX) * (moveX - downX) + (moveY - downY) * (moveY - downY) > slop * slop) {
                        handler.removeMessages(flag);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeMessages(flag);
                    break;
                default:
                    break;
            }

            // Returning false leaves every event to the zoom view, so panning, pinching and clicks
            // still work alongside the long-press timer.
            return false;
        }
    };
    /**
     * Message code shared by touchListener and handler to post and cancel the long-press message.
     */
    private final int flag = 1;
    protected ViewGroup parentView;
    protected LayoutInflater inflater;
    protected Context context;
    private BMediaFile mediaFile;
    private String mimeType;
    private String imagePath;
    private String thumbUrl;
    private ItemClickListener clickListener;
    private int position;
    private Map<String, String> headers;
    /**
     * Built lazily in loadSubsampledBitmap and then reused for each later local picture load.
     */
    private CustomViewTarget<SubsamplingScaleImageView, Bitmap> bitmapTarget;
    /**
     * Thumbnail file from the latest downloadToFile call; fileTarget's callback reads it when the
     * original arrives, so the pair uses the newest thumbnail.
     */
    private File cachedFile;

    /**
     * A video gets no image path or thumbnail URL, so load returns at once for it and only reload
     * or loadMedia show it. A PictureFile supplies its path, thumbnail URL and request headers.
     * Any other type uses its path for both the image and the thumbnail.
     */
    public MPTouchImageView(Context context, BMediaFile mediaFile, ViewGroup parentView, int position) {
        super(context);
        this.context = context;
        this.position = position;
        this.parentView = parentView;
        inflater = LayoutInflater.from(context);
        this.mediaFile = mediaFile;
        this.mimeType = mediaFile.getMime();

        if (mediaFile instanceof VideoFile) {
            this.imagePath = null;
            this.thumbUrl = null;
        } else if (mediaFile instanceof PictureFile) {
            PictureFile picFile = (PictureFile) mediaFile;
            this.imagePath = picFile.getPath();
            this.thumbUrl = picFile.getImgThumbUrl();
            this.headers = picFile.getHeaders();
        } else {
            this.imagePath = mediaFile.getPath();
            this.thumbUrl = mediaFile.getPath();
        }
        if (thumbUrl != null && thumbUrl.startsWith("http://")) {
            thumbUrl = thumbUrl.replace("http://", "https://");
        }
        // Must come after mimeType is assigned, because initViews sets isGif from it.
        initViews();
    }

    /**
     * Receives the result of checkAndLoad. When the original is not cached yet, replace is true
     * and the thumbnail is shown as soon as it downloads. When the original is cached, the
     * thumbnail only serves as the preview paired with the original.
     */
    private void loadAfterCheck(Boolean cached) throws Exception {
        loadUrl(thumbUrl, !cached, false);
    }

    /**
     * Used as fileTarget's progress listener. It turns bytes into a percentage: 512 of 2048 gives
     * (int)(0.25 × 100) = 25. At 100 or more the loading layout is hidden; otherwise the layout is
     * shown and the ring is updated.
     */
    private void onLoadProgress(long current, long count) {
        int progress = (int) (current * 1.0f / count * 100);
        YZJLog.debugDefault("MultiImagesFrameActivity load image onLoading " + progress);
        if (progress >= 100) {
            loadingLayout.setVisibility(GONE);

        } else {
            if (loadingLayout.getVisibility() == GONE) {
                loadingLayout.setVisibility(VISIBLE);
            }
            progressView.setProgress((int) (current * 1.0f / count * 100));
        }
    }

    /**
     * Runs on an IO thread and looks up the media-store thumbnail for the item's local id. The
     * one-element array carries a result that may be null to showGlideThumb, which checks for
     * null.
     */
    private Bitmap[] fetchMiniThumb() throws Exception {
        return new Bitmap[]{MediaThumbnailManager.getImageThumbnail(
                YZJUtils.getAppContext().getContentResolver(), mediaFile.getLocalId(), 2)};
    }

    /**
     * Loads the local file at imagePath as a bitmap into bitmapTarget and skips the memory cache.
     * When a media-store thumbnail was found, Glide shows it as the thumbnail until the full
     * bitmap is ready.
     */
    private void showGlideThumb(Bitmap[] bitmaps) throws Exception {
        RequestBuilder<Bitmap> thumbnailRequest = Glide.with(context).asBitmap().dontAnimate()
                .skipMemoryCache(true)
                .load(new File(imagePath));
        if (bitmaps[0] != null) {
            thumbnailRequest = thumbnailRequest.thumbnail(Glide.with(context).asBitmap().load(bitmaps[0]));
        }
        thumbnailRequest.into(bitmapTarget);
    }

    /**
     * Like fetchMiniThumb but queries a video thumbnail; showBitmap receives the result.
     */
    private Bitmap[] fetchMicroThumb() throws Exception {
        return new Bitmap[]{MediaThumbnailManager.getVideoThumbnail(
                YZJUtils.getAppContext().getContentResolver(), mediaFile.getLocalId(), 2)};
    }

    /**
     * If no thumbnail was found, the image view keeps what it already showed.
     */
    private void showBitmap(Bitmap[] bitmaps) throws Exception {
        if (bitmaps[0] != null) {
            imageView.setImageBitmap(bitmaps[0]);
        }
    }

    /**
     * Runs on an IO thread and checks whether the original path and the big URL are in Glide's
     * cache. When the big URL is not cached and not empty, it also starts a Glide preload of it.
     * It returns [original cached, big URL cached].
     */
    private Boolean[] checkCached(String url) throws Exception {
        boolean fileCached = GlideImageLoader.isCached(context.getApplicationContext(), imagePath);
        boolean imgCached = GlideImageLoader.isCached(context.getApplicationContext(), url);
        if (!imgCached && !TextUtils.isEmpty(url)) {
            preload(url);
        }
        return new Boolean[]{fileCached, imgCached};
    }

    /**
     * The big URL is used only when it is already cached; otherwise the thumbnail is used. For
     * example, cached = [false, true] loads the big URL with replace true, so the big image
     * appears at once. The downloaded original then replaces it, with the big image as its
     * preview.
     */
    private void loadAfterCache(String url, Boolean[] cached) throws Exception {
        loadUrl((!cached[1]) ? thumbUrl : url, !cached[0], true);
    }

    /**
     * Skips all loading when the context is an Activity that is destroyed or finishing; a
     * non-Activity context always loads.
     */
    void loadMedia() {
        if (context != null &&
                (!(context instanceof Activity) || (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()))) {
            if (isGif) {
                scaleImageView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The progress callback is empty, so only the success and failure callbacks of the
                // listener below hide the loading layout.
                ProgressTarget<String, GifDrawable> target = new MyProgressTarget<GifDrawable>(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        imageView.setImageDrawable(resource);
                        resource.start();
                        loadingLayout.setVisibility(GONE);
                    }
                }, new LoadListener() {
                    @Override
                    public void onProgress(long current, long total) {

                    }
                });
                target.bindModel(context, imagePath);
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .error(com.galvonex.ui.lib.R.drawable.no_photo)
                        .dontTransform();

                // DATA disk caching stores the downloaded bytes. The listener returns false from
                // both callbacks, so Glide still hands the GIF or the error drawable to the
                // target.
                Glide.with(context)
                        .asGif()
                        .load(UrlUtils.toGlideUrl(imagePath))
                        .apply(options)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                loadingLayout.setVisibility(GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                loadingLayout.setVisibility(GONE);
                                return false;
                            }
                        })
                        .into(target);
            } else {

                // A video shows a frame decoded from its local file in the plain view, with the
                // play button over it; the zoom view and the loader are hidden.
                if (mediaFile instanceof VideoFile) {

                    playButton.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    loadingLayout.setVisibility(View.GONE);
                    scaleImageView.setVisibility(View.GONE);
                    VideoFrameDecoder.loadFileIntoImageView(context, imageView, new File(mediaFile.getPath()),
                            com.galvonex.mediapicker.R.drawable.message_video_placeholder,
                            com.galvonex.mediapicker.R.drawable.dm_img_forpic_normal, 1000);
                } else {
                    scaleImageView.setVisibility(View.VISIBLE);
                    // Downloads the still to a file; setImageFromFile then sizes the zoom view
                    // from the image bounds.
                    ProgressTarget<String, File> target = new MyProgressTarget<File>(new SimpleTarget<File>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            YZJLog.debugDefault("MultiImagesFrameActivity load image onLoadFailed");
                            loadingLayout.setVisibility(GONE);
                            // Scales the placeholder by the screen width in dp divided by 175; a
                            // 360 dp wide screen gives 360 / 175 ≈ 2.06.
                            float scale = DensityUtil.px2dip(context, DensityUtil.getScreenWidth(context)) * 1.0f / 175;
                            ImageSource imageSource = ImageSource.resource(com.galvonex.ui.lib.R.drawable.no_photo);
                            imageSource.tiling(false);
                            // 因为SubsamplingScaleImageView不像glide能灵活设定supportScaleType的缩放方式，这里在默认图显示的时候要自己设定图片的显示比例、尺寸和位置
                            scaleImageView.setImage(imageSource, new ImageViewState(scale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                        }

                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            YZJLog.debugDefault("MultiImagesFrameActivity load image onResourceReady");
                            if (resource != null) {
                                YZJLog.debugDefault("MultiImagesFrameActivity load image onResourceReady file != null :" + resource.getAbsolutePath());
                                setImageFromFile(resource, false);
                            } else {
                                YZJLog.debugDefault("MultiImagesFrameActivity load image onResourceReady file == null ");
                            }

                        }

                    }, new LoadListener() {
                        @Override
                        public void onProgress(long current, long total) {
                            int progress = (int) (current * 1.0f / total * 100);
                            YZJLog.debugDefault("MultiImagesFrameActivity load image onLoading " + progress);
                            if (progress >= 100) {
                                loadingLayout.setVisibility(GONE);

                            } else {
                                if (loadingLayout.getVisibility() == GONE) {
                                    loadingLayout.setVisibility(VISIBLE);
                                }
                                progressView.setProgress((int) (current * 1.0f / total * 100));
                            }
                        }
                    });


                    target.bindModel(context, imagePath);
                    GlideUrl glideUrl = null;
                    if (headers != null && headers.size() > 0 && !TextUtils.isEmpty(imagePath) && !imagePath.startsWith("file://")) {
                        LazyHeaders.Builder builder = new LazyHeaders.Builder();
                        headers.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            builder.addHeader(entry.getKey(), entry.getValue());
                        }
                        LazyHeaders lazyHeaders = builder.build();
                        glideUrl = new GlideUrl(imagePath, lazyHeaders);
                        YZJLog.debugDefault("MultiImagesFrameActivity load image load glideUrl:" + glideUrl + ",mImageUrl:" + imagePath);
                    }
                    YZJLog.debugDefault("MultiImagesFrameActivity load image load glideUrl:" + glideUrl + ",mImageUrl:" + imagePath);

                    // Without headers, the path goes through UrlUtils.toGlideUrl.
                    Glide.with(context).downloadOnly()
                            .load(glideUrl == null ? UrlUtils.toGlideUrl(imagePath) : glideUrl)
                            .into(target);
                }
            }

        }
    }

    /**
     * 后台解码图片源，第二个文件不为空时作为预览图一并设置
     */
    private void decodeAndSetImage(File thumbnail,
                                   @Nullable File originalFile) {
        // The first file becomes the main tiled source and the second, when present, becomes the
        // preview. fileTarget passes the downloaded original first and the earlier thumbnail
        // second.
        RxTask.<ImageSource[]>ofIo()
                .fromCallable(() -> decodeSourcePair(thumbnail, originalFile))
                .setOnNext(this::setImageSources)
                .subscribe();
    }

    /**
     * Reads only the file's bounds and its EXIF rotation, picks an initial scale that fits the
     * image to this view, and sets the image as a tiled source anchored at (0,0).
     */
    private void setImageFromFile(File resource, boolean isOrigin) {
        ImageSource img = ImageSource.uri(resource.getAbsolutePath());
        img.tiling(true);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resource.getAbsolutePath(), options);

        int width = options.outWidth;
        int height = options.outHeight;

        YZJLog.debug("im-touchImage", "outWidth = " + width + ", outHeight = " + height);
        int screenWidth;
        int screenHeight;
        if (UIutils.getScreenOrientation(context) == 1) { // 竖屏

            screenWidth = ScreenUtils.getScreenWidth();
            screenHeight = ScreenUtils.getScreenHeight();

        } else { // 横屏

            screenWidth = ScreenUtils.getScreenHeight();
            screenHeight = ScreenUtils.getScreenWidth();
        }

        YZJLog.debug("im-touchImage", "screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);


        // Uses this view's laid-out size; before layout both values are 0, which makes the
        // computed scale 0.
        int surfaceWidth = getWidth();
        int surfaceHeight = getHeight();

        int degree = ImageUtil.readPictureDegree(resource.getAbsolutePath());
        float dsRate = 1.0f;
        // At 90° or 270° the stored height runs along the view's width, so the scale fits that
        // height to the view width.
        if (degree == 90 || degree == 270) { // 长宽颠倒
            dsRate = (float) surfaceWidth / (float) height;
        } else {

            // For example, a 1000×2000 image has a ratio of 0.5, which is at least 1/3. In a
            // 1080×1920 view (ratio 0.5625) it fits by height: 1920 / 2000 = 0.96. A 300×1200
            // image (ratio 0.25) fits by width instead: 1080 / 300 = 3.6, so it fills the width
            // and pans vertically.
            float desktopSize2ImageRate = (float) width / (float) height;
            if (desktopSize2ImageRate >= 1.0f / 3) {

                // 高度以surfaceview的为准
                if (desktopSize2ImageRate <= (float) surfaceWidth / (float) surfaceHeight) {
                    dsRate = (float) surfaceHeight / (float) height;
                } else { // 宽度以surfaceview的为准
                    dsRate = (float) surfaceWidth / (float) width;
                }

            } else {
                dsRate = (float) surfaceWidth / (float) width;
            }

        }

        YZJLog.debug("im-touchImage", "scale = " + dsRate);

        // The EXIF degree becomes the orientation of the initial view state.
        scaleImageView.setImage(img, new ImageViewState(dsRate, new PointF(0, 0), degree));
    }

    /**
     * Checks on an IO thread whether imagePath is in Glide's cache, then loads the thumbnail
     * through loadAfterCheck.
     */
    private void checkAndLoad() {
        RxTask.<Boolean>ofIo()
                .fromCallable(this::checkLocalCached)
                .setOnNext(this::loadAfterCheck)
                .subscribe();
    }

    /**
     * Glide decodes the GIF from imagePath straight into the plain view, with no progress display
     * and no cache check.
     */
    private void loadGifUrl() {
        playButton.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        scaleImageView.setVisibility(View.GONE);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        Glide.with(context)
                .load(UrlUtils.toGlideUrl(imagePath))
                .into(imageView);
    }

    /**
     * Second step of each loadUrl path: downloads imagePath itself to a file. The thumbnail is
     * kept in cachedFile and later paired with the original as its preview. With null, the
     * original is shown on its own.
     */
    private void downloadToFile(@Nullable File thumbnail, boolean isOriginUrl) {
        scaleImageView.setVisibility(View.VISIBLE);
        cachedFile = thumbnail;

        // fileTarget is created only once per view, so its failure callback keeps the isOriginUrl
        // value of the first call.
        if (fileTarget == null) {
            fileTarget = new MyProgressTarget<>(new CustomTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource,
                              @Nullable Transition<? super File> transition) {
                    YZJLog.debugDefault("MultiImagesFrameActivity load image onResourceReady file:" + resource.getAbsolutePath());
                    decodeAndSetImage(resource, cachedFile);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    YZJLog.debugDefault("MultiImagesFrameActivity load image onLoadFailed");
                    loadingLayout.setVisibility(View.GONE);
                    // Only that big-URL case swaps in the no-photo image on failure; otherwise a
                    // thumbnail already on screen stays.
                    if (isOriginUrl) {
                        ImageSource imageSource = ImageSource.resource(com.galvonex.ui.lib.R.drawable.no_photo);
                        imageSource.tiling(false);
                        scaleImageView.setImage(imageSource);
                    }
                }
            }, this::onLoadProgress);
        }
        fileTarget.bindModel(context, imagePath);
        Glide.with(context)
                .downloadOnly()
                .load(UrlUtils.toGlideUrl(imagePath))
                .into(fileTarget);
    }

    /**
     * First step: downloads imgUrl to a file and, if replace is set, shows it at once; it then
     * always requests the original. An empty URL skips straight to the original with no preview. A
     * failed download shows the no-photo image and never requests the original.
     */
    private void loadUrl(String imgUrl, boolean replace, boolean isOriginUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            downloadToFile(null, isOriginUrl);
            return;
        }
        Glide.with(context)
                .downloadOnly()
                .load(UrlUtils.toGlideUrl(imgUrl))
                .into(new CustomTarget<File>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull File resource,
                                  @Nullable Transition<? super File> transition) {
                        if (replace) {
                            decodeAndSetImage(resource, null);
                        }
                        downloadToFile(resource, isOriginUrl);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        loadingLayout.setVisibility(View.GONE);
                        ImageSource imageSource = ImageSource.resource(com.galvonex.ui.lib.R.drawable.no_photo);
                        imageSource.tiling(false);
                        scaleImageView.setImage(imageSource);
                    }
                });
    }

    /**
     * Loads the local GIF file into the plain view and skips Glide's memory cache.
     */
    private void loadLocalGif() {
        playButton.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        scaleImageView.setVisibility(View.GONE);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RequestBuilder rb = (RequestBuilder) Glide.with(context)
                .load(new File(imagePath))
                .skipMemoryCache(true);
        rb.into(imageView);
    }

    /**
     * Local picture path: a media-store thumbnail is fetched on an IO thread, then Glide loads the
     * full file as a bitmap into the zoom view, with that thumbnail as Glide's thumbnail request.
     */
    private void loadSubsampledBitmap() {
        playButton.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        scaleImageView.setVisibility(View.VISIBLE);
        if (bitmapTarget == null) {
            // The failure and clear callbacks are empty, so a failed local load leaves whatever
            // the zoom view already showed.
            bitmapTarget = new CustomViewTarget<SubsamplingScaleImageView, Bitmap>(scaleImageView) {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap,
                              @Nullable Transition<? super Bitmap> transition) {
                    ImageSource imageSource = ImageSource.bitmap(bitmap);
                    getView().setImage(imageSource);
                }
            };
        }
        RxTask.<Bitmap[]>ofIo()
                .fromCallable(this::fetchMiniThumb)
                .setOnNext(this::showGlideThumb)
                .subscribe();
    }

    /**
     * Shows the media-store video thumbnail in the plain view, with the play button visible.
     */
    private void loadVideoFrame() {
        playButton.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadingLayout.setVisibility(View.GONE);
        scaleImageView.setVisibility(View.GONE);
        RxTask.<Bitmap[]>ofIo()
                .fromCallable(this::fetchMicroThumb)
                .setOnNext(this::showBitmap)
                .subscribe();
    }

    /**
     * Used for paths starting with "/" and for items with no positive local id. With replace
     * false, the thumbnail file is never shown alone; it only becomes the preview for imagePath,
     * or the original shows alone when thumbUrl is empty.
     */
    private void loadLocalPath() {
        loadingLayout.setVisibility(GONE);
        scaleImageView.setVisibility(View.VISIBLE);
        loadUrl(thumbUrl, false, false);
    }

    /**
     * Checks the cache on an IO thread, then chooses between the big URL and the thumbnail in
     * loadAfterCache.
     */
    private void loadBigImage(String imgUrl) {
        RxTask.<Boolean[]>ofIo()
                .fromCallable(() -> checkCached(imgUrl))
                .setOnNext(cached -> loadAfterCache(imgUrl, cached))
                .subscribe();
    }

    /**
     * Index 0 is the main source; index 1, when present, is the preview that the zoom view shows
     * until the main source is ready.
     */
    private void setImageSources(ImageSource[] imageSources) throws Exception {
        if (imageSources[1] == null) {
            scaleImageView.setImage(imageSources[0]);
        } else {
            scaleImageView.setImage(imageSources[0], imageSources[1]);
        }
    }

    /**
     * The main file's bounds are decoded so its dimensions can be declared, which
     * SubsamplingScaleImageView requires whenever a preview source is given.
     */
    private static ImageSource[] decodeSourcePair(File thumbnail,
                                                  @Nullable File originalFile) throws Exception {
        ImageSource thumbSource = ImageSource.uri(thumbnail.getAbsolutePath());
        if (originalFile == null) {
            return new ImageSource[]{ thumbSource, null };
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumbnail.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        ImageSource originSource = ImageSource.uri(originalFile.getAbsolutePath());
        return new ImageSource[]{
                thumbSource.dimensions(width, height),
                originSource
        };
    }

    /**
     * Runs on an IO thread; true means Glide already has imagePath cached.
     */
    private Boolean checkLocalCached() throws Exception {
        return GlideImageLoader.isCached(context.getApplicationContext(), imagePath);
    }

    /**
     * Starts a Glide download-only preload of imgUrl and does not wait for it or display it.
     */
    private void preload(String imgUrl) {
        Glide.with(context)
                .downloadOnly()
                .load(UrlUtils.toGlideUrl(imgUrl))
                .preload();
    }


    private ProgressTarget<String, File> fileTarget;

    /**
     * Entry point for remote or path-based items. An empty path does nothing and a GIF goes to
     * loadGifUrl. A path starting with "/" is local. Otherwise a PictureFile whose big URL is
     * present and different from imagePath goes through loadBigImage, and everything else goes
     * through checkAndLoad. For example, a big URL equal to imagePath takes checkAndLoad.
     */
    public void load() {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (isGif) {
            loadGifUrl();
        } else {
            if (imagePath.startsWith("/")) {
                loadLocalPath();
                return;
            }
            String bigUrl = mediaFile instanceof PictureFile
                    ? ((PictureFile) mediaFile).getImgBigUrl() : null;
            if (TextUtils.isEmpty(bigUrl) || TextUtils.equals(imagePath, bigUrl)) {
                checkAndLoad();
            } else {
                loadBigImage(bigUrl);
            }
        }
    }

    /**
     * Entry point for locally stored items. It first replaces imagePath with its edited path when
     * one is mapped, then picks a loader. An item with a local id of 0 or below uses
     * loadLocalPath. An item with a positive id that is neither a picture nor a video loads
     * nothing.
     */
    public void reload() {
        if (imageEditMap.containsKey(imagePath)) {
            imagePath = imageEditMap.get(imagePath);
        }
        if (mediaFile.getLocalId() <= 0) {
            loadLocalPath();
        } else if (mediaFile instanceof PictureFile) {
            if (isGif) {
                loadLocalGif();
            } else {
                loadSubsampledBitmap();
            }
        } else if (mediaFile instanceof VideoFile) {
            loadVideoFrame();
        }
    }

    /**
     * Replaces the path and runs load again, so GIF, local and remote routing all apply to the new
     * path.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;

        load();
    }
    /**
     * Releases the zoom view's bitmaps and tiles; the view stays usable only after a later load
     * sets a new image.
     */
    public void recycle(){
        if(null!=scaleImageView) {
            scaleImageView.recycle();
        }

    }
    /**
     * Delegates to whichever child is visible, checking the zoom view first, so callers see the
     * image's own pan limits in that direction.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (scaleImageView != null && scaleImageView.getVisibility() == View.VISIBLE) {
            return scaleImageView.canScrollHorizontally(direction);
        }
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            return imageView.canScrollHorizontally(direction);
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (scaleImageView != null && scaleImageView.getVisibility() == View.VISIBLE) {
            return scaleImageView.canScrollVertically(direction);
        }
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            return imageView.canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }

    /**
     * Copies the drawing cache of the plain view for a GIF, and of the zoom view otherwise.
     * createBitmap makes the copy before the cache is disabled. The result is null when no cache
     * could be built.
     */
    public Bitmap getImageBitmap() {
        Bitmap bitmap = null;
        if (isGif) {
            if (imageView != null) {
                imageView.setDrawingCacheEnabled(true);
                imageView.buildDrawingCache();
                Bitmap cache = imageView.getDrawingCache();
                if (cache != null)
                    bitmap = Bitmap.createBitmap(cache);
                imageView.setDrawingCacheEnabled(false);
            }
        } else {
            if (scaleImageView != null) {
                scaleImageView.setDrawingCacheEnabled(true);
                scaleImageView.buildDrawingCache();
                Bitmap cache = scaleImageView.getDrawingCache();
                if (cache != null)
                    bitmap = Bitmap.createBitmap(cache);
                scaleImageView.setDrawingCacheEnabled(false);
            }
        }
        return bitmap;
    }

    /**
     * With a listener set, a click on either image reports index 0; without a listener, the click
     * closes the hosting Activity.
     */
    @Override
    public void onClick(View v) {
        if (v == imageView || v == scaleImageView) {
            if (null != clickListener) {
                clickListener.onItemClick(0);
                return;
            }
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Consumes the long click only when a listener exists; otherwise it returns false so the event
     * is not treated as handled.
     */
    @Override
    public boolean onLongClick(View v) {
        if (null != clickListener && (scaleImageView == v || imageView == v)) {
            clickListener.onItemLongClick(0);
            return true;
        }
        return false;
    }

    /**
     * Copies the entries into this view's own map; null leaves the existing map unchanged.
     */
    public void setImageEditMap(Map<String, String> map) {
        if (null != map) {
            imageEditMap.clear();
            imageEditMap.putAll(map);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Ignores a null or missing file, and does nothing before the zoom view exists; otherwise it
     * shows the file with the same fit-to-view scaling.
     */
    public void setOriginalPath(File file, boolean isCleanUp) {
        if (scaleImageView != null && file != null && file.exists()) {
            setImageFromFile(file, isCleanUp);
        }
    }


    /**
     * Inflates the children and attaches them to this view. It wires the zoom view for long press,
     * EXIF orientation, load events and clicks, and the plain view for clicks and long clicks.
     */
    protected void initViews() {
        if (mimeType != null) {
            isGif = mimeType.equals("image/gif");
        }
        ChooseTouchImageBinding viewBinding = ChooseTouchImageBinding.inflate(
                LayoutInflater.from(context), this, true
        );
        scaleImageView = viewBinding.largeImage;
        scaleImageView.setMinimumScaleType(1);
        scaleImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
        scaleImageView.setOnTouchListener(touchListener);
        scaleImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        // Both the success and error callbacks dismiss the shared loading dialog, so it closes
        // whichever way the image ends.
        scaleImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onImageLoadError(Exception e) {
                super.onImageLoadError(e);
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void onImageLoaded() {
                super.onImageLoaded();


                LoadingDialog.getInstance().dismissLoading();
                // 图片加载完成之后再重置
                scaleImageView.setScaleAndCenter(scaleImageView.getScale(), new PointF(0, 0));
            }

            @Override
            public void onReady() {
                // Double tap zooms in to twice the fit-width scale (the view zooms back out to its
                // minimum scale). For example, a 1080px view and a 2160px-wide image give 1.0.
                int imgWidth = scaleImageView.getSWidth(); //获得图片的实际宽
                int viewWidth = scaleImageView.getWidth();
                float doubleTapZoomScaleIn = 2 * (float) viewWidth / (float) imgWidth;
                scaleImageView.setDoubleTapZoomScale(doubleTapZoomScaleIn);

            }
        });
        scaleImageView.setMaxScale(10f);
        scaleImageView.setMinScale(0.1f);
        imageView = viewBinding.image;
        imageView.setOnLongClickListener(this);
        imageView.setOnClickListener(this);
        scaleImageView.setOnClickListener(this);
        loadingLayout = viewBinding.progressLayout;
        loadingLayout.setBackgroundColor(getResources().getColor(com.galvonex.ui.lib.R.color.transparent));
        progressView = viewBinding.downloadCircle;
        progressView.setVisibility(View.VISIBLE);

        playButton = viewBinding.playVideo;
        playButton.setBackgroundResource(com.galvonex.ui.lib.R.drawable.messgae_video_play);
        // Stops the parent from taking the gesture while the button is pressed; returning false
        // still lets the click listener receive the tap.
        playButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewParent parent = v.getParent();
                if (parent == null) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the touch request for parent scroll on touch of child view
                        parent.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        parent.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // Opens the local video in another app through a content URI with read permission granted.
        // A missing file does nothing, and any exception thrown while opening shows an error
        // toast.
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mediaFile != null && mediaFile instanceof VideoFile) {
                    try {
                        File file = new File(mediaFile.getPath());
                        if (file.exists()) {
                            String mimeType = mediaFile.getMime();
                            if (TextUtils.isEmpty(mimeType)) {
                                mimeType = "video/*";
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(UriUtil.getUriForFile(context, file), mimeType);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        YZJLog.debugDefault("MPTouchImageView play video failed: " + e);
                        ToastUtils.showShortToastById(context, com.galvonex.mediapicker.R.string.fm_open_file_error);
                    }
                }
            }
        });
    }

}
