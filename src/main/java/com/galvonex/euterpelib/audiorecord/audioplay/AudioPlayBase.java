package com.galvonex.euterpelib.audiorecord.audioplay;

/**
 * 音频播放器的基类
 */
public abstract class AudioPlayBase {
}
