// Stand-in for Flutter's Android embedding (io.flutter.plugin.common.BinaryMessenger), which is not
// served here: sends binary messages to the other side by channel name and takes its messages.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Sets the handler of messages arriving on channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
