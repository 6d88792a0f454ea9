package net.surina.soundtouch.lib.config;

/**
 * Stand-in for the SoundTouch voice changer's SoundConfig (net.surina.soundtouch.lib): the audio
 * file to change and the tempo, pitch and rate changes asked for (as given, in text). The stand-in engine changes nothing, so the changes are only
 * kept.
 */
public final class SoundConfig {

    private String localId;
    private String tempo;
    private String pitch;
    private String rate;

    private SoundConfig() {
    }

    /** A new config. */
    public static SoundConfig create() {
        return new SoundConfig();
    }

    /** The audio file (its path). */
    public SoundConfig setLocalId(String localId) {
        this.localId = localId;
        return this;
    }

    /** Pitch change. */
    public SoundConfig setPitch(String pitch) {
        this.pitch = pitch;
        return this;
    }

    /** Rate change. */
    public SoundConfig setRate(String rate) {
        this.rate = rate;
        return this;
    }

    /** Tempo change. */
    public SoundConfig setTempo(String tempo) {
        this.tempo = tempo;
        return this;
    }

    public String getLocalId() {
        return localId;
    }
}
