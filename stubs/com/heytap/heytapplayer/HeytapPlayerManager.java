/* Stand-in for the HeyTap player's manager: creates players (a remote player is a local one here) and
   keeps the network type that the players' loading policy reads. */
package com.heytap.heytapplayer;

import android.content.Context;

public final class HeytapPlayerManager {
    /** 0 Wi-Fi, 1 other network, 2 no network. */
    private static volatile int networkType = 0;

    private HeytapPlayerManager() {
    }

    public static HeytapPlayer createPlayer(Context context) {
        return new HeytapPlayer(context);
    }

    public static HeytapPlayer createRemotePlayer(Context context) {
        return new HeytapPlayer(context);
    }

    public static void setNetworkType(int type) {
        networkType = type;
    }

    public static int getNetworkType() {
        return networkType;
    }
}
