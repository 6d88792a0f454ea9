package com.alnedex.im.router.zoom.module.audio;

import android.content.Context;

import java.io.File;

/**
 * Meeting recordings: whether recording is offered, where recordings go, and forwarding or opening
 * one.
 */
public interface IRecord {

    boolean isEnable();

    String getRecordRootDirectory();

    void forward(Context context, File file);

    void openFile(Context context, File file);
}
