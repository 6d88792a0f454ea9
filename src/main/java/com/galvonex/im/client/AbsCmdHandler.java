/*
 * Hands each dispatched JSON message to an executor obtained from OCDThreadUtils under the
 * subclass's simple name, and handleMessage3 runs there. After cancel shuts that executor down,
 * the next dispatch sees the shutdown and fetches a fresh one.
 */
package com.galvonex.im.client;

import com.galvonex.common.util.OCDThreadUtils;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public abstract class AbsCmdHandler implements CmdHandler {
    private ExecutorService executor;

    private synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()){
            String threadName = getClass().getSimpleName();
            executor = OCDThreadUtils.INSTANCE.getSingleIoCmdExecutorService(threadName);
        }
        return executor;
    }

    @Override
    public synchronized void dispatch(final JSONObject message) {
        final  ExecutorService executor = getExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handleMessage3(message);
            }
        });
    }

    @Override
    public synchronized void cancel() {
       if (executor != null){
           try{
                // shutdown still lets already queued messages run. Any exception it throws is
                // ignored.
                executor.shutdown();
           }catch (Exception ignored){

           }
       }
    }

    protected abstract  void handleMessage3(JSONObject message);
}
