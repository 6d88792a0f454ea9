package com.calnetec.common.registrants;

import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Commands sent from the player to the host browser. A handler registers for a command code; each
 * command sent with that code reaches every handler registered for it as an ExternalResult.
 */
public class ExternalBrowserCommands {

    private static final ExternalBrowserCommands instance = new ExternalBrowserCommands();

    private final SparseArray<List<Registrant>> registrants = new SparseArray<>();

    public static ExternalBrowserCommands getInstance() {
        return instance;
    }

    public synchronized void register(Handler h, int what, Object obj) {
        List<Registrant> list = registrants.get(what);
        if (list == null) {
            list = new ArrayList<>();
            registrants.put(what, list);
        }
        list.add(new Registrant(h, what, obj));
    }

    /**
     * Registrants whose handler is gone are dropped. With wait, each handler runs on the calling
     * thread before this returns.
     */
    public void sendCommand(int what, Object result, Throwable e, boolean wait) {
        List<Registrant> targets;
        synchronized (this) {
            List<Registrant> list = registrants.get(what);
            if (list == null) {
                return;
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getHandler() == null) {
                    list.remove(i);
                }
            }
            targets = new ArrayList<>(list);
        }
        for (Registrant registrant : targets) {
            registrant.postValue(result, e, wait);
        }
    }
}
