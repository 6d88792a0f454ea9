package com.gardavex.freeloadsdk.core;

import java.util.Map;

/**
 * One download's settings, shared by the prepare, download and file stages: each stage copies the
 * request of the stage before it and keeps its own state and cancel flag.
 */
public abstract class Request implements Comparable<Request> {

    private String url;
    private Map<String, String> headers;
    private String md5;
    private long fileLength;
    private String fileName;
    private String saveDir;
    private boolean resumable;
    private boolean headEnabled = true;
    private int threadCount = 1;
    private volatile boolean canceled = false;

    public Request() {
    }

    /**
     * Copies the settings and the file length found so far; state and the cancel flag start
     * fresh.
     */
    public Request(Request request) {
        this.url = request.url;
        this.headers = request.headers;
        this.md5 = request.md5;
        this.fileLength = request.fileLength;
        this.fileName = request.fileName;
        this.saveDir = request.saveDir;
        this.resumable = request.resumable;
        this.headEnabled = request.headEnabled;
        this.threadCount = request.threadCount;
    }

    public abstract int getState();

    public abstract void setState(int state);

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * A resumable download keeps an earlier partial ".tmp" file; any other starts it anew.
     */
    public boolean isOverwrite() {
        return !resumable;
    }

    public boolean isHeadEnabled() {
        return headEnabled;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public String toString() {
        return "Request{url=" + url + ", fileName=" + fileName + ", saveDir=" + saveDir
                + ", fileLength=" + fileLength + ", resumable=" + resumable + "}";
    }
}
