/* Stand-in for the OPLUS capability service (OCS) base SDK: client, connection and task types. The OCS system service is not on this device, so connecting fails. */
package com.oplus.ocs.base.common;

/** A named capability a client asks for. */
public class Feature {
    private final String name;

    public Feature(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
