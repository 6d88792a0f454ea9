/*
 * A Glide DataFetcher that makes one blocking OkHttp request for a GlideUrl and hands Glide an
 * InputStream. loadData builds the request from the GlideUrl's headers plus the configured user
 * agent and openToken, executes it through FirebasePerfOkHttpClient, and swaps in a decompressing
 * body for gzip responses. It then reports either onDataReady or onLoadFailed. The call is kept in
 * a field so cancel() can abort it.
 */
package com.melvenix.android.integration;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

/**
 * Fetches one GlideUrl over OkHttp; stream and responseBody are kept so cleanup() can close them.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;

    private InputStream stream;//关闭时用
    private ResponseBody responseBody;//关闭时用
    /**
     * Volatile because cancel() may run on a different thread from loadData().
     */
    private volatile Call call;


    /**
     * When non-empty, this replaces any User-Agent value from the GlideUrl headers.
     */
    private String userAgent;

    /**
     * Sent as the openToken header, but only to URLs that UrlUtils.isInternalUrl accepts.
     */
    private String openToken;

    public OkHttpStreamFetcher(Call.Factory callFactory, GlideUrl glideUrl,String userAgent,String openToken) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
        this.userAgent = userAgent;
        this.openToken = openToken;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    // 当前单个请求结束之后，该方法会被执行
    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                // A failure to close the stream is ignored so the body below is still closed.
                stream.close();
            }
        } catch (IOException ignored) {
        }

        if(responseBody !=null){
            responseBody.close();
        }
    }

    // 如果需要取消请求，该方法会被执行。这里执行了Call的取消方法
    @Override
    public void cancel() {
        // Read once into a local so the null check and cancel() act on the same Call even if
        // loadData assigns it at the same time.
        Call local = call;
        if(local != null){
            local.cancel();
        }
    }

    // 返回加载的数据源类型，如OkHttp请求返回REMOTE，本地文件返回LOCAL
    // Returns the data source that this fetcher will retrieve data from.
    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    //**关键步骤：真正加载网络数据的方法，在回调中传入处理结果**
    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
        try {
            String url = glideUrl.toStringUrl();
            Request.Builder builder = new Request.Builder().url(url);

            for (Map.Entry<String, String> entry : glideUrl.getHeaders().entrySet()) {
                String key = entry.getKey();
                //直接替换UA
                if ("User-Agent".equals(key)
                        && !TextUtils.isEmpty(userAgent)) {
                    builder.addHeader(key, userAgent);
                    continue;
                }
                builder.addHeader(key, entry.getValue());
            }
            if (!TextUtils.isEmpty(openToken)) {
                builder.addHeader("openToken", openToken);
            }
            // removeHeader drops every openToken header, including one from the GlideUrl headers,
            // so no token is sent to a non-internal URL.
            if(!UrlUtils.isInternalUrl(url)) {
                builder.removeHeader("openToken");
            }
            Request request = builder.build();
            call = callFactory.newCall(request);
            // Blocks the calling thread until the response arrives; a cancel() from another thread
            // makes it throw, and the catch reports that as a failure.
            Response response = FirebasePerfOkHttpClient.execute(call);
            responseBody = response.body();
            // On failure the body stays in responseBody, so cleanup() still closes it.
            if (!response.isSuccessful()) {
                YZJLog.error("OkHttpStreamFetcher",
                        "loadData response status code: " + response.code());
                callback.onLoadFailed(new IOException("Request failed with code: " + response.code()));
                return;
            }
            // With gzip encoding the body is replaced by one that decompresses the raw source; its
            // length is -1 because the decompressed size is not known.
            if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))  && response.body() != null) {
                GzipSource source = new GzipSource(response.body().source());
                String contentType = response.header("Content-Type");
                responseBody = new RealResponseBody(contentType, -1, Okio.buffer(source));
            }
            if (response.isSuccessful()) {
                long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
                // The length is the response body's own, or -1 after the gzip replacement.
                stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
                callback.onDataReady(stream);
            }else {
                callback.onLoadFailed(new HttpException(response.message(), response.code()));
            }
        } catch (Exception ex){
            YZJLog.error("OkHttpStreamFetcher","loadData error: " + ex);
            // Any exception, including one from a cancelled call, becomes a load failure instead
            // of propagating to Glide.
            callback.onLoadFailed(ex);
        }
    }
}
