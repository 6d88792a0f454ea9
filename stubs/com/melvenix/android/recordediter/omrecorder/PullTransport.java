package com.melvenix.android.recordediter.omrecorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the outside audio recorder library's PullTransport: pulls 16-bit PCM from the
 * PullableSource's AudioRecord and writes it, little-endian, to the stream CustomRecorder gives,
 * until stop(). Each chunk also goes to the OnAudioChunkPulledListener, on the main thread.
 */
public interface PullTransport {

    PullableSource source();

    /** Blocks, pulling into out, until stop() is called. */
    void start(OutputStream out) throws IOException;

    void stop();

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private final PullableSource source;
        private final OnAudioChunkPulledListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile boolean pulling;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            this.source = source;
            this.listener = listener;
        }

        @Override
        public PullableSource source() {
            return source;
        }

        @Override
        public void start(OutputStream out) throws IOException {
            AudioRecord audioRecord = source.createAudioRecord();
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                // No microphone (or no permission): nothing is recorded.
                audioRecord.release();
                return;
            }
            pulling = true;
            try {
                audioRecord.startRecording();
                short[] samples = new short[Math.max(source.bufferSize() / 2, 256)];
                byte[] bytes = new byte[samples.length * 2];
                while (pulling) {
                    int read = audioRecord.read(samples, 0, samples.length);
                    if (read <= 0) {
                        continue;
                    }
                    for (int i = 0; i < read; i++) {
                        bytes[i * 2] = (byte) (samples[i] & 0xff);
                        bytes[i * 2 + 1] = (byte) ((samples[i] >> 8) & 0xff);
                    }
                    out.write(bytes, 0, read * 2);
                    if (listener != null) {
                        final AudioChunk chunk = new AudioChunk(samples.clone(), read);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAudioChunkPulled(chunk);
                            }
                        });
                    }
                }
            } finally {
                pulling = false;
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
        }

        @Override
        public void stop() {
            pulling = false;
        }
    }
}
