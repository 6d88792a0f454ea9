// Stand-in for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor (the engine is not
// served). No Dart program runs here: a message that the platform sends to the Dart side is
// answered with an empty reply, as Flutter does when nothing listens on that side; a message
// from the Dart side enters through handleMessageFromDart and reaches the handler set for its
// channel, whose reply goes back to the sender.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private final Map<String, BinaryMessageHandler> messageHandlers = new ConcurrentHashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            messageHandlers.remove(channel);
        } else {
            messageHandlers.put(channel, handler);
        }
    }

    /**
     * Delivers a message sent by the Dart side on channel. With no handler for the channel the
     * reply is empty; a handler that throws is logged and answered with an empty reply.
     */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryReply answer = reply != null ? reply : r -> { };
        BinaryMessageHandler handler = messageHandlers.get(channel);
        if (handler == null) {
            answer.reply(null);
            return;
        }
        try {
            if (message != null) {
                message.rewind();
            }
            handler.onMessage(message, answer);
        } catch (RuntimeException e) {
            Log.e(TAG, "Uncaught exception in binary message listener on " + channel, e);
            answer.reply(null);
        }
    }
}
