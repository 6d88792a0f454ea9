/*
 * Same listener pattern as BaseModel but with strong references, so listeners stay until removed;
 * this class has no add or remove method, and subclasses work on the protected list directly.
 * notifyCallbacks prunes null entries, then calls dispatchToCallback for each listener from the
 * end of the list to the front, while a main-looper Handler forwards messages to onMessage.
 */
package com.melvenix.android.ui.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseStrongRefModel<Client, Type> {

    public interface IBaseStrongRefCallback {
    }

    /**
     * Strong references: any object placed here stays reachable through the model until it is
     * taken out.
     */
    protected List<Client> callbacks = Collections.synchronizedList(new LinkedList<Client>());

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    };

    private void removeNullCallbacks(List<Client> callbacks) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i) == null) {
                callbacks.remove(i);
            }
        }
    }

    /**
     * Model处理消息, 发送消息用handler.sendXXX
     */
    protected abstract void onMessage(Message message);

    /**
     * 通知回调
     *
     * @param message 对回调函数的描述
     * @param args    回调参数
     */
    protected synchronized void notifyCallbacks(Type message, Object... args) {
        // remove the null references
        removeNullCallbacks(callbacks);
        // Iterates from the end with the same size recheck as BaseModel, so a listener that
        // shrinks the list during dispatch cannot cause an out-of-range index.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            // protect the length of the list
            if (callbacks.size() == 0) {
                return;
            }

            int maxIndex = callbacks.size() - 1;
            if (i <= maxIndex) {
                dispatchToCallback(callbacks.get(i), message, args);
            }
        }
    }

    protected abstract void dispatchToCallback(Client callback, Type message, Object... args);
}
