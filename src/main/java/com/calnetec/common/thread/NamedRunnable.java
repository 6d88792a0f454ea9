/*
 * Runs doWork under a given thread name, optionally built with String.format, so ("load-%d", 3)
 * gives "load-3". The finally block restores the previous name even if doWork throws, because
 * pooled threads are reused.
 */
package com.calnetec.common.thread;

public abstract class NamedRunnable implements Runnable {
    protected final String name;
    public NamedRunnable(String name, Object... args) {
        super();

        if (args != null && args.length > 0) {
            this.name = String.format(name, args);
        } else {
            this.name = name;
        }
    }

    @Override
    public final void run() {
        final String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            doWork();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void doWork();
}
