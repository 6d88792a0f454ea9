package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.content.Context;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsBroadcast;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The operations of one page that wait for a broadcast. The page host forwards the broadcasts it
 * receives here; every registered operation gets them until it unregisters.
 */
public class JsBroadcastModel {

    private final CopyOnWriteArrayList<IJsBroadcast> receivers = new CopyOnWriteArrayList<>();

    public void register(IJsBroadcast receiver) {
        if (receiver != null) {
            receivers.addIfAbsent(receiver);
        }
    }

    public void unregister(IJsBroadcast receiver) {
        receivers.remove(receiver);
    }

    public void onReceive(Context context, Intent intent) {
        for (IJsBroadcast receiver : receivers) {
            receiver.onReceive(context, intent);
        }
    }

    public void clear() {
        receivers.clear();
    }
}
