package com.galvonex.networksdk.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

/**
 * The body is an OkHttp ResponseBody. The headers map is stored as given, with no copy.
 */
public final class NetworkResponse {
    private final int statusCode;
    private final ResponseBody body;
    private final Map<String, String> headers;

    /**
     * 初始化
     */
    public NetworkResponse(int statusCode, ResponseBody body, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }

    /**
     * get bytes
     *
     * @return byte[] of body, the body is closed afterwards
     * @throws IOException the io exception
     */
    public byte[] getBytes() throws IOException {
        try {
            // The body is closed even when reading fails, so getBytes works only once, and
            // getStream cannot be used afterwards.
            return body.bytes();
        } finally {
            IOUtils.closeQuietly(body);
        }
    }

    /**
     * get contentLength
     *
     * @return contentLength of long
     */
    public long getContentLength() {
        // OkHttp reports -1 when the length is unknown, for example with chunked responses.
        return body.contentLength();
    }

    /**
     * get headers
     *
     * @return headers of {@link  Map }
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * get stream
     *
     * @return stream of {@link  InputStream }
     */
    public InputStream getStream() {
        // The stream is not closed here; the caller owns it and must close it to release the
        // connection.
        return body.byteStream();
    }

    /**
     * get statuscode
     *
     * @return statuscode of int
     */
    public int getStatusCode() {
        return statusCode;
    }
}
