/*
 * Runs HTTP requests one after another. addRequest links each new task to the previous one, and
 * start shows the loading UI and launches the first task. Each task executes its request through
 * NetManager on an RxTask and then hands the response to the callback. A true result starts the
 * next task, an exception reports onError and cancels the chain, and after the last task the
 * loading UI is dismissed and the chain is cleared. setCallbacks must be called before start.
 */
package com.dornemex.eas.eclite.support.net;

import android.annotation.SuppressLint;

import com.dornemex.eas.eclite.ui.async.LoadingCallback;
import com.galvonex.concurrent.RxTask;
import com.galvonex.networksdk.network.NetManager;

import java.util.LinkedList;

public class Chain {

    private LinkedList<Task> tasks = new LinkedList();
    private ChainAsynCallbak<com.galvonex.networksdk.network.Response> callback;
    private LoadingCallback loadingCallback;
    private volatile Chain.Task currentTask;


    public Chain() {
    }

    /**
     * Disposes only the running task; queued tasks are dropped with the list, and nulling the
     * callbacks means no later onResponse or onError reaches the caller.
     */
    public void cancel() {
        if (this.currentTask != null) {
            Task.cancelTask(this.currentTask);
        }

        this.tasks.clear();
        this.callback = null;
        this.loadingCallback = null;
    }

    public Chain start() {
        // With no tasks, nothing is shown and no callback is ever invoked.
        if (this.tasks.isEmpty()) {
            return this;
        } else {
            if (this.loadingCallback != null) {
                this.loadingCallback.show();
            }

            // Only the head is started here; each later task is started from the previous task's
            // handleResponse.
            Chain.Task first = this.tasks.getFirst();
            first.start();
            return this;
        }
    }

    public Chain addRequest(com.galvonex.networksdk.request.Request request) {
        Chain.Task task = new Chain.Task(request);
        // The previous tail points at the new task, so tasks run in the order they were added.
        Chain.Task last = this.tasks.isEmpty() ? null : this.tasks.getLast();
        if (last != null) {
            last.next = task;
        }

        this.tasks.add(task);
        return this;
    }

    public Chain setCallbacks(ChainAsynCallbak<com.galvonex.networksdk.network.Response> callback, LoadingCallback loadingCallback) {
        this.callback = callback;
        this.loadingCallback = loadingCallback;
        return this;
    }

    public class Task {
        Task next;
        com.galvonex.networksdk.request.Request request;
        RxTask<com.galvonex.networksdk.network.Response> rxTask;

        public Task(com.galvonex.networksdk.request.Request request) {
            this.request = request;
        }

        private com.galvonex.networksdk.network.Response sendRequest() throws Exception {
            // currentTask is set in start(), so cancel() disposes the request now in flight.
            return NetManager.getInstance().executeSync(this.request);
        }

        private void handleResponse(com.galvonex.networksdk.network.Response resp) throws Exception {
            try {
                // Returning false stops the chain here: loading is dismissed but cancel() is not
                // called, so the tasks and callbacks stay referenced.
                if (!Chain.this.callback.onResponse(this.request, resp)) {
                    if (loadingCallback != null) {
                        loadingCallback.dismiss();
                    }

                    return;
                }
            } catch (Exception e) {
                // If setCallbacks was never called, onResponse throws a NullPointerException that
                // lands here. onError is skipped because callback is null, and the chain is
                // cleared.
                if (loadingCallback != null) {
                    loadingCallback.dismiss();
                }

                if (callback != null) {
                    callback.onError(e);
                }

                Chain.this.cancel();
                return;
            }

            if (this.next != null) {
                this.next.start();
            } else {
                // After the last task, loading is dismissed and cancel() clears the tasks and callbacks.
                if (loadingCallback != null) {
                    loadingCallback.dismiss();
                }

                Chain.this.cancel();
            }
        }

        static void cancelTask(Task task) {
            task.cancel();
        }

        private void cancel() {
            if (this.rxTask != null) {
                this.rxTask.dispose();
            }
        }

        @SuppressLint({"StaticFieldLeak"})
        public void start() {
            currentTask = this;
            // The task keeps the subscription returned by subscribe, so cancel() can dispose it.
            this.rxTask = RxTask.<com.galvonex.networksdk.network.Response>ofHttp()
                    .fromCallable(() -> this.sendRequest())
                    .setOnNext((response) -> this.handleResponse(response))
                    .subscribe();
        }
    }
}
