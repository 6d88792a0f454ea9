package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/**
 * One offline package (zip) of a hybrid light app found on the device: bundled in the assets or
 * downloaded (then its file name is "env_appId_version_channel_md5").
 */
public class HybridZipDetail implements Comparable<HybridZipDetail> {
    private String appId;
    private String env;
    /** The zip's path. */
    private String path;
    /** Where the zip was extracted; null until it is. */
    private String extractPath;
    private Integer version;
    private Integer channel;
    private String md5;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExtractPath(String extractPath) {
        this.extractPath = extractPath;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * The newest first: the higher version, then the higher channel.
     */
    @Override
    public int compareTo(HybridZipDetail other) {
        int byVersion = Integer.compare(other.version == null ? 0 : other.version, version == null ? 0 : version);
        if (byVersion != 0) {
            return byVersion;
        }
        return Integer.compare(other.channel == null ? 0 : other.channel, channel == null ? 0 : channel);
    }
}
