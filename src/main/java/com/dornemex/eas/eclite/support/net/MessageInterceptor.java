package com.dornemex.eas.eclite.support.net;

import android.app.Activity;

/**
 * Hooks around the requests NetInterface sends.
 */
public interface MessageInterceptor {

    /** Lets every request through and hands every response on. */
    MessageInterceptor DEFAULT = new MessageInterceptor() {
        @Override
        public boolean onRequest(Activity activity, Request request, Response response) {
            return true;
        }

        @Override
        public boolean onResponse(Activity activity, Request request, Response response) {
            return true;
        }
    };

    /**
     * @return false to not send the request over the network
     */
    boolean onRequest(Activity activity, Request request, Response response);

    /**
     * @return false when the response has been dealt with here, so the caller's callback is
     * skipped
     */
    boolean onResponse(Activity activity, Request request, Response response);
}
