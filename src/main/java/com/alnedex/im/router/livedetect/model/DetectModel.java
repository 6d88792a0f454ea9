/*
 * Mutable serializable holder for a liveness detection result: a business token, an error code and
 * message, and two file-related strings, each with a plain getter and setter.
 */
package com.alnedex.im.router.livedetect.model;

import java.io.Serializable;

public class DetectModel implements Serializable {
    private String bizToken;
    /**
     * Defaults to 0, and the string fields default to null until a setter runs. Nothing here
     * validates or derives values.
     */
    private int errorCode;
    private String errorMessage;
    private String liveNessFiles;
    private String livenessFilePath;

    public String getBizToken() {
        return bizToken;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getLiveNessFiles() {
        return liveNessFiles;
    }

    public String getLivenessFilePath() {
        return livenessFilePath;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setLiveNessFiles(String liveNessFiles) {
        this.liveNessFiles = liveNessFiles;
    }

    public void setLivenessFilePath(String livenessFilePath) {
        this.livenessFilePath = livenessFilePath;
    }
}
