package com.oplus.log.log;

import com.oplus.log.ISimpleLog;
import com.oplus.log.ILogLevel;

/**
 * 封装了基本日志接口的基础类
 *
 */
public abstract class BaseVideoView implements ISimpleLog, ILogLevel {
    /**
     * Each log call maps to a fixed level byte (v=1, d=2, i=3, w=4, e=5). logLevel is not checked
     * here, so any filtering by level is left to printLog.
     */
    private int logLevel;
    private int fileLevel;

    /**
     * 初始化默认日志级别
     */
    public BaseVideoView() {
        logLevel = 1;
        // Both levels start at 1. Setting fileLevel to -1 makes every call below pass fileEnabled
        // as false.
        fileLevel = logLevel;
    }

    /**
     * @return 本实现的code
     */
    public int getLogCode() {
        return 101;
    }

    /**
     * 获取文件日志level
     * @return 级别
     */
    public int getFileLevel() {
        return fileLevel;
    }

    /**
     * 获取当前日志级别
     * @return 级别
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * set fileLevel
     * @param fileLevel 文件日志级别
     */
    public void setFileLevel(int fileLevel) {
        this.fileLevel = fileLevel;
    }

    /**
     * @param logLevel 日志级别
     */
    public void setLogLevel(int logLevel) {

        this.logLevel = logLevel;
    }

    /**
     * 输出一条日志
     * @param tag  tag
     * @param msg msg
     * @param fileEnabled 文件日志级别不为 -1 时为 true
     * @param level 日志级别
     */
    public abstract void printLog(String tag, String msg, boolean fileEnabled, byte level);

    /**
     * @param tag  tag
     * @param msg msg
     */
    @Override
    public void d(String tag, String msg) {
        printLog(tag, msg, fileLevel != -1, (byte) 2);
    }

    /**
     * @param tag  tag
     * @param msg msg
     */
    @Override
    public void e(String tag, String msg) {
        printLog(tag, msg, fileLevel != -1, (byte) 5);
    }

    /**
     * @param tag  tag
     * @param msg msg
     */
    @Override
    public void i(String tag, String msg) {
        printLog(tag, msg, fileLevel != -1, (byte) 3);
    }

    /**
     * @param tag  tag
     * @param msg msg
     */
    @Override
    public void v(String tag, String msg) {
        printLog(tag, msg, fileLevel != -1, (byte) 1);
    }

    /**
     * @param tag  tag
     * @param msg msg
     */
    @Override
    public void w(String tag, String msg) {
        printLog(tag, msg, fileLevel != -1, (byte) 4);
    }
}
