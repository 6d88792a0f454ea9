/*
 * A compression listener that also receives the output path through onSuccess3.
 */
package com.galvonex.im.video;

public abstract class FFmpegKitCompressListener implements SoftKitVideoCompression.IFFmpegListener {

    public abstract void onSuccess3(String outputPath);
}
