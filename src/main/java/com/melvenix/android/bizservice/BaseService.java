/*
 * Keeps a synchronized list of client callbacks and fans typed events out to them. A subclass
 * calls broadcast, which calls the subclass's dispatch once per client on the calling thread.
 * Separately, messages sent to the main-looper handler are passed on to handleMessage2.
 */
package com.melvenix.android.bizservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseService<Client, Type> {
    /**
     * Clients are matched by identity (==), not equals, and null entries are purged before each
     * add, remove or broadcast.
     */
    protected List<Client> clients = Collections.synchronizedList(new LinkedList<Client>());
    protected Handler handler;

    public interface IBaseCallback {

    }

    public BaseService() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessage2(msg);
            }
        };
    }

    protected abstract void handleMessage2(Message msg);

    private void removeNulls(List<Client> a) {
        // Walks from the end, so a removal does not shift the entries still to be checked.
        for (int i = a.size() - 1; i >= 0; i--)
            if (a.get(i) == null) {
                a.remove(i);
            }
    }

    protected synchronized void broadcast(Type r, Object... params) {
        removeNulls(clients);
        for (int i = clients.size() - 1; i >= 0; i--) {
            // The size is re-read on each pass because a client's dispatch may call removeClient
            // on this same thread. The monitor is reentrant, so that call succeeds and the list
            // can shrink mid-loop.
            int n = clients.size();
            if (n == 0) {
                return;
            }
            // The list may have shrunk since the loop started.
            if (i > n - 1) {
                continue;
            }
            Client l = clients.get(i);
            dispatch(l, r, params);
        }
    }

    protected abstract void dispatch(Client l, Type r, Object... params);

    /**
     * Null and an already-registered instance are both ignored, so a client is held at most once.
     */
    public synchronized void addClient(Client l) {
        if (l == null) {
            return;
        }
        removeNulls(clients);
        for (int i = clients.size() - 1; i >= 0; i--) {
            if (clients.get(i) == l) {
                return;
            }
        }
        clients.add(l);
    }

    public synchronized void removeClient(Client l) {
        removeNulls(clients);
        for (int i = clients.size() - 1; i >= 0; i--) {
            if (clients.get(i) != l) {
                continue;
            }
            clients.remove(i);
            return;
        }
    }
}
