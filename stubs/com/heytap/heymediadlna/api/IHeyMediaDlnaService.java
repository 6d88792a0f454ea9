/* Stand-in for the HeyTap heymedia DLNA SDK (casting): there is no DLNA service here, so no device is found and every player call fails. */
package com.heytap.heymediadlna.api;

/** The DLNA service once connected. */
public interface IHeyMediaDlnaService {
    /** Starts looking for devices; false when the search could not start. */
    boolean startSearch(IHMDeviceSearchListener listener);

    void stopSearch();
}
