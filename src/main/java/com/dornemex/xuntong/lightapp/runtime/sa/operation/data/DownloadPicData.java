package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * The picture a page saves.
 */
public class DownloadPicData {
    public String picUrl;
}
