/* Stand-in for the ORTC media engine SDK (no RTC media engine here): plain data and a plain engine. */
package com.oplus.ortc.engine.def;

public class RoomStorageMessage {
    public String mKey;
    public String mValue;
}
