package com.oplus.ortc.meeting.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback that parses the reply on the network thread and delivers the parsed body, or
 * the failure, on the main thread. A parser that returns null has reported its own failure.
 */
public abstract class JsonCallback<T> implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract T onParseResponse(Call call, Response response);

    public abstract void onResponse(T response);

    public abstract void onFailure(Call call, Exception e);

    @Override
    public void onResponse(Call call, Response response) {
        T body;
        try {
            body = onParseResponse(call, response);
        } finally {
            response.close();
        }
        if (body != null) {
            MAIN.post(() -> onResponse(body));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MAIN.post(() -> onFailure(call, (Exception) e));
    }
}
