package com.galvonex.networksdk.network;

import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.NetWorkManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Signs the app's OkHttp requests with OAuth 1.0 (the signing interceptor asks it): the app's
 * consumer key and secret (EnvConfig), and the user's token once signed in
 * (setTokenWithSecret). Its timestamps follow the server's clock (NetWorkManager), so that a
 * device whose clock is off still signs valid requests.
 */
public class HttpOAuthConsumer extends AbstractOAuthConsumer {

    public HttpOAuthConsumer() {
        super(EnvConfig.getConsumerKey2(), EnvConfig.getConsumerSecret2());
    }

    @Override
    protected HttpRequest wrap(Object request) {
        if (!(request instanceof Request)) {
            throw new IllegalArgumentException("not an OkHttp request: " + request);
        }
        return new OkHttpRequestAdapter((Request) request);
    }

    @Override
    protected String generateTimestamp() {
        return Long.toString(NetWorkManager.getInstance().getServerTime() / 1000L);
    }

    /**
     * An OkHttp request as signpost sees it. OkHttp requests cannot change, so a change makes a
     * new request, which {@link #unwrap()} gives.
     */
    private static final class OkHttpRequestAdapter implements HttpRequest {

        private Request request;

        OkHttpRequestAdapter(Request request) {
            this.request = request;
        }

        @Override
        public String getMethod() {
            return request.method();
        }

        @Override
        public String getRequestUrl() {
            return request.url().toString();
        }

        @Override
        public void setRequestUrl(String url) {
            request = request.newBuilder().url(url).build();
        }

        @Override
        public void setHeader(String name, String value) {
            request = request.newBuilder().header(name, value).build();
        }

        @Override
        public String getHeader(String name) {
            return request.header(name);
        }

        @Override
        public Map<String, String> getAllHeaders() {
            Map<String, String> headers = new HashMap<>();
            for (String name : request.headers().names()) {
                headers.put(name, request.header(name));
            }
            return headers;
        }

        @Override
        public InputStream getMessagePayload() throws IOException {
            RequestBody body = request.body();
            if (body == null) {
                return null;
            }
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return new ByteArrayInputStream(buffer.readByteArray());
        }

        @Override
        public String getContentType() {
            RequestBody body = request.body();
            MediaType type = body == null ? null : body.contentType();
            return type == null ? null : type.toString();
        }

        @Override
        public Object unwrap() {
            return request;
        }
    }
}
