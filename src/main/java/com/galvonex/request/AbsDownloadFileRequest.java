/*
 * Writes an HTTP 200 response body into the file named by the subclass's getFilePath, reporting
 * whole-percent progress. Another thread can pause, resume or stop the transfer.
 * parseNetworkResponse recreates the target file and hands the headers to parseHeader.
 * writeFileStream then copies the stream chunk by chunk, checking the stop flag before each read
 * and blocking on mPauseLock while paused. Success is reported with the file path; any exception
 * deletes the partial file and returns an error response.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.AbstractCleanRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载文件的请求
 *
 */

public abstract class AbsDownloadFileRequest extends AbstractCleanRequest<Void> {

    private static final int BUFFER_SIZE = 1024 * 20;
    private static final String KEY_COOKIE_VERIFY = "Cookie";
    private static final String KEY_REFERER = "Referer";
    /**
     * Monitor for mPause: judgeNeedPause waits on it and resumeDownload notifies it.
     */
    private final Object mPauseLock = new Object();
    private String mCookie;
    private String mReferer;
    private boolean mPause = false;
    /**
     * Atomic so that a stopDownload call from another thread is seen by the copy loop on its next
     * iteration.
     */
    private AtomicBoolean mStop = new AtomicBoolean(false);
    private IDownlaodCallback mCallback;
    private static final String TAG="AbsDownloadFileRequest";

    /**
     * Success is signalled from parseNetworkResponse with the file path, so this listener only
     * forwards failures. callback is dereferenced there without a null check.
     */
    AbsDownloadFileRequest(String url,final IDownlaodCallback callback) {
        super(0, url,new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {

            }

            @Override
            protected void onFail(NetworkException ex) {
                callback.onDownloadFail();
            }
        });
        mCallback = callback;
    }

    @Override
    public final Map<String, String> getHeaders() {
        // Cookie and Referer are added only when set and non-empty, and only if the parent
        // supplied a header map.
        final Map<String, String> headers = super.getHeaders();
        if (headers != null) {
            if (!TextUtils.isEmpty(mCookie)) {
                headers.put(KEY_COOKIE_VERIFY, mCookie);
            }
            if (!TextUtils.isEmpty(mReferer)) {
                headers.put(KEY_REFERER, mReferer);
            }
        }
        return headers;
    }

    @Override
    protected boolean needPayload() {
        return true;
    }

    @Override
    protected final Void parse(String response) throws ParseException {
        // Yields null; the body is written to disk in parseNetworkResponse.
        return null;
    }

    @Override
    public final Response<Void> parseNetworkResponse(NetworkResponse response) {
        // A null response or any status other than 200 becomes a ServerException with code -1 and
        // a localized message, and no file is touched.
        if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            String filePath = getFilePath();
            // The path is read once, before the streams open, so the catch block deletes the same
            // file. try-with-resources closes both streams on every path.
            try (InputStream inputStream = response.getStream();
                 FileOutputStream outputStream = getFileOutputStream(filePath)) {
                parseHeader(response.getHeaders());
                writeFileStream(inputStream, outputStream, getFileLength());
                // A stopped download still returns success but never calls onDownloadSuccess.
                if (null != mCallback && !mStop.get()) {
                    mCallback.onDownloadSuccess(filePath);
                }
                return Response.success(null);
            } catch (Exception e) {
                // Any exception lands here, including I/O errors and failures from the subclass's
                // parseHeader. The partial file is deleted, and a failed delete is ignored.
                YZJLog.errorWithException("im-download",e);
                try {
                    Files.delete(Paths.get(filePath));
                } catch (IOException e1) {
                }
                return Response.error(new NetworkException(e));
            }
        } else {
            return Response.error(new ServerException(-1, FlutterMultiLangModel.getFormattedText("ext_server_error_try_later", null)));
        }
    }

    /**
     * Creates missing parent directories and removes any existing file, so writing starts from an
     * empty file. The path must have a parent, since getParentFile returns null otherwise.
     */
    private FileOutputStream getFileOutputStream(String filePath) throws IOException {
        File localFile = new File(filePath);
        localFile.getParentFile().mkdirs();
        if (localFile.exists()) {
            localFile.delete();
        }
        new File(filePath).createNewFile();
        return new FileOutputStream(filePath);
    }

    /**
     * 解析响应的头
     */
    abstract void parseHeader(Map<String, String> headerFields);

    public interface IDownlaodCallback {
        void onDownloadSuccess(String filePath);

        /**
         * The percentage is derived from the bytes written and getFileLength.
         */
        void onDownloadProgress(int progress);

        void onDownloadFail();
    }

    public abstract String getFilePath();

    /**
     * A value of zero or less disables progress callbacks; the download itself still completes.
     */
    public abstract long getFileLength();

    /***
     * 将系统给的后台标记开关加入到头里面
     * @param token
     */
    public final void setCookie(String token) {
        mCookie = token;
    }

    /**
     * Reads up to BUFFER_SIZE bytes per chunk. 100 * curPos is computed as a long, so it cannot
     * overflow int. Progress fires only when the whole percent changes, e.g. 20480 of 200000 bytes
     * gives 10.
     */
    private void writeFileStream(final InputStream inputStream,
                                 final FileOutputStream
                                         outputStream, final long contentLength) throws Exception {
        int bufferSize = BUFFER_SIZE;
        byte[] buffer = new byte[bufferSize];
        int progress = 0;
        long curPos = 0;
        while (!mStop.get()) {
            int len = inputStream.read(buffer);
            if (len == -1) {
                break;
            }
            // The pause check sits between read and write, so a chunk already read is held in the
            // buffer until resume or stop.
            judgeNeedPause();
            outputStream.write(buffer, 0, len);
            curPos += len;
            if (null != mCallback && contentLength > 0) {
                int newProgress = (int) (100 * curPos / contentLength);
                if (progress != newProgress) {
                    mCallback.onDownloadProgress(progress = newProgress);
                }
            }
        }
    }

    /**
     * Interrupts are swallowed and the flag is re-checked, so only clearing mPause ends the wait.
     */
    private void judgeNeedPause() {
        synchronized (mPauseLock) {
            while (mPause) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void pauseDownLoad() {
        synchronized (mPauseLock) {
            mPause = true;
        }
    }

    /**
     * Clears the flag before notifying, so woken threads re-check it, see false and leave the wait
     * loop.
     */
    public void resumeDownload() {
        mPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }
    }

    /**
     * Sets stop before waking paused threads, so they leave the copy loop instead of writing on.
     * It then deletes whatever was written.
     */
    public void stopDownload() {
        mStop.set(true);
        resumeDownload();
        new File(getFilePath()).delete();
    }

    /***
     * 将系统给的后台标记开关加入到头里面
     * @param referer
     */
    public final void setInterceptDownloadReferer(String referer) {
        mReferer = referer;
    }
}
