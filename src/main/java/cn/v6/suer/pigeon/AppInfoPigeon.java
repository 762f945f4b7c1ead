/*
 * Defines the message interfaces between Flutter and the host for app and device info. The host
 * implements HostAppInfo, and setup binds each method name through PigeonSetup to a lambda that
 * reads its arguments by position from the incoming list and calls the matching method; methods
 * with no result answer null. FlutterAppInfo goes the other way, sending empty messages to Flutter
 * on fixed channel names and telling a callback when Flutter has answered. Both sides use
 * StandardMessageCodec, so only standard types cross.
 */
package cn.v6.suer.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon API classes for app and device info (served by AppInfoPlugin). */
public class AppInfoPigeon {

    /** Handler of the app-info messages from Flutter. */
    public interface HostAppInfo {
        String getAppInfo();

        String getEncryptAppInfo();

        String getIdfa();

        String getIC();

        String getBrand();

        String getChannel();

        String getSrcUserAgent();

        String getRealUUId();

        /**
         * Takes the one string argument Flutter sends.
         */
        String getEncodedStr(String unEncodedStr);

        void initAPPInfo();

        void openFile(String path);

        String getOaId();

        String getFlag();

        String getAndroidId();

        static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /** Sets up api to handle messages through binaryMessenger; null unregisters. */
        static void setup(BinaryMessenger binaryMessenger, HostAppInfo api) {
            // One PigeonSetup carries the messenger, name, codec and api that every bind below
            // uses.
            PigeonSetup setup = new PigeonSetup(binaryMessenger, "HostAppInfo", getCodec(), api);
            setup.bind("getAppInfo", args -> api.getAppInfo());
            setup.bind("getEncryptAppInfo", args -> api.getEncryptAppInfo());
            setup.bind("getIdfa", args -> api.getIdfa());
            setup.bind("getIC", args -> api.getIC());
            setup.bind("getBrand", args -> api.getBrand());
            setup.bind("getChannel", args -> api.getChannel());
            setup.bind("getSrcUserAgent", args -> api.getSrcUserAgent());
            setup.bind("getRealUUId", args -> api.getRealUUId());
            // The first list element is cast to String; a value of another type throws
            // ClassCastException here.
            setup.bind("getEncodedStr", args -> api.getEncodedStr((String) args.get(0)));
            // initAPPInfo returns nothing, so the bound lambda answers null.
            setup.bind("initAPPInfo", args -> {
                api.initAPPInfo();
                return null;
            });
            setup.bind("openFile", args -> {
                api.openFile((String) args.get(0));
                return null;
            });
            setup.bind("getOaId", args -> api.getOaId());
            setup.bind("getFlag", args -> api.getFlag());
            setup.bind("getAndroidId", args -> api.getAndroidId());
        }
    }

    /** Calls to Flutter about the app's start-up. */
    public static class FlutterAppInfo {
        /**
         * Shared by every call this instance makes to Flutter.
         */
        private final BinaryMessenger binaryMessenger;

        public FlutterAppInfo(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        public void initAPPInfoSuccess(Reply<Void> callback) {
            // Each call makes a new channel on a fixed name and sends null; the callback gets null
            // whatever Flutter answers.
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterAppInfo.initAPPInfoSuccess", getCodec())
                    .send(null, channelReply -> callback.reply(null));
        }

        /**
         * Same shape as initAPPInfoSuccess, on the errors channel.
         */
        public void initAPPInfoErrors(Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterAppInfo.initAPPInfoErrors", getCodec())
                    .send(null, channelReply -> callback.reply(null));
        }
    }
}
