package com.qiniu.android.netdiag;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Qiniu android-netdiag's HttpPing: times one HTTP GET of a URL (to the end of the
 * body) on a thread of its own, writes a line, and hands the status and time to the callback.
 */
public final class HttpPing {

    public interface Callback {
        void complete(Result r);
    }

    public static final class Result {
        /** The HTTP status, or -1 when the request failed. */
        public final int code;
        /** Milliseconds to the end of the body. */
        public final int duration;

        Result(int code, int duration) {
            this.code = code;
            this.duration = duration;
        }
    }

    private final String url;
    private final TcpPing.Output output;
    private final Callback complete;

    private HttpPing(String url, TcpPing.Output output, Callback complete) {
        this.url = url;
        this.output = output;
        this.complete = complete;
    }

    public static void start(String url, TcpPing.Output output, Callback complete) {
        HttpPing ping = new HttpPing(url, output, complete);
        new Thread(ping::performPing, "HttpPing").start();
    }

    void performPing() {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    while (in.read(buffer) != -1) {
                        // read to the end
                    }
                }
            }
            int duration = (int) (System.currentTimeMillis() - start);
            output.write("GET " + url + ": " + code + ", " + duration + "ms");
            complete.complete(new Result(code, duration));
        } catch (IOException | RuntimeException e) {
            output.write("GET " + url + " failed: " + e.getMessage());
            complete.complete(new Result(-1, (int) (System.currentTimeMillis() - start)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
