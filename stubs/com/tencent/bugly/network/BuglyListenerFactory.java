// Stand-in for Tencent Bugly pro's com.tencent.bugly.network.BuglyListenerFactory (Bugly pro is not
// served): an OkHttp event listener factory whose listeners record nothing.
package com.tencent.bugly.network;

import okhttp3.Call;
import okhttp3.EventListener;

public class BuglyListenerFactory implements EventListener.Factory {
    private static final BuglyListenerFactory INSTANCE = new BuglyListenerFactory();

    public static BuglyListenerFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public EventListener create(Call call) {
        return EventListener.NONE;
    }
}
