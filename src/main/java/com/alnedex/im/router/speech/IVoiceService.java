/*
 * ARouter provider for voice features: recording checks and cancel, playback of a clip by path and
 * id with a completion listener, local path lookup by id, AMR encoding with progress, and text
 * synthesis.
 */
package com.alnedex.im.router.speech;

import android.content.Context;
import android.media.MediaPlayer;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;

public interface IVoiceService extends IProvider {
    void cancelRecord();

    void stopPlayback();

    void playVoice(Context context, String path, String id, int playMode, MediaPlayer.OnCompletionListener onCompletionListener);

    String getLocalPath(String id);

    void encodeAmr(File audioFile, String outputPath, IAmrEncoderCallback encoderCallback);

    boolean isRecording();

    void synthesizeText(String text, String cacheKey, String mimeType, ISynthesizeListener listener);
}
