/*
 * AudioRecoder calls this on its single worker thread after each transform.
 */
package com.galvonex.euterpelib.audiorecord;

/**
 * 音频转码（编码或解码）结束回调：filePath/fileName 为目标文件所在目录和文件名
 */
public interface IAudioTransformListener {
    void onTransformFinished(boolean isSuccess, String filePath, String fileName);
}
