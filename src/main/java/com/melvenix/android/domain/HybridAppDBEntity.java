package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A hybrid light app: a web app delivered as a zip package that runs from local files. It names
 * the package (version, channel, md5, where it is downloaded from and stored) and how the app
 * starts and looks.
 */
public class HybridAppDBEntity implements Serializable {
    private String appId;
    private int version;
    /**
     * The version of the package build, as the server writes it.
     */
    private String codeVersion;
    private int channel;
    /**
     * The environment (test, production...) the package belongs to.
     */
    private String env;
    private String md5;
    private String size;
    private String downloadUrl;
    private String zipPath;
    private boolean download;
    /**
     * Whether the package ships inside the app (assets) rather than being downloaded.
     */
    private boolean isAssert;
    /**
     * Whether the app was opened from a QR code (a preview package).
     */
    private boolean qrHybrid;
    /**
     * How the server wants an update applied (1: at once).
     */
    private int upgradeType;
    /**
     * The version found on the device; -1 for none.
     */
    private int localVersion = -1;
    private String firstLoadUrl;
    /**
     * The path on the server whose requests the package answers from local files.
     */
    private String baseServerPath;
    /**
     * The app's routes, as a JSON array of [path, file] pairs.
     */
    private String routers;
    private String titleBgColor;
    private String titlePbColor;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getCodeVersion() {
        return codeVersion;
    }

    public void setCodeVersion(String codeVersion) {
        this.codeVersion = codeVersion;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getMD5() {
        return md5;
    }

    public void setMD5(String md5) {
        this.md5 = md5;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setAssert(boolean isAssert) {
        this.isAssert = isAssert;
    }

    public boolean isQrHybrid() {
        return qrHybrid;
    }

    public void setQrHybrid(boolean qrHybrid) {
        this.qrHybrid = qrHybrid;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    public String getFirstLoadUrl() {
        return firstLoadUrl;
    }

    public void setFirstLoadUrl(String firstLoadUrl) {
        this.firstLoadUrl = firstLoadUrl;
    }

    public String getBaseServerPath() {
        return baseServerPath;
    }

    public void setBaseServerPath(String baseServerPath) {
        this.baseServerPath = baseServerPath;
    }

    public String getRouters() {
        return routers;
    }

    public void setRouters(String routers) {
        this.routers = routers;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public String getTitlePbColor() {
        return titlePbColor;
    }

    public void setTitlePbColor(String titlePbColor) {
        this.titlePbColor = titlePbColor;
    }
}
