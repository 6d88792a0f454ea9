/*
 * Detects newly saved screenshots by watching the media store and reports each pending one at most
 * once to registered callbacks; it also wraps three server calls about screenshot records and the
 * auto-upload switch. A change under the external images URI makes the content observer read the
 * newest image row. It keeps the row only if the path has a screenshot keyword, the row was added
 * within ten seconds, the width is zero or the screen width, and a date in the file name lies
 * within ten seconds of when the row was added. An accepted path goes into a lowercase pending
 * set, and three routes race to report it: a FileObserver on CLOSE_WRITE, a message after 1.5
 * seconds that also needs the file to exist, and a timeout message after 9 seconds. Whichever
 * route finds the path still pending removes it and notifies, so the later routes stay silent;
 * dispatchToCallback then filters by foreground time and posts the path to each callback.
 */
package com.melvenix.android.ui.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.DistinguishRom;
import com.dornemex.eas.eclite.message.RecordScreenshotRequest;
import com.dornemex.eas.eclite.message.RecordScreenshotResponse;
import com.dornemex.eas.eclite.message.openserver.GetAutoUploadScreenShotReq;
import com.dornemex.eas.eclite.message.openserver.GetAutoUploadScreenShotResp;
import com.dornemex.eas.eclite.message.openserver.SetAutoUploadScreenShotReq;
import com.dornemex.eas.eclite.message.openserver.SetAutoUploadScreenShotResp;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.ocrm.im.R;
import com.galvonex.common.util.FileUtils;
import com.galvonex.logsdk.YZJLog;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lazily created singleton bound to the application context; callbacks receive only the
 * SCREEN_SHOT update type.
 */
public class ScreenShotModel extends BaseModel<ScreenShotModel.IScreenShotCallback, ScreenShotModel.UpdateType> {

    /**
     * Receives the path of a detected screenshot, posted through the model's handler.
     */
    public interface IScreenShotCallback {
        void screenshot(String path);
    }

    public enum UpdateType {
        SCREEN_SHOT
    }

    /**
     * Prefix that an onChange URI must start with, so the base URI and item URIs beneath it pass,
     * while other media URIs are ignored.
     */
    private static final String imagesUriString = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * Width and height are read by position only if the provider returns them; WIDTH falls back to
     * 0 when its index is -1.
     */
    private static final String[] imageColumns = new String[]{ImageColumns.DISPLAY_NAME, ImageColumns.DATA, ImageColumns.DATE_ADDED,
            ImageColumns.DATE_TAKEN, ImageColumns.DATE_MODIFIED, ImageColumns.WIDTH, ImageColumns.HEIGHT
    };// 查询字段
    protected Context context;

    private ContentResolver resolver;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile ScreenShotModel instance = null;

    private volatile String currentPath = "";

    /** 找到一张图片或即将找到时，把图片路径加入此集合，不再对一张图片发出多个应答 */
    private HashSet<String> pendingPaths;

    /**
     * Matched against the lowercased path, so entries must be lowercase to ever match; the last
     * two come from string resources and are read when the class is initialised.
     */
    private static final String[] screenshotKeywords = new String[]{
            "screenshot", "screenshot", "screen_shot",
            "screen-shot", "screen shot", "screencapture",
            "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            AndroidUtils.getStringRes(R.string.cut_pic), AndroidUtils.getStringRes(R.string.screen_cut_2_pic)

    };

    /**
     * Lower bound, in seconds, for DATE_ADDED in isRecent; rows added earlier are ignored.
     */
    private long startTime;

    private ScreenShotModel(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
        // Creates the pending set lazily and starts it empty.
        this.getPendingPaths().clear();
    }

    /**
     * 检查文件是否是截屏文件
     *
     * @param file
     *            文件
     * @return 是不是截屏文件
     */
    private boolean containsScreenshotKeyword(String file) {
        // Lowercasing makes the match case-insensitive, so "Screenshots" in a folder name also
        // matches "screenshot".
        file = file.toLowerCase();
        for (String keyword : screenshotKeywords) {
            if (file.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Constructed with no Handler, so onChange runs on the thread that delivers the notification,
     * and the pending set is only touched through synchronized methods.
     */
    ContentObserver contentObserver = new ContentObserver(null) {
        // Lowercase path of the previous accepted row; a repeat notification for the same file is
        // not added to the pending set again.
        private String lastPath = null;

        // A newly added screenshot can trigger several notifications. The first adds the path to
        // the pending set and schedules the reports; a repeat while it is pending sends an
        // immediate SCREEN_SHOT message; a repeat after it was reported hits the lastPath check
        // and schedules messages that find nothing pending.
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri.toString().startsWith(imagesUriString)) {
                // Seconds, to match the DATE_ADDED column used by isRecent.
                long now = System.currentTimeMillis() / 1000;
                Cursor cursor = null;
                try {
                    // Only the newest row is read: a query limit from API 30, else "limit 1" in the sort order.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Bundle args = new Bundle();
                        args.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{ImageColumns.DATE_ADDED});
                        args.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        args.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                        cursor = resolver.query(uri, imageColumns, args, null);
                    } else {
                        cursor = resolver.query(uri, imageColumns, null, null, ImageColumns.DATE_ADDED + " desc limit 1");
                    }
                    // An empty result or a null cursor ends the handling with no report.
                    if (null != cursor && cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
                        long dateAdded = cursor.getLong(cursor.getColumnIndex(ImageColumns.DATE_ADDED));
                        String fileName = cursor.getString(cursor.getColumnIndex(ImageColumns.DISPLAY_NAME));
                        int widthIdx = cursor.getColumnIndex(ImageColumns.WIDTH);
                        int width = widthIdx >= 0 ? cursor.getInt(widthIdx) : 0;

                        // All four checks must pass. For example, a row added 12 seconds before
                        // now fails isRecent and is never reported.
                        if (containsScreenshotKeyword(path) && isRecent(now, dateAdded) && isNoSize(width)
                                && matchesFileDate(fileName, dateAdded)) {
                            String name = FileUtils.getFileName(path);
                            // DATA and DISPLAY_NAME can disagree on the file name; the path is
                            // rebuilt with the display name, so ".../a.png" with display name
                            // "b.png" becomes ".../b.png".
                            if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, fileName)) {
                                path = path.replace(name, fileName);
                            }
                            // Pending entries are keyed by the lowercased path, and every lookup
                            // lowercases first.
                            String loPath = path.toLowerCase();
                            long takedate = getDateTaken(cursor);
                            // Already waiting for this file, so it is reported right away; the
                            // existence check in onMessage still applies, and the early return
                            // skips rescheduling.
                            if (isPending(loPath)) {
                                Message msg = Message.obtain();
                                msg.what = SCREEN_SHOT;
                                Bundle bundle = new Bundle();
                                bundle.putString(PATH, path);
                                bundle.putLong(DATE_TAKEN, takedate);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                                lastPath = loPath;
                                return;
                            }
                            // On ROMs that DistinguishRom.isSpecialRom flags, from API 30 on, no
                            // FileObserver is made, so only the delayed messages can report the
                            // file.
                            if (!(DistinguishRom.isSpecialRom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && !isPending(loPath)) {// 新建一个FileObserver监听这个文件
                                ScreenshotsFileObserver observer = new ScreenshotsFileObserver(path);
                                observer.setPath(path);
                                observer.setUpdateType(UpdateType.SCREEN_SHOT);
                                observer.setDateTaken(takedate);
                                watchFile(observer);
                            }
                            if (!isPending(loPath)) {
                                // When the path equals lastPath it is not re-added, so the
                                // messages below find it not pending and notify nothing; this
                                // suppresses duplicate reports of one file.
                                if (!TextUtils.equals(loPath, lastPath)) {// 与上一次路径不一样才添加
                                    addPending(loPath);
                                }
                                Message msg = Message.obtain();
                                msg.what = SCREEN_SHOT_TIMEOUT;
                                Bundle bundle = new Bundle();
                                bundle.putString(PATH, path);
                                bundle.putLong(DATE_TAKEN, takedate);
                                msg.setData(bundle);
                                // Fallback after 9 seconds that notifies even if the file never
                                // shows as existing, provided no earlier route took the path.
                                handler.sendMessageDelayed(msg, 9000);
                            }
                            lastPath = loPath;
                            // 延时处理
                            Message msg = Message.obtain();
                            msg.what = SCREEN_SHOT;
                            Bundle bundle = new Bundle();
                            bundle.putString(PATH, path);
                            bundle.putLong(DATE_TAKEN, takedate);
                            msg.setData(bundle);

                            // The file may still be being written when the row appears; after 1.5
                            // seconds onMessage reports it only if it exists.
                            handler.sendMessageDelayed(msg, 1500);
                        }
                    }
                } catch (Exception e) {
                    // Any query or column failure drops this notification; the cursor is still
                    // closed below.
                    YZJLog.error(TAG, "open cursor fail");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            super.onChange(selfChange, uri);
        }

        // Uses the later of DATE_TAKEN and DATE_MODIFIED and falls back to DATE_ADDED when the
        // result is 0. A value with fewer than 12 digits is taken as seconds and scaled, so a
        // 10-digit value becomes 13 digits. The result is the value handed to the foreground check
        // in dispatchToCallback.
        private long getDateTaken(Cursor cursor) {
            long takedate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
            long lastModify = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
            if (lastModify > takedate) {
                takedate = lastModify;
            }
            if (takedate == 0) {
                try {
                    takedate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                } catch (Exception e) {
                }
            }
            if (String.valueOf(takedate).length() < 12) {
                takedate = takedate * 1000;
            }
            return takedate;
        }

        // Both arguments are in seconds: true when the row is no older than startTime and at most
        // 10 seconds before now; a future dateAdded gives a negative difference and also passes.
        private boolean isRecent(long now, long dateAdded) {
            return dateAdded >= (startTime) && (now - dateAdded) <= 10;
        }

        // True when the provider reports no width, or when the width equals the current screen
        // width from DensityUtil.
        private boolean isNoSize(int width) {
            return width == 0 || DensityUtil.getScreenWidth(context) == width;
        }
    };
    /**
     * Watches one file and reports it once the writer closes it, competing with the delayed
     * messages for the same pending entry.
     */
    private class ScreenshotsFileObserver extends FileObserver {
        private UpdateType updateType;
        private String path;
        /**
         * -1 means no date; dispatchToCallback then skips the foreground filter.
         */
        private long dateTaken = -1;

        ScreenshotsFileObserver(String path) {
            super(path);
        }

        @Override
        public void onEvent(int event, String path) {
            // Masking with ALL_EVENTS drops flag bits, so only a plain CLOSE_WRITE event counts;
            // other events are ignored.
            if ((event & FileObserver.ALL_EVENTS) == FileObserver.CLOSE_WRITE) {
                // The full path stored in setPath is used, not the event's path argument.
                if (!TextUtils.isEmpty(this.path) && FileUtils.isFileExist(this.path)) {
                    String loPath = this.path.toLowerCase();
                    if (isPending(loPath)) {
                        removePending(loPath);
                        notifyCallbacks(updateType, this.path, dateTaken);
                    }
                }
                // After the first CLOSE_WRITE the watcher for this path is stopped, whether or not
                // it reported.
                releaseObservers(this.path);
            }
        }

        public void setDateTaken(long dateTaken) {
            this.dateTaken = dateTaken;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUpdateType(UpdateType updateType) {
            this.updateType = updateType;
        }
    }
    /**
     * Observers are held through soft references; cleared ones are pruned in releaseObservers.
     */
    private final List<SoftReference<ScreenshotsFileObserver>> observers = new ArrayList<>();

    /**
     * watch a file in target path
     *
     * @param observer
     */
    private synchronized void watchFile(ScreenshotsFileObserver observer) {
        // Watching starts before the observer is listed; the method is synchronized with
        // releaseObservers, so a release cannot run between the two steps.
        observer.startWatching();
        observers.add(new SoftReference<>(observer));
    }

    /**
     * Tries the date patterns in table order; the first that is found in the name, parses, and
     * lies within 10 seconds of dateTaken (seconds) gives true. Parsing uses the default time
     * zone. Patterns without a year parse as 1970 and are moved to the current year. A found match
     * that fails to parse leaves dateTime at -1, and the loop moves on to the next pattern.
     */
    private boolean matchesFileDate(String fileName, long dateTaken) {
        loadDatePatterns();
        for (Pair<String, String> fmt : datePatterns) {
            // Each call compiles every pattern again; only the strings are cached.
            Pattern pattern = Pattern.compile(fmt.first);
            Matcher matcher = pattern.matcher(fileName);
            if (matcher.find()) {
                String date = matcher.group();
                SimpleDateFormat sdf = new SimpleDateFormat(fmt.second);
                long dateTime = -1;
                try {
                    Calendar calendar = Calendar.getInstance();
                    int datYear = calendar.get(Calendar.YEAR);
                    calendar.setTime(sdf.parse(date));
                    int y = calendar.get(Calendar.YEAR);
                    if (y == 1970 && y != datYear) {
                        calendar.set(Calendar.YEAR, datYear);
                    }
                    dateTime = calendar.getTime().getTime() / 1000;
                } catch (Exception e) {
                    YZJLog.debugDefault(e.getMessage());
                }
                // Ten-second tolerance in either direction between the name's time and the row's
                // time.
                if (dateTime != -1 && Math.abs(dateTime - dateTaken) <= 10) {
                    return true;
                }
            }
        }
        return false;
    }

    private synchronized void removePending(String loPath) {
        if (!TextUtils.isEmpty(loPath)) {
            getPendingPaths().remove(loPath);
        }
    }

    /**
     * Stops and removes every observer watching this exact path and prunes entries whose reference
     * was cleared.
     */
    private synchronized void releaseObservers(String path) {
        if (AndroidUtils.isCollectionEmpty(this.observers)) {
            return;
        }

        // Iterates backwards so that remove(i) does not shift elements that are still to be
        // visited.
        for (int i = this.observers.size() - 1; i >= 0; i--) {
            if (this.observers.get(i) != null) {
                ScreenshotsFileObserver observer = this.observers.get(i).get();
                if (observer == null) {
                    this.observers.remove(i);
                } else {
                    if (observer.getPath().equals(path)) {
                        observer.stopWatching();
                        this.observers.remove(i);
                    }
                }
            } else {
                this.observers.remove(i);
            }
        }
    }

    private synchronized void addPending(String path) {
        if (!TextUtils.isEmpty(path)) {
            getPendingPaths().add(path);
        }
    }

    /**
     * Double-checked locking: the unsynchronized read is the fast path, and the second read inside
     * the lock keeps two threads from building two instances.
     */
    public static ScreenShotModel getInstance() {
        ScreenShotModel localInstance = instance;
        if (localInstance == null) {
            synchronized (ScreenShotModel.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ScreenShotModel(MelvenixApplication.getContext());
                }
            }
        }
        return localInstance;
    }

    /**
     * PATH and DATE_TAKEN are Bundle keys; SCREEN_SHOT and SCREEN_SHOT_TIMEOUT are message codes
     * handled in onMessage.
     */
    private static final String PATH = "path";
    private static final String DATE_TAKEN = "dateTaken";
    private static final int SCREEN_SHOT = 100;
    private static final int SCREEN_SHOT_TIMEOUT = 101;
    private static final String TAG = "ScreenShotModel";

    /**
     * Synchronized lazy creation; all access to the set goes through synchronized methods.
     */
    private synchronized HashSet<String> getPendingPaths() {
        if (pendingPaths == null) {
            pendingPaths = new HashSet<>();
        }
        return pendingPaths;
    }

    @Override
    protected void dispatchToCallback(IScreenShotCallback l, UpdateType type, Object... params) {
        switch (type) {
            case SCREEN_SHOT:
                if (params != null && params.length > 0) {
                    if (params.length >= 2) {
                        YZJLog.error("hh-tag", "dateTaken = " + params[1]);
                        long dataTaken = (long) params[1];
                        // A known date that the application does not count as foreground time
                        // drops the event for this callback.
                        if (dataTaken != -1 && !MelvenixApplication.isTimeInForeground(dataTaken)) {
                            //不在进入前台时间， 说明是因为进入前台检测到的截屏事件，这里把这个事件过滤不用了
                            return;
                        }
                    }
                    String path = (String) params[0];
                    // The callback runs later on the handler's thread, not on the thread that
                    // called notifyCallbacks.
                    handler.post(() -> l.screenshot(path));
                }
                break;
            default:
                break;


        }
    }


    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case SCREEN_SHOT:
                String path = msg.getData().getString(PATH);
                long dateTaken = msg.getData().getLong(DATE_TAKEN, -1);
                if (path != null && !TextUtils.isEmpty(path)) {
                    String loPath = path.toLowerCase();
                    // If the file does not exist yet, nothing is done and the entry stays pending
                    // for the FileObserver or the 9-second timeout.
                    if (FileUtils.isFileExist(path)) {
                        if (isPending(loPath)) {
                            removePending(loPath);
                            ScreenShotModel.this.notifyCallbacks(UpdateType.SCREEN_SHOT, path, dateTaken);
                        }
                        releaseObservers(path);
                    }
                }
                break;
            case SCREEN_SHOT_TIMEOUT:
                path = msg.getData().getString(PATH);
                dateTaken = msg.getData().getLong(DATE_TAKEN, -1);
                if (path != null && !TextUtils.isEmpty(path)) {
                    String loPath = path.toLowerCase();
                    // No existence check here: the timeout reports the path as long as it is still
                    // pending.
                    if (isPending(loPath)) {
                        removePending(loPath);
                        ScreenShotModel.this.notifyCallbacks(UpdateType.SCREEN_SHOT, path, dateTaken);
                    }
                    releaseObservers(path);
                }
                break;
            default:
                break;


        }
    }

    /**
     * Regex and matching SimpleDateFormat pattern per row. Full-year forms come first because the
     * month-day forms also match inside them; for example, "[0-9]{4}-[0-9]{6}" finds the last four
     * date digits of a yyyyMMdd-HHmmss name.
     */
    private String[][] datePatternTable = {
            // yyyy-MM-dd-HH-mm-ss
            { "[0-9]{4}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}", "yyyy-MM-dd-HH-mm-ss", },
            // yyyy_MM_dd_HH_mm_ss
            { "[0-9]{4}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}", "yyyy_MM_dd_HH_mm_ss", },
            // yyyyMMdd-HHmmss
            { "[0-9]{8}-[0-9]{6}", "yyyyMMdd-HHmmss", },
            // yyyyMMdd_HHmmss
            { "[0-9]{8}_[0-9]{6}", "yyyyMMdd_HHmmss", },

            // MMdd-HHmmss
            { "[0-9]{4}-[0-9]{6}", "MMdd-HHmmss", },
            // MMdd_HHmmss
            { "[0-9]{4}_[0-9]{6}", "MMdd_HHmmss", },

    };

    private List<Pair<String, String>> datePatterns = new ArrayList<>();
    private boolean patternsLoaded = false;

    /**
     * Copies the table into datePatterns on the first call; the flag is not synchronized, but only
     * the content observer calls this.
     */
    private void loadDatePatterns() {
        if (!patternsLoaded) {
            for (String[] fmt : datePatternTable) {
                Pair<String, String> pair = new Pair<>(fmt[0], fmt[1]);
                datePatterns.add(pair);
            }
            patternsLoaded = true;
        }
    }

    private synchronized boolean isPending(String loPath) {
        return !TextUtils.isEmpty(loPath) && getPendingPaths().contains(loPath);
    }

    /**
     * 上报轻应用截图信息
     */
    public void reportLightAppScreenshot(String ossPath, String ossBucket, String dePath) {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            RecordScreenshotResponse response = new RecordScreenshotResponse();

            @Override
            public void onFail(Object result, AbsException abs) {
                YZJLog.error("reportLightAppScreenshot", "fail");
            }

            @Override
            public void run(Object parameter) throws AbsException {
                RecordScreenshotRequest req = new RecordScreenshotRequest();
                req.setNetworkId(UserPrefs.getNetworkId());
                req.setWbUserId(UserPrefs.getWbUserId());
                req.setOssPath(ossPath);
                req.setOssBucket(ossBucket);
                req.setDePath(dePath);
                req.setLightApp(true);
                HttpRemoter.request(req, response);
            }

            @Override
            public void onSuccess(Object result) {
                if (response.isSuccess()) {
                    YZJLog.error("reportLightAppScreenshot", "success");
                }
            }
        });
    }

    public abstract static class Listener {
        public void autoUpload(boolean isAuto, boolean showTips) {

        }

        public void fail(String message) {

        }

        public void success() {

        }
    }

    /**
     * Sends both flags as "1" or "0" strings. The listener gets success only when the server
     * reports success; otherwise it gets the server's error, or the exception message when the
     * request fails.
     */
    public void setAutoUploadScreenShot(final boolean isAuto, final boolean showTips, final Listener listener) {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            SetAutoUploadScreenShotResp res = new SetAutoUploadScreenShotResp();

            @Override
            public void onFail(Object result, AbsException abs) {
                YZJLog.error("setAutoUploadScreenShot", "fail");
                if (listener != null) {
                    listener.fail(abs.getMessage());
                }
            }

            @Override
            public void run(Object parameter) throws AbsException {
                SetAutoUploadScreenShotReq req = new SetAutoUploadScreenShotReq();
                req.setAutoUpload(isAuto ? "1" : "0");
                req.setShowTips(showTips ? "1" : "0");
                HttpRemoter.request(req, res);
            }

            @Override
            public void onSuccess(Object result) {
                if (res.isSuccess()) {
                    YZJLog.error("setAutoUploadScreenShot", "success");
                    if (listener != null) {
                        listener.success();
                    }
                } else {
                    if (listener != null) {
                        listener.fail(res.getError());
                    }
                }
            }
        });
    }

    /**
     * On success the listener first gets the switch and pop-up flags through autoUpload and then
     * success; on failure it gets fail only.
     */
    public void getAutoUploadScreenShot(final Listener listener) {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            GetAutoUploadScreenShotResp res = new GetAutoUploadScreenShotResp();

            @Override
            public void onFail(Object result, AbsException abs) {
                YZJLog.error("getAutoUploadScreenShot", "fail");
                if (listener != null) {
                    listener.fail(abs.getMessage());
                }
            }

            @Override
            public void run(Object parameter) throws AbsException {
                GetAutoUploadScreenShotReq req = new GetAutoUploadScreenShotReq();
                HttpRemoter.request(req, res);
            }

            @Override
            public void onSuccess(Object result) {
                if (res.isSuccess()) {
                    YZJLog.error("getAutoUploadScreenShot", "success");
                    if (listener != null) {
                        listener.autoUpload(res.isBOpenSwitch(), res.isBHasPop());
                        listener.success();
                    }
                } else {
                    if (listener != null) {
                        listener.fail(res.getError());
                    }
                }
            }
        });
    }
}
