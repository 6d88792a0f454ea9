/* Stand-in for Chromium's mojo Java bindings: structs are laid out in a little-endian buffer (8-byte header, then fields at their offsets, strings as pointers to arrays); there is no mojo IPC system here. */
package org.chromium.mojo.bindings;

import org.chromium.mojo.system.Core;

import java.io.Closeable;

/** A mojo interface, its proxy (sends calls as messages) and stub (turns messages into calls). */
public interface Interface extends Closeable {
    @Override
    default void close() {
    }

    interface Proxy extends Interface {
    }

    abstract class Manager<I extends Interface, P extends Proxy> {
        public abstract String getName();

        public abstract int getVersion();

        public abstract P buildProxy(Core core, MessageReceiverWithResponder messageReceiver);

        public abstract Stub<I> buildStub(Core core, I impl);

        public abstract I[] buildArray(int size);
    }

    abstract class AbstractProxy implements Proxy {
        /** What a proxy sends through. */
        public static final class HandlerImpl {
            private final Core core;
            private final MessageReceiverWithResponder messageReceiver;

            HandlerImpl(Core core, MessageReceiverWithResponder messageReceiver) {
                this.core = core;
                this.messageReceiver = messageReceiver;
            }

            public Core getCore() {
                return core;
            }

            public MessageReceiverWithResponder getMessageReceiver() {
                return messageReceiver;
            }
        }

        private final HandlerImpl handler;

        protected AbstractProxy(Core core, MessageReceiverWithResponder messageReceiver) {
            handler = new HandlerImpl(core, messageReceiver);
        }

        public HandlerImpl getProxyHandler() {
            return handler;
        }

        @Override
        public void close() {
            handler.getMessageReceiver().close();
        }
    }

    abstract class Stub<I extends Interface> implements MessageReceiverWithResponder {
        private final Core core;
        private final I impl;

        public Stub(Core core, I impl) {
            this.core = core;
            this.impl = impl;
        }

        protected Core getCore() {
            return core;
        }

        protected I getImpl() {
            return impl;
        }

        @Override
        public void close() {
            impl.close();
        }
    }
}
