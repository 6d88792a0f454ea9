/*
 * Readies a download: it finds the file size, then makes sure the save directory and a .tmp file
 * exist, and records the outcome as a state code on the request. The size comes from the request
 * itself, else a HEAD, else a GET, and one 3xx redirect is retried with a bare request.
 * Cancellation is checked between the later steps, and an existing .tmp file is kept unless
 * overwrite is set.
 */
package com.gardavex.freeloadsdk.core.prepare;

import android.text.TextUtils;

import com.gardavex.freeloadsdk.core.Request;
import com.gardavex.freeloadsdk.core.Work;
import com.gardavex.freeloadsdk.utils.LogUtil;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class PrepareWork implements Work {

    /**
     * Sends a GET with 2-second connect and read timeouts plus the request's own headers. A 200 or
     * 206 yields Content-Length, a 301, 302 or 303 saves Location, and any other code or any
     * Throwable leaves 0.
     */
    private long fetchLengthByGet(Request request) {
        String redirectUrl = "";
        HttpURLConnection conn = null;
        long length = 0;
        try {
            URL url = new URL(request.getUrl());
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                // Without a Content-Length header this is -1, which does not trigger the redirect
                // retry and which resolveFileLength treats as no size.
                length = conn.getContentLengthLong();
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                redirectUrl = conn.getHeaderField("Location");
            } else {
                LogUtil.log("Prepare (GET)链接失败 errorcode：" + responseCode);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The redirect is tried only once, after disconnect, through requestContentLength, which
        // sends none of the request's headers and accepts only 200.
        if (length == 0 && !TextUtils.isEmpty(redirectUrl)) {
            length = getLengthByGet(redirectUrl);
        }
        return length;
    }


    /**
     * Same probe as the GET one but with HEAD and no Charset header; when HEAD is disabled it
     * returns 0 with no network call, so resolveFileLength moves on to GET.
     */
    private long fetchLengthByHead(Request request) {
        if (!request.isHeadEnabled()) {
            LogUtil.log("Prepare 用户禁用(HEAD)网络获取文件大小");
            return 0;
        }
        String redirectUrl = "";
        HttpURLConnection conn = null;
        long length = 0;
        try {
            URL url = new URL(request.getUrl());
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setRequestMethod("HEAD");
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                length = conn.getContentLengthLong();
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                redirectUrl = conn.getHeaderField("Location");
            } else {
                LogUtil.log("Prepare (HEAD)链接失败 errorcode：" + responseCode);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (length == 0 && !TextUtils.isEmpty(redirectUrl)) {
            length = getLengthByHead(redirectUrl);
        }
        return length;
    }

    /**
     * Succeeds only if the request is non-null, its save directory can be made and the .tmp file
     * can be opened; the first failure stops the chain.
     */
    private boolean prepareFile(Request request) {
        if (request == null) {
            return false;
        }
        if (!prepareDirectory(request.getSaveDir())) {
            return false;
        }
        if (!createTempFile(request)) {
            return false;
        }
        return true;
    }

    /**
     * Opening in "rw" mode creates the file if it is absent; the result is true only when both the
     * open and the close succeed.
     */
    private boolean createTempFile(Request request) {
        File tmpFile = new File(request.getSaveDir(), request.getFileName() + ".tmp");
        RandomAccessFile raf = null;
        // a failed close also counts as failure
        boolean closed = true;
        try {
            raf = new RandomAccessFile(tmpFile, "rw");
            request.getFileLength();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    closed = false;
                }
            }
        }
        return closed;
    }

    /**
     * A null or empty path fails at once. If saveDir names a regular file, the first
     * ensureDirectory passes because the path exists, isDirectory is false, the file is deleted,
     * and the second ensureDirectory creates the directory.
     */
    private boolean prepareDirectory(String mSaveDir) {
        if (TextUtils.isEmpty(mSaveDir)) {
            return false;
        }
        File file = new File(mSaveDir);
        if (!ensureDirectory(file)) {
            return false;
        }
        if (!file.isDirectory()) {
            boolean result = file.delete();
            if (!result) {
                return false;
            }
        }
        if (!ensureDirectory(file)) {
            return false;
        }
        return true;
    }

    /**
     * Only existence counts, not type, so an existing regular file also returns true; the result
     * of mkdirs is ignored and the path is checked again instead.
     */
    private boolean ensureDirectory(File file) {
        if (!file.exists()) {
            file.mkdirs();
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the first positive size in this order: preset length, HEAD, then GET. For example,
     * preset 0 with HEAD disabled gives 0 from HEAD, then a GET returning 200 with Content-Length
     * 5000 gives 5000. If all three give 0 or -1, the result is 0.
     */
    private long resolveFileLength(Request request) {
        long length = request.getFileLength();
        if (length > 0) {
            LogUtil.log("Prepare 参数获取文件大小：" + length);
            return length;
        }
        length = fetchLengthByHead(request);
        if (length > 0) {
            LogUtil.log("Prepare 网络获取文件大小(HEAD)：" + length);
            return length;
        }
        length = fetchLengthByGet(request);
        if (length > 0) {
            LogUtil.log("Prepare 网络获取文件大小(GET)：" + length);
            return length;
        }
        return 0;
    }

    /**
     * Bare probe for a redirect target: no extra headers, the same 2-second timeouts, and only 200
     * is read; 206 or a further redirect logs the code and returns 0.
     */
    private long requestContentLength(String requestUrl, String method) {
        long length = 0;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setRequestMethod(method);
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                length = conn.getContentLengthLong();
            } else {
                LogUtil.log("Prepare 重试(" + method + ")链接失败 errorcode：" + responseCode);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return length;
    }

    private long getLengthByGet(String requestUrl) {
        return requestContentLength(requestUrl, "GET");
    }

    private long getLengthByHead(String requestUrl) {
        return requestContentLength(requestUrl, "HEAD");
    }

    /**
     * Sets these state codes: 11 when no size is found, 2 when canceled, 12 when an old .tmp
     * cannot be deleted, 13 when the directory or .tmp cannot be made, and 1 on success, which
     * alone returns true.
     */
    @Override
    public boolean prepare(Request request) {
        long length = resolveFileLength(request);
        if (length <= 0) {
            request.setState(11);
            return false;
        }
        // Stored before the cancel checks, so the size stays on the request even if preparation
        // stops later.
        request.setFileLength(length);
        if (request.isCanceled()) {
            request.setState(2);
            return false;
        }

        File tmpFile = new File(request.getSaveDir(), request.getFileName() + ".tmp");
        // An existing .tmp with overwrite off is kept as it is and reported as success, skipping
        // the directory and file steps.
        if (tmpFile.exists() && !request.isOverwrite()) {
            request.setState(1);
            return true;
        }

        if (request.isCanceled()) {
            request.setState(2);
            return false;
        }

        // Reached only when overwrite is on or no .tmp exists, and deletion is tried only if the
        // file is present.
        if (tmpFile.exists() && !tmpFile.delete()) {
            request.setState(12);
            return false;
        }

        if (request.isCanceled()) {
            request.setState(2);
            return false;
        }

        LogUtil.log("Prepare 创建文件");
        if (!prepareFile(request)) {
            request.setState(13);
            return false;
        }
        request.setState(1);
        return true;
    }

}
