/* Stand-in for Chromium's mojo Java bindings: structs are laid out in a little-endian buffer (8-byte header, then fields at their offsets, strings as pointers to arrays); there is no mojo IPC system here. */
package org.chromium.mojo.bindings;

import org.chromium.mojo.system.Core;

/** Interface control messages (version queries, pipe closing) are not supported: refused. */
public final class InterfaceControlMessagesHelper {
    private InterfaceControlMessagesHelper() {
    }

    public static <I extends Interface, P extends Interface.Proxy> boolean handleRun(Core core,
        Interface.Manager<I, P> manager, ServiceMessage message, MessageReceiver responder) {
        return false;
    }

    public static <I extends Interface, P extends Interface.Proxy> boolean handleRunOrClosePipe(
        Interface.Manager<I, P> manager, ServiceMessage message) {
        return false;
    }
}
