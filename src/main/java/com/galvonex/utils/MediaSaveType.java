package com.galvonex.utils;

/**
 * What a media file is saved for; CommonFileUtils.createMediaSavePath names the file after it.
 */
public enum MediaSaveType {
    export_pic,
    export_video,
    take_photo,
    edit_pic,
    record_video
}
