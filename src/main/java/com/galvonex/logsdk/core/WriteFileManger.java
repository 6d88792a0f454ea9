/*
 * Appends log text to a single file whose path is looked up from Config on every write.
 * getInstance lazily builds one shared instance with double-checked locking. Building it creates
 * the static queue and gives the shared slow executor a task that passes each queued string to
 * writeLog. writeLog holds a static lock while it makes sure the file exists, then opens the file
 * in append mode, writes the text and closes it. It returns false if creating or writing throws an
 * IOException.
 */
package com.galvonex.logsdk.core;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.logsdk.Config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 处理写入文件
 */

public class WriteFileManger {

    /**
     * Volatile so a thread that skips the lock in getInstance cannot see a reference to a
     * half-built instance.
     */
    private static volatile WriteFileManger instance;

    private static ExecutorService executor;
    /**
     * Static and shared by every writeLog call, so creating the file and appending run as one step
     * and two calls cannot interleave their text.
     */
    private static final Object writeLock = new Object();
    private File logFile;

    private static LinkedBlockingQueue<String> queue;

    private WriteFileManger() {
        // 初始化等待列表
        queue = new LinkedBlockingQueue<>();

        executor = OCDThreadUtils.INSTANCE.getDbSlowExecutorService();
        // The task runs once on the executor's thread and ends at the first empty poll or when the
        // thread is interrupted.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 队列取空或被中断后结束任务
                while (true) {
                    try {
                        // poll returns null at once when the queue is empty, so the task drains
                        // what is queued and then gives its executor thread back.
                        String data = queue.poll(0, TimeUnit.MILLISECONDS);
                        if (data == null) {
                            return;
                        }
                        writeLog(data);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the executor's thread still sees the
                        // interruption after the task returns.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        });
    }

    /**
     * A false result from createNewFile is not treated as a failure; only an IOException makes
     * this return false.
     */
    private boolean createLogFileIfAbsent() {
        logFile = new File(Config.getLogFilePath(AndroidUtils.getAppContext()));
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    public static WriteFileManger getInstance() {
        if (instance == null) {
            synchronized (WriteFileManger.class) {
                if (instance == null) {
                    instance = new WriteFileManger();
                }
            }
        }
        return instance;
    }

    private boolean appendToFile(String value) {
        BufferedWriter bufferedWriter = null;
        FileWriter fileWriter = null;
        try {
            String fileName = Config.getLogFilePath(AndroidUtils.getAppContext());
            // The second argument, true, opens in append mode so earlier content is kept; the
            // value is written as given, with no newline added.
            fileWriter = new FileWriter(fileName, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(value);
        } catch (IOException e) {
            return false;
        } finally {
            // Closing the buffered writer flushes its text; errors from either close are ignored,
            // so the result reflects only opening and writing.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    //no op
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    //no op
                }
            }
        }
        return true;
    }

    public boolean writeLog(String data) {
        synchronized (writeLock) {
            if (!createLogFileIfAbsent()) {
                return false;
            }
            if (!appendToFile(data)) {
                return false;
            }
            return true;
        }
    }
}
