// Stand-in for the OPLUS framework's com.oplus.os.OplusBuild (a ROM class, not served): this is not an
// OPLUS ROM, so its OS version is 0.
package com.oplus.os;

public class OplusBuild {

    public static int getOplusOSVERSION() {
        return 0;
    }
}
