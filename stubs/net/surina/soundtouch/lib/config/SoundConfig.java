package net.surina.soundtouch.lib.config;

/**
 * Stand-in for the SoundTouch voice changer's SoundConfig (net.surina.soundtouch.lib): the audio
 * file to change and the tempo, pitch and rate changes asked for (as given, in text). Member names
 * are those the tree's code calls. The stand-in engine changes nothing, so the changes are only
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
    public static SoundConfig a() {
        return new SoundConfig();
    }

    /** The audio file (its path). */
    public SoundConfig g(String localId) {
        this.localId = localId;
        return this;
    }

    /** Pitch change. */
    public SoundConfig h(String pitch) {
        this.pitch = pitch;
        return this;
    }

    /** Rate change. */
    public SoundConfig i(String rate) {
        this.rate = rate;
        return this;
    }

    /** Tempo change. */
    public SoundConfig j(String tempo) {
        this.tempo = tempo;
        return this;
    }

    public String getLocalId() {
        return localId;
    }
}
