/*
 * Base for listener-style models: subclasses register listeners with addCallback, broadcast events
 * with notifyCallbacks, and implement dispatchToCallback to turn one event into one listener call.
 * Listeners are held through weak references, so cleared entries are pruned before every add,
 * remove and notify. A Handler on the main looper routes posted messages to the subclass's
 * onMessage.
 */
package com.melvenix.android.ui.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseModel<Client, Type> {


    /**
     * Weak references mean registration never keeps a listener alive; the list is synchronized and
     * its mutating methods also lock the model.
     */
    protected List<WeakReference<Client>> callbacks = Collections.synchronizedList(new LinkedList<WeakReference<Client>>());

    /**
     * Messages sent through this handler are handled on the main thread whichever thread sent
     * them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    };


    private void removeClearedReferences(List<WeakReference<Client>> references) {
        // Walks backwards so removing index i never shifts an entry that has not been visited yet.
        for (int i = references.size() - 1; i >= 0; i--) {
            if (references.get(i) == null || references.get(i).get() == null) {
                references.remove(i);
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
        // remove the cleared references
        removeClearedReferences(callbacks);
        // Newest registrations are notified first, on the caller's thread. Because the lock is
        // reentrant, a listener may remove itself or others during dispatch, so the size is
        // rechecked each turn. Example: with three listeners, if the one at index 2 removes two
        // entries, size drops to 1, index 1 fails the i <= maxIndex test, and index 0 is still
        // notified.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            // protect the length of the list
            if (callbacks.size() == 0) {
                return;
            }

            int maxIndex = callbacks.size() - 1;
            if (i <= maxIndex) {
                dispatchToCallback(callbacks.get(i).get(), message, args);
            }
        }
    }

    /**
     * 将一次通知分发给单个回调
     */
    protected abstract void dispatchToCallback(Client callback, Type message, Object... args);

    /**
     * 注册回调
     */
    public synchronized void addCallback(Client callback) {
        // Null is ignored, and the identity comparison below keeps a listener from being
        // registered twice.
        if (callback == null)
            return;
        // remove the cleared references
        removeClearedReferences(callbacks);
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).get() == callback) {
                // The callback is already in the list, do not add again.
                return;
            }
        }
        callbacks.add(new WeakReference<Client>(callback));

    }

    /**
     * 移除回调
     */
    public synchronized void removeCallback(Client callback) {
        // remove the cleared references
        removeClearedReferences(callbacks);
        // After pruning no entry yields null, so removing null matches nothing; the loop stops at
        // the first match, which is the only one because addCallback refuses duplicates.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).get() == callback) {
                callbacks.remove(i);
                return;
            }
        }
    }

    /**
     * 回调 base接口 用于每个业务model的回调接口统一父接口, 被继承
     */
    public interface IBaseCallback {

    }
}
