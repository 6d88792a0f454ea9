package net.surina.soundtouch.lib;

/**
 * Stand-in for the SoundTouch voice changer's SoundTouch engine (net.surina.soundtouch.lib): a plain
 * stand-in with no audio engine; see SoundServiceImpl.
 */
public final class SoundTouch {

    /**
     * Set to stop the change under way; cleared before a change starts.
     */
    public static volatile boolean stopRequested;

    private SoundTouch() {
    }
}
