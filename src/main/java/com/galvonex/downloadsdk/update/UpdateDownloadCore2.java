/*
 * Downloads one update file over HTTP into a temporary file named after the expected MD5, resumes
 * from that file's current length, then checks size and MD5 and renames it to the final path. A
 * single shared instance holds the configuration: callers chain the setters, then call
 * startDownload. Under a lock, startDownload checks that no download is running, prepares the
 * directory and temp file, and starts a background thread. That thread calls download repeatedly
 * according to retryCount and, once retries run out, opens the URL in a browsable activity
 * instead. Every stage is reported through notifyStatus as a message and an integer status code.
 */
package com.galvonex.downloadsdk.update;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.galvonex.downloadsdk.utils.ComponentOperation;
import com.galvonex.downloadsdk.utils.DeviceTool;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Description：文件下载管理
 *
 */
public class UpdateDownloadCore2 {
    private String filePath = "";//真实文件地址
    private String tempFilePath = "";//临时文件地址
    /**
     * Zero or negative means attempts repeat without limit; a positive value caps the number of
     * attempts, see startDownloadThread.
     */
    private int retryCount = 0;//重试次数
    //校验
    private String md5 = "";
    //下载地址
    private String url = "";

    //远程文件总大小
    private long remoteFileLength = -1;
    /**
     * Set at the start of each download call and cleared in its finally block; startDownload reads
     * it together with the thread's liveness to refuse a second start.
     */
    private volatile boolean downloading = false;
    private volatile Thread downloadThread = null;
    private final Object startLock = new Object();

    /**
     * Created lazily in getInstance with double-checked locking; volatile so other threads see a
     * fully constructed instance.
     */
    private static volatile UpdateDownloadCore2 sInstance;

    //状态回调
    private IUpdateDownloadListener listener = null;

    private UpdateDownloadCore2() {
        super();
    }

    /**
     * Runs on the caller's thread under startLock. It returns without starting a thread after
     * reporting status 4 when storage is not mounted, or status 3 when filePath is empty. The
     * directory is everything up to and including the last separator, e.g. /sdcard/app/update.apk
     * gives /sdcard/app/.
     */
    private void prepareFile() {
        if (!DeviceTool.isExternalStorageAvailable()) {
            notifyStatus("externalMemoryAvailable false", 4);
            return;
        }

        if (TextUtils.isEmpty(this.filePath)) {
            notifyStatus("mFilePath is empty", 3);
            return;
        }

        // Tying the temp name to the MD5 means a leftover partial file is resumed only when the
        // expected hash is the same, e.g. update.apk.ABC for md5 ABC.
        tempFilePath = filePath + "." + md5;
        String fileDir = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1);

        try {
            File tmpPath = new File(fileDir);
            if (!tmpPath.exists()) {
                tmpPath.mkdirs();

                File cacheFile = new File(tempFilePath);
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }

                startDownloadThread();
            } else {
                // The directory exists, so every plain file in it whose absolute path differs from
                // tempFilePath is deleted. This removes temp files for other hashes and any
                // earlier finished file, but keeps the partial download to resume.
                File[] files = tmpPath.listFiles();
                for (File file : files) {//删除多余文件
                    if (!file.isDirectory() && file.exists() && !tempFilePath.equalsIgnoreCase(file.getAbsolutePath())) {
                        file.delete();
                    }
                }

                File cacheFile = new File(tempFilePath);
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                notifyStatus("", 0);

                startDownloadThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyStatus(e.getMessage(), 3);
        }
    }

    public static UpdateDownloadCore2 getInstance() {
        if (sInstance == null) {
            synchronized (UpdateDownloadCore2.class) {
                if (sInstance == null) {
                    sInstance = new UpdateDownloadCore2();
                }
            }
        }
        return sInstance;
    }

    //计算MD5
    private String computeMd5(final String filepath) {
        byte[] buffer = new byte[1024];
        int len;
        InputStream fis = null;
        try {
            fis = new FileInputStream(filepath);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            while ((len = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, len);
            }
            fis.close();
            return bytesToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }
        return null;
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Each byte becomes two characters, high nibble first; masking before the shift keeps negative
     * bytes in range, e.g. (byte)0xF3 gives 'F' then '3'.
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            ret.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return ret.toString();
    }

    //重置标志
    private void resetDownloading() {
        downloading = false;//重置标志
    }

    private void startDownloadThread() {
        notifyStatus("", 0);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int chk = 0;
                boolean success = download(url);
                while (!success) {
                    chk++;
                    // With retryCount 3, the first call fails (chk 1), a retry fails (chk 2) and
                    // another fails (chk 3); 3 is not below 3, so the URL goes to a browser after
                    // three attempts in all. With retryCount 0 or less the loop repeats until a
                    // download succeeds.
                    if (retryCount <= 0 || chk < retryCount) {
                        success = download(url);
                    } else { // 重试次数已满
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setData(Uri.parse(url));
                        ComponentOperation.startActivitySafely(intent);
                        break;
                    }
                }
            }
        });
        // Kept so startDownload can check isAlive and refuse a start between attempts, when
        // downloading is briefly false.
        downloadThread = thread;
        thread.start();
    }

    /**
     * Size is checked only when the remote length is known, and the hash only when md5 is
     * non-empty; the comparison ignores case, so a lowercase expected md5 matches the uppercase
     * hex from computeMd5.
     */
    private boolean isFileValid(File file) {
        if (remoteFileLength != -1) {
            if (file.length() != remoteFileLength) {
                return false;//文件大小校验
            }
        }
        //计算并校验MD5
        if (md5.equals("")) {
            return true;
        } else {
            String strCalMd5 = computeMd5(file.getAbsolutePath());
            return strCalMd5 != null && md5.equalsIgnoreCase(strCalMd5);
        }
    }

    /**
     * funcDesc 下载更新版本
     */
    public boolean download(String url) {
        // Returns true when the temp file ends up complete, valid and renamed, and false after an
        // exception or a failed check, which the worker thread treats as a reason to retry.
        boolean success = true;
        downloading = true;
        HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile fos = null;
        try
        {
            File file = new File(tempFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Mode rwd writes content synchronously to storage, so bytes written survive an
            // interrupted run and the next call resumes from the file length.
            fos = new RandomAccessFile(file, "rwd");
            long localFileLength = getLocalFileLength();// 获取本地文件已下载大小
            // A separate connection is used only to read Content-Length.
            remoteFileLength = getRemoteFileLength(url);// 远程文件大小
            if (remoteFileLength == -1) {
                notifyStatus("remoteFileLength == -1", 3);
                return true;
            }
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            conn.setRequestProperty("User-Agent", "PacificHttpClient");

            // A partial file is resumed: writing continues at its end and a Range header asks for
            // the rest, e.g. with 4000 of 10000 bytes present the header is bytes=4000-10000.
            if (localFileLength > 0 && localFileLength < remoteFileLength) {
                fos.seek(localFileLength);
                String range = new StringBuilder().append("bytes=").append(localFileLength).append("-").append(remoteFileLength).toString();
                conn.setRequestProperty("RANGE", range);

            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (localFileLength >= remoteFileLength) {
                // 本地临时文件已完整，直接进入校验与重命名
            } else if (conn.getResponseCode() >= 200 && conn.getResponseCode() <= 300) {
                is = conn.getInputStream();
                // A 200 reply to a resume request carries the whole file, so the partial content
                // is discarded and writing restarts at offset 0; other accepted codes keep the
                // earlier seek position.
                if (localFileLength > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    fos.seek(0);
                    fos.setLength(0);
                    localFileLength = 0;
                }
                byte[] buf = new byte[1024 * 20];
                int ch = -1;
                int percent = 0;
                if (localFileLength > 0) {
                    //重新计算下载进度，
                    percent = (int) (localFileLength * 100 / remoteFileLength);
                    notifyStatus(formatSize(localFileLength) + "/" + formatSize(remoteFileLength), 1);
                }
                long timeTmp = 0;
                while ((ch = is.read(buf)) != -1) {
                    fos.write(buf, 0, ch);
                    localFileLength += ch;
                    // Progress is reported each time a new whole percent is reached, and otherwise
                    // once at least a second has passed since the last report.
                    if ((int) (localFileLength * 100 / remoteFileLength) > percent) {
                        percent = (int) (localFileLength * 100 / remoteFileLength);
                        notifyStatus(formatSize(localFileLength) + "/" + formatSize(remoteFileLength), 1);
                        timeTmp = System.currentTimeMillis();
                    }
                    long time = System.currentTimeMillis();
                    if (timeTmp > 0 && time - timeTmp < 1000) {//按时间的进度回调间隔至少1秒
                        continue;
                    }
                    timeTmp = time;
                    notifyStatus(formatSize(localFileLength) + "/" + formatSize(remoteFileLength), 1);
                }
                notifyStatus("", 6);
            } else {
                throw new Exception("fail!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            notifyStatus(e.getMessage(), 3);
        } finally {
            // The flag is cleared before validation and renaming, so during that window
            // startDownload relies on the thread still being alive.
            resetDownloading();
            if (conn != null) {
                conn.disconnect();
            }
            closeQuietly(is);
            closeQuietly(fos);
        }
        File cacheFile = new File(tempFilePath);
        // Runs only when no exception occurred; a size or MD5 mismatch reports status 5 and
        // deletes the temp file, so the next attempt starts from zero.
        if (success && cacheFile.exists() && !isFileValid(cacheFile)) {
            success = false;
            notifyStatus("", 5);
            cacheFile.delete();
        }
        // 重命名
        if (success) {
            // A valid file is moved to filePath; status 2 follows whether or not the attempt
            // succeeded.
            cacheFile.renameTo(new File(filePath));
        }
        notifyStatus("", 2);
        return success;
    }

    private void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Holding startLock makes the check and prepareFile atomic, so two concurrent callers cannot
     * both start a worker; while one is running, the call only reports status 7.
     */
    public void startDownload() {
        synchronized (startLock) {
            if (downloading || (downloadThread != null && downloadThread.isAlive())) {
                notifyStatus("", 7);
                return;
            }
            resetDownloading();
            prepareFile();
        }
    }

    /**
     * The temp file is kept, so the new run resumes where the last one stopped.
     */
    public void restartDownload() {
        startDownload();
    }

    // 获取本地文件已下载大小
    public synchronized long getLocalFileLength() {
        File f = new File(tempFilePath);
        if (f.exists()) {
            long l = f.length();
            return l > 0 ? l : 0;
        }
        return 0;
    }

    // 格式化文件大小
    public String formatSize(long size) {
        // Converts bytes to mebibytes and truncates the string to two decimals without rounding,
        // e.g. 1500000 gives 1.4305... and so 1.43M. With fewer than two decimals, as 1572864
        // giving 1.5, substring throws and the catch returns 1.5M.
        if (size <= 0) {
            return "0.00M";
        }
        double d = (double) size * 1.0 / (double) (1024 * 1024);
        String s = String.valueOf(d);
        String result = "";
        try {
            result = s.substring(0, s.lastIndexOf(".") + 3) + "M";
        } catch (Exception e) {
            int last = s.lastIndexOf(".");
            if (s.length() - last < 3) {
                result = s + "M";
            }
        }
        return result;
    }

    // 获取远程文件大小
    public synchronized long getRemoteFileLength(String url) {
        long tmp = -1;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument((new URL(url)).openConnection());
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // getContentLength returns -1 when the header is missing or the length exceeds the int
            // range, and download stops on that -1.
            tmp = conn.getContentLength();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return tmp;
    }

    /**
     * Each setter writes a field of the shared instance and returns that instance, so calls can be
     * chained before startDownload.
     */
    public UpdateDownloadCore2 setUrl(String url) {
        this.url = url;
        return getInstance();
    }

    public UpdateDownloadCore2 setFilePath(String filePath) {
        this.filePath = filePath;
        return getInstance();
    }

    public UpdateDownloadCore2 setListener(IUpdateDownloadListener listener) {
        this.listener = listener;
        return getInstance();
    }

    public UpdateDownloadCore2 setMd5(String md5) {
        this.md5 = md5;
        return getInstance();
    }

    public UpdateDownloadCore2 setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return getInstance();
    }

    //UI状态切换回调
    public void notifyStatus(String info, int status) {
        // Called on the caller's thread from startDownload and prepareFile, and on the worker
        // thread from download, so the listener receives callbacks on both.
        if (listener != null) {
            listener.onStatusChanged(info, status);
        }
    }
}
