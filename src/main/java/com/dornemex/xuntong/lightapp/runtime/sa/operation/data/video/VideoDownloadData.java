package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video;

/**
 * The video a page downloads into its app folder: its server file id, md5 and size in bytes.
 */
public class VideoDownloadData {
    public String serverId;
    public String md5;
    public long fileSize;
}
