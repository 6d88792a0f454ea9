package com.alnedex.im.markdown.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that tells its listener, held weakly, of each message; so a pending
 * message keeps neither the listener nor what it refers to alive.
 */
public class SafeHandler extends Handler {

    private final WeakReference<UIUpdateListener> listenerRef;

    public SafeHandler(UIUpdateListener listener) {
        super(Looper.getMainLooper());
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        UIUpdateListener listener = listenerRef.get();
        if (listener != null) {
            listener.onUiUpdate();
        }
    }

    public interface UIUpdateListener {
        void onUiUpdate();
    }
}
