/*
 * Each start() here builds a new AudioTrack and feeds it from a background thread, and the end is
 * found by polling the play head. The library's player keeps one track, sets a notification marker
 * at the end, and calls stop() itself before onCompletion.
 */
package com.melvenix.android.recordediter.ringdroid;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.nio.ShortBuffer;

/**
 * Stand-in for the outside waveform editor's SamplePlayer, as RecordEditerDialog uses it: plays a
 * SoundFile's samples through android.media.AudioTrack from a position in milliseconds to the end,
 * and tells its OnCompletionListener, on the main thread, when the end has been played.
 */
public class SamplePlayer {

    public interface OnCompletionListener {
        void onCompletion();
    }

    private final ShortBuffer samples;
    private final int sampleRate;
    private final int channels;
    private final int numSamples;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile AudioTrack audioTrack;
    private volatile boolean keepPlaying;
    /** Sample (per channel) where the current track began, or where playback stopped. */
    private int playbackStart;
    private OnCompletionListener listener;

    public SamplePlayer(SoundFile soundFile) {
        samples = soundFile.getSamples();
        sampleRate = soundFile.getSampleRate();
        channels = soundFile.getChannels();
        numSamples = soundFile.getNumSamples();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public boolean isPaused() {
        return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }

    public void start() {
        if (isPlaying()) {
            return;
        }
        releaseTrack();
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT),
                sampleRate * channels * 2 / 10);
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        audioTrack = track;
        final int from = playbackStart;
        keepPlaying = true;
        track.play();
        new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buffer = new short[4096 * channels];
                int position = from * channels;
                int end = numSamples * channels;
                while (keepPlaying && track == audioTrack && position < end) {
                    int count = Math.min(buffer.length, end - position);
                    for (int i = 0; i < count; i++) {
                        buffer[i] = samples.get(position + i);
                    }
                    int written = track.write(buffer, 0, count);
                    if (written <= 0) {
                        return;
                    }
                    position += written;
                }
                // Wait for the written samples to be heard before telling the listener.
                int total = numSamples - from;
                while (keepPlaying && track == audioTrack && track.getPlaybackHeadPosition() < total) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Nothing stops the track here, so isPlaying() stays true after the completion
                // callback until pause() or stop() is called. In the library, the player is
                // already stopped when onCompletion runs.
                if (keepPlaying && track == audioTrack) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (track == audioTrack && listener != null) {
                                listener.onCompletion();
                            }
                        }
                    });
                }
            }
        }, "SamplePlayer").start();
    }

    public void pause() {
        if (isPlaying()) {
            playbackStart = currentSample();
            keepPlaying = false;
            audioTrack.pause();
            audioTrack.flush();
        }
    }

    public void stop() {
        if (isPlaying() || isPaused()) {
            playbackStart = currentSample();
            keepPlaying = false;
            audioTrack.stop();
        }
    }

    public void release() {
        keepPlaying = false;
        releaseTrack();
    }

    public void seekTo(int msec) {
        boolean wasPlaying = isPlaying();
        pause();
        playbackStart = Math.max(0, Math.min(numSamples, (int) ((long) msec * sampleRate / 1000)));
        if (wasPlaying) {
            start();
        }
    }

    public int getCurrentPosition() {
        return (int) ((long) currentSample() * 1000 / sampleRate);
    }

    private int currentSample() {
        if (audioTrack != null && keepPlaying) {
            return Math.min(numSamples, playbackStart + audioTrack.getPlaybackHeadPosition());
        }
        return playbackStart;
    }

    private void releaseTrack() {
        if (audioTrack != null) {
            AudioTrack track = audioTrack;
            audioTrack = null;
            track.release();
        }
    }
}
