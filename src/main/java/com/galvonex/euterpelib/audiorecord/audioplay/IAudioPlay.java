package com.galvonex.euterpelib.audiorecord.audioplay;

/**
 * 音频播放器（MediaPlayer 或 AudioTrack）
 */
public interface IAudioPlay {
    boolean isPlaying();

    /*开始播放*/
    void start();
}
