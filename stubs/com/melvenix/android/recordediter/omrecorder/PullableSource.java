package com.melvenix.android.recordediter.omrecorder;

import android.media.AudioRecord;

/**
 * Stand-in for the outside audio recorder library's PullableSource: builds the
 * android.media.AudioRecord that PullTransport reads from, with the given AudioRecordConfig.
 */
public interface PullableSource {

    AudioRecordConfig config();

    /** Bytes one read asks for. */
    int bufferSize();

    AudioRecord createAudioRecord();

    class Default implements PullableSource {
        private final AudioRecordConfig config;
        private final int bufferSize;

        public Default(AudioRecordConfig config) {
            this.config = config;
            this.bufferSize = AudioRecord.getMinBufferSize(config.frequency(), config.channelPositionMask(),
                    config.audioEncoding());
        }

        @Override
        public AudioRecordConfig config() {
            return config;
        }

        @Override
        public int bufferSize() {
            return bufferSize;
        }

        @Override
        public AudioRecord createAudioRecord() {
            return new AudioRecord(config.source(), config.frequency(), config.channelPositionMask(),
                    config.audioEncoding(), bufferSize);
        }
    }
}
