package com.google.zxing;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The app's copy of the ZXing scanner's BeepManager: sounds a short beep when a code is read.
 */
public final class BeepManager {

    private static final int BEEP_MS = 150;

    /** Plays the beep. */
    public synchronized void playBeepSound() {
        ToneGenerator tone;
        try {
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        } catch (RuntimeException e) {
            // No audio output to sound on.
            return;
        }
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
        tone.release();
    }
}
