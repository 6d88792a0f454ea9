package com.oauth.signpost.okhttp;

import java.io.IOException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpRequest;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The tree's copy of signpost-okhttp's SigningInterceptor: signs each request with the consumer
 * (whose wrap turns an OkHttp request into signpost's HttpRequest) before passing it on.
 */
public class SigningInterceptor implements Interceptor {

    private final OAuthConsumer consumer;

    public SigningInterceptor(OAuthConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            HttpRequest signed = consumer.sign(chain.request());
            return chain.proceed((Request) signed.unwrap());
        } catch (OAuthException e) {
            throw new IOException("Could not sign the request", e);
        }
    }
}
