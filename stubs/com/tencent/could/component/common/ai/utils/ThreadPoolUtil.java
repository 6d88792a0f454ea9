/* Stand-in for the Tencent Cloud AI common component (com.tencent.could.component.common.ai): logging, pools and threads; event reports are kept, not sent. */
package com.tencent.could.component.common.ai.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolUtil {
    private static final ThreadPoolUtil INSTANCE = new ThreadPoolUtil();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ai-worker");
        t.setDaemon(true);
        return t;
    });

    public static ThreadPoolUtil getInstance() {
        return INSTANCE;
    }

    public void addWork(Runnable work) {
        executor.execute(work);
    }
}
