/*
 * Reads an audio file whole and splits it into 1280-byte chunks to pass on. It reports back
 * through the Presenter given to the constructor. When the file yields no bytes, it sends an empty
 * result and then a finish with error false.
 */
package com.galvonex.euterpelib.iflytek;

import android.content.Context;

import com.galvonex.euterpelib.utils.IoUtil;
import com.galvonex.euterpelib.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class TranslateAudioModel {
    private AudioTranslateText.Presenter presenter = null;
    private Context context = null;
    private long startTime = 0;

    public TranslateAudioModel(Context ctx, AudioTranslateText.Presenter presenter) {
        this.presenter = presenter;
        this.context = ctx;
    }

    /**
     * 音频分包处理
     *
     * @param audioData  音频缓存的指针
     * @param dataLength 音频缓存长度
     * @param splitCount 分包时的块大小
     */
    private ArrayList<byte[]> splitBuffer(byte[] audioData, int dataLength, int splitCount) {
        // Bad arguments give an empty list, never null. Only the first dataLength bytes are split,
        // so the buffer may be longer than that.
        if (splitCount <= 0 || dataLength <= 0 || audioData == null || audioData.length < dataLength) {
            LogUtil.log("transformAudio splitBuffer is failed");
            return new ArrayList<byte[]>();
        }

        ArrayList<byte[]> rc = new ArrayList<byte[]>();
        int offset = 0;
        while (offset < dataLength) {
            byte[] data;
            // Full chunks are cut while more than splitCount bytes remain, and the last chunk
            // holds the rest. Example: 3000 bytes with a chunk size of 1280 gives chunks of 1280,
            // 1280 and 440 bytes.
            if (splitCount < dataLength - offset) {
                data = new byte[splitCount];
                System.arraycopy(audioData, offset, data, 0, splitCount);
                offset += splitCount;
            } else {
                data = new byte[dataLength - offset];
                System.arraycopy(audioData, offset, data, 0, dataLength - offset);
                offset += dataLength - offset;
            }

            rc.add(data);
        }

        return rc;
    }


    final void translateFile(File f) {
        FileInputStream fi = null;
        byte[] audioDataActual = null;
        try {
            fi = new FileInputStream(f);
            // The buffer is sized from available() and filled by a single read. If opening or
            // reading throws, the stack trace is printed and audioDataActual may stay null.
            audioDataActual = new byte[fi.available()];
            fi.read(audioDataActual);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fi);
        }

        // A null buffer is passed with length 0, so splitBuffer returns an empty list and the
        // empty-result branch below runs.
        ArrayList<byte[]> listData = splitBuffer(audioDataActual, audioDataActual == null ? 0 : audioDataActual.length, 1280);
        if (listData == null || listData.isEmpty()) {
            LogUtil.log("transformAudio splitBuffer is null");
            // The empty text is sent before the finish callback.
            presenter.onTranslateResult("");
            presenter.onTranslateFinished(false);
            return;
        }
        sendChunks(listData);
    }

    private void sendChunks(ArrayList<byte[]> list) {
    }

    /**
     * 停止语音识别
     */
    public void stop() {
    }

    public void startTranslate(String appID, String liscenseID) {
        LogUtil.log("语音转文字开始");
    }


    public boolean init() {
        if (context == null) {
            LogUtil.log("initTranslate mContext is null");
        }
        return false;
    }
}
