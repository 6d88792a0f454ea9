/*
 * Runs a single background thread that hands queued translation requests to MsgTranslationManager
 * one at a time. enqueue adds to an unbounded queue. run takes each request, calls translateAsync,
 * then pauses 100 ms before taking the next one, which allows at most about ten translation
 * requests per second. The thread starts when getInstance is first called.
 */
package com.galvonex.im.msg;

import com.galvonex.im.chat.MsgTranslationManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class SendTranslateThread extends Thread {
    private static class InstanceHolder {
        private static final SendTranslateThread INSTANCE = new SendTranslateThread();

        static SendTranslateThread getInstance() {
            return INSTANCE;
        }
    }

    public static SendTranslateThread getInstance() {
        return InstanceHolder.getInstance();
    }

    private AtomicBoolean running = new AtomicBoolean(true);
    private BlockingQueue<MsgTranslationManager.TranslateData> queue = new LinkedBlockingQueue<>();

    private SendTranslateThread() {
        start();
    }

    public void enqueue(MsgTranslationManager.TranslateData item) {
        queue.add(item);
    }

    @Override
    public void run() {
        super.run();
        while (running.get()) {
            try {
                MsgTranslationManager.TranslateData translateData = queue.take();
                MsgTranslationManager.getInstance().translateAsync(translateData);
                // The pause comes after translateAsync returns, so a backlog is drained with at
                // least 100 ms between consecutive requests.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

}
