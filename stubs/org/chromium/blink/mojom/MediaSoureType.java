/* Stand-in for the HeyTap kernel's generated blink.mojom enum MediaSoureType (name as the bindings spell it). */
package org.chromium.blink.mojom;

import org.chromium.mojo.bindings.DeserializationException;

/** Media source kinds of a video element. */
public final class MediaSoureType {
    public static final int UNKNOWN = 0;
    public static final int URL = 1;
    public static final int MSE = 2;
    public static final int MIN_VALUE = UNKNOWN;
    public static final int MAX_VALUE = MSE;

    private MediaSoureType() {
    }

    public static boolean isKnownValue(int value) {
        return value >= MIN_VALUE && value <= MAX_VALUE;
    }

    public static void validate(int value) {
        if (!isKnownValue(value)) {
            throw new DeserializationException("Invalid enum value.");
        }
    }

    public static int toKnownValue(int value) {
        return value;
    }
}
