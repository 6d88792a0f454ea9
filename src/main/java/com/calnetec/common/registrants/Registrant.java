/*
 * Delivers results to a Handler that is held only through a WeakReference, so registering does not
 * keep the Handler alive. Each post wraps the value with the stored what code and userObj in an
 * ExternalResult sent as a Message. Once the Handler has been collected, the next post clears the
 * registrant instead of sending.
 */
package com.calnetec.common.registrants;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
    Class for registering notification requests.
 */
public class Registrant {
    public Registrant(Handler h, int what, Object obj) {
        handlerRef = new WeakReference(h);
        this.what = what;
        userObj = obj;
    }

    public void clear() {
        handlerRef = null;
        userObj = null;
    }

    public Handler getHandler() {
        // Returns null after clear() or once the Handler has been garbage collected.
        if (handlerRef == null) return null;
        return ((Handler)handlerRef.get());
    }

    /**
     * Overwrites the given result's userObj with this registrant's own before sending it.
     */
    void postResult(ExternalResult result, boolean wait) {
        Handler h = getHandler();

        if (h == null) {
            clear();
        } else {
            Message msg = Message.obtain();
            msg.what = what;
            result.userObj = userObj;

            msg.obj = result;
            // With wait set, the Message is handled synchronously on the caller's thread and then
            // recycled; otherwise it is queued to the Handler's thread.
            if(wait) {
                h.dispatchMessage(msg);
                msg.recycle();
            } else {
                h.sendMessage(msg);
            }
        }
    }

    void postValue(Object obj, Throwable e, boolean wait) {
        Handler h = getHandler();

        if (h == null) {
            clear();
        } else {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = new ExternalResult(userObj, obj, e);
            if(wait) {
                h.dispatchMessage(msg);
                msg.recycle();
            } else {
                h.sendMessage(msg);
            }
        }
    }

    WeakReference handlerRef;

    int what;

    Object userObj;
}
