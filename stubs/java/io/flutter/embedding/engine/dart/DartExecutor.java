// Stand-in for Flutter's Android embedding (io.flutter.embedding.engine.dart.DartExecutor): the
// engine's BinaryMessenger, here in process and synchronous. The app side holds the plugins' handlers;
// getDartSide() is the messenger of the Dart side's stand-in (tests, the start example), whose sends
// reach the app's handlers and whose handlers take what the app sends to Flutter.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> appHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private DartFallbackHandler dartFallbackHandler;
    private final BinaryMessenger dartSide = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            deliver(appHandlers.get(channel), message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            put(dartHandlers, channel, handler);
        }
    };

    /** Takes every message the app sends on a channel that has no Dart-side handler. */
    public interface DartFallbackHandler {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    /** Sends from the app to the Dart side. */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = dartHandlers.get(channel);
        DartFallbackHandler fallback = dartFallbackHandler;
        if (handler == null && fallback != null) {
            handler = (bytes, reply) -> fallback.onMessage(channel, bytes, reply);
        }
        deliver(handler, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        put(appHandlers, channel, handler);
    }

    public BinaryMessenger getDartSide() {
        return dartSide;
    }

    public void setDartFallbackHandler(DartFallbackHandler handler) {
        dartFallbackHandler = handler;
    }

    // As in Flutter, a message no handler takes is answered with null.
    private static void deliver(BinaryMessageHandler handler, ByteBuffer message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : ignored -> { };
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    private static void put(Map<String, BinaryMessageHandler> handlers, String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
