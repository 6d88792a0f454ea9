/*
 * Draws a full-window watermark overlay over an Activity. initWatermark() stores an id and time,
 * and saves them under the "data" preferences. showWatermark() moves to the main thread and waits
 * for the decor view to be measured. It then builds the bitmap when needed through WatermarkUtils,
 * adds an ImageView on top of the decor view, and records it in viewMap so it can be removed
 * later. setAlpha() and setDiscrete() change the generation inputs and drop cached bitmaps, so the
 * next show rebuilds them. release() removes overlays, frees bitmaps and shuts down the thread
 * pool.
 */
package com.ixvolix.screenhunter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvolix.screenhunter.util.SharedPrefs;
import com.ixvolix.screenhunter.util.UuidUtils;
import com.ixvolix.screenhunter.util.ScreenUtils;
import com.ixvolix.template.api.WatermarkInfo;
import com.ixvolix.template.api.WatermarkUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CamHunter {
    //线程池
    private static volatile ExecutorService executorService;
    public static final String TAG = "CamHunter";
    private static final Object LOCK = new Object();
    private static final AtomicInteger threadCounter = new AtomicInteger(0);
    /**
     * Watermark id. It comes from initWatermark() or, when empty, from the saved "uuid"
     * preference; the "error" default marks that nothing was saved.
     */
    private static String mUuid;
    /**
     * A value of 0 means unset, and showWatermarkOnUi() then refuses to draw.
     */
    private static long mTime;
    /**
     * Stays 0 until setDiscrete() accepts a value from 2 to 9, and is passed unchanged to the
     * generator.
     */
    private static int mDiscrete;

    /**
     * Builds one screen-sized bitmap from the generator's mask array and stores it in both the
     * portrait and landscape slots. On any failure it leaves both slots empty.
     */
    private static void generateBitmap(Activity rootView, String uuid, long time, int alpha) {
        if (rootView == null) {
            return;
        }

        // 释放旧bitmap和引用
        resetBitmap();

        Date date = new Date();
        // The generator receives the current time in seconds, not the stored time argument.
        int secondTimestampTwo = getSecondTimestampTwo(date);
        int wmWidth = ScreenUtils.getScreenWidth(rootView);
        int wmHeight = ScreenUtils.getScreenHeight(rootView);

        if (wmWidth <= 0 || wmHeight <= 0) {
            Log.e(TAG, "屏幕尺寸获取异常，无法生成水印图片");
            return;
        }

        WatermarkInfo watermarkInfo = new WatermarkInfo();
        
        Log.d("watermarkParams", "uuid:" + uuid +", wmHeight:"+wmHeight+", wmWidth:"+wmWidth+", alpha:"+alpha+", mDiscrete:"+mDiscrete);
        
        // The generator fills watermarkInfo and signals success with 0. Its masks array must be
        // non-empty to be used.
        int res = WatermarkUtils.wmTemplateGenerateApi(uuid, secondTimestampTwo, alpha, wmHeight, wmWidth, mDiscrete, watermarkInfo);
        
        if (res != 0 || watermarkInfo.getMasks() == null || watermarkInfo.getMasks().length == 0) {
            Log.e(TAG, "无法生成水印图片");
            return;
        }
        
        Log.d("res", "res " + res);

        try {
            // The ARGB pixels are read row by row with stride wmWidth from offset 0, so the array
            // needs at least wmWidth * wmHeight entries. For 1080x2400 that is 2,592,000 ints.
            Bitmap bitmap = Bitmap.createBitmap(
                    watermarkInfo.getMasks(), 
                    0, 
                    wmWidth, 
                    wmWidth, 
                    wmHeight, 
                    Bitmap.Config.ARGB_8888);

            // Portrait and landscape refer to the same Bitmap object here.
            setPortraitBitmap(bitmap);
            setLandscapeBitmap(bitmap);
            Log.d(TAG, "Bitmap生成成功: " + bitmap.getWidth() + "x" + bitmap.getHeight());
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "创建Bitmap内存不足", e);
            resetBitmap();
        } catch (Exception e) {
            Log.e(TAG, "创建Bitmap异常", e);
            resetBitmap();
        }
    }

    /**
     * Watermark strength from 0 to 10, set through setAlpha(); initWatermark() resets it to 0.
     */
    private static int mAlpha;
    /**
     * Weak references let the garbage collector reclaim a bitmap that no overlay holds, so a
     * getter may return null at any time.
     */
    private static WeakReference<Bitmap> mPortraitBitmapRef;
    private static WeakReference<Bitmap> mLandscapeBitmapRef;

    private static void getValue(Context context) {
        if (context == null) {
            return;
        }
        // Reads the same "data" preference file that initWatermark() writes.
        SharedPrefs sp = new SharedPrefs(context.getApplicationContext(), "data", Context.MODE_PRIVATE);
        mUuid = sp.getString("uuid", "error");
        mTime = sp.getLong("time", 0);
    }

    /**
     * 创建线程池
     *
     * @return 线程池实例
     */
    private static ExecutorService getExecutorService() {
        // Double-checked creation: the volatile field makes the first unsynchronized read see a
        // fully built pool. The second check inside LOCK stops two threads from both creating one.
        // A shut-down pool is replaced.
        if (executorService == null || executorService.isShutdown()) {
            synchronized (LOCK) {
                if (executorService == null || executorService.isShutdown()) {
                    executorService = Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            // Threads are numbered from threadCounter, which shutdownExecutor()
                            // resets to 0.
                            Thread thread = new Thread(r, "CamHunter-Thread-" + threadCounter.incrementAndGet());
                            thread.setPriority(Thread.NORM_PRIORITY);
                            // 设置异常处理器
                            thread.setUncaughtExceptionHandler((t, e) -> {
                                logThreadException(t, e);
                            });
                            return thread;
                        }

                        private static void logThreadException(Thread t, Throwable e) {
                            Log.e(TAG, "线程异常: " + t.getName(), e);
                        }
                    });
                    Log.d(TAG, "线程池已创建");
                }
            }
        }
        return executorService;
    }

    /**
     * Returns 1 for an empty or invalid uuid or a zero time, and 0 after storing and persisting
     * them. Cached bitmaps are dropped so the next show uses the new values.
     */
    public static int initWatermark(Activity rootView, String uuid, long time) {
        if (TextUtils.isEmpty(uuid) || time == 0 || !UuidUtils.isValidUuid(uuid)) {
            return 1;
        }
        mUuid = uuid;
        mTime = time;
        mAlpha = 0;

        // 重置bitmap
        resetBitmap();

        SharedPrefs sps = new SharedPrefs(rootView.getApplicationContext(), "data", Context.MODE_PRIVATE);
        SharedPrefs.Editor editor = sps.edit();
        editor.putString("uuid", mUuid);
        editor.putLong("time", time);
        // apply() writes the preferences asynchronously. The static fields set above are what the
        // next show reads first.
        editor.apply();
        return 0;
    }

    public static int getSecondTimestampTwo(Date date) {
        if (date == null) {
            return 0;
        }
        // Milliseconds become seconds and pass through a String to an int. A value beyond the int
        // range throws NumberFormatException instead of wrapping.
        long timestamp = date.getTime() / 1000;
        return Integer.valueOf(String.valueOf(timestamp));
    }

    /**
     * Maps a code from 1 to 7 to seconds; for example, 3 gives 10 * 60 = 600. Any other code gives
     * 0.
     */
    private static int getRealTime(int time) {
        switch (time) {
            case 1:
                time = 2 * 60;
                break;
            case 2:
                time = 5 * 60;
                break;
            case 3:
                time = 10 * 60;
                break;
            case 4:
                time = 30 * 60;
                break;
            case 5:
                time = 1 * 60 * 60;
                break;
            case 6:
                time = 12 * 60 * 60;
                break;
            case 7:
                time = 24 * 60 * 60;
                break;
            default:
                time = 0;
        }
        return time;
    }

    private static void setLandscapeBitmap(Bitmap bitmap) {
        mLandscapeBitmapRef = bitmap != null ? new WeakReference<>(bitmap) : null;
    }

    private static void setPortraitBitmap(Bitmap bitmap) {
        mPortraitBitmapRef = bitmap != null ? new WeakReference<>(bitmap) : null;
    }

    private static Bitmap getLandscapeBitmap() {
        return mLandscapeBitmapRef != null ? mLandscapeBitmapRef.get() : null;
    }

    private static Bitmap getPortraitBitmap() {
        return mPortraitBitmapRef != null ? mPortraitBitmapRef.get() : null;
    }

    /**
     * Posts work to the main looper, because view changes must run on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void showWatermark(Activity rootView) {
        Log.d(TAG, "水印配置：" + "强度：" + mAlpha + " uuid:" + mUuid + " 时间：" + mTime);

        if (rootView == null) {
            return;
        }

        // Only a weak reference is captured, so a posted task does not keep a finished Activity
        // alive.
        WeakReference<Activity> weakReference = new WeakReference<>(rootView);
        
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showWatermarkOnUi(weakReference);
        } else {
            MAIN_HANDLER.post(() -> showWatermarkOnUi(weakReference));
        }
    }

    /**
     * Skips finishing or destroyed activities, because a posted task or layout callback can run
     * after the Activity ends.
     */
    private static void showWatermarkOnUi(WeakReference<Activity> activityRef) {
        Activity rootView = activityRef.get();
        if (rootView == null || rootView.isFinishing() || rootView.isDestroyed()) {
            return;
        }
        
        View decorView = rootView.getWindow().getDecorView();
        ViewGroup group = (ViewGroup) decorView;
        int height = group.getMeasuredHeight();
        
        // A measured height of 0 means no layout pass has run yet. A one-shot listener removes
        // itself and retries once layout happens.
        if (height == 0) {
            // 尚未完成测量，等布局完成后再添加
            decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    showWatermarkOnUi(activityRef);
                }
            });
            return;
        }

        int width = group.getMeasuredWidth();

        Bitmap portraitBitmap = getPortraitBitmap();
        Bitmap landscapeBitmap = getLandscapeBitmap();

        // Regenerates when either bitmap is missing or recycled. A weakly held bitmap may already
        // have been collected.
        if (portraitBitmap == null || portraitBitmap.isRecycled() || 
            landscapeBitmap == null || landscapeBitmap.isRecycled()) {
            
            // Falls back to the saved preferences only when the in-memory values are unset.
            if ((TextUtils.isEmpty(mUuid) || mTime == 0)) {
                getValue(rootView);
            }
            
            if (TextUtils.isEmpty(mUuid) || mTime == 0 || mUuid.equals("error")) {
                return;
            }

            generateBitmap(rootView, mUuid, mTime, mAlpha);

            portraitBitmap = getPortraitBitmap();
            landscapeBitmap = getLandscapeBitmap();
        }

        if (portraitBitmap == null || landscapeBitmap == null) {
            Log.e(TAG, "Bitmap生成失败");
            return;
        }

        // VIEW_LOCK guards viewMap, which removeWatermark(), removeAllViews() and isDisplayed()
        // also read.
        synchronized (VIEW_LOCK) {
            // Any earlier overlay for this Activity is detached first, so repeated shows leave
            // only one overlay.
            ImageView oldView = viewMap.get(rootView);
            if (oldView != null) {
                ViewGroup parent = (ViewGroup) oldView.getParent();
                if (parent != null) {
                    parent.removeView(oldView);
                }
            }
            
            ImageView contentView = new ImageView(rootView);
            contentView.setScaleType(ImageView.ScaleType.FIT_XY);
            // 添加水印后decorView的子View数量，0表示尚未添加
            final AtomicInteger childCount = new AtomicInteger();
            // Watches the decor view's first child for layout changes after the overlay has been
            // added.
            View contentViewTmp = group.getChildAt(0);

            contentViewTmp.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                          int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // childCount stays 0 until the overlay is added below, so layouts before that
                    // are ignored.
                    if (childCount.get() == 0) return;
                    
                    // 内容高度变小且又多了一个子View时，把水印重新放到最上层
                    if (oldBottom > bottom && childCount.get() + 1 == group.getChildCount()) {
                        group.removeView(contentView);
                        group.addView(contentView);
                    }
                    // The listener removes itself after the first layout that arrives once the
                    // overlay is in place.
                    contentViewTmp.removeOnLayoutChangeListener(this);
                }
            });

            // The landscape slot is used when the decor view is taller than it is wide.
            contentView.setImageBitmap(height > width ? landscapeBitmap : portraitBitmap);

            if (group.indexOfChild(contentView) == -1) {
                group.removeView(contentView);
                group.addView(contentView);
                viewMap.put(rootView, contentView);
                // Records the decor view's child count with the overlay in place, for the
                // listener's comparison.
                childCount.set(group.getChildCount());
                Log.d(TAG, "水印View已添加到Activity");
            }
        }
    }

    /**
     * Weak keys let an Activity that is no longer referenced drop out of the map on its own.
     */
    private static final Map<Activity, ImageView> viewMap = new WeakHashMap<>();
    private static final Object VIEW_LOCK = new Object();
    private static void removeAllViews() {
        synchronized (VIEW_LOCK) {
            for (Map.Entry<Activity, ImageView> entry : viewMap.entrySet()) {
                Activity activity = entry.getKey();
                ImageView imageView = entry.getValue();
                if (activity != null && !activity.isDestroyed() && imageView != null) {
                    // Detaching is posted to each Activity's UI thread, while the map is cleared
                    // at once under the lock.
                    activity.runOnUiThread(() -> {
                        if (imageView.getParent() != null) {
                            ((ViewGroup) imageView.getParent()).removeView(imageView);
                        }
                    });
                }
            }
            viewMap.clear();
            Log.d(TAG, "已移除所有水印View");
        }
    }

    /**
     * Removes the map entry under the lock right away. The view itself is detached later on the UI
     * thread.
     */
    public static void removeWatermark(Activity activity) {
        if (activity == null) {
            return;
        }

        synchronized (VIEW_LOCK) {
            ImageView contentView = viewMap.remove(activity);
            if (contentView != null) {
                activity.runOnUiThread(() -> {
                    ViewGroup group = (ViewGroup) contentView.getParent();
                    if (group != null) {
                        group.removeView(contentView);
                        Log.d(TAG, "已移除Activity的水印View");
                    }
                });
            }
        }
    }

    /**
     * Only values from 0 to 10 are accepted, and only an accepted value drops the cached bitmaps.
     */
    public static boolean setAlpha(int _alpha) {
        if (_alpha <= 10 && _alpha >= 0) {
            // 释放之前生成的bitmap
            resetBitmap();
            mAlpha = _alpha;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cached bitmaps are dropped before validation, so even a rejected value forces a rebuild on
     * the next show.
     */
    public static boolean setDiscrete(int discrete) {
        // 释放之前生成的bitmap
        resetBitmap();

        if (discrete <= 9 && discrete >= 2) {
            mDiscrete = discrete;
            return true;
        } else {
            Log.e(TAG, "当前设置离散度失败 " + discrete + " 取值范围为 2 ~ 9");
            return false;
        }
    }

    /**
     * A bitmap is recycled only when no overlay still shows it; a shown one is left to the garbage
     * collector. Both references are cleared in every case.
     */
    private static void resetBitmap() {
        Bitmap portrait = getPortraitBitmap();
        Bitmap landscape = getLandscapeBitmap();
        
        if (portrait != null && !portrait.isRecycled() && !isDisplayed(portrait)) {
            portrait.recycle();
        }
        if (landscape != null && !landscape.isRecycled() && !isDisplayed(landscape)) {
            landscape.recycle();
        }
        
        mPortraitBitmapRef = null;
        mLandscapeBitmapRef = null;
    }

    // A bitmap still shown by an overlay is left to the garbage collector instead of recycled.
    private static boolean isDisplayed(Bitmap bitmap) {
        synchronized (VIEW_LOCK) {
            for (ImageView view : viewMap.values()) {
                if (view != null && view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap() == bitmap) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes a copy of the portrait bitmap, rotated by angle degrees, into the landscape slot. If
     * memory runs out, the unrotated portrait bitmap is stored there instead.
     */
    private static void rotaingImageView(int angle) {
        Bitmap bitmap = getPortraitBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // 释放之前的旋转图像
        Bitmap oldLandscape = getLandscapeBitmap();
        // The old landscape bitmap is recycled only if it is a separate object; generateBitmap()
        // may have stored the same one in both slots.
        if (oldLandscape != null && !oldLandscape.isRecycled() && oldLandscape != bitmap) {
            oldLandscape.recycle();
        }
        
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        
        try {
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            setLandscapeBitmap(rotatedBitmap);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "旋转Bitmap内存不足", e);
            setLandscapeBitmap(bitmap);
        }
    }

    /**
     * Overlays are removed before resetBitmap(), which empties viewMap so isDisplayed() no longer
     * protects their bitmaps from recycling.
     */
    public static void release() {
        // 清理所有View引用
        removeAllViews();
        resetBitmap();
        shutdownExecutor();
        Log.d(TAG, "CamHunter所有资源已释放");
    }

    // 线程池关闭方法
    private static void shutdownExecutor() {
        if (executorService != null && !executorService.isShutdown()) {
            // threadCounter holds the number of threads created since the last reset.
            int activeCount = threadCounter.get();
            Log.d(TAG, "开始关闭线程池，活跃线程数: " + activeCount);
            
            // 正常关闭线程池
            executorService.shutdown();
            try {
                // 等待所有任务完成或超时
                if (!executorService.awaitTermination(5, TimeUnit.SECONDS)) {
                    Log.w(TAG, "线程池未在规定时间内关闭，强制关闭");
                    executorService.shutdownNow();
                } else {
                    Log.d(TAG, "线程池已正常关闭");
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "线程池关闭被中断", e);
                executorService.shutdownNow();
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
            // Clearing the field lets getExecutorService() build a fresh pool on its next call.
            executorService = null;
            threadCounter.set(0);
        }
    }

}
