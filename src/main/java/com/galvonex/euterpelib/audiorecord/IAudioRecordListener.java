/*
 * Callback interface for the end of a recording, successful or not.
 */
package com.galvonex.euterpelib.audiorecord;

/**
 * 录音结束回调：filePath/fileName 为录音文件所在目录和文件名，失败时可能为空
 */
public interface IAudioRecordListener {
    void onRecordFinished(boolean isSuccess, String filePath, String fileName);
}
