package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video;

/**
 * The local video a page uploads, and whether it is compressed first.
 */
public class VideoUploadData {
    public String localId;
    public boolean compress;
}
