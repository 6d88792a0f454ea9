package com.galvonex.euterpelib;

/**
 * 录音转文字的结果：先给出识别的文字，再给出结束状态
 */
public interface IVoiceTranslateListener {
    void onTranslateText(String text);

    /**
     * @param path     转码后的语音文件（失败时可能为空）
     * @param success  是否识别成功
     * @param duration 识别耗时（毫秒）
     */
    void onTranslateComplete(String path, boolean success, long duration);
}
