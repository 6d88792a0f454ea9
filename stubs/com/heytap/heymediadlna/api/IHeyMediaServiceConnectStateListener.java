/* Stand-in for the HeyTap heymedia DLNA SDK (casting): there is no DLNA service here, so no device is found and every player call fails. */
package com.heytap.heymediadlna.api;

public interface IHeyMediaServiceConnectStateListener {
    default void onServiceConnected(IHeyMediaDlnaService service) {
    }

    default void onServiceDisconnected() {
    }
}
