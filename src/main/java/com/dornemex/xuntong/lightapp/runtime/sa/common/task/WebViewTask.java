/*
 * Runnable that carries an int priority and sorts by it in ascending order.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.task;

import androidx.annotation.NonNull;

public class WebViewTask implements Runnable, Comparable<WebViewTask> {

    private int priority;

    private Runnable task;

    public WebViewTask(int priority, @NonNull Runnable task) {
        this.priority = priority;
        this.task = task;
    }

    @Override
    public int compareTo(@NonNull WebViewTask o) {
        // Compares instead of subtracting, so values such as Integer.MIN_VALUE and
        // Integer.MAX_VALUE still order correctly; priority 1 sorts before 5.
        if (this.getPriority() == o.getPriority()) {
            return 0;
        }
        return this.getPriority() > o.getPriority() ? 1 : -1;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {
        if (null != task) {
            task.run();
        }
    }
}
