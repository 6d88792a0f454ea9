/* Stand-in for Chromium's mojo Java bindings: structs are laid out in a little-endian buffer (8-byte header, then fields at their offsets, strings as pointers to arrays); there is no mojo IPC system here. */
package org.chromium.mojo.bindings;

/** Size in bytes (header included) and version of a struct. */
public final class DataHeader {
    public static final int HEADER_SIZE = 8;

    public final int size;
    public final int elementsOrVersion;

    public DataHeader(int size, int elementsOrVersion) {
        this.size = size;
        this.elementsOrVersion = elementsOrVersion;
    }
}
