/* Stand-in for the HeyTap heymedia DLNA SDK (casting): there is no DLNA service here, so no device is found and every player call fails. */
package com.heytap.heymediadlna.bean;

/** A DLNA renderer found on the network: its id and its shown name. */
public class HMDevice {
    private final String id;
    private final String name;

    public HMDevice(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
