/* Stand-in for the OPLUS capability service (OCS) base SDK: client, connection and task types. The OCS system service is not on this device, so connecting fails. */
package com.oplus.ocs.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** A task completed once by setResult or setException (p); later completions are ignored. */
public class TaskImpl<TResult> extends Task<TResult> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnCompleteListener<TResult>> completeListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public synchronized void setResult(TResult result) {
        if (complete) {
            return;
        }
        complete = true;
        this.result = result;
        notifyListeners();
    }

    public synchronized void setException(Exception e) {
        if (complete) {
            return;
        }
        complete = true;
        exception = e;
        notifyListeners();
    }

    /** Fails the task. */
    public void p(Exception e) {
        setException(e);
    }

    private void notifyListeners() {
        for (OnSuccessListener<TResult> l : successListeners) {
            dispatch(l);
        }
        for (OnFailureListener l : failureListeners) {
            dispatch(l);
        }
        for (OnCompleteListener<TResult> l : completeListeners) {
            dispatch(l);
        }
        successListeners.clear();
        failureListeners.clear();
        completeListeners.clear();
    }

    private void dispatch(OnSuccessListener<TResult> l) {
        if (exception == null) {
            TResult value = result;
            handler.post(() -> l.onSuccess(value));
        }
    }

    private void dispatch(OnFailureListener l) {
        if (exception != null) {
            Exception e = exception;
            handler.post(() -> l.onFailure(e));
        }
    }

    private void dispatch(OnCompleteListener<TResult> l) {
        handler.post(() -> l.a(this));
    }

    @Override
    public synchronized Task<TResult> e(OnSuccessListener<TResult> listener) {
        if (complete) {
            dispatch(listener);
        } else {
            successListeners.add(listener);
        }
        return this;
    }

    @Override
    public synchronized Task<TResult> c(OnFailureListener listener) {
        if (complete) {
            dispatch(listener);
        } else {
            failureListeners.add(listener);
        }
        return this;
    }

    @Override
    public synchronized Task<TResult> b(OnCompleteListener<TResult> listener) {
        if (complete) {
            dispatch(listener);
        } else {
            completeListeners.add(listener);
        }
        return this;
    }

    @Override
    public synchronized boolean j() {
        return complete && exception == null;
    }

    @Override
    public synchronized TResult getResult() {
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }
}
