/*
 * Callback that OCDExecutorService invokes with each task refused by execute or by its scheduling
 * methods.
 */
package com.oplus.ocd;

public interface OCDRejectedExecutionHandler {
    void rejectedExecution(Runnable runnable, OCDExecutorService worker);
}
