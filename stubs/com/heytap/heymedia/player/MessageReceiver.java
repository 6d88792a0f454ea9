/* Stand-in for the HeyTap heymedia player SDK: plays through android.media.MediaPlayer (no heymedia engine here). */
package com.heytap.heymedia.player;

/** Receives the player's messages; each has a default that ignores it. */
public interface MessageReceiver {
    default void onPlaybackStatusChanged(PlaybackStatus status) {
    }

    default void onError(int code, String message) {
    }
}
