package com.galvonex.filemanager.api.core;

/**
 * Kind of file a light app asks to download; it decides the folder the file is stored in.
 */
public enum FileDownType {
    image,
    audio,
    video
}
