/*
 * Executor that hands each non-null Runnable to WorkDispatch.dispatch with its source queue; a
 * null command is silently dropped.
 */
package com.oplus.ocd;

import java.util.concurrent.Executor;

public class OCDExecutor implements Executor {

    private SourceQueue sourceQueue;

    @Override
    public void execute(final Runnable run) {
        if (run == null) {
            return;
        }
        WorkDispatch.dispatch(sourceQueue, run);
    }
}
