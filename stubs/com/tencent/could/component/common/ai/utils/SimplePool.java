/* Stand-in for the Tencent Cloud AI common component (com.tencent.could.component.common.ai): logging, pools and threads; event reports are kept, not sent. */
package com.tencent.could.component.common.ai.utils;

import java.util.ArrayDeque;

/** A pool of up to maxSize released objects; acquire gives null when it is empty. */
public class SimplePool<T> {
    private final int maxSize;
    private final ArrayDeque<T> pool = new ArrayDeque<>();

    public SimplePool(int maxSize, String name) {
        this.maxSize = maxSize;
    }

    public synchronized T acquire() {
        return pool.pollFirst();
    }

    public synchronized boolean release(T item) {
        if (item == null || pool.size() >= maxSize || pool.contains(item)) {
            return false;
        }
        pool.addFirst(item);
        return true;
    }
}
