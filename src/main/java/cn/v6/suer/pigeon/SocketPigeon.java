/*
 * Moves socket traffic between native code and Flutter. HostSocketMessageApi lets Dart add and
 * clear socket event type ids, send a command string, and connect or stop the socket. Its setup
 * decodes the list arguments and turns Dart ints into Long through PigeonSetup.
 * FlutterSocketMessageApi pushes each message to Dart as a SocketMessage. The private codec writes
 * it as tag byte 128 followed by the message's map and reads it back the same way. Only the
 * Flutter direction uses that codec; the host channels use StandardMessageCodec because they carry
 * no SocketMessage.
 */
package cn.v6.suer.pigeon;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon API classes for the chat socket (served by FlutterPigeonPlugin). */
public class SocketPigeon {

    /** A socket message forwarded to Flutter: its type id and content. */
    public static class SocketMessage {
        /**
         * typeId is a boxed Long so it can be null; fromMap widens it from whatever integer type
         * the codec produced.
         */
        private Long typeId;
        private String content;

        public Long getTypeId() {
            return typeId;
        }

        public void setTypeId(Long setterArg) {
            this.typeId = setterArg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String setterArg) {
            this.content = setterArg;
        }

        /**
         * The keys typeId and content must match the map keys used on the Dart side; unset fields
         * are put as null values, so the map always has both keys.
         */
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("typeId", typeId);
            toMapResult.put("content", content);
            return toMapResult;
        }

        static SocketMessage fromMap(Map<String, Object> map) {
            SocketMessage fromMapResult = new SocketMessage();
            // toLong accepts Integer or Long, so Integer 7 becomes 7L, and a missing typeId stays
            // null.
            fromMapResult.typeId = PigeonSetup.toLong(map.get("typeId"));
            // A missing content key yields null, while a non-String value throws
            // ClassCastException during decoding.
            fromMapResult.content = (String) map.get("content");
            return fromMapResult;
        }
    }

    /**
     * Adds one custom type to StandardMessageCodec; type bytes below 128 belong to the standard
     * types, so 128 is the first tag free for custom values.
     */
    private static class FlutterSocketMessageApiCodec extends StandardMessageCodec {
        static final FlutterSocketMessageApiCodec INSTANCE = new FlutterSocketMessageApiCodec();

        @Override
        @SuppressWarnings("unchecked")
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            if (type == (byte) 128) {
                // After tag 128 comes an ordinary encoded map, so readValue decodes that map and
                // fromMap builds the SocketMessage from it.
                return SocketMessage.fromMap((Map<String, Object>) readValue(buffer));
            }
            return super.readValueOfType(type, buffer);
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof SocketMessage) {
                // Writing the tag and then the map mirrors readValueOfType. The recursive
                // writeValue sees a Map, not a SocketMessage, so it falls through to the standard
                // encoding.
                stream.write(128);
                writeValue(stream, ((SocketMessage) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /** Handler of the socket requests from Flutter. */
    public interface HostSocketMessageApi {
        void toAddSocketEventTypeID(Long typeId);

        void toCleanSocketEventTypeID(Long typeId);

        void toCleanSocketEventTypeIDList(List<Long> typeIds);

        void sendTcpCmd(String json);

        void connectSocket(String uid, String rtype);

        void stopSocket(String uid);

        static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /** Sets up api to handle messages through binaryMessenger; null unregisters. */
        @SuppressWarnings("unchecked")
        static void setup(BinaryMessenger binaryMessenger, HostSocketMessageApi api) {
            PigeonSetup setup = new PigeonSetup(binaryMessenger, "HostSocketMessageApi", getCodec(), api);
            setup.bind("toAddSocketEventTypeID", args -> {
                // A Dart int arrives as an Integer when it fits in 32 bits and as a Long
                // otherwise, so a direct cast to Long would fail for small ids; toLong widens
                // either.
                api.toAddSocketEventTypeID(PigeonSetup.toLong(args.get(0)));
                return null;
            });
            setup.bind("toCleanSocketEventTypeID", args -> {
                api.toCleanSocketEventTypeID(PigeonSetup.toLong(args.get(0)));
                return null;
            });
            setup.bind("toCleanSocketEventTypeIDList", args -> {
                // toLongList widens each element, so [1, 5000000000] from Dart, arriving as an
                // Integer and a Long, becomes [1L, 5000000000L]; a null list stays null.
                api.toCleanSocketEventTypeIDList(PigeonSetup.toLongList(args.get(0)));
                return null;
            });
            setup.bind("sendTcpCmd", args -> {
                api.sendTcpCmd((String) args.get(0));
                return null;
            });
            setup.bind("connectSocket", args -> {
                api.connectSocket((String) args.get(0), (String) args.get(1));
                return null;
            });
            setup.bind("stopSocket", args -> {
                api.stopSocket((String) args.get(0));
                return null;
            });
        }
    }

    /** Calls to Flutter with socket messages. */
    public static class FlutterSocketMessageApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterSocketMessageApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public static MessageCodec<Object> getCodec() {
            // This must be the custom codec, because StandardMessageCodec cannot encode a
            // SocketMessage and would throw on send.
            return FlutterSocketMessageApiCodec.INSTANCE;
        }

        public void toReceiveSocketEvent(SocketMessage msgArg, Reply<Void> callback) {
            // The message is wrapped in a one-element list, so Dart receives the tagged map as the
            // first argument.
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterSocketMessageApi.toReceiveSocketEvent", getCodec())
                    .send(new ArrayList<Object>(Arrays.asList(msgArg)), channelReply -> callback.reply(null));
        }
    }
}
