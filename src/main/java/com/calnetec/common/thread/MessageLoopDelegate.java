package com.calnetec.common.thread;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Passes a Handler's messages on to a callback that it holds weakly, so a long-lived looper never
 * keeps a view or manager alive. Once the callback is collected, messages are left unhandled.
 */
public class MessageLoopDelegate implements Handler.Callback {
    private final WeakReference<Handler.Callback> callbackRef;

    public MessageLoopDelegate(Handler.Callback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        Handler.Callback callback = callbackRef.get();
        return callback != null && callback.handleMessage(msg);
    }
}
