package com.melvenix.android.recordediter.omrecorder;

/**
 * Stand-in for the outside audio recorder library's AudioRecordConfig: the microphone settings
 * (audio source, PCM encoding, channel mask, sample rate) that android.media.AudioRecord is built
 * with. RecordEditerDialog gives them through Default.
 */
public interface AudioRecordConfig {

    int source();

    int audioEncoding();

    int channelPositionMask();

    int frequency();

    final class Default implements AudioRecordConfig {
        private final int source;
        private final int audioEncoding;
        private final int channelPositionMask;
        private final int frequency;

        public Default(int source, int audioEncoding, int channelPositionMask, int frequency) {
            this.source = source;
            this.audioEncoding = audioEncoding;
            this.channelPositionMask = channelPositionMask;
            this.frequency = frequency;
        }

        @Override
        public int source() {
            return source;
        }

        @Override
        public int audioEncoding() {
            return audioEncoding;
        }

        @Override
        public int channelPositionMask() {
            return channelPositionMask;
        }

        @Override
        public int frequency() {
            return frequency;
        }
    }
}
