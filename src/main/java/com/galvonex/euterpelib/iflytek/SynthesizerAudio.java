/*
 * Holds the settings for a speech-synthesis request: text, output path, voice name and a listener.
 * Speed, volume and pitch start at "50", and the voice starts at "vixq".
 */
package com.galvonex.euterpelib.iflytek;

import android.content.Context;
import android.text.TextUtils;

public class SynthesizerAudio {

    private String voiceName = "vixq";// 默认发音人
    private String speed = "50";// 默认合成语速
    private String volume = "50";// 默认合成音量
    private String pitch = "50";// 默认合成音调
    private Context context = null;
    private String text = "";
    private String outputPath = "";
    private String format = "";
    private OnSynthesizeListener listener = null;

    public void setContext(Context context) {
        this.context = context;
    }

    public void startSynthesize(Context context, String text, String outputPath, String voiceName, OnSynthesizeListener listener) {
        this.text = text;
        this.outputPath = outputPath;
        // A null or empty voiceName resets the voice to "vixq" instead of keeping the voice set by
        // an earlier call.
        if (!TextUtils.isEmpty(voiceName)) {
            this.voiceName = voiceName;
        } else {
            this.voiceName = "vixq";
        }
        this.listener = listener;
        setContext(context);

    }

    /**
     * Reports progress as an int, and the full path and size of the written file.
     */
    public interface OnSynthesizeListener {
        boolean onProgress(int progress);

        boolean onData(String fileFullPath, int fileSize);
    }
}
