/*
 * Produces a JPEG thumbnail for a video file to send and caches it in the user cache directory,
 * and reads a video's duration. preProcessSendVideo tries three frame sources in a fixed order
 * (VideoFrameDecoder when a LifecycleOwner is given, then Glide, then MediaMetadataRetriever),
 * stops at the first non-null bitmap and passes it to cacheVideoThumb, which writes the file and
 * returns its path. Every step logs its failure under the caller's tag and returns null rather
 * than throwing, so a null path means no thumbnail could be made.
 */
package com.galvonex.mediapicker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.VideoFrameDecoder;
import com.galvonex.utils.YZJFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SendVideoUtils {
    /**
     * 将视频缩略图缓存到文件
     *
     * @return thumbPath，失败时为 null
     */
    public static String cacheVideoThumb(Bitmap thumb, boolean deleteWhenError, String logTag) {
        String thumbPath = null;
        BufferedOutputStream bos = null;

        if (thumb == null) {
            return null;
        }

        try {
            // The name joins the current thread id and the current millisecond, so two threads
            // caching in the same millisecond still get different files.
            File file = new File(YZJFileUtils.getUserCacheDir(), "video_thumb_" + Thread.currentThread().getId() + "_" + System.currentTimeMillis() + ".jpg");
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 80 of 100; the boolean result of compress is not checked, so the path is
            // returned once the stream was opened and no exception was thrown.
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            thumbPath = file.getAbsolutePath();
            YZJLog.debug(logTag, "cacheVideoThumb, Success = " + thumbPath);
        } catch (Exception e) {
            YZJLog.error(logTag, "cacheVideoThumb, Exception = " + Log.getStackTraceString(e));
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignore) {
                }
            }
        }
        return thumbPath;
    }

    public static int getVideoDuration(final String path) {
        int duration = -1;
        //获取视频时长秒数
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // setDataSource sits outside the inner try, so a bad path throws to the caller instead of
            // returning -1.
            mmr.setDataSource(path);
            try {
                // The metadata is in milliseconds and integer division truncates to whole seconds,
                // e.g. 2500 ms gives 2; missing or non-numeric metadata makes parseInt throw and
                // leaves -1.
                duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            } catch (Exception e) {
                // do nothing...
            }
        } finally {
            try {
                mmr.release();
            } catch (Throwable ignore) {
            }
        }
        return duration;
    }

    /**
     * 选择发送视频消息预处理
     */
    public static String preProcessSendVideo(String originPath, Context context, LifecycleOwner owner, String logTag) {
        // Stays true unless the first decoder yields a frame; it is passed to cacheVideoThumb as
        // deleteWhenError.
        boolean isFailed = true;
        Bitmap videoThumb = null;
        if (owner != null) {
            Drawable result = VideoFrameDecoder.loadVideoFrame(context, owner, originPath, 1000L);
            if (result != null) {
                // The result is cast to BitmapDrawable, so the decoder must return that Drawable
                // type here.
                videoThumb = ((BitmapDrawable) result).getBitmap();
                isFailed = false;
            }
        }
        if (videoThumb == null) {
            YZJLog.debug(logTag, "preProcessSendVideo, coli retrieve bitmap is null");
            videoThumb = loadVideoThumbWithGlide(context, originPath, logTag);
        }

        if (videoThumb == null) {
            YZJLog.debug(logTag, "preProcessSendVideo, Glide retrieve bitmap is null");
            videoThumb = loadVideoThumbWithMediaRetriever(originPath, logTag);
        }
        YZJLog.debug(logTag, "preProcessSendVideo, bitmap is null [" + (videoThumb == null) + "]?");
        if (videoThumb != null) {
            return cacheVideoThumb(videoThumb, isFailed, logTag);
        }
        return null;
    }

    public static Bitmap loadVideoThumbWithGlide(Context context, String originPath, String logTag) {
        if (TextUtils.isEmpty(originPath)) {
            return null;
        }
        Bitmap videoThumb = null;
        try {
            // get() blocks the calling thread until Glide has decoded a frame scaled to fit 300 by
            // 300, so this must run off the main thread.
            videoThumb = Glide.with(context)
                    .asBitmap()
                    .load(Uri.fromFile(new File(originPath)))
                    .submit(300, 300)
                    .get();
        } catch (Exception e) {
            YZJLog.error(logTag, "preVideoThumbUseGlide, videoItem.getPath() = " + originPath);
            YZJLog.error(logTag, "preVideoThumbUseGlide, Exception = " + Log.getStackTraceString(e));
        }
        return videoThumb;
    }

    /**
     * 使用MediaRetrieve获取缩略图
     *
     * @param originPath 原视频路径
     * @param logTag     记录tag
     */
    public static Bitmap loadVideoThumbWithMediaRetriever(String originPath, String logTag) {
        if (TextUtils.isEmpty(originPath)) {
            return null;
        }
        Bitmap videoThumb = null;
        MediaMetadataRetriever mdr = null;
        try {
            mdr = new MediaMetadataRetriever();
            mdr.setDataSource(originPath);
            // With no time argument the retriever picks a representative frame itself.
            videoThumb = mdr.getFrameAtTime();

        } catch (Exception e) {
            YZJLog.error(logTag, "preVideoThumbUseMediaRetriever, videoItem.getPath() = " + originPath);
            YZJLog.error(logTag, "preVideoThumbUseMediaRetriever, Exception = " + Log.getStackTraceString(e));
        } finally {
            try {
                // 释放MediaMetadataRetriever资源
                if (mdr != null) {
                    mdr.release();
                    // On API 29 and later the retriever is also AutoCloseable, so close() is
                    // called after release().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        mdr.close();
                    }
                }
            } catch (Throwable e1) {
                YZJLog.error(logTag, "preVideoThumbUseMediaRetriever, close Exception = "
                        + Log.getStackTraceString(e1));
            }
        }
        return videoThumb;
    }
}
