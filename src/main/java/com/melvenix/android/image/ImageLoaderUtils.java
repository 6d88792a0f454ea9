/*
 * Static helpers that load images into views through Glide. Each entry point builds RequestOptions
 * (placeholder, error drawable, disk cache strategy and a transformation chain such as center crop
 * plus the round mask), picks a model, and starts a request into an ImageView or a custom target.
 * Many loaders first pass the context through ensureValidContext. The shared loadWithOptions and
 * resolveImageSource then choose the model and the optional cross-fade. A few methods decode
 * synchronously without Glide (assets, files). Others report progress or results through
 * ImageLoadingListener, ILoadProgressListener or ILoadProgressFileListener. The class keeps no
 * state beyond one constant and Glide's own caches.
 */
package com.melvenix.android.image;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.attosoft.imagechoose.compat.ImageLoadingListener;
import com.attosoft.imagechoose.compat.Md5FileNameGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.integration.GlideImageLoader;
import com.melvenix.android.integration.ProgressTarget;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.common.util.ConvertUtils;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import transformations.CenterCropTransformation;
import transformations.FitCenterTransformation;
import transformations.MaskTransformation;
import transformations.RoundedCornersTransformation;
import transformations.RoundedPercentageWithTagTransformation;
import transformations.V8AppIconStyleTransformation;
import transformations.V9AppIconStyleTransformation;

/**
 * Every member is static; the context, view and resource ids always come from the caller.
 */
public class ImageLoaderUtils {

    /**
     * Circle avatar from a URL: center crop, then the tt_ic_round mask, with defaultResId as both
     * placeholder and error drawable. An empty url makes loadWithOptions return before Glide is
     * called, so the view keeps whatever it showed before and no placeholder appears.
     */
    public static void loadCircleAvatar(Context context, String url, ImageView imageView,
                                        int defaultResId, boolean fadeEnabled) {
        // A null context comes back as the application context. Only a finishing or destroyed
        // activity yields null and ends the call here.
        context = ensureValidContext(context);
        if (context == null) return;
        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCropTransformation(context),
                        new MaskTransformation(context, R.drawable.tt_ic_round));

        loadWithOptions(url, imageView, fadeEnabled, context, options);
    }

    /**
     * Same avatar options as loadCircleAvatar, but the request is started with
     * Glide.with(fragment), so it follows that framework fragment's lifecycle. The context is only
     * checked and used to build the transformations.
     */
    public static void loadWithFragment(android.app.Fragment fragment, Context context, String url, ImageView imageView, int defaultResId, boolean fadeEnabled) {
        context = ensureValidContext(context);
        if (context == null) return;
        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCropTransformation(context),
                        new MaskTransformation(context, R.drawable.tt_ic_round));
        // The url check comes after the options are built, so an empty url still returns without
        // touching the view.
        if (TextUtils.isEmpty(url)) return;
        if (fadeEnabled) {
            Glide.with(fragment)
                    .load(toGlideSource(url))
                    .apply(options)
                    .transition(createCrossFadeOptions(TRANSITION_DURATION_MS))
                    .into(imageView);
        } else {
            Glide.with(fragment)
                    .load(toGlideSource(url))
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * androidx counterpart of loadWithFragment, with the same options and fade choice, bound to
     * the support fragment's lifecycle.
     */
    public static void loadWithSupportFragment(androidx.fragment.app.Fragment fragment, Context context, String url, ImageView imageView,
                                               int defaultResId, boolean fadeEnabled) {
        context = ensureValidContext(context);
        if (context == null) return;
        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCropTransformation(context),
                        new MaskTransformation(context, R.drawable.tt_ic_round));
        if (TextUtils.isEmpty(url)) return;
        if (fadeEnabled) {
            Glide.with(fragment)
                    .load(toGlideSource(url))
                    .apply(options)
                    .transition(createCrossFadeOptions(TRANSITION_DURATION_MS))
                    .into(imageView);
        } else {
            Glide.with(fragment)
                    .load(toGlideSource(url))
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Builds exactly the options of loadCircleAvatar and passes them to loadWithOptions, so the
     * two calls load and display identically.
     */
    public static void loadCircleAvatarCached(Context context, String url, ImageView imageView,
                                              int defaultResId, boolean fadeEnabled) {
        context = ensureValidContext(context);
        if (context == null) return;

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCropTransformation(context),
                        new MaskTransformation(context, R.drawable.tt_ic_round));

        loadWithOptions(url, imageView, fadeEnabled, context, requestOptions);
    }

    /**
     * Loads with both disk and memory caching turned off, so every call fetches the image again.
     * It reports to listener with the original url and the view: on success with a null bitmap, on
     * failure by itself. listener is called without a null check, so it must be non-null.
     */
    public static void loadWithLoadingListener(Context context, String url, ImageView imageView, int defaultResId, int fadeDuration, ImageLoadingListener listener) {
        Context validContext = ensureValidContext(context);
        if (validContext == null) return;

        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(defaultResId)
                .skipMemoryCache(true);

        // fadeDuration is the cross-fade length in milliseconds. With cross-fade enabled, the
        // placeholder fades out while the image fades in, instead of staying underneath it.
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(fadeDuration).setCrossFadeEnabled(true).build();

        final String failedUrl = url;
        // The model comes from resolveImageSource using the caller's original context. An empty
        // url therefore loads the default drawable as the image rather than failing.
        RequestBuilder<Drawable> transition = Glide.with(validContext)
                .load(resolveImageSource(context, url, defaultResId))
                .transition(DrawableTransitionOptions.withCrossFade(factory));
        transition = transition.apply(options);
        // Both callbacks return false, so Glide still puts the image or the error drawable into
        // imageView after the listener runs.
        transition.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onLoadingComplete(failedUrl, imageView, null);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                listener.onLoadingFailed(failedUrl, imageView);
                return false;
            }
        }).into(imageView);
    }

    /**
     * defaultResId is the placeholder and the source for an empty url; errorResId is shown on
     * failure. With fadeEnabled the image loads as a Drawable with the platform fade_in animation.
     * Otherwise it loads as a static Bitmap, the first frame for an animation, with no transition.
     */
    public static void loadImageFade(Context context, String url, ImageView imageView,
                                     int defaultResId, int errorResId, boolean fadeEnabled) {
        Context validContext = ensureValidContext(context);
        if (validContext == null) return;

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultResId)
                .error(errorResId);
        if (fadeEnabled) {
            Glide.with(validContext)
                    .load(resolveImageSource(context, url, defaultResId))
                    .transition(new DrawableTransitionOptions()
                            .transition(android.R.anim.fade_in))
                    .apply(options)
                    .into(imageView);
        } else {
            // dontTransform stops Glide from adding its own crop or fit derived from the
            // ImageView's scale type. The bitmap keeps its proportions, and the view's scale type
            // alone decides how it is sized.
            RequestOptions keepRatio = options.dontTransform();
            Glide.with(validContext)
                    .asBitmap()
                    .load(resolveImageSource(context, url, defaultResId))
                    .apply(keepRatio)
                    .into(imageView);
        }
    }

    /**
     * Prefers a local file when file names an existing path: it loads center-cropped, with no
     * placeholder or error drawable. Otherwise url loads with placeholder, error drawable and
     * center crop. For example, file = "" and a path that does not exist both take the URL route.
     */
    public static void loadFileOrUrl(Context context, String url, String file, ImageView imageView, int defaultResId, int errorId) {
        context = ensureValidContext(context);
        if (context == null) return;
        boolean hasFile = !TextUtils.isEmpty(file) && Files.exists(Paths.get(file));
        if (hasFile) {
            Glide.with(context).load(new File(file)).centerCrop().into(imageView);
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(defaultResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(errorId)
                    .centerCrop();

            Glide.with(context)
                    .load(toGlideSource(url))
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

    /**
     * Starts two requests on the fragment's RequestManager. The default resource with rounded
     * corners is a thumbnail, shown until the main image arrives. The main image gets center crop
     * and the round mask. cornerRadius reaches only the thumbnail's RoundedCornersTransformation.
     */
    public static void loadRoundedWithFragment(Fragment loadFragment, Context context, String url, ImageView imageView, int defaultResId, int cornerRadius) {
        Context validContext = ensureValidContext(context);
        if (validContext == null) return;
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCropTransformation(validContext),
                        new MaskTransformation(validContext, R.drawable.tt_ic_round));


        // One RequestManager serves both requests, so thumbnail and main image follow the same
        // fragment lifecycle.
        RequestManager requestManager = Glide.with(loadFragment);
        RequestBuilder<Drawable> transition = requestManager.load(defaultResId)
                .transform(new RoundedCornersTransformation(context, cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL));

        // For an empty url, resolveImageSource returns the default drawable, which then gets the
        // round mask like any downloaded image.
        requestManager.load(resolveImageSource(context, url, defaultResId))
                .thumbnail(transition)
                .apply(requestOptions)
                .into(imageView);
    }


    /**
     * Same two-request layout as loadRoundedWithFragment, but for an in-memory bitmap. The bitmap
     * is compressed to PNG bytes by ConvertUtils and those bytes are the Glide model. The rounded
     * default resource is the thumbnail.
     */
    public static void loadRoundedBitmap(Context context, Bitmap bitmap, ImageView imageView, int defaultResId, int cornerRadius) {
        Context validContext = ensureValidContext(context);
        if (validContext == null) return;
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCropTransformation(validContext),
                        new MaskTransformation(validContext, R.drawable.tt_ic_round));

        RequestBuilder<Drawable> transition = Glide.with(validContext).load(defaultResId)
                .transform(new RoundedCornersTransformation(context, cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL));

        Glide.with(validContext)
                .load(ConvertUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG))
                .apply(requestOptions)
                .thumbnail(transition)
                .into(imageView);
    }

    /**
     * Cross-fades from the placeholder with the factory's default duration. No error drawable is
     * set, so Glide shows the placeholder on failure. An empty url loads the default drawable
     * itself.
     */
    public static void loadImageCrossFade(Context context, String url, ImageView imageView, int defaultResId) {
        context = ensureValidContext(context);
        if (context == null) return;
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultResId);
        Glide.with(context)
                .load(resolveImageSource(context, url, defaultResId))
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(imageView);
    }

    /**
     * androidx counterpart of loadRoundedWithFragment: a rounded default thumbnail on the
     * fragment's RequestManager, then the masked main image.
     */
    public static void loadRoundedWithSupportFragment(androidx.fragment.app.Fragment loadFragment,
                                                      Context context, String url, ImageView imageView,
                                                      int defaultResId, int cornerRadius) {
        Context validContext = ensureValidContext(context);
        if (validContext == null) return;

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCropTransformation(validContext),
                        new MaskTransformation(validContext, R.drawable.tt_ic_round));


        RequestManager requestManager = Glide.with(loadFragment);
        RequestBuilder<Drawable> transition = requestManager.load(defaultResId)
                .transform(new RoundedCornersTransformation(context, cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL));

        requestManager.load(resolveImageSource(context, url, defaultResId))
                .thumbnail(transition)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Accepts either a data URI or a URL. For a data URI such as "data:image/png;base64,AAAA",
     * everything after the first comma is Base64-decoded and loaded as bytes with no placeholder;
     * a data URI without a comma loads nothing. Any other string, null included, goes to Glide as
     * a URL with defaultResId as placeholder. Both routes crop and apply the round mask.
     */
    public static void loadBase64OrUrl(Context context, String img, ImageView imageView, int defaultResId) {
        if (img != null && img.startsWith("data:")) {
            int index = img.indexOf(",");
            if (index > 0) {
                // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which
                // propagates to the caller of this method.
                byte[] dataBuff = Base64.decode(img.substring(index + 1), Base64.DEFAULT);

                // placeholder(0) sets no placeholder. The transform call replaces the preceding
                // dontTransform, so crop and mask still apply.
                RequestOptions options = new RequestOptions()
                        .placeholder(0)
                        .dontTransform()
                        .transform(new CenterCropTransformation(context),
                                new MaskTransformation(context, R.drawable.tt_ic_round));
                Glide.with(context)
                        .asBitmap()
                        .load(dataBuff)
                        .apply(options)
                        .into(imageView);
            }
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(defaultResId)
                    .dontTransform()
                    .transform(new CenterCropTransformation(context),
                            new MaskTransformation(context, R.drawable.tt_ic_round));
            Glide.with(context)
                    .load(toGlideSource(img))
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Accepts a data URI or bare Base64 text; an empty string returns at once. For a data URI, the
     * prefix up to and including the first comma is dropped: "data:image/png;base64,AAAA" becomes
     * "AAAA". The decoded bytes then load center-cropped and masked.
     */
    public static void loadBase64Image(Context context, String img, ImageView imageView) {
        if (TextUtils.isEmpty(img)) return;
        try {
            if (img != null && img.startsWith("data:")) {
                String data = null;
                int index = img.indexOf(",");
                if (index > 0) {
                    data = img.substring(index + 1);
                }
                // With no comma, data stays null, and decoding null fails into the catch below
                // instead of loading anything.
                img = data;
            }
            byte[] dataBuff = Base64.decode(img, Base64.DEFAULT);

            RequestOptions options = new RequestOptions()
                    .placeholder(0)
                    .dontTransform()
                    .transform(new CenterCropTransformation(context),
                            new MaskTransformation(context, R.drawable.tt_ic_round));

            Glide.with(context)
                    .asBitmap()
                    .load(dataBuff)
                    .apply(options)
                    .into(imageView);

        } catch (Exception e) {
            // Decode errors and anything thrown while the request is built end up here. They are
            // logged and the view is left as it was.
            YZJLog.errorException(e);
        }
    }

    /**
     * App icon from a URL: fit center, then the V8 style transformation with the white V8 mask,
     * with defaultResId as placeholder and error drawable. loadWithOptions skips an empty url and
     * adds the cross-fade when fadeEnabled.
     */
    public static void loadAppIcon(
            Context context,
            String url,
            ImageView imageView,
            int defaultResId,
            int spec,
            boolean fadeEnabled) {

        // 版本 <=V8 的应用图标样式不区分根据 spec 区分参数

        Context validContext = ensureValidContext(context);
        if (validContext == null) return;

        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new FitCenterTransformation(validContext),
                        new V8AppIconStyleTransformation(context, R.drawable.icon_v8_app_mask_white));


        loadWithOptions(url, imageView, fadeEnabled, validContext, options);
    }

    /**
     * Short form of loadAppIcon with the cross-fade turned on.
     */
    public static void loadAppIcon(Context context, String url, ImageView imageView, int defaultResId) {
        loadAppIcon(context, url, imageView, defaultResId, defaultResId, true);
    }

    /**
     * Duration in milliseconds that the fading loaders here pass to createCrossFadeOptions. For
     * example, loadWithOptions with fadeEnabled fades over 300 ms.
     */
    private static final int TRANSITION_DURATION_MS = 300;

    /**
     * Builds a cross-fade of durationMs milliseconds with cross-fade enabled. The placeholder is
     * faded out as the image fades in, so a transparent image does not show it underneath.
     */
    public static DrawableTransitionOptions createCrossFadeOptions(int durationMs) {
        return DrawableTransitionOptions
                .withCrossFade(new DrawableCrossFadeFactory.Builder(durationMs).setCrossFadeEnabled(true).build());
    }

    /**
     * Reaches Glide's private GifDecoder by reflection. The drawable's constant state is the
     * GifState, whose frameLoader field holds the GifFrameLoader, whose gifDecoder field is the
     * decoder. Any exception along this chain returns null.
     */
    public static GifDecoder getGifDecoder(GifDrawable gifDrawable) {
        try {
            Field gifFrameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState")
                    .getDeclaredField("frameLoader");
            gifFrameLoaderField.setAccessible(true);
            Object gifFrameLoader = gifFrameLoaderField.get(gifDrawable.getConstantState());

            Field gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader")
                    .getDeclaredField("gifDecoder");
            gifDecoderField.setAccessible(true);
            return (GifDecoder) gifDecoderField.get(gifFrameLoader);
        } catch (Exception ignored) {
            return null;
        }
    }

    // Falls back to the default drawable when the url is empty
    public static Object resolveImageSource(Context context, String url, int defaultResId) {
        // A non-empty url goes to UrlUtils.toGlideUrl. An empty one becomes the default drawable
        // fetched with the given context. Any exception, for example a null context or
        // defaultResId 0, yields null, which Glide treats as a failed load.
        if (TextUtils.isEmpty(url)) {
            try {
                return context.getDrawable(defaultResId);
            } catch (Exception ignored) {
                return null;
            }
        } else {
            return UrlUtils.toGlideUrl(url);
        }
    }

    /**
     * Turns a URL string into a Glide model through UrlUtils.toGlideUrl, without the empty-url
     * fallback that resolveImageSource adds.
     */
    @Nullable
    private static Object toGlideSource(String url) {
        return UrlUtils.toGlideUrl(url);
    }

    /**
     * Appends spec as a query parameter. With spec 120, "a.png" gives "a.png?spec=120" and
     * "a.png?x=1" gives "a.png?x=1&spec=120". The choice rests only on a '?' anywhere in the
     * string. A url that VerifyTools.isBlank reports as blank comes back unchanged.
     */
    public static String addSpecToUrl(String imgUrl, int spec) {
        if (VerifyTools.isBlank(imgUrl)) {
            return imgUrl;
        }
        if (imgUrl.contains("?")) {
            imgUrl += "&spec=" + spec;
        } else {
            imgUrl += "?spec=" + spec;
        }
        return imgUrl;
    }

    /**
     * Shared tail of the URL loaders. A null context or empty url returns before Glide is called,
     * so the view keeps its current image and no placeholder appears. Otherwise the url goes
     * through toGlideSource, the options are applied, and fadeEnabled adds the 300 ms cross-fade.
     */
    private static void loadWithOptions(String url, ImageView imageView, boolean fadeEnabled,
                                        Context context, RequestOptions options) {
        if (context == null || TextUtils.isEmpty(url)) return;

        if (fadeEnabled) {
            Glide.with(context)
                    .load(toGlideSource(url))
                    .apply(options)
                    .transition(createCrossFadeOptions(TRANSITION_DURATION_MS))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(toGlideSource(url))
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Loads url, or for an empty url the placeholder resource itself, and clears the view's
     * background resource once an image is ready. On failure the background stays as it was.
     */
    private static void loadWithClearedBackground(final Context context, final String url,
                                                  @NonNull final ImageView imageView,
                                                  RequestOptions options) {
        Glide.with(context)
                .load(resolveImageSource(context, url, options.getPlaceholderId()))
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        // Runs before Glide sets the image; returning false lets Glide still
                        // deliver it to imageView.
                        imageView.setBackgroundResource(0);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Uses the application context, so callers need no context of their own.
     */
    public static boolean isCached(String url) {
        return GlideImageLoader.isCached(YzjFoundationEnv.getApplication(), url);
    }

    public static void loadAssetImage(Context context, ImageView imageView, String imgName) {
        if (imgName.startsWith("file:///android_asset/")) {
            imgName = imgName.substring(22);
        }
        AssetManager am = context.getAssets();
        try (InputStream is = am.open(imgName)) {
            Bitmap bm = BitmapFactory.decodeStream(is);
            // If the stream does not decode, bm is null and getWidth here throws. The catch then
            // logs the path and the view is not updated.
            YZJLog.logSilent("ImageLoaderUtils", "loadAssetImage, path：" + imgName + ", bitmap width：" + bm.getWidth() + ", bitmap height：" + bm.getHeight());
            imageView.setImageBitmap(bm);
        } catch (Exception e) {
            YZJLog.errorWithThrowable("ImageLoaderUtils", "loadAssetImage failed, path：" + imgName, e);
        }
    }

    /**
     * Synchronous decode of a file into the view; returns true only when a bitmap was decoded and
     * set. A null view, empty path or missing file returns false. A file that exists but does not
     * decode is deleted before returning false, so the next call sees it as missing.
     */
    public static boolean loadFileImage(ImageView imageView, String path) {
        if (imageView == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            YZJLog.infoWithTag("ImageLoaderUtils", "loadFileImage; path = " + path);
            return false;
        }
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            if (bitmap == null) {
                YZJLog.infoWithTag("ImageLoaderUtils", "loadFileImage; bitmap is null ");
                if (file.exists()) {
                    file.delete();
                }
                return false;
            }
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            YZJLog.errorWithThrowable("ImageLoaderUtils", "loadFileImage; 读取异常 ", e);
            return false;
        }
        return true;
    }

    /**
     * Only a null context stops this call; it does not go through ensureValidContext. When at
     * least one transformation is given, those replace the dontTransform setting. With none, Glide
     * applies no transformation at all, not even one from the view's scale type.
     */
    public static void loadWithTransformations(Context context, String url, ImageView imageView,
                                               int defaultResId, Transformation<Bitmap>[] transformations) {

        if (context == null) return;

        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId)
                .dontTransform();

        if (transformations != null && transformations.length > 0) {
            options = options.transform(transformations);
        }
        loadWithClearedBackground(context, url, imageView, options);
    }

    /**
     * A footer tab icon from a drawable: with animate an animated (GIF) icon plays, else its first
     * frame is shown still.
     */
    public static void loadTabIconRes(Context context, int resId, ImageView imageView, boolean animate) {
        context = ensureValidContext(context);
        if (context == null) return;
        if (animate) {
            // A plain Drawable load lets Glide return a GifDrawable for a GIF resource, which it
            // starts once it is in the view.
            Glide.with(context).load(resId).into(imageView);
        } else {
            Glide.with(context).asBitmap().load(resId).into(imageView);
        }
    }

    /** As loadTabIconRes, for an icon at a URL. */
    public static void loadTabIconUrl(Context context, String url, ImageView imageView, boolean animate) {
        context = ensureValidContext(context);
        if (context == null) return;
        if (animate) {
            Glide.with(context).load(toGlideSource(url)).into(imageView);
        } else {
            Glide.with(context).asBitmap().load(toGlideSource(url)).into(imageView);
        }
    }

    /** A footer tab icon of the home skin, at a URL. */
    public static void loadSkinIcon(Context context, String url, ImageView imageView) {
        context = ensureValidContext(context);
        if (context == null) return;
        // No placeholder, error drawable or cache options are set, so Glide's defaults apply. An
        // empty url is passed straight to toGlideSource.
        Glide.with(context).load(toGlideSource(url)).into(imageView);
    }

    public static void loadDefaultAppIcon(Context context, String url, ImageView imageView, int defaultResId) {
        // Center-cropped variant of loadStyledAppIcon.
        loadStyledAppIcon(context, url, imageView, defaultResId, false);
    }

    /**
     * Returns the context to load with, or null when loading must be skipped. A null context is
     * logged and replaced by the application context, so it never makes callers bail out. A
     * FragmentActivity or Activity that is finishing or destroyed gives null, since Glide.with
     * throws for a destroyed activity. Any other context, such as a Service or the application,
     * passes through unchanged.
     */
    @Nullable
    private static Context ensureValidContext(Context context) {
        if (context == null) {
            YZJLog.error("ImageLoaderUtils", "checkContext::context == null");
            return YzjFoundationEnv.getApplication();
        }

        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }

        return context;
    }

    /**
     * Chains three bitmap transformations and loads the result without fade through
     * loadWithOptions, which skips an empty url. The chain is fit center when centerInside and
     * center crop otherwise, then the V9 app icon style with 0 as its second argument, then the
     * round mask.
     */
    public static void loadStyledAppIcon(
            Context context,
            String url,
            ImageView imageView,
            int defaultResId,
            boolean centerInside) {

        final Context validContext = ensureValidContext(context);
        if (validContext == null) return;

        // transform applies the entries in index order, so swapping them changes the output; every
        // slot must be filled before the call.
        Transformation<Bitmap>[] t = new Transformation[3];

        if (centerInside) {
            t[0] = new FitCenterTransformation(context);
        } else {
            t[0] = new CenterCropTransformation(context);
        }

        t[1] = new V9AppIconStyleTransformation(context, 0);
        t[2] = new MaskTransformation(context, R.drawable.tt_ic_round);

        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(t);

        loadWithOptions(url, imageView, false, validContext, options);
    }

    public static void clearMemoryCache() {
        Glide glide = Glide.get(YzjFoundationEnv.getApplication());
        // Glide.clearMemory asserts that it runs on the main thread, so this method must be called
        // from it.
        glide.clearMemory();
    }

    public static FileNameGenerator createFileNameGenerator() {
        // Returns a new Md5FileNameGenerator on every call rather than a shared instance.
        return new Md5FileNameGenerator();
    }

    /**
     * Callbacks for loadWithProgress. onProgress gets the current and target values from
     * ProgressTarget. onResult gets the loading state. onFinish covers both completion and an
     * unknown length. onResourceReady gets the decoded bitmap.
     */
    public interface ILoadProgressListener {
        void onStart();

        void onProgress(long current, long target);

        void onFinish();

        void onResult(boolean result);

        void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition);
    }

    /**
     * No-op adapter, so callers override only the callbacks they need. onLoadFailed is an extra
     * hook outside the interface, called by loadPreviewImage.
     */
    public static class SimpleLoadProgressListener implements ILoadProgressListener {

        public void onLoadFailed() {
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onProgress(long current, long target) {
        }

        @Override
        public void onResult(boolean result) {
        }
    }

    /**
     * Loads a preview into imageView for the item tagged tag: the picture is shown, and the listener
     * told, only while the view still shows that item (a recycled view has another tag).
     */
    public static void loadPreviewImage(androidx.fragment.app.Fragment fragment, String tag, String url, ImageView imageView,
                                        SimpleLoadProgressListener listener) {
        // tag must be non-null, since each callback calls tag.equals. No placeholder or error
        // drawable is used; the view changes only in onResourceReady.
        Glide.with(fragment).asBitmap().load(toGlideSource(url)).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (tag.equals(imageView.getTag())) {
                    imageView.setImageBitmap(resource);
                    listener.onResourceReady(resource, transition);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (tag.equals(imageView.getTag())) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Blanks the view and makes it visible before the load starts, so the old picture does not
     * linger while the new one arrives; an empty url returns before either step. RESOURCE caches
     * only the decoded result on disk, and dontTransform keeps Glide from fitting the image to the
     * scale type. The listener returns false in both callbacks, so Glide's handling is unchanged.
     */
    public static void resetImage(Context context, String url, ImageView imageView) {
        context = ensureValidContext(context);
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageView.setImageBitmap(null);
        imageView.setVisibility(View.VISIBLE);

        RequestOptions options = new RequestOptions()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(context)
                .load(toGlideSource(url))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        return false;
                    }
                })
                .apply(options)
                .into(imageView);
    }

    /**
     * Circle-masked load with defaultResId as placeholder and error drawable, and disk caching of
     * the decoded result only. The transform call replaces the preceding dontTransform. isFade
     * adds the 300 ms cross-fade.
     */
    @Deprecated
    public static void loadImageLegacy(Context context, String url, ImageView imageView, int defaultResId, boolean isFade, String roundTag, int defaultWidth, int defaultHeight, int cornerRadius) {
        Context validContext = ensureValidContext(context);
        if (validContext == null) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId)
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CenterCropTransformation(validContext),
                        new MaskTransformation(validContext, R.drawable.tt_ic_round));

        if (isFade) {
            Glide.with(validContext)
                    .load(resolveImageSource(context, url, defaultResId))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            return false;
                        }
                    })
                    .apply(options)
                    .transition(createCrossFadeOptions(TRANSITION_DURATION_MS))
                    .into(imageView);
        } else {
            Glide.with(validContext)
                    .load(resolveImageSource(context, url, defaultResId))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            return false;
                        }
                    })
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * size is used as a resource id: it is the placeholder, the error drawable and the source for
     * an empty url. The image is fit-centered, then drawn by
     * RoundedPercentageWithTagTransformation with tag and two colors read by getColor. radius and
     * the fixed 8, -2 and 25 values first go through DensityUtil.dip2px with this context.
     */
    public static void loadRoundedTaggedImage(Context context, int radius, String url,
                                              ImageView imageView, int size, String tag) {
        Context validContext = ensureValidContext(context);
        if (validContext == null) return;

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(size)
                .error(size)
                .transform(new FitCenterTransformation(validContext),
                     new RoundedPercentageWithTagTransformation(validContext, 0,
                             DensityUtil.dip2px(context, radius),
                             context.getResources().getColor(R.color.app_center_logo_corner_mark),
                             context.getResources().getColor(R.color.yzj_image_border_color_fc6),
                             DensityUtil.dip2px(context, 8.0F),
                             tag, 0,
                             -DensityUtil.dip2px(context, 2.0F),
                             DensityUtil.dip2px(context, 25.0F)
                ));

        Glide.with(validContext)
                .load(resolveImageSource(context, url, size))
                .apply(options)
                .into(imageView);
    }

    /**
     * Loads a drawable resource with placeholderId as placeholder and error drawable. With
     * fadeEnabled it loads as a Drawable with the cross-fade. Otherwise it loads as a static
     * Bitmap with no transition, so an animated resource shows its first frame.
     */
    public static void loadResourceImage(Context context, int resId, ImageView imageView,
                                         int placeholderId,
                                         boolean fadeEnabled) {
        context = ensureValidContext(context);
        if (context == null) return;

        RequestOptions options = new RequestOptions()
                .placeholder(placeholderId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(placeholderId);

        if (fadeEnabled) {
            Glide.with(context)
                    .load(resId)
                    .transition(createCrossFadeOptions(TRANSITION_DURATION_MS))
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(resId)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Circle avatar from a local path: center crop plus round mask, with defaultResId as
     * placeholder and error drawable. A null path makes new File throw NullPointerException before
     * Glide is reached. A path to a missing file ends as a failed load showing the error drawable.
     */
    public static void loadLocalFileAvatar(Context context, String path, ImageView imageView,
                                           int defaultResId, boolean fadeEnabled) {
        context = ensureValidContext(context);
        if (context == null) return;
        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(defaultResId)
                .transform(new CenterCropTransformation(context),
                        new MaskTransformation(context, R.drawable.tt_ic_round));

        if (fadeEnabled) {
            Glide.with(context)
                    .load(new File(path))
                    .transition(createCrossFadeOptions(TRANSITION_DURATION_MS))
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(new File(path))
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Uses the application context and skips ensureValidContext, so the request follows no
     * activity lifecycle and context must be non-null. With isAnimation, the resource is decoded
     * as a GIF, every frame's delay is set to 20, and it plays once. Without it, the first frame
     * shows as a bitmap, with the resource itself as placeholder.
     */
    public static void loadAnimatedGifResource(Context context, int resId, ImageView imageView, boolean isAnimation) {
        if (isAnimation) {
            Glide.with(context.getApplicationContext())
                    .asGif()
                    .load(resId)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                            try {
                                // StandardGifDecoder.header holds the GifHeader, whose frames list
                                // has one entry per frame, each with a delay field. The field is
                                // looked up once on the first frame's class and then set on all
                                // frames. If a field is missing or inaccessible, the GIF keeps its
                                // own timings.
                                Field gifDecoderField = StandardGifDecoder.class.getDeclaredField("header");
                                gifDecoderField.setAccessible(true);
                                GifDecoder mGifDecoder = getGifDecoder(resource);
                                GifHeader mGifHeader = (GifHeader) gifDecoderField.get(mGifDecoder);
                                Field mFramesField = GifHeader.class.getDeclaredField("frames");
                                mFramesField.setAccessible(true);
                                List mFrames = (List) mFramesField.get(mGifHeader);
                                if (mFrames.size() > 0) {
                                    Field field = mFrames.get(0).getClass().getDeclaredField("delay");
                                    field.setAccessible(true);
                                    for (Object frame : mFrames) {
                                        field.set(frame, 20);
                                    }
                                }
                            } catch (NoSuchFieldException | IllegalAccessException e) {
                                // Ignored
                            }

                            // A SimpleTarget has no view, so the drawable is set on imageView
                            // here. setLoopCount(1) followed by start plays the animation once.
                            imageView.setImageDrawable(resource);
                            resource.setLoopCount(1);
                            resource.start();
                        }
                    });
        } else {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(resId);

            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(resId)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * URL counterpart of loadAnimatedGifResource, with the same frame-delay rewrite and single
     * loop. Both branches check the context and an empty url and bind to the caller's context.
     * DATA caches the downloaded bytes, so either form can be decoded from disk later.
     */
    public static void loadAnimatedGifUrl(Context context, String url, ImageView imageView, boolean isAnimation) {
        if (isAnimation) {
            context = ensureValidContext(context);
            if (context == null) return;
            if (TextUtils.isEmpty(url)) return;
            Glide.with(context)
                    .asGif()
                    .load(toGlideSource(url))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                            try {
                                Field gifDecoderField = StandardGifDecoder.class.getDeclaredField("header");
                                gifDecoderField.setAccessible(true);
                                GifDecoder mGifDecoder = getGifDecoder(resource);
                                GifHeader mGifHeader = (GifHeader) gifDecoderField.get(mGifDecoder);
                                Field mFramesField = GifHeader.class.getDeclaredField("frames");
                                mFramesField.setAccessible(true);
                                List mFrames = (List) mFramesField.get(mGifHeader);
                                if (mFrames.size() > 0) {
                                    Field field = mFrames.get(0).getClass().getDeclaredField("delay");
                                    field.setAccessible(true);
                                    for (Object frame : mFrames) {
                                        field.set(frame, 20);
                                    }
                                }
                            } catch (NoSuchFieldException | IllegalAccessException e) {
                                // Ignored
                            }

                            imageView.setImageDrawable(resource);
                            resource.setLoopCount(1);
                            resource.start();
                        }
                    });
        } else {
            context = ensureValidContext(context);
            if (context == null) return;
            if (TextUtils.isEmpty(url)) return;

            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA);

            Glide.with(context)
                    .asBitmap()
                    .load(toGlideSource(url))
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * optionalTransform applies the center crop to each frame only when the result is a
     * WebpDrawable; other decoded types get no transformation from it. Only a null context stops
     * the call, and DATA caches the downloaded bytes.
     */
    public static void loadWebpImage(Context context, String url, int defaultResId, ImageView imageView) {
        if (context == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .optionalTransform(WebpDrawable.class,
                        new WebpDrawableTransformation(new CenterCrop()))
                .placeholder(defaultResId);
        Glide.with(context)
                .load(resolveImageSource(context, url, defaultResId))
                .apply(options)
                .into(imageView);
    }

    /**
     * Downloads url as a bitmap into a ProgressTarget wrapping a SimpleTarget. Nothing is put into
     * a view; the bitmap goes to listener.onResourceReady. Every callback checks listener first,
     * so it may be null.
     */
    public static void loadWithProgress(Context context, String url, int defaultResId,
                                        ILoadProgressListener listener) {
        Context validContext = ensureValidContext(context);
        if (validContext == null) return;

        // The wrapped SimpleTarget receives the decoded bitmap, while the overrides below turn
        // ProgressTarget events into listener calls.
        ProgressTarget<String, Bitmap> target = new ProgressTarget<String, Bitmap>(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition transition) {
                if (listener != null) {
                    listener.onResourceReady(resource, transition);
                }
            }
        }) {
            @Override
            public float getGranularity() {
                return 0.1f;
            }

            @Override
            protected void onUnknownLength() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            protected void setLoadingState(boolean loading) {
                if (listener != null) {
                    listener.onResult(loading);
                }
            }

            @Override
            protected void onProgressFinished() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            protected void onProgressUpdate(long current, long target) {
                if (listener != null) {
                    listener.onProgress(current, target);
                }
            }
        };
        // bindModel gets the raw url string, while Glide gets the model from resolveImageSource.
        // For an empty url, that model is the default drawable.
        target.bindModel(validContext, url);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new FitCenter())
                .error(defaultResId);
        Glide.with(validContext)
                .asBitmap()
                .load(resolveImageSource(context, url, defaultResId))
                .apply(options)
                .into(target);
    }

    /**
     * Static bitmap load with common_img_place_pic only as the error drawable, so nothing is shown
     * while loading.
     */
    public static void loadPlaceholderImage(Context context, String url, ImageView imageView) {
        context = ensureValidContext(context);
        if (context == null) return;

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.common_img_place_pic);

        Glide.with(context)
                .asBitmap()
                .load(toGlideSource(url))
                .apply(options)
                .into(imageView);
    }

    public static void loadImageNoFade(Context context, String url, ImageView imageView, int defaultResId) {
        // No-fade path of loadImageSized, with defaultResId as both placeholder and error
        // drawable.
        loadImageSized(context, url, imageView, defaultResId, false);
    }

    /**
     * onLoadingStarted runs before the context check, so for a finishing activity the listener
     * hears a start and nothing more. Success passes the decoded Bitmap to onLoadingComplete, and
     * failure calls onLoadingFailed. Both return false, so Glide still fills the view. listener
     * must be non-null.
     */
    public static void loadBitmapWithListener(Context context, String url, ImageView imageView, int defaultResId, int errorResId, final ImageLoadingListener listener) {
        listener.onLoadingStarted(url, imageView);
        Context validContext = ensureValidContext(context);
        if (validContext == null) return;

        final String failedUrl = url;
        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(errorResId);

        RequestBuilder<Bitmap> requestBuilder = Glide.with(validContext)
                .asBitmap()
                .load(resolveImageSource(context, url, defaultResId));
        requestBuilder.apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        listener.onLoadingComplete(failedUrl, imageView, resource);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        listener.onLoadingFailed(failedUrl, imageView);
                        return false;
                    }
                })
                .into(imageView);
    }

    public static void loadWithSimpleListener(Context context, String url, ImageView imageView, int defaultResId, final ImageLoadingListener listener) {
        // Same as loadBitmapWithListener with defaultResId also used as the error drawable.
        loadBitmapWithListener(context, url, imageView, defaultResId, defaultResId, listener);
    }

    public static void loadImageSized(Context context, String url, ImageView imageView, int defaultResId, boolean fadeEnabled) {
        // Passes one resource as both placeholder and error drawable; loadImageFade picks the
        // decode path from fadeEnabled.
        loadImageFade(context, url, imageView, defaultResId, defaultResId, fadeEnabled);
    }

    /**
     * Fetches url as a File through Glide's asFile and reports progress through
     * ILoadProgressFileListener, mapping callbacks like loadWithProgress. Headers are sent only
     * through realUrl, which exists only for a non-empty userAgent. Without a user agent, the
     * plain toGlideSource model is loaded and the headers built here are not used.
     */
    public static void downloadFileWithProgress(Context context, String url, ILoadProgressFileListener listener, String userAgent) {
        context = ensureValidContext(context);
        if (context == null) return;

        // The wrapped SimpleTarget receives the downloaded File and passes it to listener when one
        // is given.
        ProgressTarget<String, File> target = new ProgressTarget<String, File>(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                if (listener != null) {
                    listener.onResourceReady(resource, transition);
                }
            }
        }) {
            @Override
            public float getGranularity() {
                return 0.1f;
            }

            @Override
            protected void onUnknownLength() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            protected void setLoadingState(boolean loading) {
                if (listener != null) {
                    listener.onResult(loading);
                }
            }

            @Override
            protected void onProgressFinished() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            protected void onProgressUpdate(long current, long target) {
                String.format("%.1f%%", current * 100.0F / target);
                if (listener != null) {
                    listener.onProgress(current, target);
                }
            }
        };
        target.bindModel(context, url);
        // Collects the headers for realUrl: openToken only for urls UrlUtils.isInternalUrl
        // accepts, then the User-Agent.
        LazyHeaders.Builder realHeaders = new LazyHeaders.Builder();
        // The open token goes only to the app's own hosts.
        if (UrlUtils.isInternalUrl(url)) {
            realHeaders.addHeader("openToken", AppSPConfigModule.getInstance().getOpenToken());
        }
        GlideUrl realUrl = userAgent == null || TextUtils.isEmpty(userAgent) ? null :
                new GlideUrl(url, realHeaders
                        .addHeader("User-Agent", userAgent)
                        .build());
        Glide.with(context)
                .asFile()
                .load(realUrl != null ? realUrl : toGlideSource(url))
                .into(target);
    }

    /**
     * Picks the source in this order: an existing file at filePath, then url with headers as a
     * GlideUrl, then url as a plain string. The file check runs before the context check. Both
     * branches fade in with the platform fade_in animation and differ only in whether
     * transformations are applied.
     */
    public static void loadWithHeaders(Context context, String url, String filePath,
                                       ImageView imageView, int defaultResId,
                                       Map<String, String> headers,
                                       Transformation<Bitmap>[] transformations) {
        File file = null;
        if (!TextUtils.isEmpty(filePath)) {
            File tempFile = new File(filePath);
            if (tempFile.exists()) {
                file = tempFile;
            }
        }

        context = ensureValidContext(context);
        if (context == null) {
            return;
        }


        GlideUrl remoteUrl = null;
        // Custom headers apply only to an http-prefixed url with a non-null map and no local file.
        // For example, a url starting with "content:" loads as a plain string.
        if (file == null && headers != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
            LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
            // The open token goes only to the app's own hosts, whatever the caller's map holds.
            if (UrlUtils.isInternalUrl(url)) {
                // Writes into the caller's map: openToken is put or removed in place, and the
                // caller sees that change after the call returns.
                headers.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
            } else {
                headers.remove("openToken");
            }
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                headersBuilder.addHeader(key, value);
            }
            LazyHeaders lazyHeaders = headersBuilder.build();
            remoteUrl = new GlideUrl(url, lazyHeaders);
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultResId)
                .error(defaultResId);

        if (transformations != null && transformations.length > 0) {
            RequestOptions transformedOptions = options.transform(transformations);
            // The given transformations replace any scale-type default, so the view's scale type
            // no longer shapes the image.
            Glide.with(context)
                    .load(file != null ? file : (remoteUrl != null ? remoteUrl : url))
                    .transition(new DrawableTransitionOptions()
                            .transition(android.R.anim.fade_in))
                    .apply(transformedOptions)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(file != null ? file : (remoteUrl != null ? remoteUrl : url))
                    .transition(new DrawableTransitionOptions()
                            .transition(android.R.anim.fade_in))
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void loadPeopleAvatarActivity(Activity activity, String imageUrl,
                                                ImageView view) {
        // Activity-bound people avatar: common_img_people as placeholder and error drawable, no
        // fade, round mask via loadCircleAvatar.
        loadCircleAvatar(activity, imageUrl, view,
                R.drawable.common_img_people, false);
    }

    public static void loadAvatarActivity(Activity activity, String imageUrl,
                                          ImageView view, int defaultResId) {
        // Activity-bound circle avatar with the caller's default resource and no fade.
        loadCircleAvatar(activity, imageUrl, view, defaultResId, false);
    }

    public static void loadResourceDefault(Context context, int resourceId,
                                           ImageView imageView, int defaultResId) {
        // Resource with center crop and round mask, no fade, via loadResourceRounded.
        loadResourceRounded(context, resourceId, imageView, defaultResId, false);
    }

    /**
     * Applies center crop and the round mask to a drawable resource. Both fade choices build one
     * RequestBuilder, and the shared into call below starts it.
     */
    public static void loadResourceRounded(Context context, int resourceId,
                                           ImageView imageView, int defaultResId,
                                           boolean fadeEnabled) {
        context = ensureValidContext(context);
        if (context == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CenterCropTransformation(context),
                                new MaskTransformation(context, R.drawable.tt_ic_round));
        RequestBuilder<Drawable> transition;
        if (fadeEnabled) {
            transition = Glide.with(context)
                    .load(resourceId)
                    .apply(options)
                    .transition(createCrossFadeOptions(TRANSITION_DURATION_MS));
        } else {
            transition = Glide.with(context)
                    .load(resourceId)
                    .apply(options);
        }
        transition.into(imageView);
    }

    /**
     * The bitmap is compressed to PNG bytes, and those bytes are the model. It therefore goes
     * through the same crop-and-mask path as a downloaded image, and the compression runs again on
     * every call.
     */
    public static void loadBitmapCircle(Context context, Bitmap bitmap,
                                        ImageView imageView, int defaultResId,
                                        boolean fadeEnabled) {
        context = ensureValidContext(context);
        if (context == null) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCropTransformation(context),
                        new MaskTransformation(context, R.drawable.tt_ic_round));

        if (fadeEnabled) {
            Glide.with(context)
                    .load(ConvertUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG))
                    .apply(options)
                    .transition(createCrossFadeOptions(TRANSITION_DURATION_MS))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(ConvertUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG))
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void loadPeopleAvatar(Context context, String imageUrl,
                                        ImageView view) {
        // People avatar for any context: common_img_people, no fade, round mask.
        loadCircleAvatar(context, imageUrl, view,
                R.drawable.common_img_people, false);
    }

    public static void loadAvatarWithPlaceholder(Context context, String imageUrl,
                                                 ImageView view, int defaultResId) {
        // Circle avatar for any context with the caller's default resource and no fade.
        loadCircleAvatar(context, imageUrl, view, defaultResId, false);
    }

    /**
     * File counterpart of ILoadProgressListener for downloadFileWithProgress; onResourceReady gets
     * the downloaded File.
     */
    public interface ILoadProgressFileListener {
        void onStart();

        void onProgress(long current, long target);

        void onFinish();

        void onResult(boolean result);

        void onResourceReady(File resource, Transition<? super File> transition);
    }


    public interface OnMeasureViewListener {


    }
}
