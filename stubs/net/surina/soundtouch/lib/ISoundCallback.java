package net.surina.soundtouch.lib;

/**
 * Stand-in for the SoundTouch voice changer's ISoundCallback (net.surina.soundtouch.lib): the
 * changed file's path, or why there is none (onFail).
 */
public interface ISoundCallback {

    /** Failed, with the reason. */
    void onFail(String message);

    void onSuccess(String fullPath);
}
