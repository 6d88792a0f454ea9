/* Stand-in for the HeyTap heymedia player SDK: plays through android.media.MediaPlayer (no heymedia engine here). */
package com.heytap.heymedia.player;

import android.content.Context;

public final class HeymediaPlayerFactory {
    private HeymediaPlayerFactory() {
    }

    public static HeymediaPlayer createLocalPlayer(Context context) {
        return new HeymediaPlayer(context);
    }

    /** A player in a separate process on the real SDK; here the same local player. */
    public static HeymediaPlayer createRemotePlayer(Context context) {
        return new HeymediaPlayer(context);
    }
}
