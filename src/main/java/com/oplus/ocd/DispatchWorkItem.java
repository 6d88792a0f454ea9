/*
 * Abstract Runnable base holding an active flag that starts true and a private finished flag that
 * starts false.
 */
package com.oplus.ocd;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DispatchWorkItem implements Runnable {
    protected volatile AtomicBoolean active = new AtomicBoolean(true);
    private volatile boolean finished = false;
}
