/*
 * Keeps a single lazily created SimplePool of FrameDecodeTask objects, built with size 20 when the
 * holder class first loads on getInstance; acquire and release only forward to that pool.
 */
package com.tencent.scanlib.util;

import com.tencent.could.component.common.ai.utils.SimplePool;
import com.tencent.scanlib.decode.FrameDecodeTask;

public class DecodeRunnablePool {


    private SimplePool<FrameDecodeTask> pool = new SimplePool<>(20, "DecodeRunnable");

    public FrameDecodeTask acquire() {
        return this.pool.acquire();
    }

    private DecodeRunnablePool() {
    }

    public boolean release(FrameDecodeTask task) {
        return this.pool.release(task);
    }

    public static DecodeRunnablePool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final DecodeRunnablePool INSTANCE = new DecodeRunnablePool();
    }
}
