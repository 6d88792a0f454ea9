/*
 * Static bitmap and image-path helpers extend the base ImageUtils: cropping, view and web view
 * snapshots, sampled decoding, quality-stepped JPEG compression, URI-to-path lookup and saving to
 * the camera folder. The thumbnail methods pick a long-side size of 1080 px on Wi-Fi or 720 px
 * otherwise, then route through resolveImagePath or resolveImagePathWithExtra. Those two choose a
 * save folder and prefix and hand the work to the base class's compressImage variants. The image
 * URL helpers build either a document picture URL or an httpGetImage.action query.
 */
package com.melvenix.android.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CommonFileUtils;

import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils extends com.melvenix.android.util.ImageUtils {

    public static Bitmap getVideoThumbnail(String videoPath, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap != null) {
            // The square side is the shorter edge; for example, a 640x480 frame is cropped to
            // 480x480, starting at x=80, y=0.
            bitmap = centerCrop(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()), Math.min(bitmap.getWidth(), bitmap.getHeight()));
        }
        return bitmap;
    }

    /**
     * 裁剪
     *
     * @param source 原图
     * @return 裁剪后的图像
     */
    public static Bitmap centerCrop(final Bitmap source, final int w, final int h) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // Cropping happens only when the source is at least w by h in both directions; a smaller
        // source comes back unchanged, as does an exact match.
        if (width >= w && height >= h) {
            if (width == w && height == h) {
                return source;
            }
            // The crop window is centred; for example, a 100x60 source cut to 40x40 starts at
            // x=30, y=10.
            int x = (width - w) / 2;
            int y = (height - h) / 2;
            Bitmap clipped = Bitmap.createBitmap(source, x, y, w, h);
            return clipped;
        } else {
            return source;
        }
    }


    /**
     * View 生成 Image
     */
    public static Bitmap getViewBitmap2(final View view) {
        // Focus and the pressed state are cleared so the capture shows the view in its idle look.
        view.clearFocus();
        view.setPressed(false);
        // The view's cache settings are saved here and restored after capture, so the view is left
        // as it was found.
        final boolean willNotCacheDrawing = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        final int bgColor = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // An existing cache built with a non-zero background colour is thrown away so it is
        // rebuilt with the colour set to 0.
        if (bgColor != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            YZJLog.debugWithThrowable("Folder", "failed getViewBitmap(" + view + ")", new RuntimeException());
            return null;
        }
        int width = cacheBitmap.getWidth();
        int height = cacheBitmap.getHeight();
        try {
            Matrix matrix = new Matrix();
            // The snapshot is stretched to exactly 1300x1704 px, each axis on its own; for
            // example, a 650-wide view gets an x scale of 2.0, and the aspect ratio can change.
            float scalWidth = 1300f / width;
            float scalHeight = 1704f / height;
            matrix.postScale(scalWidth, scalHeight);

            cacheBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, width, height, matrix, true);
        } catch (Throwable e) {
            // If scaling fails, for example from lack of memory, an unscaled bitmap is taken from
            // the cache bitmap instead.
            cacheBitmap = Bitmap.createBitmap(cacheBitmap);
        }
        // The result bitmap is taken before the drawing cache is destroyed.
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCacheDrawing);
        view.setDrawingCacheBackgroundColor(bgColor);
        return cacheBitmap;
    }

    /**
     * 获取media地址
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = null;


        // A URI with no scheme, or with the file scheme, is treated as a plain path; a content URI
        // is looked up through its DATA column; any other scheme gives null.
        String pathSegment = uri.getScheme();
        if (pathSegment == null) {
            path = uri.getPath();
        } else if ("file".equals(pathSegment)) {
            path = uri.getPath();
        } else if ("content".equals(pathSegment)) {
            // An uri which was dispatched by MediaStore starts with "content://".
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);

            // A null cursor, an empty result or a missing DATA column all leave the path null.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (column_index > -1) {
                        path = cursor.getString(column_index);
                    }
                }
                cursor.close();
            }
        }


        return path;
    }

    public static Bitmap decodeSampledBitmap(byte[] bytes, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated; the second pass
        // decodes at the sample size worked out from them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        // Calculate inSampleSize
        options.inSampleSize = com.melvenix.android.util.ImageUtils.calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }


    public static Bitmap getViewSnapshot(View view) {
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            YZJLog.debugWithThrowable("Folder", "failed getViewBitmap(" + view + ")", new RuntimeException());
            return null;
        }
        // The result bitmap is taken before the drawing cache is destroyed, and it is not scaled,
        // unlike in getViewBitmap2.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    public static Bitmap captureWebViewBitmap(@NonNull IWebView webView) {
        Picture snapShot = webView.capturePicture();
        int picWidth = snapShot.getWidth();
        int picHeight = snapShot.getHeight();
        Bitmap bmp = null;
        // A picture with zero width or height gives null; otherwise it is drawn into an RGB_565
        // bitmap, which has no alpha channel.
        if (picWidth > 0 && picHeight > 0) {
            bmp = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.RGB_565);
            Canvas cans = new Canvas(bmp);
            snapShot.draw(cans);
        }
        return bmp;
    }

    /**
     * 判断图片是否缓存
     */
    public static boolean isImageCached(String id, String msgId, int isGif, int index) {
        // An index of 1 counts as cached without checking. Otherwise the document's original-image
        // URL is checked, or, when isGif is 0, a URL from buildImageUrl, with index passed in the
        // gif position.
        if (index == 1) {
            return true;
        }
        String url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(msgId, "original");
        if (isGif == 0) {
            url = buildImageUrl(0, index, id, msgId, 0, 0);
        }
        if (TextUtils.isEmpty(url))
            return false;
        return ImageLoaderUtils.isCached(url);
    }

    public static String buildImageUrl(int isMsg, int isGif, String publicId, String messageId, int w, int h) {

        String urlPath = null;

        // isMsg 1 gives a document picture URL, original for GIFs and big otherwise; isMsg 0 gives
        // an httpGetImage.action query; any other value returns null.
        if (isMsg == 1) {
            urlPath = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(messageId, isGif == 1 ? "original" : "big");
        } else if (isMsg == 0) {
            // GIFs are requested with width and height 0.
            if (isGif == 1) {
                w = 0;
                h = 0;
            }

            String suffix = HttpRemoter.getUrlByType(0);

            // A blank publicId selects the non-public action path, but publicId is still written
            // into the query as it stands.
            if (StringUtils.isBlank(publicId)) {
                suffix += "/ecLite/convers/httpGetImage.action?";
            } else {
                suffix += "/ecLite/convers/public/httpGetImage.action?";
            }
            urlPath = suffix + "publicId=" + publicId + "&msgId=" + messageId + "&width=" + w + "&height=" + h;
        }

        return urlPath;
    }

    public static String buildImageUrlFor(final ImageController.Image image) {
        // The image is requested as a non-message image with no publicId, at its own width and
        // height.
        return ImageUtils.buildImageUrl(0, image.isGif, null, image.msgId, image.width, image.height);
    }

    /**
     * 按照质量压缩，使图片大小达到目标值
     *
     * @param targetSize 目标大小单位KB
     */
    public static byte[] compressToSize(Bitmap image, int targetSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality starts at 85 and drops by 10 while the JPEG is over targetSize KB and the
        // quality is above 15. That tries 85, 75, 65, 55, 45, 35, 25 and 15, and never goes lower,
        // so the result can still exceed the target. Any exception returns null.
        try {
            int options = 85;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            YZJLog.errorDefault(String.format("当前图片大小为:%sKB图片最大阈值为%sKB", baos.toByteArray().length / 1024
                    , targetSize + " "));
            int mQuality = options;
            while (baos.toByteArray().length > targetSize * 1024
                    && mQuality > 15) { // 循环判断压缩后图片是否大于目标大小,大于继续压缩
                YZJLog.errorDefault("达到阈值,触发质量压缩");
                // The buffer is reset so each pass measures only its own output.
                baos.reset();// 重置baos即让下一个ByteArrayOutputStream指向第一个,不认之前写入的数据
                mQuality = mQuality - 10;// 每次都减少10
                image.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);// 这里压缩mQuality%，把压缩后的数据存放到baos中
                YZJLog.errorDefault("质量压缩后:" + baos.toByteArray().length / 1024 + " kb ");
            }
            YZJLog.errorDefault("final quality==" + mQuality);
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
            }
        }
    }

    public static String getThumbnailPath(String input){
        int px;
        // A long side of 1080 px is used on Wi-Fi and 720 px on other networks;
        // getThumbnailPathWithQuality, getThumbnailPathForSizes and getCachedThumbnailPath make
        // the same choice.
        if (NetworkUtils.isWifi()){
            px = 1080;
        } else {
            px = 720;
        }
        return resolveImagePath(px, input, false, null, null);
    }



    public static String getThumbnailPathWithSize(String input, int px){

        return resolveImagePath(px, input, false, null, null);
    }

    /**
     * Like getThumbnailPath, the copy written at the JPEG quality given in percent (1 to 100;
     * the default quality otherwise).
     */
    public static String getThumbnailPathWithQuality(String input, int quality){
        int px;
        if (NetworkUtils.isWifi()){
            px = 1080;
        } else {
            px = 720;
        }
        // A value outside 1 to 100 becomes null, which leaves the quality to compressImage's
        // default.
        Integer jpegQuality = quality > 0 && quality <= 100 ? quality : null;
        return com.melvenix.android.util.ImageUtils.compressImage(px, input, YZJFileUtils.getImagesPath(), null,
                null, jpegQuality);
    }

    public static String getThumbnailPathForSizes(String input, int[] size){
        int px;
        if (NetworkUtils.isWifi()){
            px = 1080;
        } else {
            px = 720;
        }
        // The size array is passed through as showSize.
        return resolveImagePath(px, input, false, null, size);
    }

    public static String getCachedThumbnailPath(String url, int BACKGROUND_COLOR) {
        int px;
        if (NetworkUtils.isWifi()){
            px = 1080;
        } else {
            px = 720;
        }
        // The background colour goes to compressImageWithExtra as its extra value.
        return resolveImagePathWithExtra(px, url, false, null, null, BACKGROUND_COLOR);
    }

    public static String getWebViewImagePath(String input, String appId){

        // Web view images always use 1080 px and are saved in a per-appId folder with the
        // yzj_webview_ prefix.
        return resolveImagePath(1080, input, true, appId, null);
    }

    private static String resolveImagePath(int px, String input, boolean isWebViewImage, String appId,int[]showSize){
        String absSavePath;
        String fileNamePrefix = null;

        // Web view images go to the appId folder with the yzj_webview_ prefix; all others go to
        // the shared images folder with no prefix.
        if (isWebViewImage){
            absSavePath = YZJFileUtils.getImageWebViewPath(appId);
            fileNamePrefix = "yzj_webview_";
        } else {
            absSavePath = YZJFileUtils.getImagesPath();
        }

        String path = com.melvenix.android.util.ImageUtils.compressImage(px, input,
                absSavePath, fileNamePrefix,showSize,null);
        return path;
    }

    private static String resolveImagePathWithExtra(int px, String input, boolean isWebViewImage, String appId, int[]showSize,int extraInfo){
        String absSavePath;
        String filePrefix = null;
        if (isWebViewImage){
            absSavePath = YZJFileUtils.getImageWebViewPath(appId);
            filePrefix = "yzj_webview_";
        } else {
            absSavePath = YZJFileUtils.getImagesPath();
        }
        String path = com.melvenix.android.util.ImageUtils.compressImageWithExtra(px, input, absSavePath, filePrefix, showSize, null, extraInfo);
        return path;
    }

    /**
     * 保存图片到相册
     */
    public static String saveBitmapToGallery(String fileName,int quality, Bitmap bitmap){
        // Below API 33 the method returns null without storage permission. The file goes to
        // DCIM/Camera/<fileName>.jpg on external storage, and any existing file of that name is
        // overwritten.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU&&!CommonFileUtils.hasStoragePermission()) return null;
        File file;
        String pathName = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        String path = pathName+ fileName+".jpg";
        file = new File(pathName);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file1 = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            file1.createNewFile();
            fileOutputStream = new FileOutputStream(file1);
            if (null != bitmap) {
                //保存
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException ignore) {
            }
        }
        // The path is returned even when the bitmap is null, in which case the file may be empty.
        return path;
    }

    /**
     * 解bitmap
     */
    public static Bitmap decodeBitmapFile(String file,BitmapFactory.Options option) {
        Bitmap bm = null;
        // A missing file or a failed decode gives null, and the stream is closed once it has been
        // opened.
        FileInputStream inputStream;
        try {
            inputStream=new FileInputStream(file);
        } catch (FileNotFoundException e) {
            inputStream=null;
            e.printStackTrace();
        }
        if(inputStream!=null){
            try {
                bm= BitmapFactory.decodeFileDescriptor(inputStream.getFD(),null,option);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        YZJLog.debug("ImageUtils",bm!=null?"bm not null":"bm null");

        return bm;
    }
}
